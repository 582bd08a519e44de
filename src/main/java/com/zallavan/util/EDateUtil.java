/*
 * Parses a date string with a given pattern, using a new formatter on each call and returning null
 * on ParseException.
 */
package com.zallavan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EDateUtil {
	public static final String dateFormatYMD = "yyyy-MM-dd";

	/** 按格式解析日期，失败返回null */
	public static Date getDateByFormat(String strDate, String format) {
		try {
			return new SimpleDateFormat(format).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}
}
