package com.baidu.platformsdk.account.coder;

/**
 * 登录上下文：需要后续操作的登录结果（令牌、账号名、账号类型、提示），以及转正后的绑定信息
 */
public class LoginContext {

	private String accessToken;

	private String accountName;

	private int accountType;

	private LoginGuide loginGuide;

	/**
	 * Stays null until setBindInfo is called, which the getter's comment treats as not converted.
	 */
	private LoginUser bindInfo;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setLoginGuide(LoginGuide loginGuide) {
		this.loginGuide = loginGuide;
	}

	/** 转正后的账号，未转正为 null */
	public LoginUser getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(LoginUser bindInfo) {
		this.bindInfo = bindInfo;
	}
}
