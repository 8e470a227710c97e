/*
 * Declares the three entry points a screen flow offers: initialize with a context and progress
 * callback, run a numbered function, and receive UI commands for a view.
 */
package com.bridetra.platform.bridge;

import android.content.Context;

import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.view.ErrorType;
import com.bridetra.platform.view.ViewType;
import com.bridetra.platform.InitProcessCallback;

public interface SdkBridge {
	public void initialize(Context context, InitProcessCallback callback);
	public void handleFunction(int funcCode, IDKSDKCallBack callback);
	public void dispatchUICommand(ViewType viewType, ErrorType errorType, Object data, int sdkViewId);
}
