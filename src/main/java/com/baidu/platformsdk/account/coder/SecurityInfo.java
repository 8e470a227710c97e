package com.baidu.platformsdk.account.coder;

/**
 * 密保信息：类型 1 为绑定的邮箱，类型 2 为绑定的手机（均为掩码）
 */
public class SecurityInfo {

	private String value;

	private int type;

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Any type other than 1 or 2 makes both getters return null.
	 */
	public String getEmail() {
		return type == 1 ? value : null;
	}

	public String getPhone() {
		return type == 2 ? value : null;
	}
}
