package com.bridetra.platform.init;

import com.bridetra.platform.util.Constants;

public class SdkInitializer {

	/**
	 * 读取服务器地址设置（系统属性 sdk.server），悬浮平台页面在此服务器上
	 */
	public static void init() {
		// Must run before a FloatView opens without a page address, because that default reads
		// serverUrl.
		Constants.serverUrl = System.getProperty("sdk.server");
	}
}
