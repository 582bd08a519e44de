/*
 * Checks the person, merchant, chat and big-image screens against the stub server. person and
 * merchant open a detail screen with a user or merchant built from JSON and put in the intent.
 * shows waits until an ImageView holds the stub's single-colour picture for a file name, and alert
 * opens the AlertDialog activity that a button starts and reads its message. Several tests log in
 * again partway through, so later screens see state that earlier steps stored on the server or in
 * the contact list.
 */
package com.zallavan.teast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.activity.AlertDialog;
import com.zallavan.teast.client.easemob.activity.ChatActivity;
import com.zallavan.teast.client.ui.bean.Merchant;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.CircleBigImageActivity;
import com.zallavan.teast.client.ui.main.CircleUserActivity;
import com.zallavan.teast.client.ui.main.MerchantDetailActivity;
import com.zallavan.teast.client.ui.main.PersonDetailActivity;
import com.zallavan.teast.client.util.UriUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {

	/**
	 * A user with two skill images whose paths are relative, so the screen must resolve them
	 * against the server.
	 */
	static final String XIAOMING = "{uid:'1',mobile:'13800000001',nick:'小明',gender:'1',avatar:'u1.jpg',"
			+ "skillDetail:[{url:'/uploads/skill1.png'},{url:'/uploads/skill2.png'}]}";

	static PersonDetailActivity person(TUser u) {
		Intent i = UriUtils.getPersonDetailIntent();
		i.putExtra("user", u);
		return open(PersonDetailActivity.class, i);
	}

	static MerchantDetailActivity merchant() {
		Intent i = UriUtils.getMerchantDetailIntent();
		i.putExtra("merchant", new Gson().fromJson("{uid:'5',username:'13800000005',nick:'街角咖啡'}", Merchant.class));
		return open(MerchantDetailActivity.class, i);
	}

	/** Waits until the image view shows the stub server's picture of that name (one colour). */
	static void shows(ImageView v, String name) {
		// Compares only the low 24 bits of the top-left pixel, which ignores alpha. The expected
		// colour is derived from the file name's hashCode, so any two names the tests use need
		// distinct colours.
		waitFor(() -> v.getDrawable() instanceof BitmapDrawable && (((BitmapDrawable) v.getDrawable()).getBitmap()
				.getPixel(0, 0) & 0xFFFFFF) == ((name.hashCode() | 0x404040) & 0xFFFFFF));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void personDetailShowsProfileAndActs() throws Exception {
		login("13800000002", "123456");
		PersonDetailActivity a = person(new Gson().fromJson(XIAOMING, TUser.class));
		waitFor(() -> text(a, R.id.user_nickname).equals("小明"));
		// The age shown is expected to equal the current year minus 1992, so the check follows the
		// clock rather than a fixed number.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1992 + "", text(a, R.id.user_birth));
		assertEquals("20朵/时", text(a, R.id.user_flower));
		assertEquals("喜欢摄影和旅行", text(a, R.id.user_info));
		// The regex accepts any positive count without a leading zero, so the post count may grow.
		assertTrue(text(a, R.id.user_circle_num).matches("朋友圈[1-9]\\d*条"));
		shows(a.findViewById(R.id.user_zhiye1), "skill1.png");
		shows(a.findViewById(R.id.user_zhiye2), "skill2.png");

		click(a, R.id.user_avatar);
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(CircleBigImageActivity.class.getName(), big.getComponent().getClassName());
		// The avatar opens the big-image screen with a list holding only the avatar's name.
		assertEquals(Arrays.asList("u1.jpg"), big.getStringArrayListExtra("images"));
		click(a, R.id.user_circle_layout);
		Intent circle = shadowOf(a).getNextStartedActivity();
		// The circle link is an implicit intent, so it is resolved through the package manager to
		// find the screen.
		assertEquals(CircleUserActivity.class.getName(), a.getPackageManager().resolveActivity(circle, 0).activityInfo.name);
		assertEquals("1", ((TUser) circle.getSerializableExtra("user")).getUid());

		click(a, R.id.addfriend);
		waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// A successful friend request also adds the user's mobile to the chat manager's contacts.
		assertTrue(EMChatManager.getInstance().getContactUserNames().contains("13800000001"));
	}

	static String alert(Activity a, int button) {
		click(a, button);
		// AlertDialog here is an activity, so next opens the started screen and reads its message
		// view.
		return text(next(a, AlertDialog.class), R.id.alert_msg);
	}

	@Test
	public void profileRefusesSelfAndKnownFriend() {
		login("13800000004", "123456");
		EMContactManager.getInstance().addContact("13800000002", "");
		// A second login follows addContact, so the session the profile checks starts after the
		// contact exists.
		login("13800000004", "123456");
		// Passing TApplication.user shows the logged-in user's own profile, which must refuse both
		// adding and chatting.
		PersonDetailActivity self = person(TApplication.user);
		assertEquals("不能添加自己为好友", alert(self, R.id.addfriend));
		assertEquals("不能和自己聊天", alert(self, R.id.sendMessage));
		PersonDetailActivity friend = person(new Gson().fromJson("{uid:'2',mobile:'13800000002'}", TUser.class));
		assertEquals("此用户已是你的好友", alert(friend, R.id.addfriend));
	}

	@Test
	public void chatShowsAndKeepsSentText() {
		login("13800000004", "123456");
		PersonDetailActivity a = person(new Gson().fromJson(XIAOMING, TUser.class));
		click(a, R.id.sendMessage);
		Intent i = shadowOf(a).getNextStartedActivity();
		ChatActivity c = open(ChatActivity.class, i);
		String text = "你好" + System.nanoTime();
		type(c, R.id.chat_text, text);
		click(c, R.id.chat_send);
		// Sending clears the input box.
		assertEquals("", text(c, R.id.chat_text));
		// A fresh ChatActivity opened with the same intent must still list the sent text as its
		// last item, prefixed by the sender's mobile.
		ListView list = open(ChatActivity.class, i).findViewById(R.id.chat_list);
		assertEquals("13800000004: " + text, list.getAdapter().getItem(list.getAdapter().getCount() - 1));
	}

	@Test
	public void merchantDetailShowsShopAndAddsThenChats() {
		login("13800000003", "123456");
		MerchantDetailActivity a = merchant();
		waitFor(() -> text(a, R.id.merchant_nick).equals("街角咖啡"));
		assertEquals("50", text(a, R.id.merchant_flower));
		assertEquals("手冲咖啡与甜点", text(a, R.id.merchant_dpjj));
		assertEquals("上海市黄浦区南京东路100号", text(a, R.id.merchant_dpdz));
		AdapterView<?> grid = a.findViewById(R.id.merchant_image_grid);
		// The image grid's second cell must show the stub's picture for that name before it is
		// tapped.
		shows(waitFor(() -> (ImageView) grid.getChildAt(1)), "shop2.jpg");
		// Tapping any cell passes the full image list, not just the tapped image.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(Arrays.asList("shop1.jpg", "shop2.jpg"),
				shadowOf(a).getNextStartedActivity().getStringArrayListExtra("images"));

		assertEquals("加为好友", text(a, R.id.addfriend));
		click(a, R.id.addfriend);
		waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// After the friend request, logging in again and opening a new merchant screen turns the
		// button into the send-message action.
		login("13800000003", "123456");
		MerchantDetailActivity b = merchant();
		assertEquals("发送消息", text(b, R.id.addfriend));
		click(b, R.id.addfriend);
		// The chat opens with the merchant's username as the userId.
		assertEquals("13800000005", next(b, ChatActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void bigImagePagesThroughImages() {
		Intent i = new Intent().putStringArrayListExtra("images",
				new ArrayList<>(Arrays.asList("p1.jpg", "http://203.0.113.10/uploads/shop1.jpg")));
		ViewPager pager = (ViewPager) ((ViewGroup) open(CircleBigImageActivity.class, i)
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to page 1 makes both pages exist as pager children, so each can be checked.
		pager.setCurrentItem(1);
		shows(waitFor(() -> (ImageView) pager.getChildAt(0)), "p1.jpg");
		shows(waitFor(() -> (ImageView) pager.getChildAt(1)), "shop1.jpg");
	}
}
