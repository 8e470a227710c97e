/*
 * Callbacks a screen host implements to build, update, fail and route commands for SDK screens.
 */
package com.bridetra.platform.view;

public interface ViewCallback {
	
	void initView(ViewType viewType, Object data);
	void updateView(ErrorType errorType, Object data, int sdkViewId);
	void onError(ErrorType errorType, int errorCode, int sdkViewId);
	void onUICommand(ViewType viewType, ErrorType errorType, Object data, int sdkViewId);

}
