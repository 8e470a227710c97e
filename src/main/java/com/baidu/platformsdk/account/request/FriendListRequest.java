package com.baidu.platformsdk.account.request;

import android.content.Context;

/**
 * 查询好友列表（op 15），结果为回复体
 */
public class FriendListRequest extends AccountLogRequest {

	private FriendListRequest(Context context, String accessToken) {
		super(context, (short) 15, accessToken);
	}

	public static FriendListRequest create(Context context, String accessToken) {
		return new FriendListRequest(context, accessToken);
	}
}
