/*
 * Checks the login screen against the test server. A good login signs in to chat, stores and sorts
 * the contacts, and opens the main screen. A wrong password leaves the user on the login screen
 * with the server's message. A ticked remember box refills the fields, and with auto-login set,
 * the screen moves on to the main screen without input.
 */
package com.zallavan.teast;

import android.widget.CheckBox;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.easemob.activity.MainActivity;
import com.zallavan.teast.client.easemob.db.UserDao;
import com.zallavan.teast.client.easemob.domain.User;
import com.zallavan.teast.client.ui.login.LoginActivity;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.ESharedPerferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	@Test
	public void loginSignsInToChatSavesContactsAndOpensMainScreen() {
		EMCallBack cb = new EMCallBack() {
			public void onSuccess() {}
			public void onError(int code, String message) {}
			public void onProgress(int progress, String status) {}
		};
		// Sets up two chat contacts under this account, then logs out of chat so the app's own
		// login has to sign in again and fetch them.
		EMChatManager.getInstance().login("13800000004", "", cb);
		EMContactManager.getInstance().addContact("13800000001", "");
		EMContactManager.getInstance().addContact("13800000005", "");
		EMChatManager.getInstance().logout(cb);
		MainActivity main = login("13800000004", "123456");
		assertEquals("13800000004", TApplication.user.getMobile());
		String shown = texts(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains(TApplication.user.getNick()));
		// Both contacts are saved in the local contact table, whichever kind of user they are.
		assertTrue(new UserDao(main).getContactList().keySet().containsAll(Arrays.asList("13800000001", "13800000005")));
		Map<String, User> users = TApplication.getInstance().getContactList();
		// Contact details fill in later, so this waits for the personal contact's nick before
		// reading its avatar.
		waitFor(() -> "小明".equals(users.get("13800000001").getNick()));
		assertTrue(users.get("13800000001").getAvatar().contains("u1.jpg"));
		// The merchant contact is kept out of the contact map and appears in the merchant map
		// instead.
		assertFalse(users.containsKey("13800000005"));
		assertEquals("街角咖啡", TApplication.getInstance().getMerchantList().get("13800000005").getNick());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity a = open(LoginActivity.class, UriUtils.getLoginIntent());
		type(a, R.id.login_username, "13800000002");
		type(a, R.id.login_password, "654321");
		click(a, R.id.login_button);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No screen was started, so the failed login stays on the login screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void remembersCredentialsWhenAskedAndLogsInByItself() {
		login("13800000003", "123456");
		LoginActivity a = open(LoginActivity.class, UriUtils.getLoginIntent());
		// The earlier login left the remember box unticked, so no password is prefilled.
		assertEquals("", ((EditText) a.findViewById(R.id.login_password)).getText().toString());
		((CheckBox) a.findViewById(R.id.login_checkbox)).setChecked(true);
		type(a, R.id.login_password, "123456");
		click(a, R.id.login_button);
		next(a, MainActivity.class);
		a = open(LoginActivity.class, UriUtils.getLoginIntent());
		assertEquals("13800000003", ((EditText) a.findViewById(R.id.login_username)).getText().toString());
		assertEquals("123456", ((EditText) a.findViewById(R.id.login_password)).getText().toString());
		// Clearing the user and turning auto-login on means the next login screen must load the
		// user itself before starting the main screen.
		TApplication.user = new TUser();
		ESharedPerferenceHelper.Save("LOGIN_AUTO", true);
		next(open(LoginActivity.class, UriUtils.getLoginIntent()), MainActivity.class);
		assertEquals("13800000003", TApplication.user.getMobile());
		// a is the second login screen, opened before auto-login was set, so it started nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
