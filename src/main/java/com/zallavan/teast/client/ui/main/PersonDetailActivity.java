/*
 * Shows another user's profile, passed in the launching intent as a serialized TUser under "user".
 * The skill images come from that intent copy, while name, age, price, bio and post count are
 * refreshed by a getUserDetail request keyed by the user's uid. The buttons either send a contact
 * request through the chat SDK on a worker thread, open a chat (a group chat when a known group's
 * id equals the user's mobile, otherwise a one-to-one chat), or open the user's circle posts. The
 * mobile number is the chat identity throughout, and it is compared with TApplication.user to
 * block chatting with or adding yourself.
 */
package com.zallavan.teast.client.ui.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;
import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.activity.AlertDialog;
import com.zallavan.teast.client.easemob.activity.ChatActivity;
import com.zallavan.teast.client.easemob.domain.User;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.PersonDetail;
import com.zallavan.teast.client.ui.bean.PersonDetailResult;
import com.zallavan.teast.client.ui.bean.SkillDetail;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.widget.ENetWorkImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonDetailActivity extends TitleBarBaseActivity implements View.OnClickListener {

	/**
	 * Profile being viewed, read once from the intent; every click handler and loadData
	 * dereference it, so they rely on onCreate having found it non-null.
	 */
	private TUser user;
	private ENetWorkImageView avatar;
	private TextView mUserNickTextView;
	private TextView mUserAgeTextView;
	private TextView mUserFlowerTextView;
	private TextView mUserInfoTextView;
	private TextView mUserCircleNumTextView;

	/**
	 * Skill image slots filled by position from the first three entries of getSkillDetail; entries
	 * past the third are not shown.
	 */
	ENetWorkImageView zhiYe1;
	ENetWorkImageView zhiYe2;
	ENetWorkImageView zhiYe3;

	private Button mAddFriendButton;
	private Button mSendMessageButton;

	private ENetWorkImageView mUserCircleAvatar;
	private TextView mUserCircleContentTextView;
	private RelativeLayout mUserCircleLayout;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the "user" extra nothing is bound and no content view is set, so the activity
		// stays empty.
		user = (TUser) getIntent().getSerializableExtra("user");
		if (user != null) {
			titleBar.setTitle(user.getNick(), getResources().getColor(android.R.color.white), 15);
			setContentView(R.layout.person_detail);
			this.avatar = (ENetWorkImageView) findViewById(R.id.user_avatar);
			this.mUserNickTextView = (TextView) findViewById(R.id.user_nickname);
			this.mUserAgeTextView = (TextView) findViewById(R.id.user_birth);
			this.mUserFlowerTextView = (TextView) findViewById(R.id.user_flower);
			zhiYe1 = (ENetWorkImageView) findViewById(R.id.user_zhiye1);
			zhiYe2 = (ENetWorkImageView) findViewById(R.id.user_zhiye2);
			zhiYe3 = (ENetWorkImageView) findViewById(R.id.user_zhiye3);
			if (user.getSkillDetail() != null) {
				// The size checks are nested, so a list of two fills zhiYe1 and zhiYe2 and leaves
				// zhiYe3 as the layout defines it; each skill URL is a path appended to the server
				// host, with the launcher icon as placeholder and error image.
				if (user.getSkillDetail().size() > 0) {
					Log.i ("cnfhv:", user.getSkillDetail().get(0).toString());
					SkillDetail zhiYeSD1 = user.getSkillDetail().get(0);
					zhiYe1.setImageUrl("http://203.0.113.10" + zhiYeSD1.getUrl(), R.drawable.ic_launcher,
							R.drawable.ic_launcher);
					if (user.getSkillDetail().size() > 1) {
						Log.i ("cnfhv:", user.getSkillDetail().get(1).toString());
						SkillDetail zhiYeSD2 = user.getSkillDetail().get(1);
						zhiYe2.setImageUrl("http://203.0.113.10" + zhiYeSD2.getUrl(), R.drawable.ic_launcher,
								R.drawable.ic_launcher);
						if (user.getSkillDetail().size() > 2) {
							Log.i ("cnfhv:", user.getSkillDetail().get(2).toString());
							SkillDetail zhiYeSD3 = user.getSkillDetail().get(2);
							zhiYe3.setImageUrl("http://203.0.113.10" + zhiYeSD3.getUrl(), R.drawable.ic_launcher,
									R.drawable.ic_launcher);
						}
					}
				}
			}
			this.mUserInfoTextView = (TextView) findViewById(R.id.user_info);
			this.mUserCircleNumTextView = (TextView) findViewById(R.id.user_circle_num);
			mAddFriendButton = (Button) findViewById(R.id.addfriend);
			mAddFriendButton.setOnClickListener(this);
			mSendMessageButton = (Button) findViewById(R.id.sendMessage);
			mSendMessageButton.setOnClickListener(this);
			mUserCircleAvatar = (ENetWorkImageView) findViewById(R.id.user_circle_avatar);
			mUserCircleContentTextView = (TextView) findViewById(R.id.user_circle_content);
			mUserCircleLayout = (RelativeLayout) findViewById(R.id.user_circle_layout);
			mUserCircleLayout.setOnClickListener(this);
			// Called only after every view is bound, because the response callback writes straight
			// into these fields.
			loadData();
			// 装载用户列表
			TApplication.getInstance().getContactList();
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer takes a list, so the single full-size avatar is wrapped in a
					// one-element list under "images".
					ArrayList<String> imageList = new ArrayList<>();
					imageList.add(user.getBigAvatar());
					Intent intent = new Intent(PersonDetailActivity.this, CircleBigImageActivity.class);
					intent.putStringArrayListExtra("images", imageList);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Requests fresh details for the viewed user and overwrites the header views; the intent copy
	 * only supplies the uid, the title and the skill images.
	 */
	private void loadData() {

		// 请求网络数据
		ERequestListener<String> listener = new ERequestListener<String>(PersonDetailActivity.this) {
			@Override
			public void onSuccess(String content) {
				// A null body is ignored and the views keep their layout defaults.
				if (content == null) {
					return;
				}
				Gson g = new Gson();
				PersonDetailResult result = g.fromJson(content, PersonDetailResult.class);
				// Only status "0" updates the screen. The post count is wrapped in text, so a
				// count of 5 shows as "朋友圈5条", and the price gets the "朵/时" suffix.
				if (result.getStatus().equals("0")) {
					PersonDetail r = result.getData();
					avatar.setImageUrl(r.getUser().getAvatar(), R.drawable.ic_launcher, R.drawable.ic_launcher, 7);
					mUserNickTextView.setText(r.getUser().getNick());
					mUserAgeTextView.setText(r.getUser().getAge());
					mUserFlowerTextView.setText(r.getUser().getPrice() + "朵/时");
					mUserInfoTextView.setText(r.getUser().getInfo());
					mUserCircleNumTextView.setText("朋友圈" + r.getPostcount() + "条");

					// When the intent user's gender is known, response gender "1" gets the male
					// colour and icon and any other value gets the female style; a null gender or
					// the literal string "null" falls back to the male style.
					if (user.getGender() != null && !user.getGender().equals("null")) {
						if (r.getUser().getGender().equals("1")) {
							mUserAgeTextView.setBackgroundColor(getResources().getColor(R.color.gender_male));
							mUserAgeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.male, 0, 0, 0);
							mUserFlowerTextView
									.setBackgroundColor(getResources().getColor(R.color.gender_male_flower));
							mUserFlowerTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flower, 0, 0, 0);
						} else {
							mUserAgeTextView.setBackgroundColor(getResources().getColor(R.color.gender_famale));
							mUserAgeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.famale, 0, 0, 0);
							mUserFlowerTextView
									.setBackgroundColor(getResources().getColor(R.color.gender_famale_flower));
							mUserFlowerTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flower, 0, 0, 0);
						}
					} else {
						mUserAgeTextView.setBackgroundColor(getResources().getColor(R.color.gender_male));
						mUserAgeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.male, 0, 0, 0);
						mUserFlowerTextView.setBackgroundColor(getResources().getColor(R.color.gender_male_flower));
						mUserFlowerTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flower, 0, 0, 0);
					}
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", user.getUid());
		new ERequest(listener).doGet("http://203.0.113.10/user1/getUserDetail", params, false);
	}

	@Override
	public void onClick(View v) {
		// One listener serves three views, dispatched by view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.addfriend:
			addContact();
			break;
		case R.id.user_circle_layout:
			// The circle screen receives the whole TUser under "user", not just an id.
			Intent mIntent = UriUtils.getCircleUserIntent();
			mIntent.putExtra("user", user);
			startActivity(mIntent);
			break;
		case R.id.sendMessage:
			toConversation();
			break;
		default:
			break;
		}
	}

	private void toConversation() {
		// 进入与TA的聊天界面
		Intent intent = new Intent(this, ChatActivity.class);

		// 如果是群聊
		EMContact emContact = null;
		// Scans the groups the chat SDK knows locally for one whose id equals the user's mobile;
		// the first match wins and selects a group chat.
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(user.getMobile())) {
				emContact = group;
				break;
			}
		}

		// chatType 2 with groupId opens a group conversation; the else branch opens a one-to-one
		// chat keyed by mobile.
		if (emContact != null && emContact instanceof EMGroup) {
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
		} else {// 单聊
			// 检查该聊天用户是否自己
			if (TApplication.user.getMobile().equals(user.getMobile())) {
				// Shows the message through the AlertDialog activity and returns before any chat
				// screen starts.
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "不能和自己聊天"));
				return;
			}
			// 装载至回话用户列表
			TApplication.getInstance().getHuiHuaList().put(user.getMobile(), user);
			// The put just above stores the user keyed by mobile, so a repeat visit replaces the
			// earlier entry; ChatActivity gets the id, nick and avatar as extras.
			intent.putExtra("userId", user.getMobile());
			intent.putExtra("usernick", user.getNick());
			intent.putExtra("avatar", user.getAvatar());
		}
		startActivity(intent);
	}

	/**
	 * Sets a contact's index header. The two sentinel names "item_new_friends" and "item_groups"
	 * get an empty header, and a display name (nick if non-empty, else username) starting with a
	 * digit gets "#", e.g. "9x" → "#". Otherwise the header is the upper-cased first letter of the
	 * first character's pinyin.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (username.equals("item_groups")) {
			user.setHeader("");
		} else {
			// 数字开头归入"#"，否则取拼音首字母
			if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
						.toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				// Any initial that is not a Latin letter after lower-casing, such as punctuation,
				// is put in the "#" group as well.
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	/**
	 * Checks run in order: already a contact, then self, and only after both pass is a request
	 * sent over the network.
	 */
	private void addContact() {
		// 如果是自己好友
		if (TApplication.getInstance().getContactList().containsKey(user.getMobile())) {
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你的好友"));
			return;
		}
		// 如果是添加自己为好友,不用请求信息
		if (TApplication.user.getMobile().equals(user.getMobile())) {
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "不能添加自己为好友"));
			return;
		}
		// Kept in a field so the worker's UI-thread callbacks can dismiss it; touching outside
		// does not close it while the request runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// addContact runs off the main thread. Both outcomes hop back with runOnUiThread to
		// dismiss the dialog and toast, because views may only be touched on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(user.getMobile(), "加个好友呗");
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							// Success only means the request was sent; the toast tells the user to
							// wait for the other side to accept.
							Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							// The failure toast includes the exception's message.
							Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

}
