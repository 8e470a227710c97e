package com.baidu.platformsdk.net;

import com.baidu.platformsdk.BDPlatformSetting;

/**
 * 服务器地址与开关。所有地址来自同一个设置：系统属性 sdk.server（服务器根地址）。
 */
public class SdkConfig {

	/** 平台请求的路径，所有操作码共用 */
	public static final String PLATFORM_PATH = "/platform";

	public static String accountUrl;
	public static String loginUrl;
	public static String serverUrl;
	public static String authUrl;
	public static String baseUrl;
	public static String BASE_URL;
	public static String url;
	public static String payUrl;

	public static BDPlatformSetting.Domain domain;

	public static boolean enableNewChannel;
	public static boolean cloudMode;
	public static boolean ipEnabled;
	public static boolean isCloudGame;
	public static boolean USE_SANDBOX;

	static {
		// Addresses are read once, when the class loads. Call load() again after changing
		// sdk.server.
		load();
	}

	/** 从 sdk.server 重新读取所有地址 */
	public static void load() {
		String server = System.getProperty("sdk.server");
		// Without the property, every address is null. Otherwise each one is the root followed by
		// /platform.
		String endpoint = server == null ? null : server + PLATFORM_PATH;
		accountUrl = loginUrl = serverUrl = authUrl = endpoint;
		baseUrl = BASE_URL = url = payUrl = endpoint;
	}
}
