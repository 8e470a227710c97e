package com.baidu.platformsdk.account.coder;

import android.content.Context;

/**
 * 游客登录：服务器新建游客账号（op 4）
 */
public class AccountInfoCoder extends AutoLoginCoder {

	private AccountInfoCoder(Context context) {
		// No token, so the request body is empty and the new token gets account type 0.
		super(context, (short) 4, null, null, 0);
	}

	public static AccountInfoCoder create(Context context) {
		return new AccountInfoCoder(context);
	}
}
