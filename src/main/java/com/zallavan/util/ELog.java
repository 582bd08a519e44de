/*
 * Verbose logging gated by the EApplication.OPEN_LOG flag.
 */
package com.zallavan.util;

import android.util.Log;

import com.zallavan.EApplication;

public class ELog {

	public static void V(String tag, String msg) {
		if (EApplication.OPEN_LOG)
			Log.v(tag, msg);
	}
}
