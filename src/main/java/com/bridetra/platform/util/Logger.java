package com.bridetra.platform.util;

import android.util.Log;

public class Logger {

	private String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * Each call makes a new Logger, and Loggers with the same tag share only that tag.
	 */
	public static Logger getLogger(String tag) {
		return new Logger(tag);
	}

	public void debug(String msg) {
		Log.d(tag, msg);
	}

	public void info(String msg) {
		Log.i(tag, msg);
	}
}
