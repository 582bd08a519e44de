/*
 * Runs the first step of normal-user registration. It starts LocationUtil and fills the location
 * field from location broadcasts. On the title-bar "next" it validates the name and nickname, then
 * passes a RegistNormalReq with the coordinates to the next screen.
 */
package com.zallavan.teast.client.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.RegistNormalReq;
import com.zallavan.teast.client.util.LocationUtil;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.EToast;

public class RegistNormalActivity1 extends TitleBarBaseActivity implements View.OnClickListener {

	private EditText mRegistNameEditText;
	private EditText mRegistNickEditText;
	private EditText mRegistLocationEditText;
	private RegistNormalReq reqBean;
	private LocationUtil locUtil;
	private CurrentLocation location ;
	/**
	 * Action the receiver filters on; its broadcasts carry name, lat and lng extras.
	 */
	public static final String LOCATION_RECEIVER = "com.receiver.location";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("普通用户注册",getResources().getColor(android.R.color.white),15);
		setContentView(R.layout.registnormal1);
		TextView next=new TextView(this);
		next.setText("下一步");
		next.setTextColor(Color.WHITE);
		titleBar.setRightView(next);
		next.setOnClickListener(this);
		mRegistNameEditText=(EditText) findViewById(R.id.regist_name);
		mRegistNickEditText=(EditText) findViewById(R.id.regist_nick);
		mRegistLocationEditText=(EditText) findViewById(R.id.regist_location);
		mRegistLocationEditText.setText("正在定位中...");
		// The locator is created once and started here, then stopped in onStop together with the
		// receiver's unregistration.
		if (this.locUtil == null) {
			this.locUtil = new LocationUtil(false, true);
		}
		this.locUtil.start(this);
		// 动态注册一个广播监听器
		IntentFilter intentFilter = new IntentFilter(LOCATION_RECEIVER);
		registerReceiver(myBroadcastReceiver, intentFilter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (myBroadcastReceiver != null) {
				unregisterReceiver(myBroadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (locUtil != null) {
			locUtil.stop();
		}
	}
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast replaces the stored location. Missing coordinates default to 0, so a
			// location is set even without them, and the field's placeholder text is replaced by
			// the place name.
			if (intent.getAction().equals(LOCATION_RECEIVER)) {
				location = new CurrentLocation();
				String name = intent.getStringExtra("name");
				Double lat = intent.getDoubleExtra("lat", 0);
				Double lng = intent.getDoubleExtra("lng", 0);

				location.setName(name);
				location.setLat(lat);
				location.setLng(lng);

				mRegistLocationEditText.setText(name);
			}
		}
	};

	@Override
	public void onClick(View v) {	
		String username=mRegistNameEditText.getText().toString().trim();
		String nick=mRegistNickEditText.getText().toString().trim();
		String info="我是新人";
		if(username.length()<=0){
			EToast.Show("请填写用户名");
		}else if(nick.length()<=0){
			EToast.Show("请填写昵称");
		}else if(info.length()<=0){
			EToast.Show("请填写个人介绍");
		}else if(location==null){
			EToast.Show("请填写位置");
		}else{
			reqBean = new RegistNormalReq();
			reqBean.setUsername(username);
			reqBean.setNick(nick);
			reqBean.setInfo(info);
			reqBean.setReg_lat(location.getLat()+"");
			reqBean.setReg_lng(location.getLng()+"");
			Intent intent = UriUtils.getRegistNormalIntent2();
			intent.putExtra("reqBean", reqBean);
			startActivity(intent);
		}
	}	
}
