package com.bridetra.platform.util;

import android.content.Context;

public class ToastUtil {

	/**
	 * Forwards to the SDK's toast helper so callers need only this class.
	 */
	public static void showToast(Context context, String msg) {
		com.baidu.platformsdk.utils.ToastUtil.show(context, msg);
	}
}
