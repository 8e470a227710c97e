package com.bridetra.platform.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼装请求与回执的JSON
 */
public class ProtocolBuilder {

	private static final ProtocolBuilder instance = new ProtocolBuilder();

	public static ProtocolBuilder getInstance() {
		return instance;
	}

	/**
	 * 流程回执，交给游戏方的回调
	 */
	public String buildProcessReceipt(int type, String resultCode, String userID, String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("resultCode", resultCode);
			json.put("userId", userID);
			json.put("token", token);
		} catch (JSONException e) {
			// A failed put is only logged, and the fields added before it are still returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	public String buildUpgradeRequest(String deviceInfo) {
		JSONObject json = new JSONObject();
		try {
			// deviceInfo must be JSON object text; otherwise the whole request becomes "{}".
			json.put("deviceInfo", new JSONObject(deviceInfo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
