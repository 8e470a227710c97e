package com.baidu.platformsdk.account.coder;

/**
 * 第三方登录配置
 */
public class ThirdPartyConfig {

	/**
	 * Each value is stored as given, and this class has no getters.
	 */
	private String platformType;

	private String loginUrl;

	private String callbackUrl;

	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
}
