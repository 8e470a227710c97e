package com.baidu.platformsdk.account.authenticate.coder;

/**
 * 实名认证结果
 */
public class AuthenticateResult {

	private final boolean adult;

	AuthenticateResult(boolean adult) {
		this.adult = adult;
	}

	public boolean isAdult() {
		return adult;
	}
}
