package com.baidu.platformsdk.account.coder;

/**
 * 快速绑定手机：用户需发送的短信号码与内容
 */
public class QuickBindPhoneNoSMS {

	/**
	 * Both values are stored as given; nothing checks them here.
	 */
	private String smsNumber;

	private String smsContent;

	public void setSmsNumber(String smsNumber) {
		this.smsNumber = smsNumber;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}
}
