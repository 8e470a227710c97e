package com.baidu.platformsdk;

/**
 * 平台服务状态
 */
public class BDPlatformService {

	// 防沉迷窗口是否正在显示
	private static boolean antiAddictionShowing;

	/**
	 * The last call wins; the flag is static and shared across the process.
	 */
	public static void setAntiAddictionShowing(boolean showing) {
		antiAddictionShowing = showing;
	}
}
