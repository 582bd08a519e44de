/*
 * Tests the shared library pieces against the stub server: Volley-style requests, network images,
 * tabs, the title bar, alerts, tasks, grid sizing and the utility rules. act opens a bare
 * EActivity that supplies a context and window, and into builds a listener that drops either the
 * result or the error into box[0]. The request tests run on the queue's own thread, so they wait
 * through waitFor until the box fills.
 */
package com.zallavan.teast;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zallavan.EApplication;
import com.zallavan.activity.EActivity;
import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.task.genericTask;
import com.zallavan.task.taskParams;
import com.zallavan.task.taskResult;
import com.zallavan.teast.client.ui.login.LoginActivity;
import com.zallavan.teast.client.util.CommonTools;
import com.zallavan.teast.client.util.DRUtil;
import com.zallavan.teast.client.util.TextNotification;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.ESharedPerferenceHelper;
import com.zallavan.volley.Listener;
import com.zallavan.volley.NetroidError;
import com.zallavan.volley.ParseError;
import com.zallavan.volley.request.JsonObjectRequest;
import com.zallavan.widget.EAlert;
import com.zallavan.widget.ENetWorkImageView;
import com.zallavan.widget.ETab;
import com.zallavan.widget.ETabItem;
import com.zallavan.widget.ETextViewAbandon;
import com.zallavan.widget.ETitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTest {

	static EActivity act() {
		return open(EActivity.class, new Intent());
	}

	/**
	 * The same slot takes either outcome, so a test checks the type of box[0] to tell success from
	 * error.
	 */
	static <T> Listener<T> into(Object[] box) {
		return new Listener<T>() {
			@Override
			public void onSuccess(T r) {
				box[0] = r;
			}

			@Override
			public void onError(NetroidError e) {
				box[0] = e;
			}
		};
	}

	@Test
	public void jsonObjectRequestParsesOrGivesParseError() throws Exception {
		act();
		Object[] ok = new Object[1], bad = new Object[1];
		EApplication.mQueue.add(new JsonObjectRequest(server.url() + "/user1/getUserDetail?uid=2", null, into(ok)));
		// An image body is not JSON, so this request must end in a ParseError rather than success.
		EApplication.mQueue.add(new JsonObjectRequest(server.url() + "/uploads/u1.jpg", null, into(bad)));
		waitFor(() -> ok[0] != null && bad[0] != null);
		assertEquals("13800000002", ((JSONObject) ok[0]).getJSONObject("data").getJSONObject("user").get("username"));
		// The box's value is the failure message, so an unexpected result is shown when the check
		// fails.
		assertTrue(String.valueOf(bad[0]), bad[0] instanceof ParseError);
	}

	@Test
	public void serverErrorReachesOnErrorAndToast() {
		Object[] box = new Object[1];
		new ERequest(new ERequestListener<String>(act()) {
			@Override
			public void onSuccess(String r) {
				box[0] = r;
			}

			@Override
			public void onError(NetroidError e) {
				// Calling super.onError keeps the library's default handling, which shows the
				// network-error toast checked below.
				super.onError(e);
				box[0] = e;
			}
		}).doGet(server.url() + "/no/such", null, false);
		waitFor(() -> box[0] != null);
		assertTrue(box[0] instanceof NetroidError);
		// HurlStack returns a 404 as a response rather than throwing, and it must surface as an
		// error whose toast names the status.
		assertEquals("网络错误：HTTP 404", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkImageShowsDefaultThenBitmap() {
		ENetWorkImageView v = new ENetWorkImageView(act());
		v.setImageUrl(server.url() + "/uploads/u2.jpg", R.drawable.ic_launcher, R.drawable.add);
		// Until the download finishes, the view shows the first resource, the default image.
		assertEquals(R.drawable.ic_launcher, shadowOf(v.getDrawable()).getCreatedFromResId());
		waitFor(() -> ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void tabClearsBackgroundsAndSelectsByPositionAndTag() {
		EActivity a = act();
		ETab tab = new ETab(a);
		ETabItem x = new ETabItem(a), y = new ETabItem(a);
		View[] clicked = new View[1];
		tab.addTabItem(x, v -> clicked[0] = v);
		tab.addTabItem("y", y, v -> clicked[0] = v);
		x.setBackgroundColor(Color.RED);
		y.setBackgroundColor(Color.RED);
		y.performClick();
		assertSame(y, clicked[0]);
		// Both colours OR to 0 only if each background became colour 0, so clicking one tab clears
		// every item's background.
		assertEquals(0, ((ColorDrawable) x.getBackground()).getColor() | ((ColorDrawable) y.getBackground()).getColor());
		tab.setCurrentTabItem(0);
		assertSame(x, clicked[0]);
		tab.setCurrentTabItem("y");
		assertSame(y, clicked[0]);
		// An unknown key throws a NullPointerException whose message points to the keyed
		// addTabItem.
		assertTrue(assertThrows(NullPointerException.class, () -> tab.setCurrentTabItem("z")).getMessage()
				.contains("addTabItem(String key"));
	}

	@Test
	public void titleBarBackAndTitle() {
		EActivity a = act();
		ETitleBar bar = new ETitleBar(a);
		bar.setTitle("旧");
		bar.setTitle("新");
		// Setting the title twice leaves a single text, so the old title is replaced and not
		// added.
		assertEquals("新\n", texts(bar));
		bar.setBackResource(R.drawable.back);
		// The back control is taken as the bar's fourth child.
		View back = bar.getChildAt(3);
		boolean[] called = new boolean[1];
		bar.setOnBackClickListener(() -> called[0] = true);
		// The back control reacts to an ACTION_UP touch, so a bare up event is dispatched rather
		// than performClick.
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// A BackListener replaces the default back action, so the activity stays open.
		assertTrue(called[0] && !a.isFinishing());
		View[] clicked = new View[1];
		bar.setOnBackClickListener((View.OnClickListener) v -> clicked[0] = v);
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(clicked[0] == back && !a.isFinishing());
		// Both listeners are cleared, so the default back action finishes the activity.
		bar.setOnBackClickListener((View.OnClickListener) null);
		bar.setOnBackClickListener((ETitleBar.BackListener) null);
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void alertStrikeAndNotificationShowTheirText() {
		EActivity a = act();
		EAlert.Show("请先登录", "确定", null);
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ETextViewAbandon t = new ETextViewAbandon(a);
		t.setTextAbandon("原价20");
		Spanned s = (Spanned) t.getText();
		StrikethroughSpan span = s.getSpans(0, 4, StrikethroughSpan.class)[0];
		// The strike span must cover the first four characters of the text.
		assertEquals("0-4", s.getSpanStart(span) + "-" + s.getSpanEnd(span));
		TextNotification.NotifyContent c = new TextNotification.NotifyContent();
		c.setContentTitle("小红");
		c.setContentText("你好");
		Notification n = new TextNotification(c).createNotification(a);
		assertEquals("小红 你好", n.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
				+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void genericTasksShowThenDismissDialogs() {
		EActivity a = act();
		Dialog[] d = new Dialog[2];
		// Each task shows its dialog as soon as execute is called, so getLatestDialog right after
		// it returns that task's dialog.
		for (int i = 0; i < 2; i++) {
			new genericTask(a) {
				@Override
				protected taskResult _doInBackground(taskParams... params) {
					return new taskResult();
				}
			}.execute();
			d[i] = ShadowDialog.getLatestDialog();
			assertTrue(d[i].isShowing());
		}
		// Both dialogs close once their background work ends.
		waitFor(() -> !d[0].isShowing() && !d[1].isShowing());
	}

	@Test
	public void gridHeightForSubclassAndAutoFitColumns() {
		EActivity a = act();
		GridView g = new GridView(a) {
		};
		g.setLayoutParams(new ViewGroup.LayoutParams(300, 0));
		g.setNumColumns(GridView.AUTO_FIT);
		g.setColumnWidth(100);
		g.setVerticalSpacing(4);
		g.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "1", "2", "3", "4", "5" }));
		// Width 300 with 100-pixel columns and AUTO_FIT gives 3 columns, so the 5 items fill 2
		// rows.
		g.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
		View item = g.getAdapter().getView(0, null, g);
		item.measure(0, 0);
		// Two rows add one vertical gap of 4, plus the grid's padding. With an item height of 48
		// and no padding, this is 100.
		int h = 2 * item.getMeasuredHeight() + 4 + g.getPaddingTop() + g.getPaddingBottom();
		CommonTools.setViewHeightBasedOnChildren(g);
		assertEquals(h, g.getLayoutParams().height);
		// The height is reset between the two helpers, so the second one must compute it again.
		g.getLayoutParams().height = 0;
		DRUtil.setViewHeightBasedOnChildren(g);
		assertEquals(h, g.getLayoutParams().height);
	}

	@Test
	public void phoneIdAndDateRules() {
		assertTrue(CommonTools.isPhoneNum("13800000001"));
		assertFalse(CommonTools.isPhoneNum("1380000000a") || CommonTools.isPhoneNum("1380000000"));
		assertFalse(CommonTools.validateSeriesCode("12a4"));
		// The three inputs must yield 1, 0 and -1 in that order.
		assertEquals("1 0 -1", CommonTools.isYsNumber("17012345678") + " " + CommonTools.isYsNumber("13800000001") + " "
				+ CommonTools.isYsNumber("170"));
		// A trailing lowercase x is returned uppercase, and an empty string gives null.
		assertEquals("11010119900101123X", CommonTools.getRightIdCard("11010119900101123x"));
		assertNull(CommonTools.getRightIdCard(""));
		assertEquals("三天", CommonTools.getWeekday("2024-05-01") + CommonTools.getWeekday("2024-05-05"));
		// A date without dashes is not parsed and gives null.
		assertNull(CommonTools.getWeekday("20240501"));
		for (String n : new String[] { "13012345678", "15512345678", "17712345678", "18912345678" })
			assertTrue(n, LoginActivity.isPhoneNumber(n));
		// The rejected numbers include unknown prefixes and numbers of 10 and 12 digits.
		for (String n : new String[] { "15412345678", "17112345678", "12012345678", "1381234567", "138123456789" })
			assertFalse(n, LoginActivity.isPhoneNumber(n));
	}

	@Test
	public void uriParamsEvenBackUriAndMissingPreferences() throws Exception {
		// createUri is private, so it is reached through reflection. Its arguments are pairs of
		// query keys and values.
		Method m = UriUtils.class.getDeclaredMethod("createUri", String.class, String[].class);
		m.setAccessible(true);
		assertEquals("tease://eve.tease.android/nearby?a=1", m.invoke(null, "nearby", new String[] { "a", "1" }).toString());
		// An odd count of key and value strings is refused. Reflection wraps the
		// IllegalArgumentException in an InvocationTargetException.
		assertTrue(assertThrows(InvocationTargetException.class, () -> m.invoke(null, "nearby", new String[] { "a" }))
				.getCause() instanceof IllegalArgumentException);
		Intent i = UriUtils.appendBackUri(UriUtils.getNearbyIntent(), "tease://eve.tease.android/main");
		assertEquals(Uri.parse("tease://eve.tease.android/main"), UriUtils.getBackUri(i));
		// An intent without an appended back URI gives null.
		assertNull(UriUtils.getBackUri(UriUtils.getNearbyIntent()));
		// A missing key reads as false for Boolean and as null for String.
		assertEquals(false, ESharedPerferenceHelper.Get("none", Boolean.class));
		assertNull(ESharedPerferenceHelper.Get("none", String.class));
	}
}
