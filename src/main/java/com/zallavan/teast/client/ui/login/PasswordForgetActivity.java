/*
 * Resets a forgotten password in two server calls. The code button posts the phone number, once
 * encrypted and once plain, to the SMS endpoint and shows the server message. The submit button
 * posts the mobile number, the code and the new password, sending the password both encrypted and
 * plain. Each response is parsed with Gson into SMSValidateResult and reported with a toast.
 */
package com.zallavan.teast.client.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.SMSValidateResult;
import com.zallavan.teast.client.util.TrippleDes;
import com.zallavan.util.EToast;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;

public class PasswordForgetActivity extends TitleBarBaseActivity implements
		View.OnClickListener {
	private EditText mPhoneNoEditText;
	private EditText mVerifyCodeEditText;
	private EditText mNewPasswordEditText;
	private Button mVerifyCodeButton;
	private Button mSubmitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义标题栏
		titleBar.setTitle("找回密码",
				getResources().getColor(android.R.color.white), 15);
		setContentView(R.layout.password_forget);
		// 初始化view
		mPhoneNoEditText = (EditText) findViewById(R.id.pwdforget_phoneno);
		mVerifyCodeEditText = (EditText) findViewById(R.id.pwdforget_verifycode);
		mNewPasswordEditText = (EditText) findViewById(R.id.pwdforget_newpassword);
		mVerifyCodeButton = (Button) findViewById(R.id.pwdforget_verifycode_button);
		mSubmitButton = (Button) findViewById(R.id.pwdforget_submit);
		// 点击事件监听器
		mVerifyCodeButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwdforget_verifycode_button:
			// The same phone text is passed as both the data to encrypt and the plain mobile
			// parameter.
			getSMSValidate(mPhoneNoEditText.getText().toString().trim(),
					mPhoneNoEditText.getText().toString().trim());
			break;
		case R.id.pwdforget_submit:
			submit(mPhoneNoEditText.getText().toString().trim(),
					mVerifyCodeEditText.getText().toString().trim(),
					mNewPasswordEditText.getText().toString().trim());
		default:
			break;
		}
	}

	private void submit(String mobile, String validate, String newpwd) {
		ERequestListener<String> listener = new ERequestListener<String>(null) {
			@Override
			public void onSuccess(String response) {
				Gson g = new Gson();
				SMSValidateResult r = g.fromJson(response,
						SMSValidateResult.class);
				// A response that parses to null gives a generic error toast. Status "0" means
				// success, and any other status shows the server's message.
				if (r == null) {
					EToast.Show("数据出错，请重试");
				} else if (r.getStatus().equals("0")) {
					EToast.Show("密码重置成功，请使用新密码登录");
				} else {
					EToast.Show(r.getMsg());
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// The new password is sent twice: encrypted as "newpwds" and plain as "newpwd". If
			// encryption throws, only "newpwds" is missing and the request still goes out.
			params.put("newpwds", new TrippleDes().encrypt(newpwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("mobile", mobile);
		params.put("validate", validate);
		params.put("newpwd", newpwd);
		new ERequest(listener).doPost("http://203.0.113.1/user1/setNewPwd", params, false);
	}

	private void getSMSValidate(String data, String mobile) {
		ERequestListener<String> listener = new ERequestListener<String>(null) {
			@Override
			public void onSuccess(String response) {
				Gson g = new Gson();
				SMSValidateResult r = g.fromJson(response,
						SMSValidateResult.class);
				if (r != null) {
					EToast.Show(r.getMsg());
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// The one-argument URLEncoder.encode uses the platform default charset, unlike login,
			// which names UTF-8. The "urlencode" flag of "1" is sent alongside the encoded data.
			params.put("data",
					URLEncoder.encode(new TrippleDes().encrypt(data)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("urlencode", "1");
		params.put("mobile", mobile);
		new ERequest(listener).doPost("http://203.0.113.1/user1/getSMSValidate", params, false);
	}

}
