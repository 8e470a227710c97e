package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.coder.AutoLoginToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存在本机的通行证：账号名、是否游客和自动登录凭证
 */
public class Passport {

	private final String userName;

	private final boolean guest;

	private final AutoLoginToken token;

	Passport(String userName, boolean guest, AutoLoginToken token) {
		this.userName = userName;
		this.guest = guest;
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGuest() {
		return guest;
	}

	public AutoLoginToken getAutoLoginToken() {
		return token;
	}

	boolean matches(AutoLoginToken other) {
		// Matches on account type and on the stored ID's string form equalling other's ID. other
		// must not be null.
		return token.getAccountType() == other.getAccountType()
				&& String.valueOf(token.getAccountId()).equals(other.getAccountId());
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("UserName", userName).put("IsGuest", guest)
				.put("AccountType", token.getAccountType()).put("AccountID", token.getAccountId())
				.put("AutoLoginSign", token.getAutoLoginSign());
	}

	/**
	 * The opt getters turn missing keys into 0, "" and false instead of failing, so an incomplete
	 * entry still loads.
	 */
	static Passport fromJson(JSONObject json) {
		AutoLoginToken token = new AutoLoginToken();
		token.setAccountType(json.optInt("AccountType"));
		token.setAccountId(json.optString("AccountID"));
		token.setAutoLoginSign(json.optString("AutoLoginSign"));
		return new Passport(json.optString("UserName"), json.optBoolean("IsGuest"), token);
	}
}
