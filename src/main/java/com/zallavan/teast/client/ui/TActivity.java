/*
 * Base activity for this app's screens, extending EActivity and adding nothing beyond the
 * inherited onCreate.
 */
package com.zallavan.teast.client.ui;

import android.os.Bundle;

import com.zallavan.activity.EActivity;

public class TActivity extends EActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
