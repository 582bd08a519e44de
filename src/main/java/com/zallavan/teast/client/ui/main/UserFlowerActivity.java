/*
 * Shows the signed-in user's avatar, nickname and flower balance, lists either their top-up
 * history or their flower transfers, and runs a top-up payment. onCreate binds views only when
 * TApplication.user is set, asks for the encrypted balance, and attaches one list whose backing
 * data is shared by both history views. Each history request clears that list and, on success,
 * replaces its contents with formatted lines. Payment runs as a chain: pay opens the quantity
 * dialog, its OK opens paySelecter, the first option calls getTN, and a returned transaction
 * number launches the UnionPay plugin. The plugin's answer arrives in onActivityResult as a toast.
 */
package com.zallavan.teast.client.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.FlowerCountResult;
import com.zallavan.teast.client.ui.bean.OrderDetail;
import com.zallavan.teast.client.ui.bean.OrderResult;
import com.zallavan.teast.client.ui.bean.TNResult;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.adapter.PayFlowerAdapter;
import com.zallavan.teast.client.util.TrippleDes;
import com.zallavan.util.ELog;
import com.zallavan.util.EToast;
import com.zallavan.widget.ENetWorkImageView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single onClick serves the main screen's buttons and the buttons of both lazily built dialogs.
 */
public class UserFlowerActivity extends TitleBarBaseActivity implements View.OnClickListener{
	
	private ENetWorkImageView mUserAvatar;
	private TextView mUserNick,mUserFlower;
	private Button mUserPay,mUserOrderHistory,mUserPayHistory;
	private TUser tuser;
	/**
	 * The adapter holds this exact list, so every update clears and refills it in place rather
	 * than assigning a new list.
	 */
	private ArrayList<String> data = new ArrayList<String>();
	private PullToRefreshListView mListView;
	private PayFlowerAdapter adapter;
	/**
	 * page is never changed, so each history request asks for page 0 with up to count (100)
	 * entries.
	 */
	private int page = 0;
	private final int count = 100;
	/**
	 * Passed unchanged as the mode argument of startPayByJAR.
	 */
	private String mMode = "00";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("我的花朵",getResources().getColor(android.R.color.white),15);
		setContentView(R.layout.userflower);
		tuser = TApplication.user;
		
