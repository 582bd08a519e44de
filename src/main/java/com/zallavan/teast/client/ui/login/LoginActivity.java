/*
 * Logs a user in through two services in sequence: the app server first, then the chat SDK
 * (EMChatManager). On creation, saved preferences can prefill the username and password and, when
 * the auto-login flag is set, start login() immediately. When the app server accepts the
 * credentials, login() stores the returned user in TApplication, saves the preferences and hands
 * off to hxLogin. When the chat login succeeds, hxLogin builds the contact maps in userlist and
 * merchantlist, asks getAvatar to sort them into regular users and merchants, stores them, and
 * opens MainActivity. Pressing back twice within two seconds ends the process.
 */
package com.zallavan.teast.client.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.activity.MainActivity;
import com.zallavan.teast.client.easemob.db.UserDao;
import com.zallavan.teast.client.easemob.domain.User;
import com.zallavan.teast.client.easemob.utils.CommonUtils;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.LoginResult;
import com.zallavan.teast.client.ui.bean.SimpleUserResult;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.util.TrippleDes;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.ESharedPerferenceHelper;
import com.zallavan.util.EToast;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends TitleBarBaseActivity implements View.OnClickListener {
	// 要保存的登录相关信息
	private EditText mUsernameEditText;
	private EditText mPasswordEditText;
	private CheckBox mCheckBox;
	// 点击事件
	private Button mLoginButton;
	private Button mToRegistButton;
	private Button mToPwdForgetButton;
	/**
	 * Time in milliseconds of the last back press. Starting at 0 means the first press always
	 * shows the toast, because the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		titleBar.setTitle("登录", getResources().getColor(android.R.color.white),
				15);
		initView();
		setSwipeBackEnable(false);
	}

	private void initView() {
		mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});

		mUsernameEditText = (EditText) findViewById(R.id.login_username);
		mPasswordEditText = (EditText) findViewById(R.id.login_password);
		mCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
		mToRegistButton = (Button) findViewById(R.id.regist_button);
		mToPwdForgetButton = (Button) findViewById(R.id.password_forget);

		mToRegistButton.setOnClickListener(this);
		mToPwdForgetButton.setOnClickListener(this);

		// 读取操作
		Boolean isSavePaBoolean = (Boolean) ESharedPerferenceHelper.Get(
				"LOGIN_SAVE_CHECK", Boolean.class);
		Boolean isAutoLoginBoolean = (Boolean) ESharedPerferenceHelper.Get(
				"LOGIN_AUTO", Boolean.class);
		// Fields are prefilled only when the save flag exists and both a username and a password
		// are stored. The checkbox then mirrors the flag's value. Auto-login also needs those
		// stored credentials, plus LOGIN_AUTO set to true.
		if (null != isSavePaBoolean) {
			String username = (String) ESharedPerferenceHelper.Get(
					"LOGIN_SAVE_USERNAME", String.class);
			if (null != username) {
				mUsernameEditText.setText(username);
				String password = (String) ESharedPerferenceHelper.Get(
						"LOGIN_SAVE_PASSWORD", String.class);
				if (null != password) {
					mPasswordEditText.setText(password);
					mCheckBox.setChecked(isSavePaBoolean);
					if (null != isAutoLoginBoolean && isAutoLoginBoolean) {
						login();
					}
				}
			}
		}
	}

	/**
	 * Posts the trimmed mobile number and the encrypted password. Success handling runs in the
	 * listener, which leads on to hxLogin.
	 */
	protected void login() {
		ERequestListener<String> listener = new ERequestListener<String>(this) {
			@Override
			public void onSuccess(String response) {
				Gson g = new Gson();
				LoginResult r = g.fromJson(response, LoginResult.class);
				// Only status "-1" counts as a failure and shows the server message. Any other
				// status is treated as success.
				if (r.getStatus().equals("-1")) {
					EToast.Show(r.getMsg());
				} else {
					TApplication.user =r.getData();
					// The password kept on the in-memory user is the typed plain text, not the
					// encrypted value that was sent.
					TApplication.user.setPassword(mPasswordEditText.getText().toString()
							.trim());
					ESharedPerferenceHelper.Save("LOGIN_SAVE_CHECK", mCheckBox.isChecked());
					ESharedPerferenceHelper.Save("LOGIN_SAVE_USERNAME",
							mUsernameEditText.getText().toString().trim());
					// The typed password is persisted only when the checkbox is ticked. Otherwise
					// null is saved under the same key.
					ESharedPerferenceHelper.Save("LOGIN_SAVE_PASSWORD", mCheckBox.isChecked()
							? mPasswordEditText.getText().toString().trim() : null);
					// The chat login uses the typed mobile number as the username and the
					// server-supplied h_pwd as the password, not the password the user typed.
					hxLogin(mUsernameEditText.getText().toString().trim(), r
							.getData().getH_pwd().toString());
				}
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mUsernameEditText.getText().toString().trim());
		try {
			// The encrypted password is URL-encoded as UTF-8. If encryption throws, the password
			// parameter is left out and the request is still posted.
			TrippleDes des = new TrippleDes();
			params.put(
					"password",
					URLEncoder.encode(des.encrypt(mPasswordEditText.getText()
							.toString().trim()), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.doPost("http://203.0.113.1/user1/loginAction", params, false);
	}

	/***
	 * 判断电话是否合法
	 */
	public static boolean isPhoneNumber(String number) {
		// Matches exactly 11 digits with one of these prefixes: 13x; 15x except 154 (the class
		// excludes 4, the comma and non-digits); 18x; or 170, 177 and 178. For example,
		// "15912345678" matches but "15412345678" does not.
		String Num = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0,7,8]))\\d{8}$";
		Pattern p = Pattern.compile(Num);
		Matcher m = p.matcher(number);
		return m.matches();
	}

	private void hxLogin(final String username, final String password) {
		// Three checks run in order: network, then username, then password. Each failed check
		// shows a toast and returns before the chat login is attempted.
		if (!CommonUtils.isNetWorkConnected(LoginActivity.this)) {
			Toast.makeText(LoginActivity.this, R.string.network_isnot_available,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(LoginActivity.this,
					R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(LoginActivity.this, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		Log.i("cnfhv环信登录开始", "");
		// UI work in this callback is posted with runOnUiThread, so it runs on the main thread
		// whatever thread delivers the callback.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// 登陆成功，保存用户名密码
				TApplication.getInstance().setUserName(username);
				TApplication.getInstance().setPassword(password);
				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					// ** manually load all local groups and
					// conversations in case we are auto login
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					List<String> usernames = EMContactManager.getInstance()
							.getContactUserNames();
					EMLog.d("roster", "contacts size: " + usernames.size());
					// Both maps are rebuilt on every login. Every contact goes into both maps,
					// keyed by its id, with the same id as its username and mobile. getAvatar
					// later decides which map keeps each contact.
					userlist = new HashMap<String, User>();
					merchantlist = new HashMap<String, User>();
					for (String username : usernames) {
						User user = new User();
						user.setUsername(username);
						user.setMobile(username);
						userlist.put(username, user);
						merchantlist.put(username, user);
					}
					// 添加user"申请与通知"
					User newFriends = new User();
					newFriends.setUsername("item_new_friends");
					newFriends.setNick("申请与通知");
					newFriends.setHeader("");
					newFriends.setType("3");
					userlist.put("item_new_friends", newFriends);

					// getAvatar
					getAvatar();

					// This runs right after getAvatar starts its request, so the stored maps are
					// the same objects that the response handler later edits.
					TApplication.getInstance().setContactList(userlist);
					TApplication.getInstance().setMerchantList(merchantlist);
					// 存入db
					UserDao dao = new UserDao(LoginActivity.this);
					// The list is built from userlist, so it includes the "item_new_friends"
					// placeholder.
					List<User> users = new ArrayList<User>(userlist.values());
					dao.saveContactList(users);
					// 设置联系人首字母
					for (User user : users) {
						// Headers are set on the same User objects held in userlist.
						setUserHearder(user.getUsername(), user);

					}
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (Exception e) {
					// An exception anywhere in the block skips its remaining steps. The nick
					// update and the switch to MainActivity still happen.
					e.printStackTrace();
				}
				Log.i("cnfhv环信登录结束", "");
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(TApplication.currentUserNick);
				// A failed nick update is only logged and does not stop the login.
				if (!updatenick) {
					EMLog.e("LoginActivity", "update current user nick fail");
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// The fields are cleared before MainActivity starts. This activity is not
						// finished.
						mUsernameEditText.setText("");
						mPasswordEditText.setText("");
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// Chat login errors only show a toast. The user stays on this screen with the
				// fields unchanged.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "登录失败: "
								+ message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Contact maps keyed by the contact's mobile number. hxLogin fills them, and getAvatar's
	 * response handler moves contacts between them.
	 */
	private Map<String, User> userlist, merchantlist;

	// 获取头像
	private void getAvatar() {
		// Builds a comma list of real contact ids. For keys "a", "b" and "item_new_friends", this
		// gives "a,b,", which is trimmed to "a,b" before sending.
		StringBuilder sb = new StringBuilder();
		Set<String> keys = userlist.keySet();
		for (String string : keys) {
			if (!string.equals("item_new_friends")
					&& !string.equals("item_groups")) {
				sb.append(string + ",");
			}
		}
		// 没有联系人时无需请求
		if (sb.length() == 0) {
			// With no real contacts, no request is sent and both maps keep only what hxLogin put
			// in them.
			return;
		}
		ERequestListener<String> listener = new ERequestListener<String>(null) {

			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				SimpleUserResult result = gson.fromJson(response,
						SimpleUserResult.class);
				if (result != null) {
					ArrayList<TUser> simpleUsers = result.getData();
					for (TUser user : simpleUsers) {
						// Type "2" contacts are removed from userlist, and their merchantlist
						// entry gets avatar, nick, type and eid. Any other type is removed from
						// merchantlist, and its userlist entry gets avatar, nick and type.
						// Contacts missing from the response stay in both maps.
						if (user.getType().equals("2")) {
							userlist.remove(user.getMobile());
							if (merchantlist.containsKey(user.getMobile())) {
								merchantlist.get(user.getMobile()).setAvatar(
										user.getAvatar());
								merchantlist.get(user.getMobile()).setNick(
										user.getNick());
								merchantlist.get(user.getMobile()).setType(
										user.getType());
								merchantlist.get(user.getMobile()).setEid(
										user.getId());

							}
						} else {
							merchantlist.remove(user.getMobile());
							if (userlist.containsKey(user.getMobile())) {
								userlist.get(user.getMobile()).setAvatar(
										user.getAvatar());
								userlist.get(user.getMobile()).setNick(
										user.getNick());
								userlist.get(user.getMobile()).setType(
										user.getType());
							}
						}
					}
				}
			}

		};

		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobilelist",
				sb.toString().substring(0, sb.toString().length() - 1));
		req.doGet("http://203.0.113.1/user1/getSimpleUserByMobileList", params, true);
	}

	/**
	 * The header letter is taken from the nick, or from the username when the nick is empty.
	 * Placeholders get "" and a leading digit gives "#". Otherwise, the first character is
	 * converted with HanziToPinyin and its first letter is uppercased. Any result outside a to z
	 * becomes "#". For example, a nick "zhang" gives "Z" and "138..." gives "#".
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")
				|| username.equals("item_groups")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_button:
			showRegistDialog();
			break;
		case R.id.password_forget:
			startActivity(UriUtils.getPasswordForgetIntent());
		default:
			break;
		}
	}

	private void showRegistDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle("注册");
		builder.setPositiveButton("普通用户", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog's only button opens the normal registration screen.
				toRegistActivity(0);
			}
		});
		builder.create().show();
	}

	private void toRegistActivity(int flag) {
		startActivity(UriUtils.getRegistNormalIntent3());
	}
	/**
	 * 按两次返回键退出程序
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Example: with exitTime at 0, a press at 10000 ms gives 10000 > 2000, so the toast shows
        // and exitTime becomes 10000. A second press at 11500 gives 1500, which is not above 2000,
        // so the activity finishes and System.exit(0) ends the process. Returning true consumes
        // the key, so the base class never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
               if ((System.currentTimeMillis()-exitTime) > 2000) {
                   Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
                    exitTime = System.currentTimeMillis();
               } else {
                   finish();
                   System.exit(0);
               }
               return true;
       }
       return super.onKeyDown(keyCode, event);
   }
}
