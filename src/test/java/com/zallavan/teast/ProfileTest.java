/*
 * Tests editing one's own profile and password on PersonInfoActivity against the test server.
 * fresh() registers a new account by calling the server's SMS and registration endpoints directly,
 * then logs it in, so each test starts from its own account. http() posts when a body is given and
 * otherwise fetches. The profile test covers the three-skill cap, the field edits, the avatar pick
 * and crop, the upload, and that saved values survive a new login; the password test checks that
 * the old password is required.
 */
package com.zallavan.teast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.activity.MainActivity;
import com.zallavan.teast.client.ui.main.PersonInfoActivity;
import com.zallavan.teast.client.util.TrippleDes;
import com.zallavan.teast.client.util.UriUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

	/** A fresh user with password 123456, registered at the server as the registration screen does, logged in. */
	static MainActivity fresh(String mobile) throws Exception {
		// The mobile number is encrypted with TrippleDes and URL-encoded before being sent as
		// data; server.smsCode then supplies the code issued for it.
		http("/user1/getSMSValidate", "data=" + URLEncoder.encode(new TrippleDes().encrypt(mobile), UTF_8));
		http("/user1/regAction", "type=3&password=123456&mobile=" + mobile + "&validate=" + server.smsCode(mobile));
		return login(mobile, "123456");
	}

	static byte[] http(String path, String body) throws Exception {
		URLConnection c = new URL(server.url() + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(UTF_8));
		}
		// Setting doOutput makes the HTTP request a POST; without a body it stays a GET. An error
		// status makes getInputStream throw, failing the caller.
		return c.getInputStream().readAllBytes();
	}

	static GridView skills(Activity a) {
		GridView g = a.findViewById(R.id.skillGridview);
		// The grid fills in later; five children is the skill count these tests expect.
		waitFor(() -> g.getChildCount() == 5);
		return g;
	}

	static View withText(View v, String text) {
		// Depth-first search for the first TextView whose text equals text exactly; returns null
		// if nothing matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = withText(((ViewGroup) v).getChildAt(i), text);
				if (r != null)
					return r;
			}
		return null;
	}

	@Test
	public void editsProfileAvatarAndAtMostThreeSkills() throws Exception {
		MainActivity main = fresh("13900001601");
		click(main, R.id.userinfolayout);
		PersonInfoActivity a = next(main, PersonInfoActivity.class);
		GridView g = skills(a);
		for (int i = 0; i < 4; i++)
			g.getChildAt(i).performClick();
		assertFalse(((ToggleButton) g.getChildAt(3)).isChecked());
		assertEquals("最多选三种职业", ShadowToast.getTextOfLatestToast());
		// A fresh adapter view for position 2 reads as checked, so the selection is kept in
		// adapter state, not only in the child view.
		assertTrue(((ToggleButton) g.getAdapter().getView(2, null, g)).isChecked());

		withText(a.getWindow().getDecorView(), "编辑").performClick();
		type(a, R.id.user_nickname, "新昵称");
		click(a, R.id.gender_famale);
		type(a, R.id.user_birth, "1990-2-3");
		click(a, R.id.user_birth);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Closing the date dialog with the negative button must keep the typed date.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !d.isShowing());
		assertEquals("1990-2-3", ((EditText) a.findViewById(R.id.user_birth)).getText().toString());
		type(a, R.id.user_price, "25");
		type(a, R.id.user_info, "爱好跑步");
		// Mounted external storage lets the avatar chooser proceed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, R.id.user_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The gallery answer is a content URI; the crop answer then carries a 150x150 bitmap under
		// the data extra.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		click(a, R.id.modify_skill);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("女", ((EditText) a.findViewById(R.id.user_genderet)).getText().toString());
		// Downloads the stored big avatar; a width of 150 shows the cropped bitmap was uploaded at
		// its own size.
		byte[] up = http("/uploads/" + TApplication.user.getBigAvatar(), null);
		assertEquals(150, BitmapFactory.decodeByteArray(up, 0, up.length).getWidth());

		// A new login reloads the user from the server, so these values prove the save persisted;
		// gender 2 is what the female button saved.
		login("13900001601", "123456");
		assertEquals("新昵称 2 1990-2-3 25 爱好跑步", TApplication.user.getNick() + " " + TApplication.user.getGender() + " "
				+ TApplication.user.getBirth() + " " + TApplication.user.getPrice() + " " + TApplication.user.getInfo());
		PersonInfoActivity b = open(PersonInfoActivity.class, UriUtils.getPersonInfoIntent());
		g = skills(b);
		// Exactly the first three skills stay checked: i from 0 to 2 is true, 3 and 4 are false.
		for (int i = 0; i < 5; i++)
			assertEquals(i < 3, ((ToggleButton) g.getChildAt(i)).isChecked());

		// saved again with the gender untouched
		ShadowToast.reset();
		// The toast was reset just before, so this wait sees the toast from this save and not the
		// earlier one.
		click(b, R.id.modify_skill);
		assertEquals("修改成功", waitFor(ShadowToast::getTextOfLatestToast));
		// Saving with the gender buttons untouched keeps the stored 2.
		assertEquals("2", TApplication.user.getGender());
	}

	static void changePassword(Activity a, String old, String pwd) {
		click(a, R.id.modify_password);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.oldpass)).setText(old);
		((EditText) d.findViewById(R.id.newpass)).setText(pwd);
		((EditText) d.findViewById(R.id.newpasss)).setText(pwd);
		// The old, new and confirm fields are all filled before the positive button sends the
		// change.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void changesPasswordOnlyWithTheOldOne() throws Exception {
		fresh("13900001602");
		PersonInfoActivity a = open(PersonInfoActivity.class, UriUtils.getPersonInfoIntent());
		// The wrong old password is refused, the retry with 123456 succeeds, and logging in with
		// 654321 then proves the change.
		changePassword(a, "111111", "654321");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		changePassword(a, "123456", "654321");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		login("13900001602", "654321");
	}
}
