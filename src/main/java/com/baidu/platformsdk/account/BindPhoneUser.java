package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.coder.LoginUser;

/**
 * 绑定手机页使用的用户信息
 */
public class BindPhoneUser {

	private final String displayName;

	private final boolean phoneBound;

	private BindPhoneUser(String displayName, boolean phoneBound) {
		this.displayName = displayName;
		this.phoneBound = phoneBound;
	}

	/**
	 * phoneBound comes from hasPhoneNum. user must not be null.
	 */
	public static BindPhoneUser fromLoginUser(LoginUser user) {
		return new BindPhoneUser(user.getDisplayName(), user.hasPhoneNum());
	}
}
