package com.baidu.platformsdk.account.coder;

/**
 * 自动登录凭证：账号类型（0 百度，1 多酷，2 91，4 授权码）、账号ID与自动登录签名
 */
public class AutoLoginToken {

	private int accountType;

	private String accountId;

	/**
	 * Stored as given with the account ID and sent for an automatic login; nothing here checks its
	 * format.
	 */
	private String autoLoginSign;

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAutoLoginSign() {
		return autoLoginSign;
	}

	public void setAutoLoginSign(String autoLoginSign) {
		this.autoLoginSign = autoLoginSign;
	}
}
