package com.baidu.platformsdk;

/**
 * 平台设置
 */
public class BDPlatformSetting {

	public enum Domain {
		DOMAIN_ONLINE, DOMAIN_DEBUG
	}
}
