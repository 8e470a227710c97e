package com.bridetra.platform.net;

import com.bridetra.platform.response.NetResponse;

/**
 * NetManager请求结果，在主线程回调
 */
public interface INetListener {

	enum DownLoadStatus {
	}

	/**
	 * requestId is the id NetManager assigned; a failure raised before the request was queued
	 * reports 0.
	 */
	void onNetResponse(int requestType, NetResponse response, int requestId);

	void onNetResponseErr(int requestType, int errorCode, int requestId, String errorMsg);

	void onDownLoadStatus(DownLoadStatus status, int requestId);

	void onDownLoadProgressCurSize(long curSize, long maxSize, int requestId);
}
