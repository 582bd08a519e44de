/*
 * Shows a ranked list of users fetched from the server twenty at a time in a pull-to-refresh list,
 * and opens a person's detail screen when a row is tapped. Pull-down resets the shared page
 * counter to 1 and clears the list, pull-up increments it, and both then call loadData, which
 * appends the returned page. A tapped row is looked up in the same users list the adapter renders.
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
import com.zallavan.teast.client.ui.bean.RichResult;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.adapter.RichAdapter;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.EToast;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class GlamActivity extends TitleBarBaseActivity {
	private PullToRefreshListView mListView;
	/**
	 * Backing list for RichAdapter; holds every page loaded since the last pull-down, in order.
	 */
	private ArrayList<TUser> users = new ArrayList<TUser>();
	private RichAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);

		titleBar.setTitle("魅力榜", getResources().getColor(android.R.color.white), 15);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);

		adapter = new RichAdapter(this, users);
		mListView.setAdapter(adapter);
		// The initial load passes this activity as Context; later loads from the refresh handlers
		// pass null.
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
						// Reset before clearing and loading so the request asks for page 1 and the
						// old rows are not kept.
						page = 1;
						users.clear();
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
						// Advance to the next page; earlier pages stay and the reply is appended,
						// so page 2 adds rows 21 to 40 when each page is full.
						page++;
						loadData(null);
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = UriUtils.getPersonDetailIntent();
				// The pull-to-refresh list places its header at position 0 of the wrapped
				// ListView, so one is subtracted to index users.
				TUser user = users.get(position - 1);
				intent.putExtra("user", user);
				GlamActivity.this.startActivity(intent);
			}
		});
	}

	private int page = 1;
	private int pageSize = 20;

	// 加载魅力榜
	private void loadData(Context mContext) {
		ERequestListener<String> listener = new ERequestListener<String>(
				mContext) {
			@Override
			public void onSuccess(String response) {
				// Gson maps the JSON reply onto RichResult; a non-empty data list is appended and
				// an empty one only shows a no-more-data toast.
				if (response != null) {
					Gson g = new Gson();
					ArrayList<TUser> tmpUsers = new ArrayList<TUser>();
					RichResult r = g.fromJson(response, RichResult.class);
					if (r.getData().size() > 0) {
						tmpUsers.addAll(r.getData());
						users.addAll(tmpUsers);
						adapter.notifyDataSetChanged();
					} else {
						EToast.Show("无更多数据");
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the refresh indicator once the request finishes.
				mListView.onRefreshComplete();
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(pageSize));
		// The ranking request is made as the signed-in TApplication user.
		params.put("uid", TApplication.user.getId());
		String url = "http://203.0.113.10/user1/getGlam";
		req.doGet(url, params, false);
	}
}
