package com.bridetra.platform;

/**
 * 初始化完成回调
 */
public interface InitProcessCallback {
	/**
	 * Per DKPlatformInternal's notes, this gets 1 once the update check has answered.
	 */
	void finishInitProcess(int code);
}
