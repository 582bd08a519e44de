/*
 * Wraps the default SharedPreferences with a save and a get that handle Boolean or String,
 * committing synchronously.
 */
package com.zallavan.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zallavan.EApplication;

/**
 * 应用默认SharedPreferences的存取；取不到时Boolean为false，String为null
 */
public class ESharedPerferenceHelper {

	private static SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(EApplication.mAppContext);
	}

	public static void Save(String key, Object value) {
		SharedPreferences.Editor editor = sp().edit();
		// Values other than Boolean are stored through toString, so 5 reads back as "5", and null
		// removes the key.
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else
			editor.putString(key, value == null ? null : value.toString());
		editor.commit();
	}

	public static Object Get(String key, Class<?> clazz) {
		// Any class other than Boolean reads a String, and reading a key saved as a boolean that
		// way throws ClassCastException.
		if (clazz == Boolean.class)
			return sp().getBoolean(key, false);
		return sp().getString(key, null);
	}
}
