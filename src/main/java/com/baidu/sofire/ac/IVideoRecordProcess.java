package com.baidu.sofire.ac;

/**
 * startVideoRecord 返回的录制控制
 */
public interface IVideoRecordProcess {
	void startRecord();

	/**
	 * Ends recording early. The result still arrives through the callback.
	 */
	void stopRecord();
}
