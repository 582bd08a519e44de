/*
 * Checks the flower screen reached from the main screen: the flower count, the two history lists,
 * and a payment that fails. rows joins only the String items of the list adapter, one per line, so
 * the expected texts compare whole lists at once. The payment path runs through two dialogs and
 * then the pay library's activity, whose result is handed back to the flower screen.
 */
package com.zallavan.teast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.uppay.PayActivity;
import com.zallavan.teast.client.easemob.activity.MainActivity;
import com.zallavan.teast.client.ui.main.UserFlowerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FlowerTest extends AppTest {

	static String rows(Activity a) {
		ListAdapter l = ((PullToRefreshListView) a.findViewById(R.id.uf_listview)).getRefreshableView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItem(i) instanceof String)
				sb.append(l.getItem(i)).append('\n');
		return sb.toString();
	}

	@Test
	public void showsCountHistoriesAndFailedPay() {
		MainActivity main = login("13800000001", "123456");
		click(main, R.id.fp_userflower);
		UserFlowerActivity a = next(main, UserFlowerActivity.class);
		TextView count = a.findViewById(R.id.uf_flowernum);
		// The count arrives from the server, so it is waited for rather than read at once.
		waitFor(() -> "35朵".equals(count.getText().toString()));

		click(a, R.id.uf_payhistory);
		waitFor(() -> "2024-04-20 12:00 50 朵花\n".equals(rows(a)));
		click(a, R.id.uf_orderhistory);
		waitFor(() -> "2024-04-22 09:30 小红 送给 我 5 朵花\n2024-04-25 20:15 我 送给 莉莉 2 朵花\n".equals(rows(a)));

		click(a, R.id.uf_pay);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.d_fc_flowercount)).setText("10");
		d.findViewById(R.id.d_fc_ok).performClick();
		// The second dialog reuses the avatar_choose id for its first choice, which starts the pay
		// activity for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose).performClick();
		Intent pay = waitFor(() -> shadowOf(a).getNextStartedActivityForResult()).intent;
		// The pay activity is built directly, and its own result code and intent are passed back
		// as the user returning from it.
		Activity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		shadowOf(a).receiveResult(pay, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
	}
}
