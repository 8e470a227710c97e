/*
 * Holds a key/value pair in which the factory puts SdkConfig.authUrl as the key and the caller's
 * string as the value. Only these two strings are stored on the instance.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

public class AuthInfo {

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private String key;
	private String value;

	private AuthInfo(Context context, String key, RequestParams requestParams, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * The key is read from SdkConfig.authUrl when this runs, so a later change to that field does
	 * not update instances that already exist.
	 */
	public static AuthInfo createAuthInfo(Context context, String value) {
		return new AuthInfo(context, SdkConfig.authUrl,
				RequestParams.getInstance(), value);
	}

}
