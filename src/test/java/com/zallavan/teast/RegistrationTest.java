/*
 * Tests the normal-user and merchant registration flows and the password reset against the test
 * server. register() fills and submits the last normal-user step and opens the login screen it
 * starts. pickOnMap() runs the map picker together with its location service. chooseImage() feeds
 * the image dialog a refused answer and then an accepted one. Tests call setFix before any step
 * that reads the location, and take SMS codes from server.smsCode.
 */
package com.zallavan.teast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.login.LoginActivity;
import com.zallavan.teast.client.ui.login.PasswordForgetActivity;
import com.zallavan.teast.client.ui.login.RegistMerchantActivity;
import com.zallavan.teast.client.ui.login.RegistNormalActivity1;
import com.zallavan.teast.client.ui.login.RegistNormalActivity2;
import com.zallavan.teast.client.ui.login.RegistNormalActivity3;
import com.zallavan.teast.client.ui.main.MapsActivity;
import com.zallavan.teast.client.ui.service.LocationService;
import com.zallavan.teast.client.util.UriUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.zallavan.teast.LaunchTest.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {

	/** Registers a normal user on RegistNormalActivity3 and opens the login screen it starts. */
	static LoginActivity register(String m, String pwd) {
		// Sets a fix first, since step three will not submit until a location is known.
		setFix(30.5, 114.25);
		return register(m, pwd, UriUtils.getRegistNormalIntent3());
	}

	static LoginActivity register(String m, String pwd, Intent i) {
		// The intent must resolve to step three, whether step two started it or it was built
		// fresh.
		assertEquals(RegistNormalActivity3.class.getName(), screenOf(i));
		RegistNormalActivity3 a = open(RegistNormalActivity3.class, i);
		type(a, R.id.regist_phoneno, m);
		click(a, R.id.regist_verifycode_button);
		// Requests a code, then waits until the server holds one for m and types it.
		type(a, R.id.regist_verifycode, waitFor(() -> server.smsCode(m)));
		type(a, R.id.regist_newpassword, pwd);
		type(a, R.id.regist_newpasswords, pwd);
		click(a, R.id.regist_submit);
		// A good submit starts the login screen; that intent is opened and returned.
		Intent l = waitFor(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), screenOf(l));
		return open(LoginActivity.class, l);
	}

	/** Opens the map picker, runs the LocationService it starts, and taps 确定. */
	static MapsActivity pickOnMap(Intent i) {
		MapsActivity m = open(MapsActivity.class, i);
		// Robolectric does not run a started service by itself, so the service the map screen
		// asked for is built and started by hand.
		Robolectric.buildService(LocationService.class, shadowOf(m).getNextStartedService()).create().startCommand(0, 1);
		// Idling the main looper delivers the work the service posted before confirm is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		byText(m.getWindow().getDecorView(), "确定").performClick();
		return m;
	}

	/** Picks an image with the dialog's choose button: first an answer without a file path, which is refused. */
	static void chooseImage(Activity a, Runnable showDialog, String refused) throws Exception {
		ShadowActivity sa = shadowOf(a);
		// A real 4x4 PNG on disk gives the second answer a file path the screen can read.
		File f = File.createTempFile("img", ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// The first URI has no file behind it and must be refused with the given toast; the
		// second, a file URI, is accepted.
		for (Uri uri : new Uri[] { Uri.parse("content://media/none/1"), Uri.fromFile(f) }) {
			showDialog.run();
			ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose).performClick();
			sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
			// In both passes the chooser dialog is closed after the result.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			if (refused != null)
				assertEquals(refused, ShadowToast.getTextOfLatestToast());
			// Clearing refused limits the toast check to the first pass.
			refused = null;
		}
	}

	static View byText(View v, String text) {
		// Depth-first search for the first TextView with exactly this text, or null when none
		// matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = byText(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	@Test
	public void normalUserRegistersInThreeStepsAndLogsIn() throws Exception {
		setFix(30.5, 114.25);
		Intent i1 = UriUtils.getRegistNormalIntent1();
		assertEquals(RegistNormalActivity1.class.getName(), screenOf(i1));
		RegistNormalActivity1 a1 = open(RegistNormalActivity1.class, i1);
		// Idling runs the work step one posted on start before any typing.
		shadowOf(Looper.getMainLooper()).idle();
		type(a1, R.id.regist_name, "xiaohong");
		type(a1, R.id.regist_nick, "小红");
		byText(a1.getWindow().getDecorView(), "下一步").performClick();
		Intent i2 = waitFor(() -> shadowOf(a1).getNextStartedActivity());
		assertEquals(RegistNormalActivity2.class.getName(), screenOf(i2));
		RegistNormalActivity2 a2 = open(RegistNormalActivity2.class, i2);
		// The avatar is picked first, refused once and then accepted.
		chooseImage(a2, () -> click(a2, R.id.user_avatar), "添加头像失败，请重试");
		// Tapping this view before a gender is chosen only shows the gender prompt.
		click(a2, 0x09000001);
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		a2.findViewById(R.id.gender_famale).performClick();
		// With female chosen, the same tap opens a confirm dialog whose positive button starts
		// step three.
		click(a2, 0x09000001);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Completes step three with the intent step two started, then logs in with the new
		// password.
		register("13900010001", "111111", waitFor(() -> shadowOf(a2).getNextStartedActivity()));
		login("13900010001", "111111");
		// The registration latitude is the fix set at the start, 30.5, held as a string; gender 2
		// matches the female button.
		assertEquals("30.5", TApplication.user.getReg_lat());
		assertEquals("小红", TApplication.user.getNick());
		assertEquals("2", TApplication.user.getGender());
		assertNotNull(TApplication.user.getBigAvatar());
	}

	@Test
	public void submitWaitsForTheLocationFix() {
		// Built directly with no fix set in this test, so the first submit meets the locating
		// message.
		ActivityController<RegistNormalActivity3> c = Robolectric.buildActivity(RegistNormalActivity3.class,
				UriUtils.getRegistNormalIntent3()).setup();
		RegistNormalActivity3 a = c.get();
		type(a, R.id.regist_phoneno, "13900010009");
		// Code 1 and password a pass the local checks; the server rejects the code later.
		type(a, R.id.regist_verifycode, "1");
		type(a, R.id.regist_newpassword, "a");
		type(a, R.id.regist_newpasswords, "a");
		click(a, R.id.regist_submit);
		assertEquals("正在定位，请稍后再试", ShadowToast.getTextOfLatestToast());
		setFix(30.5, 114.25);
		// After the fix is set, the screen is cycled through stop and restart so it can take up
		// the location before the second submit.
		c.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		click(a, R.id.regist_submit);
		// Now the request reaches the server, which answers with the wrong-code message.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registrationChecksFieldsBeforeSending() {
		RegistNormalActivity3 a = open(RegistNormalActivity3.class, UriUtils.getRegistNormalIntent3());
		// Each row is phone, code, password, confirm and expected toast: an empty phone, a
		// seven-digit phone, an empty code, then mismatched passwords.
		String[][] cases = { { "", "1", "a", "a", "请输入手机号码" }, { "1390001", "1", "a", "a", "请输入正确的手机号码" },
				{ "13900010009", "", "a", "a", "请输入验证码" }, { "13900010009", "1", "a", "b", "两次密码不一致，请重新输入" } };
		for (String[] c : cases) {
			type(a, R.id.regist_phoneno, c[0]);
			type(a, R.id.regist_verifycode, c[1]);
			type(a, R.id.regist_newpassword, c[2]);
			type(a, R.id.regist_newpasswords, c[3]);
			click(a, R.id.regist_submit);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// After the mismatch case, the first password field has been cleared.
		assertEquals("", ((EditText) a.findViewById(R.id.regist_newpassword)).getText().toString());
	}

	@Test
	public void passwordResetBySmsCode() {
		String m = "13900010002";
		LoginActivity l = register(m, "111111");
		click(l, R.id.password_forget);
		PasswordForgetActivity p = next(l, PasswordForgetActivity.class);
		type(p, R.id.pwdforget_phoneno, m);
		type(p, R.id.pwdforget_newpassword, "333333");
		type(p, R.id.pwdforget_verifycode, "x");
		// Submitting code x before any code was sent must not reset the password.
		click(p, R.id.pwdforget_submit);
		click(p, R.id.pwdforget_verifycode_button);
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String done = "密码重置成功，请使用新密码登录";
		// The success toast has not appeared so far, so the x submit failed.
		assertFalse(ShadowToast.showedToast(done));
		type(p, R.id.pwdforget_verifycode, server.smsCode(m));
		click(p, R.id.pwdforget_submit);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		// Logging in with 333333 confirms the new password took effect.
		login(m, "333333");
	}

	@Test
	public void merchantRegistersWithImageAndMapAddress() throws Exception {
		String m = "13900010003";
		// The fix 30.25, 120.5 becomes the address text 30.25,120.5 after the map pick.
		setFix(30.25, 120.5);
		Intent i = UriUtils.getRegistMerchantIntent();
		assertEquals(RegistMerchantActivity.class.getName(), screenOf(i));
		RegistMerchantActivity a = open(RegistMerchantActivity.class, i);
		ShadowActivity sa = shadowOf(a);
		type(a, R.id.regist_username, "茶馆");
		type(a, R.id.regist_newpassword, "222222");
		type(a, R.id.regist_newpasswords, "222222");
		type(a, R.id.regist_phoneno, m);
		type(a, R.id.regist_merchantname, "茶馆");
		type(a, R.id.regist_merchantinfo, "喝茶");
		GridView grid = (GridView) a.findViewById(R.id.scrollview);
		// The last grid item is the add-image tile, and picking through it follows the same
		// refused-then-accepted sequence.
		chooseImage(a, () -> grid.performItemClick(null, grid.getCount() - 1, 0), "添加图片失败，请重试");
		type(a, R.id.regist_verifycode, "1");
		type(a, R.id.regist_merchantaddress, "西湖边");
		click(a, R.id.regist_submit);
		// A typed address is not enough; the shop location must come from the map.
		assertEquals("请在地图上选择店铺地址", ShadowToast.getTextOfLatestToast());
		click(a, R.id.regist_merchantaddress);
		Intent pick = sa.getNextStartedActivity();
		MapsActivity map = pickOnMap(pick);
		assertTrue(map.isFinishing());
		// The finished map screen's result code and intent are handed back by hand as the answer
		// to the pick request.
		sa.receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("30.25,120.5", ((EditText) a.findViewById(R.id.regist_merchantaddress)).getText().toString());
		click(a, R.id.regist_verifycode_button);
		// Requests a code, then waits for and types the code the server issued for m.
		type(a, R.id.regist_verifycode, waitFor(() -> server.smsCode(m)));
		click(a, R.id.regist_submit);
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		login(m, "222222");
		// Type 2 is what the merchant registration gives, and the shop name becomes the nick.
		assertEquals("2", TApplication.user.getType());
		assertEquals("茶馆", TApplication.user.getNick());
		assertNotNull(TApplication.user.getBigAvatar());
	}

	@Test
	public void mapWithoutFixAsksForAManualPick() {
		// With an empty intent and no fix set here, the picker reports the failed location, then
		// asks for a tap, and stays open.
		MapsActivity m = pickOnMap(new Intent());
		assertTrue(ShadowToast.showedToast("定位失败，请手动选择"));
		assertEquals("请单击地图上的点选择位置", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
	}
}
