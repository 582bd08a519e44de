/*
 * Shows a short toast through the application context.
 */
package com.zallavan.util;

import android.widget.Toast;

import com.zallavan.EApplication;

public class EToast {

	public static void Show(String text) {
		Toast.makeText(EApplication.mAppContext, text, Toast.LENGTH_SHORT).show();
	}
}
