package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	private SharedPreferences preferences;

	private PreferenceUtil(Context context) {
		// Uses the application context so the wrapper does not keep an activity alive.
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * Each call makes a new wrapper, but all of them use the same default preferences file.
	 */
	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public void putBoolean(String key, boolean value) {
		// apply changes memory at once and writes to disk in the background.
		preferences.edit().putBoolean(key, value).apply();
	}
}
