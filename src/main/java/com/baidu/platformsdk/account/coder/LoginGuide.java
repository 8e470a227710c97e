package com.baidu.platformsdk.account.coder;

/**
 * 登录时服务器给出的提示
 */
public class LoginGuide {

	/**
	 * Title and body are set separately, so either may stay null.
	 */
	private String title;

	private String body;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
