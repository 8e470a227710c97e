package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备方向，以及存在本地的版本号、时间与支付记录
 */
public class DeviceUtil {

	/** 横屏 1，竖屏 2，未知 0 */
	public static int getOrientation(Context context) {
		// Coding differs from AppInfoUtils.getOrientation, where landscape is 1 and everything
		// else is 0.
		switch (context.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				return 1;
			case Configuration.ORIENTATION_PORTRAIT:
				return 2;
			default:
				return 0;
		}
	}

	public static String getBasicConfigVersion(Context context) {
		// Null until set. All values here are stored through PrefsUtils.
		return PrefsUtils.getString(context, "BasicConfigVer", null);
	}

	public static void setBasicConfigVersion(Context context, String version) {
		PrefsUtils.putString(context, "BasicConfigVer", version);
	}

	public static long getAnnouncementTime(Context context) {
		// 0 when never saved.
		return PrefsUtils.getLong(context, "AnnouncementTime", 0);
	}

	public static void setAnnouncementTime(Context context, long time) {
		PrefsUtils.putLong(context, "AnnouncementTime", time);
	}

	public static String getPayConfigVersion(Context context) {
		return PrefsUtils.getString(context, "PayConfigVer", null);
	}

	public static void setPayConfigVersion(Context context, String version) {
		PrefsUtils.putString(context, "PayConfigVer", version);
	}

	/**
	 * Null until setLastPayChannel has stored a channel.
	 */
	public static String getLastPayChannel(Context context) {
		return PrefsUtils.getString(context, "LastPayChannel", null);
	}

	public static void setLastPayChannel(Context context, String channel) {
		PrefsUtils.putString(context, "LastPayChannel", channel);
	}

	public static void saveAdImage(Context context, String url) {
		PrefsUtils.putString(context, "AdImage", url);
	}

	public static void saveAdUrl(Context context, String url) {
		PrefsUtils.putString(context, "AdUrl", url);
	}

	/** 多酷账号登录是否开启，默认开启 */
	public static boolean isDkLoginEnabled(Context context) {
		// A missing key counts as enabled. Any stored value other than 1 disables it.
		return PrefsUtils.getInt(context, "DkLoginEnabled", 1) == 1;
	}
}