		// Without a user no views are bound and no request is sent, so the click handlers below
		// are never attached.
		if(tuser != null){
			mUserAvatar = (ENetWorkImageView)findViewById(R.id.uf_user_avatar);
			mUserNick = (TextView)findViewById(R.id.uf_usernick);
			mUserFlower = (TextView)findViewById(R.id.uf_flowernum);
			mUserPay = (Button)findViewById(R.id.uf_pay);
			mUserPay.setOnClickListener(this);
			mUserPayHistory = (Button)findViewById(R.id.uf_payhistory);
			mUserOrderHistory = (Button)findViewById(R.id.uf_orderhistory);
			mUserPayHistory.setOnClickListener(this);
			mUserOrderHistory.setOnClickListener(this);
			mUserAvatar.setImageUrl(tuser.getAvatar(), R.drawable.ic_launcher, R.drawable.ic_launcher, 7);
			mUserNick.setText(tuser.getNick());	
			// Remote config value "1" hides all three payment and history buttons; any other value
			// shows them.
			if(MobclickAgent.getConfigParams(this, "showMoney").equals("1")){
				mUserPay.setVisibility(View.GONE);
				mUserPayHistory.setVisibility(View.GONE);
				mUserOrderHistory.setVisibility(View.GONE);
			}else{
				mUserPay.setVisibility(View.VISIBLE);
				mUserPayHistory.setVisibility(View.VISIBLE);
				mUserOrderHistory.setVisibility(View.VISIBLE);
			}
			getFlowerCount();
			mListView = (PullToRefreshListView)findViewById(R.id.uf_listview);
			adapter = new PayFlowerAdapter(this, data);
			mListView.setAdapter(adapter);
			// Only pull-up is enabled, and each callback just reports no more data and ends the
			// refresh, because a history loads in one request.
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					EToast.Show("无更多数据");
					mListView.onRefreshComplete();
				}

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					EToast.Show("无更多数据");
					mListView.onRefreshComplete();
				}

			});
		}
		
	}
	
	/**
	 * Status "-1" shows the server message, and status "0" decrypts the data field and appends the
	 * unit. Any other status, or a failed decryption, leaves the balance text as it was.
	 */
	private void getFlowerCount(){
		ERequestListener<String> listener = new ERequestListener<String>(this){

			@Override
			public void onSuccess(String response) {
				Gson g = new Gson();
				FlowerCountResult r = g.fromJson(response, FlowerCountResult.class);
				if(r.getStatus().equals("-1")){
					EToast.Show(r.getMsg());
				}else if(r.getStatus().equals("0")){
					try {
						// the flower count is returned encrypted
						TrippleDes des = new TrippleDes();
						mUserFlower.setText(des.decrypt(r.getData())+"朵");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
		};
		ERequest req = new ERequest(listener);
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("uid", tuser.getId());
		req.doGet("http://203.0.113.1/flower/getCount", params, false);
	}

	@Override
	public void onClick(View v) {
		// The avatar_choose and avatar_capture ids come from the avatar dialog layout that
		// paySelecter reuses and relabels as UnionPay and Alipay.
		switch (v.getId()) {
		case R.id.d_fc_cancel:
			flowerCountDialog.dismiss();
			break;
		case R.id.d_fc_ok:
			// Only emptiness is checked here; the trimmed text is later sent as the money
			// parameter by getTN.
			if(mFlowerCountEditText.getText().toString().trim().length()>0){
				paySelecter();
				flowerCountDialog.dismiss();
			}else{
				EToast.Show("请输入购买花朵数量");
			}
			break;
		case R.id.uf_pay:
			pay();
			break;
		case R.id.uf_orderhistory:
			orderhistory();
			break;
		case R.id.uf_payhistory:
			payhistory();
			break;
		case R.id.avatar_choose:
			getTN();
			payDialog.dismiss();
			break;
		case R.id.avatar_capture:
			EToast.Show("敬请期待");
			payDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void payhistory(){
		// The old rows are cleared before the request, so rows from the other history never linger
		// while this one loads.
		data.clear();
		adapter.notifyDataSetChanged();
		ERequestListener<String> listener = new ERequestListener<String>(this){
			@Override
			public void onSuccess(String response) {
				try {
					Gson g = new Gson();
					OrderResult result = g.fromJson(response, OrderResult.class);
					if(result.getStatus().equals("0")){
						final ArrayList<OrderDetail> ods = result.getData();
						if(ods!=null){
							// The rows are built in a temporary list and swapped in only after the
							// whole loop succeeds, so an exception leaves the list empty rather
							// than half filled.
							final ArrayList<String> tmpData = new ArrayList<String>();
							for(OrderDetail od:ods){
								// A purchase with count 5 becomes "<time> 5 朵花".
								tmpData.add(od.getTime()+" "+od.getCount()+" 朵花");
							}
							data.clear();
							data.addAll(tmpData);
							adapter.notifyDataSetChanged();
						}
						// This is reached with a null data field too, because data was already
						// cleared above.
						if(data.size()==0){
							EToast.Show("您还没有充值记录");
						}
					}else{
						EToast.Show("获取失败,请重试");
					}
				} catch (Throwable e) {
					e.printStackTrace();
					EToast.Show("获取失败,请重试");
				}
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("uid", tuser.getId());
		params.put("page", page+"");
		params.put("count", count+"");
		req.doGet("http://203.0.113.1/flower/getBuys", params, false);
	}
	
	private void orderhistory(){
		data.clear();
		adapter.notifyDataSetChanged();
		ERequestListener<String> listener = new ERequestListener<String>(this){
			@Override
			public void onSuccess(String response) {
				try {
					Gson g = new Gson();
					OrderResult result = g.fromJson(response, OrderResult.class);
					if(result.getStatus().equals("0")){
						final ArrayList<OrderDetail> ods = result.getData();
						if(ods!=null){
							final ArrayList<String> tmpData = new ArrayList<String>();
							for(OrderDetail od:ods){
								// "from" holds the plain user id when the current user is the sender
								if(od.getFrom().toString().equals(tuser.getId())){
									// The other party is read as a parsed JSON object, and only
									// its "nick" entry is used. When the current user is the
									// sender, that object is in "to"; otherwise it is in "from".
									LinkedTreeMap<String,String> map = (LinkedTreeMap<String, String>) od.getTo();
									tmpData.add(od.getTime()+" "+"我"+" 送给 "+map.get("nick")+" "+od.getCount()+" 朵花");
								}else{
									LinkedTreeMap<String,String> map = (LinkedTreeMap<String, String>) od.getFrom();
									tmpData.add(od.getTime()+" "+map.get("nick")+" 送给 "+"我"+" "+od.getCount()+" 朵花");
								}
							}
							data.clear();
							data.addAll(tmpData);
							adapter.notifyDataSetChanged();
						}
						if(data.size()==0){
							EToast.Show("您还没有花朵记录");
						}
					}else{
						EToast.Show("获取失败,请重试");
					}
				} catch (Throwable e) {
					e.printStackTrace();
					EToast.Show("获取失败,请重试");
				}
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("uid", tuser.getId());
		params.put("page", page+"");
		params.put("count", count+"");
		req.doGet("http://203.0.113.1/flower/getTrans", params, false);
	}
	
	/**
	 * The quantity typed in the dialog is sent as money together with uid. The plugin starts only
	 * when the response parses and carries a non-null tn; otherwise nothing happens.
	 */
	private void getTN(){
		ERequestListener<String> listener = new ERequestListener<String>(this){
			@Override
			public void onSuccess(String response) {
				Gson g = new Gson();
				TNResult tnResult = g.fromJson(response, TNResult.class);
				if(tnResult!=null){
					if(tnResult.getTn()!=null){
						doStartUnionPayPlugin(UserFlowerActivity.this, tnResult.getTn(), mMode);
					}
				}
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("money", mFlowerCountEditText.getText().toString().trim());
		params.put("uid", tuser.getId());
		req.doGet("http://203.0.113.1/flower/gettn", params, false);
	}
	
	@SuppressLint("NewApi")
	private void pay(){
		// The first call builds the dialog and assigns mFlowerCountEditText. The d_fc_ok branch of
		// onClick relies on that field, and it can only fire after this.
		if(flowerCountDialog == null){
			flowerCountDialog = new AlertDialog.Builder(UserFlowerActivity.this, R.style.MyDialogStyle).create();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout  layout = (LinearLayout) inflater.inflate(R.layout.dialog_flowercount, null);
			flowerCountDialog.setView(layout);
			flowerCountDialog.show();
			Button cancel = (Button) layout.findViewById(R.id.d_fc_cancel);
			Button ok = (Button) layout.findViewById(R.id.d_fc_ok);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
			mFlowerCountEditText = (EditText) layout.findViewById(R.id.d_fc_flowercount);
		}else{
			flowerCountDialog.show();
		}
		// The width is reapplied on every show, at 80% of the display width, so a 1080-pixel
		// display gives 864.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = flowerCountDialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8);
		flowerCountDialog.getWindow().setAttributes(lp);
		flowerCountDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
		
	private void paySelecter(){
		if(payDialog == null){
			Display display = getWindowManager().getDefaultDisplay();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout  dialogView = (LinearLayout) inflater.inflate(R.layout.dialog_setavatar, null);
			// A minimum width equal to the display width, with bottom gravity, makes the dialog a
			// full-width bottom sheet.
			dialogView.setMinimumWidth(display.getWidth());
			payDialog = new AlertDialog.Builder(this).create();
			payDialog.setCancelable(true);
			payDialog.setCanceledOnTouchOutside(true);
			Window window = payDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_animation);
			// AlertDialog installs its own content when it is first shown, so the window content
			// is replaced only after show().
			payDialog.show();
			window.setContentView(dialogView);
			Button unionPayButton = (Button)dialogView.findViewById(R.id.avatar_choose);
			Button alipayButton= (Button)dialogView.findViewById(R.id.avatar_capture);
			unionPayButton.setText("银联支付");
			alipayButton.setText("支付宝支付");
			alipayButton.setOnClickListener(this);
			unionPayButton.setOnClickListener(this);
		}else{
			payDialog.show();
		}
	}
	
	/**
	 * Both dialogs are created on first use and then only re-shown, which keeps the entered
	 * quantity between openings.
	 */
	private AlertDialog payDialog;
	private AlertDialog flowerCountDialog;
	private EditText mFlowerCountEditText;
	
	public void doStartUnionPayPlugin(Activity activity, String
			tn,String mode) {
			// The plugin's outcome comes back through onActivityResult on this activity.
			UPPayAssistEx.startPayByJAR(activity,
			PayActivity.class, null, null, tn, mode);
		}
	/*支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, for example when the plugin returns no data, ends here without any toast.
		if (data == null) {
			return;
		}
		// The default message also covers a pay_result that matches none of the three known
		// strings.
		String msg = "支付失败！";
		String str = data.getExtras().getString("pay_result");
		// Logs the merchantOrderId extra returned by the plugin.
		ELog.V("zftphone","2 "+data.getExtras().getString("merchantOrderId")+"");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		EToast.Show(msg);
		return;
	}

}
