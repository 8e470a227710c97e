package com.baidu.platformsdk.account.coder;

import android.content.Context;

/**
 * 游客用保存的凭证自动登录（op 6）
 */
public class GuestAutoLoginCoder extends AutoLoginCoder {

	private GuestAutoLoginCoder(Context context, String displayName, AutoLoginToken token) {
		// The account type is read from the token, so a null token fails here before any request
		// is built.
		super(context, (short) 6, displayName, token, token.getAccountType());
	}

	public static GuestAutoLoginCoder createGuestAutoLogin(Context context, String displayName, AutoLoginToken token) {
		return new GuestAutoLoginCoder(context, displayName, token);
	}
}
