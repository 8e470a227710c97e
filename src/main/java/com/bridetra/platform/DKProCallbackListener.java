package com.bridetra.platform;

/**
 * 登录流程结果的监听者
 */
public class DKProCallbackListener {

	/**
	 * One listener at a time. Setting another replaces it, and null silences results.
	 */
	private static IDKSDKCallBack loginProcessListener;

	public static void setOnLoginProcessListener(IDKSDKCallBack listener) {
		loginProcessListener = listener;
	}

	public static void onLoginProcess(String json) {
		// Results arriving while no listener is set are dropped.
		if (loginProcessListener != null) {
			loginProcessListener.onResponse(json);
		}
	}
}
