package com.baidu.sofire.ac;

import org.json.JSONObject;

/**
 * 视频录制的结果回调，在UI线程调用
 */
public interface RecordCallback {
	void onEnd(int resultCode, JSONObject result);
}
