package com.bridetra.platform.bridge;

import android.content.Context;

import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.view.ErrorType;
import com.bridetra.platform.view.ViewType;
import com.bridetra.platform.InitProcessCallback;

/**
 * Entry points the view layer uses to drive an SDK flow.
 */
public interface SdkBridge {
	public void initialize(Context context, InitProcessCallback impl);
	public void handleFunction(int funcCode, IDKSDKCallBack impl);
	public void dispatchUICommand(ViewType vt, ErrorType en, Object data, int sdkviewId);
}
