/*
 * Callback that reports success, whether the work has finished, and an error code in one call.
 */
package com.bridetra.platform.update;

public interface StatusCallback {

	public void onStatusChanged(boolean isSuccess, boolean isFinished,
			int errorCode);
}
