package com.bridetra.platform.util;

public class Constants {

	// 推荐游戏用SDK原生下载，否则打开应用页面
	public static boolean isDownloadNative = true;

	/**
	 * Zero means the size has not been set yet.
	 */
	public static int screen_height = 0;
	public static int screen_width = 0;

	// 服务器地址，悬浮平台默认页面为 serverUrl + FLOAT_PAGE
	public static String serverUrl;
	/**
	 * This is appended to serverUrl, which starts null, so serverUrl must be set before the page
	 * URL is built.
	 */
	public static final String FLOAT_PAGE = "/dk/float";
}
