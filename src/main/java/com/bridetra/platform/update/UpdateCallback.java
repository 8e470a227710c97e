package com.bridetra.platform.update;

/**
 * Receives the outcome of UpdateChecker.checkUpdate: true when a response arrived, false when the
 * request failed.
 */
public interface UpdateCallback {

	/**
	 * 
	 * Description 版本检测的返回结果
	 * 
	 * @param isSuccess
	 *            成功标识
	 */
	public void onResult(boolean isSuccess);

}
