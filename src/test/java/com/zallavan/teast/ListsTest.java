/*
 * Drives four of the main screen's list tabs through Robolectric. Each test logs in, taps a tab
 * with tab(), waits for rows with rows(), checks a row's text as the adapter draws it, and clicks
 * a row to check the extra passed to the next screen. On the pull-to-refresh lists, the data rows
 * sit between the first and last positions, so the loops run from 1 to getCount() - 2. pull() and
 * filter() simulate the refresh gestures and the skill filter popup on the people list.
 */
package com.zallavan.teast;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.activity.MainActivity;
import com.zallavan.teast.client.easemob.domain.User;
import com.zallavan.teast.client.ui.bean.Merchant;
import com.zallavan.teast.client.ui.bean.SkillDetail;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.GlamActivity;
import com.zallavan.teast.client.ui.main.MerchantActivity;
import com.zallavan.teast.client.ui.main.MerchantDetailActivity;
import com.zallavan.teast.client.ui.main.MerchantFriendsActivity;
import com.zallavan.teast.client.ui.main.NearbyActivity;
import com.zallavan.teast.client.ui.main.PersonDetailActivity;
import com.zallavan.widget.ETab;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTest {

	/** Logs in and opens the screen that the main screen's tab i starts. */
	static <T extends Activity> T tab(String mobile, int i, Class<T> cls) {
		// Every caller logs in with password 123456; the mobile number picks which server account
		// the tab's data is loaded for.
		MainActivity m = login(mobile, "123456");
		((ETab) m.findViewById(R.id.main_tab)).getItem(i).performClick();
		return next(m, cls);
	}

	static ListView rows(Activity a) {
		// The id names the pull-to-refresh wrapper, and its inner ListView holds the adapter and
		// the positions the tests use.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		// More than two entries means there is at least one data row besides the two end positions
		// that the loops skip.
		waitFor(() -> lv.getAdapter().getCount() > 2);
		return lv;
	}

	static String row(ListView lv, int position) {
		// Builds a fresh row view with no convertView and flattens its text with texts, so checks
		// see what the adapter draws for that position.
		return texts(lv.getAdapter().getView(position, null, lv));
	}

	/** Clicks a row, returns the extra the started screen gets. */
	static Object click(Activity a, ListView lv, int position, String extra) {
		// A null view is enough because only the position and id reach the item click listener;
		// the started intent is peeked, not consumed, so it stays queued for the caller.
		lv.performItemClick(null, position, position);
		return shadowOf(a).peekNextStartedActivity().getSerializableExtra(extra);
	}

	static boolean has(TUser u, String skill) {
		// Returns true when any of the user's skill ids equals skill exactly; an empty skill list
		// gives false.
		for (SkillDetail s : u.getSkillDetail())
			if (s.getId().equals(skill))
				return true;
		return false;
	}

	/** Scrolls to the end (or top) and drags the list past it as a finger does. */
	static void pull(PullToRefreshListView p, boolean down) {
		// A huge offset clamps to the top (negative) or the bottom (positive), leaving the list at
		// the edge the drag starts from.
		p.getRefreshableView().scrollListBy(down ? -100000 : 100000);
		long t = SystemClock.uptimeMillis();
		// Example for down: the touch starts at y=50, moves 30 px per step to 650 after 20 moves,
		// and lifts at 650; for up it starts at 400 and lifts at -200.
		float y = down ? 50 : 400;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 20; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, y + (down ? 30 : -30) * i, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + (down ? 600 : -600), 0));
		// The gesture must leave the widget refreshing; a drag from the wrong scroll position
		// would fail here.
		assertTrue(p.isRefreshing());
	}

	static void filter(Activity a, int skill) {
		ArrayList<View> v = new ArrayList<View>();
		// Finds the filter control by its label text and taps the first match.
		a.getWindow().getDecorView().findViewsWithText(v, "筛选", View.FIND_VIEWS_WITH_TEXT);
		v.get(0).performClick();
		// Reads the popup the application showed last, so it must be the one this click opened.
		PopupWindow w = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertTrue(w.isShowing());
		((ListView) w.getContentView()).performItemClick(null, skill, skill);
	}

	@Test
	public void nearbyPeople() {
		TApplication.skills = null;
		NearbyActivity a = tab("13800000001", 0, NearbyActivity.class);
		ListView lv = rows(a);
		// Positions 1..n are the data rows; for example, 12 entries give n = 10.
		int n = lv.getCount() - 2;
		TUser u = (TUser) lv.getItemAtPosition(1);
		assertTrue(row(lv, 1).startsWith(u.getNick() + "\n") && row(lv, 1).contains(u.getFromDistance() + "\n" + u.getFromLasttime()));
		// plain turns true at the first user without skills, and no3 turns true at the first user
		// lacking skill 3.
		boolean plain = false, no3 = false;
		for (int i = 1; i <= n; i++) {
			u = (TUser) lv.getItemAtPosition(i);
			// Users with skills must all come before users with none.
			assertFalse(plain && u.getSkillDetail().size() > 0);
			plain |= u.getSkillDetail().isEmpty();
			no3 |= !has(u, "3");
		}
		// At least one user lacks skill 3, so the filtered check below shows the filter actually
		// removing someone.
		assertTrue(no3);
		// After the loop, u is the last data row, so clicking position n must pass that same user
		// on.
		assertEquals(u.getId(), ((TUser) click(a, lv, n, "user")).getId());

		PullToRefreshListView p = a.findViewById(R.id.listview);
		// Pulling up at the end asks for more rows; the server has none, so the count stays n + 2.
		pull(p, false);
		waitFor(() -> !p.isRefreshing());
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(n + 2, lv.getCount());
		pull(p, true);
		// While the pull-down refresh runs, the list holds only the two end entries; it then
		// refills to n + 2.
		assertEquals(2, lv.getCount());
		waitFor(() -> !p.isRefreshing());
		assertEquals(n + 2, lv.getCount());

		// Filter index 3 lines up with skill id 3 in the checks below, and index 0 brings back the
		// full list.
		filter(a, 3);
		rows(a);
		for (int i = 1; i < lv.getCount() - 1; i++)
			assertTrue(has((TUser) lv.getItemAtPosition(i), "3"));
		filter(a, 0);
		rows(a);
		assertEquals(n + 2, lv.getCount());
	}

	@Test
	public void nearbyMerchants() {
		MerchantActivity a = tab("13800000002", 1, MerchantActivity.class);
		ListView lv = rows(a);
		int i = 1;
		// Scans for merchant uid 5; its row starts with the same name twice.
		while (!"5".equals(((Merchant) lv.getItemAtPosition(i)).getUid()))
			i++;
		assertTrue(row(lv, i).startsWith("街角咖啡\n街角咖啡\n"));
		assertEquals("5", ((Merchant) click(a, lv, i, "merchant")).getUid());
		MerchantDetailActivity d = next(a, MerchantDetailActivity.class);
		waitFor(() -> texts(d.getWindow().getDecorView()).contains("南京东路100号"));
	}

	@Test
	public void charmRanking() {
		GlamActivity a = tab("13800000004", 2, GlamActivity.class);
		ListView lv = rows(a);
		// Flower counts must not increase from one data row to the next; for example, 30, 30, 12
		// passes.
		for (int i = 2; i < lv.getCount() - 1; i++)
			assertTrue(flower(lv, i - 1) >= flower(lv, i));
		TUser u = (TUser) lv.getItemAtPosition(2);
		// Position 2 shows rank 2 and that user's flower count as its last lines.
		assertTrue(row(lv, 2).endsWith("第2名\n" + u.getFlower() + "朵花\n"));
		assertEquals(u.getId(), ((TUser) click(a, lv, 2, "user")).getId());
		PersonDetailActivity d = next(a, PersonDetailActivity.class);
		waitFor(() -> texts(d.getWindow().getDecorView()).contains(u.getInfo()));
	}

	static int flower(ListView lv, int i) {
		// Flower counts arrive as strings and are parsed, so a non-numeric value fails the test
		// with NumberFormatException.
		return Integer.parseInt(((TUser) lv.getItemAtPosition(i)).getFlower());
	}

	@Test
	public void merchantFriends() {
		// Signs in to chat as 13800000004 and adds 13800000005 as a contact so the merchant
		// friends tab lists it; the callback ignores every outcome.
		EMChatManager.getInstance().login("13800000004", "", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		EMContactManager.getInstance().addContact("13800000005", "");
		MerchantFriendsActivity a = tab("13800000004", 4, MerchantFriendsActivity.class);
		// The merchant map is keyed by mobile number.
		User m = TApplication.getInstance().getMerchantList().get("13800000005");
		waitFor(() -> m.getEid());
		ListView lv = a.findViewById(R.id.mf_listview);
		int i = 0;
		// Rows are compared by identity, so the row must hold the very User object kept in the
		// merchant map; this list is scanned from position 0.
		while (lv.getItemAtPosition(i) != m)
			i++;
		assertTrue(row(lv, i).startsWith("街角咖啡\n13800000005\n"));
		assertEquals("5", ((Merchant) click(a, lv, i, "merchant")).getUid());
		MerchantDetailActivity d = next(a, MerchantDetailActivity.class);
		waitFor(() -> texts(d.getWindow().getDecorView()).contains("南京东路100号"));
	}
}
