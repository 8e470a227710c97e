package com.baidu.platformsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化与解析
 */
public final class DateUtils {

	public static String format(Date date, String pattern) {
		// A new formatter on each call, because a shared SimpleDateFormat must not be used from
		// several threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** null when the text does not match the pattern. */
	public static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
