package com.baidu.platformsdk.api;

import android.content.Context;

/**
 * 由 LoginFlow 启动的任务，在创建它的线程上开始并回调
 */
public abstract class ThreadBoundTask {

	/**
	 * Kept for getContext; onStart and the hooks get their context as a parameter.
	 */
	private final Context context;

	public ThreadBoundTask(Context context) {
		this.context = context;
	}

	protected Context getContext() {
		return context;
	}

	protected abstract void onStart(Context context);

	/**
	 * Empty by default, so cancel does nothing unless a subclass overrides it.
	 */
	public void onCancel() {
	}

	protected void onSuccess(Context context) {
	}

	protected void onError(Context context, int errorCode, String errorMsg) {
	}
}
