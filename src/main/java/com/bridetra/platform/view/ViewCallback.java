package com.bridetra.platform.view;

/**
 * Callbacks through which SDK flows create, update or fail a view identified by sdkViewId.
 */
public interface ViewCallback {
	
	void initView(ViewType aVT, Object aData);
	void updateView(ErrorType aET, Object aData, int sdkViewId);
	void onError(ErrorType aET, int errorCode, int sdkViewId);
	void onUICommand(ViewType vt, ErrorType en, Object data, int sdkViewId);

}
