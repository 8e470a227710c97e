package com.baidu.sofire.ac;

import org.json.JSONObject;

/**
 * 人脸核验、比对的结果回调，在UI线程调用
 */
public interface FaceProcessCallback {
	/**
	 * resultCode 0 comes with a result. -2 comes with a null result when no frame was captured.
	 */
	void onEnd(int resultCode, JSONObject result);
}
