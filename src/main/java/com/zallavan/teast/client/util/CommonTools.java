/*
 * Static helpers for input checks, device queries and view sizing: ID card and phone-number
 * normalisation, an 11-digit phone check built on a digit-only scan, a date-to-weekday lookup, an
 * external storage mount check, and a routine that sets a GridView's or ListView's height to fit
 * all of its rows. The methods share no state; isYsNumber calls isPhoneNum, which in turn calls
 * validateSeriesCode.
 */
package com.zallavan.teast.client.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonTools {

	/**
	 * 身份证号码末位小写字母转为大写
	 * */
	public static String getRightIdCard(String idCard) {
		// Null or empty input returns null. Otherwise only the final character can change, and
		// only when it is a lowercase ASCII letter, so "12345x" becomes "12345X".
		if (!TextUtils.isEmpty(idCard)) {
			char chs = idCard.charAt(idCard.length() - 1);
			StringBuffer buf = new StringBuffer();
			buf.append(idCard.substring(0, idCard.length() - 1));
			if (chs >= 'a' && chs <= 'z') {
				buf.append(String.valueOf(chs).toUpperCase());
			} else {
				buf.append(String.valueOf(chs));
			}
			return buf.toString();
		} else {
			return null;
		}
	}

	/** 获取手机号码 */
	public static String getPhoneNum(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = mTelephonyMgr.getLine1Number(); // 获取手机号码，有的可得，有的不可得
		if (phoneNum != null && phoneNum.startsWith("+")) {
			// Any number that begins with "+" loses its first three characters, which removes a
			// two-digit country code such as "+86". The result can still be null when the SIM does
			// not expose the number.
			phoneNum = phoneNum.substring(3);
		}
		return phoneNum;
	}

	/**
	 * * 判断sd卡是否挂载
	 */
	public static final boolean hasSDCard() {
		// The state must equal MEDIA_MOUNTED exactly, so read-only or removed storage reports a
		// different state and gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/** 动态设置GridView、ListView高度 **/
	public static void setViewHeightBasedOnChildren(View view) {

		ListAdapter listAdapter = null;
		if (view instanceof GridView) {
			GridView grid = (GridView) view;
			listAdapter = grid.getAdapter();
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			listAdapter = list.getAdapter();
		}

		// Views other than GridView and ListView, and views without an adapter, are left
		// untouched.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (view instanceof GridView) {
			int mVerticalSpacing = 0;
			int mRequestedNumColumns = 0;
			int count = listAdapter.getCount();
			Class<? extends View> clazz = GridView.class;
			try {
				// The requested column count is read reflectively from a private GridView field.
				// AUTO_FIT is replaced by the column count from the last layout, and a failed
				// lookup leaves the value at 0.
				Field field = clazz.getDeclaredField("mRequestedNumColumns");
				field.setAccessible(true);
				mRequestedNumColumns = (Integer) field.get(view);
				if (mRequestedNumColumns == GridView.AUTO_FIT)
					mRequestedNumColumns = ((GridView) view).getNumColumns();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Field field = clazz.getDeclaredField("mVerticalSpacing");
				field.setAccessible(true);
				mVerticalSpacing = (Integer) field.get(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Rows round up, so 7 items in 3 columns give 7 / 3 + 1 = 3 rows. The first `rows`
			// items are measured, and each one stands for the height of one row.
			if (count > 0) {
				int rows;
				if (count % mRequestedNumColumns > 0) {
					rows = count / mRequestedNumColumns + 1;
				} else {
					rows = count / mRequestedNumColumns;
				}
				for (int i = 0; i < rows; i++) {
					View listItem = listAdapter.getView(i, null,
							(ViewGroup) view);
					// measure(0, 0) passes an UNSPECIFIED spec for both dimensions, so each item
					// reports its natural size.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				// Height is the summed row heights, plus one vertical spacing between each pair of
				// rows, plus top and bottom padding. For example, three rows of 100 with spacing
				// 10 give 320 plus padding. With no items, the height is not changed.
				params.height = totalHeight + mVerticalSpacing * (rows - 1)
						+ view.getPaddingBottom() + view.getPaddingTop();
			}
		} else if (view instanceof ListView) {
			for (int i = 0; i < listAdapter.getCount(); i++) {

				View listItem = listAdapter.getView(i, null, (ViewGroup) view);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ListView listView = (ListView) view;
			// Unlike the grid case, no padding is added here, and a divider is counted once
			// between each pair of items.
			params.height = totalHeight
					+ listView.getDividerHeight()
					* (listView.getAdapter().getCount() - 1);
		}
		// Setting the layout params again triggers a new layout with the computed height.
		view.setLayoutParams(params);
	}

	/**
	 * 判断是否为合法手机号
	 */
	public static boolean isPhoneNum(String phone) {
		// A valid number is non-empty, exactly 11 characters long and made only of ASCII digits;
		// no prefix is checked.
		if (TextUtils.isEmpty(phone) || phone.length() != 11
				|| !validateSeriesCode(phone))
			return false;
		else
			return true;
	}

	/**
	 * 校验序列号是否为数字
	 */
	public static boolean validateSeriesCode(String code) {
		// An empty string passes. A null argument throws NullPointerException at code.length().
		boolean isCode = true;
		for (int i = 0; i < code.length(); i++) {
			char char_code = code.charAt(i);
			if (char_code < '0' || char_code > '9') {
				isCode = false;
				break;
			}
		}
		return isCode;
	}

	/**
	 * 判断号码是否以170开头，是返回1，否返回0，非法号码返回-1
	 */
	public static int isYsNumber(String fromNum) {
		// Returns 1 for a valid number starting with "170", 0 for any other valid number, and -1
		// when isPhoneNum rejects it.
		if (isPhoneNum(fromNum)) {
			String goper = fromNum.substring(0, 3);
			if (goper.equals("170")) {
				return 0x01;
			}
			return 0x00;
		}
		return -1;
	}

	// 根据日期算出是星期几
	public static String getWeekday(String date) {
		String weekDay = null;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Input without a "-" returns null before any parsing. SimpleDateFormat is lenient by
		// default, so out-of-range fields roll over instead of failing.
		if (date != null && date.contains("-")) {
			try {
				c.setTime(dateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			// Calendar numbers the days from 1 for Sunday to 7 for Saturday, and each maps to a
			// single Chinese character; Sunday gives "天".
			switch (c.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				weekDay = "天";
				break;
			case 2:
				weekDay = "一";
				break;
			case 3:
				weekDay = "二";
				break;
			case 4:
				weekDay = "三";
				break;
			case 5:
				weekDay = "四";
				break;
			case 6:
				weekDay = "五";
				break;
			case 7:
				weekDay = "六";
				break;
			}
		}
		return weekDay;

	}

}
