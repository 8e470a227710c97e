package com.baidu.platformsdk.api;

import android.content.Context;

/**
 * 启动一个任务，并可取消它
 */
public class LoginFlow implements Cancelable {

	private final Context context;

	private final ThreadBoundTask task;

	public LoginFlow(Context context, ThreadBoundTask task) {
		this.context = context;
		this.task = task;
	}

	public void start() {
		// The task starts directly on the calling thread.
		task.onStart(context);
	}

	@Override
	public void cancel() {
		// Only forwards to the task; a task without an onCancel override ignores it.
		task.onCancel();
	}
}
