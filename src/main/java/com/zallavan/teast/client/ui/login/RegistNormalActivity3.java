/*
 * Final registration step: it collects phone number, SMS code and password, merges them into the
 * bean from the earlier steps and posts a multipart registration with the avatar and device
 * location. Location comes from LocationUtil, started in onCreate and onRestart, whose broadcasts
 * on LOCATION_RECEIVER are caught by the receiver, which stores the latest fix. Submission is
 * blocked until a fix has arrived. onStop unregisters the receiver and stops LocationUtil, and
 * onRestart starts both again. The SMS-code request sends the phone number encrypted with
 * TrippleDes and URL-encoded, plus the plain number.
 */
package com.zallavan.teast.client.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallavan.EApplication;
import com.zallavan.activity.EActivity;
import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.RegistNormalReq;
import com.zallavan.teast.client.ui.bean.RegistResult;
import com.zallavan.teast.client.ui.bean.SMSValidateResult;
import com.zallavan.teast.client.util.LocationUtil;
import com.zallavan.teast.client.util.TrippleDes;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.EToast;
import com.zallavan.volley.NetroidError;
import com.google.gson.Gson;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

public class RegistNormalActivity3 extends TitleBarBaseActivity implements View.OnClickListener {
	private EditText mPhonenoEditText;
	private EditText mVerifycodeEditText;
	private EditText mNewpasswordEditText;
	private EditText mNewpasswordsEditText;
	private Button mVerifycodeButton;
	private Button mSubmitButton;
	private RegistNormalReq reqBean;
	
	/**
	 * Both registerReceiver calls filter on this action, and the location broadcasts are matched
	 * against it.
	 */
	public static final String LOCATION_RECEIVER = "com.receiver.location";
	
	/**
	 * Stays null until the first broadcast. submit() reads it without its own check and relies on
	 * onClick's null guard.
	 */
	private CurrentLocation location;
	
