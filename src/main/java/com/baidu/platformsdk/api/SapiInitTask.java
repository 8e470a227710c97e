package com.baidu.platformsdk.api;

import android.content.Context;

/**
 * 账号登录组件初始化任务：开始后即成功，失败经 onFailure 报告
 */
public abstract class SapiInitTask extends ThreadBoundTask {

	public SapiInitTask(Context context) {
		super(context);
	}

	@Override
	protected void onStart(Context context) {
		// Reports success at once, so starting never fails here.
		onSuccess(context);
	}

	@Override
	protected void onError(Context context, int errorCode, String errorMsg) {
		// Errors are passed to onFailure, the hook subclasses override.
		onFailure(context, errorCode, errorMsg);
	}

	protected void onFailure(Context context, int errorCode, String errorMsg) {
	}
}
