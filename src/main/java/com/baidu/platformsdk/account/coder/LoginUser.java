package com.baidu.platformsdk.account.coder;

/**
 * 已登录的用户
 */
public class LoginUser {

	private String uid;
	private String userName;
	private String displayName;
	/**
	 * This is what the user typed; getAccount returns it, and userName and displayName are kept
	 * apart from it.
	 */
	private String loginName;
	private String accessToken;
	private String baiduAccessToken;
	private String baiduOauthId;
	private String ueda;
	private String bduss;
	private String visitorAccount;
	/**
	 * The flags default to false, so an unset user reads as not a guest and with no phone number.
	 */
	private boolean hasPhoneNum;
	private boolean hasEmail91;
	private boolean guest;
	private boolean thirdParty;
	/**
	 * Null until setAutoLoginToken is called; GuestAutoLoginCoder reads its account type from this
	 * token.
	 */
	private AutoLoginToken autoLoginToken;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** 登录时输入的账号名 */
	public String getAccount() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setBaiduAccessToken(String baiduAccessToken) {
		this.baiduAccessToken = baiduAccessToken;
	}

	public void setBaiduOauthId(String baiduOauthId) {
		this.baiduOauthId = baiduOauthId;
	}

	public void setUeda(String ueda) {
		this.ueda = ueda;
	}

	public void setBduss(String bduss) {
		this.bduss = bduss;
	}

	public void setVisitorAccount(String visitorAccount) {
		this.visitorAccount = visitorAccount;
	}

	public boolean hasPhoneNum() {
		return hasPhoneNum;
	}

	public void setHasPhoneNum(boolean hasPhoneNum) {
		this.hasPhoneNum = hasPhoneNum;
	}

	public void setHasEmail91(boolean hasEmail91) {
		this.hasEmail91 = hasEmail91;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	public void setThirdParty(boolean thirdParty) {
		this.thirdParty = thirdParty;
	}

	public AutoLoginToken getAutoLoginToken() {
		return autoLoginToken;
	}

	public void setAutoLoginToken(AutoLoginToken autoLoginToken) {
		this.autoLoginToken = autoLoginToken;
	}
}
