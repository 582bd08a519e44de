/*
 * Lists merchants near the signed-in user's registered position in a pull-to-refresh list, twenty
 * per page, and opens a merchant detail screen on tap. The refresh handlers change the shared page
 * counter and call loadData, which appends each returned page to the merchants list the adapter
 * renders. Pull-down first clears the list.
 */
package com.zallavan.teast.client.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.Merchant;
import com.zallavan.teast.client.ui.bean.MerchantResult;
import com.zallavan.teast.client.ui.main.adapter.MerchantAdapter;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.EToast;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MerchantActivity extends TitleBarBaseActivity {
	private PullToRefreshListView mListView;
	/**
	 * Accumulates pages in load order; indices here match adapter rows, which the click handler
	 * relies on.
	 */
	private ArrayList<Merchant> merchants = new ArrayList<Merchant>();
	private MerchantAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);

		titleBar.setTitle("附近的商家", getResources().getColor(android.R.color.white), 15);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new MerchantAdapter(this, merchants);
		mListView.setAdapter(adapter);
		// Initial load, made once the adapter is attached so results render as they arrive; only
		// this call passes a Context.
		loadData(this);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Starting over from page 1 with an empty list keeps a refresh from
						// appending duplicate rows.
						page = 1;
						merchants.clear();
						adapter.notifyDataSetChanged();
						loadData(null);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Request the following page, for example moving from page 1 to 2, and
						// append its rows below the current ones.
						page++;
						loadData(null);
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = UriUtils.getMerchantDetailIntent();
				// Position 0 of the wrapped ListView is the refresh header, so row n maps to
				// merchants index n - 1.
				Merchant merchant = merchants.get(position - 1);
				intent.putExtra("merchant", merchant);
				MerchantActivity.this.startActivity(intent);
			}
		});
	}

	private int page = 1;
	private int pageSize = 20;

	// 加载附近商家
	private void loadData(Context mContext) {
		ERequestListener<String> listener = new ERequestListener<String>(
				mContext) {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					Gson g = new Gson();
					ArrayList<Merchant> tmpMerchants = new ArrayList<Merchant>();
					MerchantResult r = g.fromJson(response,
							MerchantResult.class);
					// An empty data list means no further merchants; the list is left as it is and
					// a toast says so.
					if (r.getData().size() > 0) {
						tmpMerchants.addAll(r.getData());
						merchants.addAll(tmpMerchants);
						adapter.notifyDataSetChanged();
					} else {
						EToast.Show("无更多数据");
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the refresh animation whether the pull was up or down.
				mListView.onRefreshComplete();
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		// Nearness is measured from the user's registration coordinates, not from a live location
		// fix.
		params.put("lat", TApplication.user.getReg_lat());
		params.put("lng", TApplication.user.getReg_lng());
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(pageSize));
		// The signed-in user's id is sent along with the paging parameters.
		params.put("uid", TApplication.user.getId());
		String url = "http://203.0.113.10/user/getNearMerchant";
		req.doGet(url, params, false);
	}
}
