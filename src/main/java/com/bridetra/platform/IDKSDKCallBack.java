package com.bridetra.platform;

/**
 * 游戏方接收SDK流程结果（JSON）的回调
 */
public interface IDKSDKCallBack {
	/**
	 * Gets the flow's result as JSON text. DKProCallbackListener forwards login results here.
	 */
	void onResponse(String paramString);
}
