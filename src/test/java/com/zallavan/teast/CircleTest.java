/*
 * Drives the circle screens through Robolectric against the shared stub server, as a user would.
 * find walks the view tree depth first, and row waits until a TextView with the post's exact text
 * exists and takes its parent as the row. comment and refresh act on that row and on the list, and
 * pick feeds the add screen a generated image through the gallery result. Most tests log in first,
 * so the screens work as that user.
 */
package com.zallavan.teast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.CircleActivity;
import com.zallavan.teast.client.ui.main.CircleAddActivity;
import com.zallavan.teast.client.ui.main.CircleUserActivity;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.widget.ETitleBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server is static and started once, so posts and comments persist between tests; new
 * texts carry a System.nanoTime suffix to keep contains checks from matching older data.
 */
public class CircleTest extends AppTest {

	/** The first view under v that matches. */
	static View find(View v, Predicate<View> p) {
		// The root itself is tested before its children, so a matching ViewGroup wins over
		// matching descendants.
		if (p.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), p);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The list row of the post with that text, once it shows. */
	static View row(Activity a, String content) {
		// Waiting on find's result returns as soon as it is non-null, so a list still loading from
		// the server is retried rather than failing.
		return (View) waitFor(() -> find(a.getWindow().getDecorView(),
				v -> v instanceof TextView && ((TextView) v).getText().toString().equals(content))).getParent();
	}

	static String comments(View row) {
		return ((TextView) row.findViewById(R.id.item_comments)).getText().toString();
	}

	/** Comments on the post as a user does and waits until the reloaded list shows the comment. */
	static void comment(Activity a, String content, String text, String nick) {
		// Opening the comment box through the row's own button ties the comment to that post.
		row(a, content).findViewById(R.id.item_comment_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.comments_layout).getVisibility());
		type(a, R.id.comments_input, text);
		click(a, R.id.comments_button);
		// The expected line is the nickname, a full-width colon, then the text. This only holds
		// after the list reloads from the server.
		waitFor(() -> comments(row(a, content)).contains(nick + "：" + text));
		assertEquals(View.GONE, a.findViewById(R.id.comments_layout).getVisibility());
	}

	/** Pulls the list down; its rows go at once, not when the reply comes. */
	static void refresh(Activity a) {
		PullToRefreshListView p = a.findViewById(R.id.listview);
		ListsTest.pull(p, true);
		// The existing comment explains why the count is checked right after the pull: the rows
		// are already gone at this point.
		assertEquals(2, p.getRefreshableView().getCount());
	}

	/** Picks a 3x5 PNG from the gallery through the add cell, as the gallery hands it back. */
	static AdapterView<?> pick(CircleAddActivity a) throws Exception {
		AdapterView<?> grid = a.findViewById(R.id.gridview);
		// The last cell is the add cell, so the click targets position count - 1 rather than a
		// fixed index.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File f = new File(a.getCacheDir(), "pick.png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			// A 3x5 bitmap gives odd dimensions that later tests can recognise after the upload
			// round trip.
			Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// The result carries a file Uri, so the activity reads a real file from the cache
		// directory.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return grid;
	}

	@Test
	public void circleShowsFriendsPostsTakesCommentsAndAdds() {
		login("13800000003", "123456");
		// The poster is added as a contact before the circle opens, so that user's posts are
		// expected in this user's circle.
		EMContactManager.getInstance().addContact("13800000001", "");
		CircleActivity a = open(CircleActivity.class, UriUtils.getCircleIntent());
		View row = row(a, "今天天气不错，出去拍照了");
		assertTrue(texts(row).contains("小明"));
		assertTrue(comments(row).contains("小红：拍得真好"));
		refresh(a);
		comment(a, "今天天气不错，出去拍照了", "好看" + System.nanoTime(), "阿强");
		// The only Button whose grandparent is the ETitleBar is taken as the title bar's action,
		// and it must start the add screen.
		find(a.getWindow().getDecorView(), v -> v instanceof Button && v.getParent().getParent() instanceof ETitleBar)
				.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The intent is resolved through the package manager rather than read from a component
		// name, so implicit intents are checked against the manifest too.
		assertEquals(CircleAddActivity.class.getName(),
				a.getPackageManager().resolveActivity(i, 0).activityInfo.name);
	}

	@Test
	public void newPostWithPickedImageShowsInCircle() throws Exception {
		login("13800000004", "123456");
		CircleAddActivity a = open(CircleAddActivity.class, UriUtils.getCircleAddIntent());
		AdapterView<?> grid = pick(a);
		// One picked image plus the add cell makes two grid entries.
		assertEquals(2, grid.getAdapter().getCount());
		String text = "新动态" + System.nanoTime();
		type(a, R.id.ca_content, text);
		click(a, R.id.ca_add);
		// The screen finishing signals that the post was accepted.
		waitFor(() -> a.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		CircleActivity c = open(CircleActivity.class, UriUtils.getCircleIntent());
		View row = row(c, text);
		ImageView image = waitFor(() -> (ImageView) ((ViewGroup) row.findViewById(R.id.item_images)).getChildAt(0));
		// Only a bitmap of width 3 counts, so the default placeholder is skipped. A height of 5
		// then shows the image came back unscaled.
		Bitmap shown = waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 3
						? ((BitmapDrawable) image.getDrawable()).getBitmap() : null);
		assertEquals(5, shown.getHeight());
	}

	@Test
	public void addScreenRemovesTappedImageAndWantsText() throws Exception {
		// This test does not log in, so only local checks on the add screen run.
		CircleAddActivity a = open(CircleAddActivity.class, UriUtils.getCircleAddIntent());
		((AdapterView<?>) a.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose).performClick();
		// a picked image whose content reference names no file
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/1")));
		// A content Uri that names no file must produce the add-failure toast and leave the grid
		// unchanged.
		assertEquals("添加图片失败，请重试", ShadowToast.getTextOfLatestToast());
		// Two picks give three entries: two images and the add cell.
		AdapterView<?> grid = pick(a);
		pick(a);
		Object second = grid.getAdapter().getItem(1);
		// Tapping an image cell removes it, so the former second image moves to position 0 and the
		// count drops to 2.
		grid.performItemClick(null, 0, 0);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(second, grid.getAdapter().getItem(0));
		click(a, R.id.ca_add);
		// With no text typed, publishing is refused with a toast and the screen stays open.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void userCircleShowsTheirPostsAndTakesComments() {
		login("13800000002", "123456");
		Intent i = UriUtils.getCircleUserIntent();
		// The user extra is built from JSON, so only the fields given are set on the TUser.
		i.putExtra("user", new Gson().fromJson("{uid:'1',nick:'小明',avatar:'u1.jpg'}", TUser.class));
		CircleUserActivity a = open(CircleUserActivity.class, i);
		View row = row(a, "今天天气不错，出去拍照了");
		assertTrue(texts(row).contains("小明"));
		assertTrue(comments(row).contains("小红：拍得真好"));
		refresh(a);
		// The commenter's nickname here is that of the logged-in user, which differs from the main
		// circle test.
		comment(a, "今天天气不错，出去拍照了", "再来" + System.nanoTime(), "小红");
	}
}
