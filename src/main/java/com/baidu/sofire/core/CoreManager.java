package com.baidu.sofire.core;

import android.content.Context;

/**
 * 安全核心；SDK初始化时设置，人脸业务要求已设置
 */
public final class CoreManager {
	public static Context context;
	private static CoreManager instance;

	public static synchronized CoreManager init(Context ctx) {
		// Every call replaces context with the application context. The instance is created only
		// once.
		context = ctx.getApplicationContext();
		if (instance == null) {
			instance = new CoreManager();
		}
		return instance;
	}

	public static synchronized CoreManager getInstance() {
		// Null until init has been called.
		return instance;
	}
}
