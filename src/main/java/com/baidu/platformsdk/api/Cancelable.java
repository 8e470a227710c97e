package com.baidu.platformsdk.api;

/**
 * 可取消的请求：取消后不再回调
 */
public interface Cancelable {

	/**
	 * Cancel drops the result, not the work: RequestTask still lets its request finish.
	 */
	void cancel();
}
