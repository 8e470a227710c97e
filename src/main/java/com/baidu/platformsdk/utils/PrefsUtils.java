package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的偏好设置存取
 */
public class PrefsUtils {

	private static final String PREFS_NAME = "bdp_prefs";

	private static SharedPreferences prefs(Context context) {
		// Opened on every call. Android keeps one instance per file name in the process, so repeat
		// calls cost little.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		// Getters throw ClassCastException when the key holds a value of another type.
		return prefs(context).getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// apply() updates memory at once and writes to disk later. A following read in this
		// process sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}
}
