/*
 * Shows a paged list of nearby users, fetched by the logged-in user's latitude, longitude and id.
 * Pull-down reloads from page 1, and pull-up appends the next page of 20. The page counter, skill
 * filter and users list are shared by the refresh callbacks, the skill callback and loadData.
 * Callers reset page and clear users before a fresh load, and loadData only appends each reply. A
 * filter button in the title bar opens a skill pop-up; the skill list is fetched once, cached in
 * TApplication, and given an extra "all" entry with id "-1".
 */
package com.zallavan.teast.client.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.volley.NetroidError;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.NearbyResult;
import com.zallavan.teast.client.ui.bean.Skill;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.adapter.NearbyAdapter;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.teast.client.widget.MyPopWindow;
import com.zallavan.teast.client.widget.MyPopWindow.SkillCon;
import com.zallavan.util.EToast;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NearbyActivity extends TitleBarBaseActivity implements SkillCon {
	private PullToRefreshListView mListView;
	private NearbyAdapter adapter;
	private ArrayList<TUser> users = new ArrayList<TUser>();
	/**
	 * One-based page number. Pull-up advances it, and a failed request steps it back.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Skill id picked in the pop-up. It stays set across pull loads, so later pages keep the same
	 * filter.
	 */
	private String currentSkill = "";
	private TextView right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);
		titleBar.setTitle("附近的人",getResources().getColor(
				android.R.color.white), 15);
		right = new TextView(this);
		right.setText("筛选");
		right.setTextColor(getResources().getColor(android.R.color.white));
		right.setTextSize(14);
		right.setPadding(20, 10, 10, 20);
		right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The first tap fetches skills and shows the pop-up from loadSkills' success
				// callback. Later taps reuse the cached TApplication.skills.
				if(TApplication.skills==null){
					loadSkills();
				}else{
					MyPopWindow myPopWindow = new MyPopWindow(NearbyActivity.this, TApplication.skills);
					myPopWindow.showPopupWindow(right);
					myPopWindow.setCon(NearbyActivity.this);
				}
			}
		});
		titleBar.setRightView(right);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new NearbyAdapter(this, users);
		mListView.setAdapter(adapter);

		loadData(this);
		mListView.setMode(Mode.BOTH);
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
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
						// Page is reset and rows are cleared before the request, so the reply
						// replaces the list instead of extending it.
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
						// Page is advanced before loading. If the request fails, onError steps it
						// back: a failure on page 3 returns to 2, so the next pull asks for 3
						// again.
						page++;
						loadData(null);
					}
				});
		mListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = UriUtils.getPersonDetailIntent();
				// position is offset by one for the pull-to-refresh header
				intent.putExtra("user", users.get(position-1));
				Log.i("用户信息：",users.get(position-1).toString());
				startActivity(intent);
			}
			
		});
	}
	private void loadSkills(){
		ERequestListener<String> listener = new ERequestListener<String>(
				NearbyActivity.this) {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					Gson g = new Gson();
					Skill[] tmpSkills = g.fromJson(response, Skill[].class);
					// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList
					// before the extra entry is inserted at index 0.
					List<Skill> skills = new ArrayList<Skill>(Arrays.asList(tmpSkills));
					Skill all = new Skill();
					// Id "-1" marks "all skills". It sits at pop-up position 0, and loadData sends
					// no skill parameter for it.
					all.setId("-1");
					all.setName("全部");
					skills.add(0, all);
					TApplication.skills = skills;
					MyPopWindow myPopWindow = new MyPopWindow(NearbyActivity.this, TApplication.skills);
					myPopWindow.showPopupWindow(right);
					myPopWindow.setCon(NearbyActivity.this);
				}
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://203.0.113.10/skill/getAllSkill";
		req.doGet(url, params, false);
	}

	private void loadData(final Context mContext) {
		ERequestListener<String> listener = new ERequestListener<String>(
				mContext) {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					Gson g = new Gson();
					ArrayList<TUser> tmpUsers = new ArrayList<TUser>();
					NearbyResult result = g.fromJson(response,
							NearbyResult.class);
					// Both groups empty means there is no more data: a toast appears and nothing
					// is appended.
					if (result.getEmployee().size()<=0&&result.getNormal().size()<=0) {
						EToast.Show("无更多数据");
					} else {
						// Employee entries come before normal ones. The combined page is stored in
						// TApplication, read back from there and appended to the rows.
						tmpUsers.addAll(result.getEmployee());
						tmpUsers.addAll(result.getNormal());
						TApplication.getInstance().setFuJinRenList(tmpUsers);
						users.addAll(TApplication.getInstance()
								.getFuJinRenList());
						adapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				// The counter never drops below 1; a failed first-page load leaves page at 1.
				if (page > 1)
					page--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ending the refresh animation here, not in onSuccess, also stops it when the
				// reply is null or empty.
				mListView.onRefreshComplete();
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", TApplication.user.getLat());
		params.put("lng", TApplication.user.getLng());
		// Page and count go as decimal strings, e.g. page "2" and count "20".
		params.put("page", page + "");
		params.put("count", pageSize + "");
		params.put("uid", TApplication.user.getId());
		// A null, blank or "-1" skill sends no skill parameter, so the server gets an unfiltered
		// query.
		if(currentSkill!=null && currentSkill.trim().length()>0 && !currentSkill.equals("-1")){
			params.put("skill", currentSkill);
		}
		String url = "http://203.0.113.10/user1/getNearJSON";
		req.doGet(url, params, false);

	}
	@Override
	public void onSkillClick(int position) {
		if(TApplication.skills!=null){
			currentSkill = TApplication.skills.get(position).getId();
		}
		page = 1;
		users.clear();
		adapter.notifyDataSetChanged();
		loadData(this);
	}

}
