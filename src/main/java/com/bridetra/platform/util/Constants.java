package com.bridetra.platform.util;

public class Constants {

	// 推荐游戏用SDK原生下载，否则打开应用页面
	public static boolean isDownloadNative = true;

	public static int screen_height = 0;
	public static int screen_width = 0;
}
