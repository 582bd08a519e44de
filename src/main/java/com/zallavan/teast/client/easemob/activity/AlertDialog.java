/*
 * Activity that shows the intent's "msg" extra in a text view and finishes itself in ok, which
 * receives the clicked view.
 */
package com.zallavan.teast.client.easemob.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallavan.teast.R;

/**
 * 提示框: 显示 "msg", 确定后关闭
 */
public class AlertDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.alert_msg)).setText(getIntent().getStringExtra("msg"));
	}

	public void ok(View view) {
		finish();
	}
}
