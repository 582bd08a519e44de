/*
 * Shows one user's circle posts in a pull-to-refresh list, fetched twenty at a time, and lets the
 * signed-in user comment on a post. The adapter calls back through CommentListener with a post id,
 * which opens the comment bar and stores that id. The bar's single button submits or hides
 * depending on its label, and a text watcher keeps that label in step with the input. A successful
 * comment reloads the list from page one. The page counter is shared by the refresh handlers and
 * loadData, so it is set before each load.
 */
package com.zallavan.teast.client.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.Circle;
import com.zallavan.teast.client.ui.bean.CircleResult;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.adapter.CircleUserAdapter;
import com.zallavan.util.EToast;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CircleUserActivity extends TitleBarBaseActivity {
	/**
	 * User whose circle is shown, taken from the "user" intent extra; its getUid() selects which
	 * posts are loaded.
	 */
	private TUser user;
	private PullToRefreshListView mListView;
	/**
	 * Backing list the adapter renders; loads append to it and full reloads clear it first, so it
	 * holds pages 1 to page in order.
	 */
	private ArrayList<Circle> circles = new ArrayList<Circle>();
	private CircleUserAdapter adapter;

	private CommentListener listener;
	private RelativeLayout mCommentsLayout;
	private EditText mCommentsInputEditText;
	private Button mCommentsButton;
	/**
	 * Post id stored by the last onComment call and sent as pid when the comment is submitted.
	 */
	private String mCommentsPid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);

		titleBar.setTitle("朋友圈", getResources().getColor(android.R.color.white), 15);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);

		mCommentsLayout = (RelativeLayout) findViewById(R.id.comments_layout);
		mCommentsInputEditText = (EditText) findViewById(R.id.comments_input);
		mCommentsButton = (Button) findViewById(R.id.comments_button);
		user = (TUser) getIntent().getSerializableExtra("user");
		listener = new CommentListener() {
			@Override
			public void onComment(int position, String pid) {
				mCommentsLayout.setVisibility(View.VISIBLE);
				mCommentsInputEditText.requestFocus();
				mCommentsPid = pid;
			}
		};
		
		mCommentsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button label doubles as state: with text typed it shows the submit label and
				// posts the comment, and with blank input it shows the cancel label and only hides
				// the bar.
				if(mCommentsButton.getText().toString().equals("提交")){
					// The commenter is the signed-in TApplication user, not the user whose circle
					// is shown; the input is trimmed before sending.
					commentSubmit(TApplication.user.getId(), mCommentsPid, mCommentsInputEditText.getText().toString().trim());
				}else{
					mCommentsLayout.setVisibility(View.GONE);
				}
			}
		});
		
		mCommentsInputEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty, so typing "  " keeps the cancel label.
				if(s.toString().trim().length()>0){
					mCommentsButton.setText("提交");
				}else{
					mCommentsButton.setText("取消");
				}
			}
		});
		adapter = new CircleUserAdapter(this, circles, listener, user);
		mListView.setAdapter(adapter);
		// Only this first load passes a Context to the request listener; the refresh loads pass
		// null.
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
						// Pull-down restarts from page 1 and empties the list before the request,
						// so the refreshed page replaces the old rows instead of duplicating them.
						page = 1;
						circles.clear();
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
						// Pull-up asks for the next page and appends it; after two pull-ups page
						// is 3 and the request sends page=3, count=20.
						page++;
						loadData(null);
					}
				});
	}

	private int page = 1;
	private int pageSize = 20;
	// 提交评论
	private void commentSubmit(String uid, String pid,String content){
		ERequestListener<String> listener = new ERequestListener<String>(null) {
			@Override
			public void onSuccess(String response) {
				// After a comment is posted the whole list is reloaded from page 1 so the new
				// comment shows.
				page = 1;
				circles.clear();
				adapter.notifyDataSetChanged();
				loadData(null);
				mCommentsLayout.setVisibility(View.GONE);
				// Clearing the input fires the text watcher, which resets the button to the cancel
				// label for the next use.
				mCommentsInputEditText.setText("");
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("content", content);
		String url = "http://203.0.113.10/post/commentAction";
		req.doPost(url, params, false);
	}
	
	// 加载Circle
	private void loadData(Context mContext) {
		// Parses the JSON reply into CircleResult with Gson and appends its data to circles; an
		// empty page leaves the list unchanged and shows a no-more-data toast.
		ERequestListener<String> listener = new ERequestListener<String>(
				mContext) {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					Gson g = new Gson();
					ArrayList<Circle> tmpCircles = new ArrayList<Circle>();
					CircleResult r = g.fromJson(response, CircleResult.class);
					if (r.getData().size() > 0) {
						tmpCircles.addAll(r.getData());
						circles.addAll(tmpCircles);
						adapter.notifyDataSetChanged();
					} else {
						EToast.Show("无更多数据");
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh animation started by either gesture once the request
				// finishes.
				mListView.onRefreshComplete();
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(pageSize));
		// Posts are selected by the shown user's uid, with page and count choosing which slice
		// comes back.
		params.put("uid", user.getUid());
		String url = "http://203.0.113.10/post/getUserCircle";
		req.doGet(url, params, false);
	}
}
