package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏
 */
public final class StatusBarUtils {

	public static boolean isTranslucentStatusBar(Activity activity) {
		// Reads only the window flag, not the theme attribute.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
	}

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the platform dimen "status_bar_height" is not found.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
