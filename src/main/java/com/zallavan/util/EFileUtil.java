/*
 * Storage helpers that read EApplication.mAppContext, which has to be set before they are called.
 */
package com.zallavan.util;

import android.os.Environment;

import com.zallavan.EApplication;

import java.io.File;

public class EFileUtil {

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部缓存目录，没有时用内部缓存目录 */
	public static File getCacheDirectory() {
		File dir = EApplication.mAppContext.getExternalCacheDir();
		if (dir == null)
			dir = EApplication.mAppContext.getCacheDir();
		// Creates the directory if it is absent.
		dir.mkdirs();
		return dir;
	}
}
