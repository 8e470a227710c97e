package com.baidu.platformsdk.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线配置的本地缓存（应用偏好设置中的 JSON）与后台任务
 */
public class AccountConfigBase {

	private static final String PREFS_NAME = "bdp_config";

	/**
	 * A single worker runs tasks one at a time in submit order. The thread has no Looper.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	protected static boolean saveJsonConfig(Context context, JSONObject json, String key) {
		// commit writes synchronously and returns whether the write succeeded, so it belongs off
		// the UI thread.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, json.toString()).commit();
	}

	/** 未保存或无法解析时返回 null */
	protected static JSONObject loadJsonConfig(Context context, String key) {
		String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
		try {
			// Text that fails to parse gives null, the same as a missing key.
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	protected void runTask(Runnable task) {
		EXECUTOR.execute(task);
	}
}