	private LocationUtil locUtil;
	
	
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals(LOCATION_RECEIVER)) {
        		location = new CurrentLocation();
        		// Missing extras fall back to 0.
        		Double lat = intent.getDoubleExtra("lat", 0);
        		Double lng = intent.getDoubleExtra("lng", 0);
        		String name = intent.getStringExtra("name");
        		location.setName(name);
        		location.setLat(lat);
        		location.setLng(lng);
        	}
        }
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// unregisterReceiver throws if the receiver is not registered, so that case is caught here
		// instead of crashing onStop.
		try {
			if(myBroadcastReceiver != null) {
				unregisterReceiver(myBroadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(locUtil != null) {
			locUtil.stop();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Mirrors onStop: location updates resume and the receiver is registered again before the
		// user sees the screen.
		locUtil.start(this);
		registerReceiver(myBroadcastReceiver, new IntentFilter(LOCATION_RECEIVER));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("普通用户注册", getResources().getColor(android.R.color.white), 15);
		setContentView(R.layout.registnormal3);
		reqBean = (RegistNormalReq) getIntent().getSerializableExtra("reqBean");
		if(reqBean == null) {
			// An empty bean lets the screen work when launched directly, but the fields from step
			// two are then null when sent.
			reqBean = new RegistNormalReq();
		}
		TextView text = new TextView(this);
		// onClick treats this id the same as regist_submit, so both run the same validation.
		text.setId(0x09000002);
		text.setText("注册");
		text.setTextColor(Color.WHITE);
		titleBar.setRightView(text);
		text.setOnClickListener(this);
		
		mPhonenoEditText = (EditText) findViewById(R.id.regist_phoneno);
		mVerifycodeEditText = (EditText) findViewById(R.id.regist_verifycode);
		mNewpasswordEditText = (EditText) findViewById(R.id.regist_newpassword);
		mNewpasswordsEditText = (EditText) findViewById(R.id.regist_newpasswords);
		mVerifycodeButton = (Button) findViewById(R.id.regist_verifycode_button);
		mSubmitButton = (Button) findViewById(R.id.regist_submit);
		
		mVerifycodeButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		
		if(locUtil == null) {
			locUtil = new LocationUtil(false,true);
		}
		locUtil.start(this);
		IntentFilter intentFilter = new IntentFilter(LOCATION_RECEIVER);
        registerReceiver(myBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0x09000002:
		case R.id.regist_submit:
			String verifycode = mVerifycodeEditText.getText().toString().trim();
			String phoneno = mPhonenoEditText.getText().toString().trim();
			String newpassword = mNewpasswordEditText.getText().toString().trim();
			String newpasswords = mNewpasswordsEditText.getText().toString().trim();
			
			// Checks run in order and only the first failure is shown. A password mismatch also
			// clears both fields.
			if (phoneno.length() <= 0) {
				EToast.Show("请输入手机号码");
			} else if (!LoginActivity.isPhoneNumber(phoneno)) {
				EToast.Show("请输入正确的手机号码");
			} else if(verifycode.length() <= 0) {
				EToast.Show("请输入验证码"); 
			} else if(newpassword.length() <= 0) {
				EToast.Show("请输入密码"); 
			} else if(newpasswords.length() <= 0) {
				EToast.Show("请输入密码"); 
			} else if (!newpassword.equals(newpasswords)) {
				EToast.Show("两次密码不一致，请重新输入");
				mNewpasswordEditText.setText("");
				mNewpasswordsEditText.setText("");
			} else if(location == null) {
				EToast.Show("正在定位，请稍后再试");
			} else {
				reqBean.setValidate(verifycode);
				reqBean.setMobile(phoneno);
				// Fixed values sent with every submission from this screen.
				reqBean.setType("3");
				reqBean.setPicnum("1");
				reqBean.setPassword(newpassword);
				submit();
			}
			break;
		case R.id.regist_verifycode_button:
			String phonenoStr = mPhonenoEditText.getText().toString().trim();
			// The trimmed number serves both as the payload to encrypt and as the plain mobile
			// field. Its format is not checked first.
			getSMSValidate(phonenoStr,phonenoStr);
			break;
		}
	}
	
	private void submit() {
		// Bound to this activity. On status "0" it opens the login screen. The server message is
		// always toasted first, then again when the status is not "0".
		ERequestListener<String> listener = new ERequestListener<String>(
				this) {

			@Override
			public void onSuccess(String response) {
				try {
					Gson g = new Gson();
					RegistResult r = g.fromJson(response, RegistResult.class);
					if (r != null) {
						EToast.Show(r.getMsg());
					
						if (r.getStatus().equals("0")) {
							Intent intent = UriUtils.getLoginIntent();
							startActivity(intent);
						} else {
							EToast.Show(r.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					EToast.Show("数据出错，请重试");
				}
			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				((EActivity) (EApplication.mContext))
						.handleRequestError(error);
				if (EApplication.OPEN_LOG) {
					error.printStackTrace();
				}
			}
		};
		// Latitude and longitude are sent as their Double string forms.
		reqBean.setReg_lat(location.getLat().toString());
		reqBean.setReg_lng(location.getLng().toString());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("password", reqBean.getPassword());
		params.put("mobile", reqBean.getMobile());
		params.put("validate", reqBean.getValidate());
		params.put("type", reqBean.getType());
		params.put("picnum", reqBean.getPicnum());
		params.put("reg_lat", reqBean.getReg_lat());
		params.put("reg_lng", reqBean.getReg_lng());
		// Username, nick, info, gender and birth come from the earlier steps.
		params.put("username", reqBean.getUsername());
		params.put("nick", reqBean.getNick());
		params.put("info", reqBean.getInfo());
		params.put("gender", reqBean.getGender());
		params.put("birth", reqBean.getBirth());
		HashMap<String, File> images = new HashMap<String, File>();
		// The image part is sent only when an avatar was chosen, under the key "img0".
		if(reqBean.getImg0() != null) {
			images.put("img0", reqBean.getImg0());
		}
		String url = "http://203.0.113.10/user1/regAction";
		new ERequest(listener).doPost(url,params,images,false);
	}
	
	private void getSMSValidate (String data,String phone) {
		// Built without an activity context, unlike the registration listener.
		ERequestListener<String> listener = new ERequestListener<String>(null) {

			@Override
			public void onSuccess(String response) {
				try {
					Gson g = new Gson();
					SMSValidateResult r = g.fromJson(response, SMSValidateResult.class);
					if (r != null) {
						EToast.Show(r.getMsg());
					}
				} catch (Exception e) {
					EToast.Show("数据出错，请重试");
				}
			}

			@Override
			public void onError(NetroidError error) {
				((EActivity) (EApplication.mContext))
						.handleRequestError(error);
				if (EApplication.OPEN_LOG) {
					error.printStackTrace();
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		String result = "";
		// If encryption fails, the "data" field is left out, but the request is still sent with
		// the mobile number.
		try {
			TrippleDes des = new TrippleDes();
			result = des.encrypt(data); 
			// The one-argument URLEncoder.encode uses the platform default charset.
			params.put("data", URLEncoder.encode(result));  
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("mobile", phone);
		String url = "http://203.0.113.10/user1/getSMSValidate";
		new ERequest(listener).doPost(url,params,false);
	}

}
