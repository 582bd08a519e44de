/*
 * Fragment for the signed-in user's own profile, read from the shared TApplication.user. From it
 * the user can open profile editing and the flower screen, invite friends through the SMS app,
 * toggle auto-login and log out. On every onResume it fetches getUserDetail for the user's id,
 * copies the result into TApplication.user and refreshes the header, so edits made elsewhere show
 * on return. Logout through the chat SDK swaps each shared TApplication collection for an empty
 * one and replaces TApplication.user before finishing the host activity.
 */
package com.zallavan.teast.client.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zallavan.device.ESMS;
import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.domain.User;
import com.zallavan.teast.client.ui.bean.PersonDetail;
import com.zallavan.teast.client.ui.bean.PersonDetailResult;
import com.zallavan.teast.client.ui.bean.Skill;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.ESharedPerferenceHelper;
import com.zallavan.widget.ENetWorkImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonFragment extends Fragment implements View.OnClickListener {

	private ENetWorkImageView mAvatar;
	private TextView mNickName, mUserInfo, mInviteFriendTextView, mUserFlower;
	private Button mLogoutButton;
	private ToggleButton mToggleButton;
	private RelativeLayout mUserInfoLayout;

	@SuppressWarnings("unused")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent and returned as the fragment's root view.
		View v = inflater.inflate(R.layout.fragment_person, null);

		mAvatar = (ENetWorkImageView) v.findViewById(R.id.user_avatar);
		mAvatar.setPixels(7);
		mNickName = (TextView) v.findViewById(R.id.user_nickname);
		mUserInfo = (TextView) v.findViewById(R.id.user_info);

		// Filled from the cached user first, so the header shows something before the request
		// started in onResume answers.
		mAvatar.setImageUrl(TApplication.user.getAvatar(), R.drawable.ic_launcher, R.drawable.ic_launcher);
		mNickName.setText(TApplication.user.getNick());
		mUserInfo.setText(TApplication.user.getInfo());

		mUserInfoLayout = (RelativeLayout) v.findViewById(R.id.userinfolayout);
		mUserInfoLayout.setOnClickListener(this);

		mLogoutButton = (Button) v.findViewById(R.id.logout_button);
		mLogoutButton.setOnClickListener(this);
		mLogoutButton.setText("退出登录(" + TApplication.user.getNick() + ")");
		mInviteFriendTextView = (TextView) v.findViewById(R.id.invite_friends_textview);
		mInviteFriendTextView.setOnClickListener(this);
		mUserFlower = (TextView) v.findViewById(R.id.fp_userflower);
		mUserFlower.setOnClickListener(this);

		mAvatar.setImageUrl(TApplication.user.getAvatar(), R.drawable.ic_launcher, R.drawable.ic_launcher);
		mNickName.setText(TApplication.user.getNick());
		mUserInfo.setText(TApplication.user.getInfo());
		mToggleButton = (ToggleButton) v.findViewById(R.id.togglebutton);
		// The listener is attached before setChecked below, so restoring a stored true also fires
		// it and saves the same value again.
		mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ESharedPerferenceHelper.Save("LOGIN_AUTO", isChecked);
			}
		});
		// Restores the saved auto-login choice into the toggle.
		Boolean isAutoLoginBoolean = (Boolean) ESharedPerferenceHelper.Get("LOGIN_AUTO",
				Boolean.class);
		mToggleButton.setChecked(isAutoLoginBoolean);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only the four listed ids act; other views fall through.
		switch (v.getId()) {
		case R.id.userinfolayout:
			startActivity(UriUtils.getPersonInfoIntent());
			break;
		case R.id.fp_userflower:
			startActivity(UriUtils.getUserFlowerIntent());
			break;
		case R.id.invite_friends_textview:
			inviteFriend();
			break;
		case R.id.logout_button:
			hxlogout();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("cnfhv", "---->onResume()被执行");
		// Reloading here rather than in onCreateView refreshes the header each time the fragment
		// becomes visible again.
		loadData();
	}

	private void loadData() {

		// 请求网络数据
		ERequestListener<String> listener = new ERequestListener<String>(getActivity()) {
			@Override
			public void onSuccess(String content) {
				if (content == null) {
					return;
				}
				Gson g = new Gson();
				PersonDetailResult result = g.fromJson(content, PersonDetailResult.class);
				// Only status "0" is applied; a null body or any other status leaves both the
				// cache and the views unchanged.
				if (result.getStatus().equals("0")) {
					PersonDetail r = result.getData();
					// 更新TApplication.user
					TApplication.user.setAvatar(r.getUser().getBigAvatar());
					TApplication.user.setNick(r.getUser().getNick());
					TApplication.user.setInfo(r.getUser().getInfo());
					TApplication.user.setFlower(r.getUser().getFlower());
					TApplication.user.setGender(r.getUser().getGender());
					TApplication.user.setType(r.getUser().getType());
					TApplication.user.setBirth(r.getUser().getBirth());
					TApplication.user.setPrice(r.getUser().getPrice());

					mAvatar.setImageUrl(r.getUser().getAvatar(), R.drawable.ic_launcher, R.drawable.ic_launcher);
					mNickName.setText(r.getUser().getNick());
					mUserInfo.setText(r.getUser().getInfo());
					mLogoutButton.setText("退出登录(" + r.getUser().getNick() + ")");
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		// Keyed by the signed-in user's id.
		params.put("uid", TApplication.user.getId());
		new ERequest(listener).doGet("http://203.0.113.10/user1/getUserDetail", params, false);
	}

	/**
	 * 邀请好友
	 */
	private void inviteFriend() {
		// Hands a prefilled invitation text, including a download link, to the device's messaging
		// app.
		ESMS.MessageApp(getActivity(), "我在玩'俩逗',你也快来下载吧.http://www.download.example");
	}

	/**
	 * 退出登录
	 */
	private void hxlogout() {
		// Local state is cleared only in onSuccess; the progress and error callbacks leave
		// everything as it was.
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// 清除数据
				Map<String, User> contactList = new HashMap<String, User>();
				// Each shared collection is replaced with a new empty one instead of being cleared
				// in place.
				TApplication.getInstance().setContactList(contactList);
				Map<String, TUser> huiHuaList = new HashMap<String, TUser>();
				TApplication.getInstance().setHuiHuaList(huiHuaList);
				List<TUser> fuJinRenList = new ArrayList<TUser>();
				TApplication.getInstance().setFuJinRenList(fuJinRenList);
				List<TUser> tuHaoBangList = new ArrayList<TUser>();
				TApplication.getInstance().setTuHaoBangList(tuHaoBangList);
				List<TUser> meiLiBangList = new ArrayList<TUser>();
				TApplication.getInstance().setMeiLiBangList(meiLiBangList);
				List<Skill> skills = new ArrayList<Skill>();
				TApplication.getInstance().setSkills(skills);
				TUser user = new TUser();
				// A blank TUser replaces the signed-in user, then the host activity is closed.
				TApplication.user = user;
				getActivity().finish();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

}
