/*
 * Shows a paged, pull-to-refresh feed of circle posts and lets the user comment on one. Every full
 * reload (onResume, pull-down, or a successful comment) resets page to 1, empties the circles list
 * that the adapter draws from, rebuilds buddyList from the chat contacts and then requests that
 * page. Pull-up instead increments page and appends the results. The adapter reports a comment tap
 * through CommentListener, which stores the post id and opens the input bar. The bar's button then
 * either posts the comment or hides the bar.
 */
package com.zallavan.teast.client.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.Circle;
import com.zallavan.teast.client.ui.bean.CircleResult;
import com.zallavan.teast.client.ui.main.adapter.CircleAdapter;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.EToast;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 圈子
 * */
public class CircleActivity extends TitleBarBaseActivity{
	private PullToRefreshListView mListView=null;
	private RelativeLayout  mCommentsLayout=null;
	private EditText mCommentsInputEditText=null;
	private Button mCommentsButton=null;
	/**
	 * Backing list handed to the adapter by reference; it is only mutated in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private ArrayList<Circle> circles=new ArrayList<Circle>();
	private CommentListener listener=null;
	/**
	 * Post id captured by the latest onComment call and sent as pid by commentSubmit.
	 */
	private String mCommentsPid=null;
	private CircleAdapter adapter=null;
	/**
	 * 1-based page number sent with each feed request; reset to 1 on every full reload and
	 * incremented by pull-up.
	 */
	private int page=1;
	private int pageSize=20;
	/**
	 * Comma-separated contact names ending with the user's own mobile, sent as userlist; rebuilt
	 * by loadAllMobiel before each feed request.
	 */
	private String buddyList="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);
		titleBar.setTitle("朋友圈",getResources().getColor(android.R.color.white), 15);
		
		mListView=(PullToRefreshListView) findViewById(R.id.listview);
		mCommentsLayout=(RelativeLayout) findViewById(R.id.comments_layout);
		mCommentsLayout.setBackgroundColor(Color.parseColor("#F5F5DC"));
		mCommentsInputEditText=(EditText) findViewById(R.id.comments_input);
		mCommentsButton=(Button) findViewById(R.id.comments_button);
		
		Button mAddButton=new Button(this);
		mAddButton.setWidth(60);
		mAddButton.setBackgroundResource(R.drawable.add);
		mAddButton.setPadding(10, 10, 10, 10);
		mAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(UriUtils.getCircleAddIntent());
			}
		});
		titleBar.setRightView(mAddButton);
		
		// Called by the adapter with the tapped row's post id; focusing the input lets the user
		// type at once.
		listener=new CommentListener() {
            @Override
            public void onComment(int position,String pid) {
                mCommentsLayout.setVisibility(View.VISIBLE);
                mCommentsInputEditText.requestFocus();
                mCommentsPid=pid;
            }
        };
        
        mCommentsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The label is set by the TextWatcher below and reads 提交 only while the trimmed
				// input is non-empty, so this branch never sends blank text; otherwise the button
				// acts as cancel and just hides the bar.
				if(mCommentsButton.getText().toString().equals("提交")){
					commentSubmit(TApplication.user.getId(), mCommentsPid, mCommentsInputEditText.getText().toString().trim());
				} else {
					mCommentsLayout.setVisibility(View.GONE);
				}
			}
		});
        
        mCommentsInputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length()>0){
					mCommentsButton.setText("提交");
				} else {
					mCommentsButton.setText("取消");
				}
			}
		});
        
        adapter=new CircleAdapter(this, circles, listener);
		mListView.setAdapter(adapter);
		
		//PullToRefreshListView 下拉刷新的配置
		mListView.setMode(Mode.BOTH);
		// 下拉刷新第一页，上拉加载下一页
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page=1;
				// Clearing before the request makes page 1 replace the list instead of appending
				// to stale rows, and notifying now shows the empty list until data arrives.
				circles.clear();
				adapter.notifyDataSetChanged();
				loadAllMobiel();
				loadData(null);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Advances before loading so the request asks for the next page, whose rows
				// loadData appends after the existing ones.
				page++;
				// loadAllMobiel must run first because loadData reads buddyList when it builds its
				// parameters.
				loadAllMobiel();
				loadData(null);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL| DateUtils.FORMAT_ABBREV_ALL);
		this.mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		page=1;
		circles.clear();
		adapter.notifyDataSetChanged();
		loadAllMobiel();
		// Unlike the pull handlers, this passes the activity as the listener's context.
		loadData(this);
	}
	
	//评论
	private void commentSubmit(String uid,String pid,String content){
		 ERequestListener<String> listener=new ERequestListener<String>(this) {
			@Override
			public void onSuccess(String data) {
				// A successful comment triggers the same full reload as pull-down, then hides and
				// empties the input bar; the response body is not read.
				page=1;
				circles.clear();
				adapter.notifyDataSetChanged();
				loadAllMobiel();
				loadData(null);
				mCommentsLayout.setVisibility(View.GONE);
				mCommentsInputEditText.setText("");
			}
		};
		
		ERequest req=new ERequest(listener);
		
  	    HashMap<String, String> para=new HashMap<String, String>();
	    para.put("uid", uid);
	    para.put("pid", pid);
	    para.put("content", content);
	    
	    String url="http://203.0.113.10/post/commentAction";
	    req.doPost(url,para,false);
	}
	
	//获取朋友圈列表
	private void loadData(Context mContext){
		ERequestListener<String> listener=new ERequestListener<String>(mContext) {
			@Override
			public void onSuccess(String response) {
				if(response!=null){
					Gson gson=new Gson();
					final ArrayList<Circle> tmpCircles=new ArrayList<Circle>();
					CircleResult result=gson.fromJson(response, CircleResult.class);
					// Non-empty data is appended to circles, so page 1 after a clear fills the
					// list and later pages extend it; an empty page only shows a no-more-data
					// toast.
					if(result.getData().size()>0){
						tmpCircles.addAll(result.getData());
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
				// Ends the refresh indicator started by either pull gesture once the request
				// finishes.
				mListView.onRefreshComplete();// 完成刷新
			}
		};
		
		ERequest req=new ERequest(listener);
		
  	    HashMap<String, String> para=new HashMap<String, String>();
  	    // Page and count go out as decimal strings, e.g. page 2 with count 20; pageSize never
  	    // changes.
  	    para.put("page", page+"");
  	    para.put("count", pageSize+"");
	    para.put("uid", TApplication.user.getId());
	    para.put("userlist", buddyList);
	    para.put("lat", TApplication.user.getLat());
	    para.put("lng", TApplication.user.getLng());
	    
	    String url="http://203.0.113.10/post/getCircle";
	    req.doGet(url,para,false);
	}
	
	private void loadAllMobiel(){
		StringBuilder sb=new StringBuilder();
		List<String> lists = null;
		try {
			// If the chat SDK throws, lists stays null and only the user's own mobile ends up in
			// buddyList.
			lists = EMChatManager.getInstance().getContactUserNames();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		// Example: contacts [a, b] and mobile m give a,b,m; with no contacts sb is empty, so the
		// result is just m.
		if(lists!=null&&lists.size()>0){
			if(lists.size()>0){
				for(String string:lists){
					sb.append(string+",");
				}
				
				buddyList=sb.toString()+TApplication.user.getMobile();
			}
		} else {
			buddyList=sb.toString()+TApplication.user.getMobile();
		}
	}
}
