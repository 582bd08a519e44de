/*
 * Returns true only when the connectivity service reports an active network that is available; no
 * active network counts as not connected.
 */
package com.zallavan.teast.client.easemob.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {
	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
