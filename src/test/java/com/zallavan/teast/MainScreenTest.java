/*
 * Logs in once and walks the main screen: the profile text and avatar, the location fix reaching
 * both the in-memory user and the server, the auto-login toggle, the invite SMS, the five tab
 * targets, and logout. get() reads a server path as UTF-8 text and rethrows any failure unchecked
 * so it can be called inside waitFor lambdas.
 */
package com.zallavan.teast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.activity.MainActivity;
import com.zallavan.util.ESharedPerferenceHelper;
import com.zallavan.widget.ETab;

import org.junit.Test;

import java.net.URL;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

	static String get(String path) {
		try {
			return new String(new URL(server.url() + path).openStream().readAllBytes(), UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void mainScreen() {
		setFix(31.2401, 121.4901);
		MainActivity m = login("13800000003", "123456");
		String t = texts(m.getWindow().getDecorView());
		assertTrue(t, t.contains("阿强") && t.contains("周末有空"));
		ImageView avatar = m.findViewById(R.id.user_avatar);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
		waitFor(() -> "31.2401".equals(TApplication.user.getLat()) && "121.4901".equals(TApplication.user.getLng()));
		// The pattern needs lat before lng anywhere in the returned JSON, showing the fix was
		// uploaded and not only kept locally.
		waitFor(() -> get("/user1/getUserDetail?uid=3").matches(".*\"lat\":\"31.2401\".*\"lng\":\"121.4901\".*"));

		click(m, R.id.togglebutton);
		// One tap on the toggle turns auto-login on.
		assertEquals(true, ESharedPerferenceHelper.Get("LOGIN_AUTO", Boolean.class));
		click(m, R.id.invite_friends_textview);
		// The invite must start an SMS compose intent whose body carries the download address.
		Intent sms = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("http://www.download.example"));

		ETab tab = m.findViewById(R.id.main_tab);
		String[] screens = { "NearbyActivity", "MerchantActivity", "GlamActivity", "CircleActivity", "MerchantFriendsActivity" };
		for (int i = 0; i < screens.length; i++) {
			tab.getItem(i).performClick();
			// Each tab click must start a screen whose resolved class matches the name at the same
			// index.
			Intent it = shadowOf(m).getNextStartedActivity();
			assertEquals("com.zallavan.teast.client.ui.main." + screens[i],
					m.getPackageManager().resolveActivity(it, 0).activityInfo.name);
		}

		click(m, R.id.logout_button);
		assertTrue(m.isFinishing());
		// Logging out finishes the main screen and leaves the user object without an id.
		assertEquals(null, TApplication.user.getId());
	}
}
