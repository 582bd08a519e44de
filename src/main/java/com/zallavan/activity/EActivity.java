/*
 * Base activity that writes itself into EApplication.mContext on create and on resume, so that
 * static field points at the most recently shown activity.
 */
package com.zallavan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.zallavan.EApplication;
import com.zallavan.volley.NetroidError;

public class EActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EApplication.mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume because another activity may have overwritten the field while this
		// one was in the background.
		EApplication.mContext = this;
	}

	/** 请求时显示的对话框，子类可覆盖；null时ERequestListener使用自己的ProgressDialog */
	public Dialog getDialog() {
		return null;
	}

	public void handleRequestError(NetroidError error) {
		Toast.makeText(this, "网络错误：" + error.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
