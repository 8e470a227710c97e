/*
 * Keeps the launch intent, the launching context and the attached container screen, and routes SDK
 * screen requests between them and a login flow object. startWithCallback or attach must run
 * first, because initView and launch start the stored intent from the stored context. While no
 * container is attached, initView launches the container activity with the view id and data. After
 * setContainer, view calls go to the container directly until clearContainer.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.CallbackRegistry;
import com.bridetra.platform.init.SdkInitializer;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.ui.DKContainerActivity;

import java.io.Serializable;

public final class ViewManager implements ViewCallback {
	
	private com.bridetra.platform.callback.SdkCallbackImpl loginFlow;
	private DKContainerActivity container;
	private Intent launchIntent;
	private Context context;

	public ViewManager() {
		loginFlow = new com.bridetra.platform.callback.SdkCallbackImpl();
	}
	
	public void initSdk(Context context) {
		SdkInitializer.init();
		NetManager.initNetMgr();
	}
	
	public void startWithCallback(Context context, Intent data, IDKSDKCallBack callback) {
		// The callback is kept in a registry and only its numeric id travels in the intent, so the
		// started screen can look the callback up by that id.
		int id = CallbackRegistry.registerCallback(callback);
		data.putExtra("sdk_callback_id", id);
		launchIntent = data;
		this.context = context;
		DKProCallbackListener.setOnLoginProcessListener(callback);
		int funcCode = data.getIntExtra("function_code", 0);
		// Only codes 10001 to 10099 reach the login flow. For example, 10001 is handled, while a
		// missing code reads as 0 and is ignored.
		if(10000 < funcCode && funcCode < 10100) {
			loginFlow.handleFunction(funcCode, callback);
		}
	}
	
	public void startActivity(Context context, Intent data, IDKSDKCallBack callback) {
		startWithCallback(context, data, callback);
	}
	
	public void attach(Context context, Intent data, IDKSDKCallBack callback, String activityMode, String activityFlags, boolean start) {
		launchIntent = data;
		this.context = context;
	}
	
	public void initView(ViewType viewType, Object data) {
		if(container == null) {
			launchIntent.putExtra("sdk_view_id", viewType.getValue());
			Bundle bundle = new Bundle();
			// data must be Serializable or null, otherwise this cast throws. It is wrapped in a
			// Bundle that goes into the intent under the same key.
			bundle.putSerializable("dk_autologin_info", (Serializable) data);
			launchIntent.putExtra("dk_autologin_info", bundle);
			context.startActivity(launchIntent);
		} else {
			container.initView(viewType, data);
		}
	}

	public void updateView(ErrorType errorType, Object data, int sdkViewId) {
		if(container != null) {
			container.updateView(errorType, data, sdkViewId);
		}
	}

	public void onError(ErrorType errorType, int errorCode, int sdkViewId) {
	}

	public void setContainer(DKContainerActivity container) {
		this.container = container;
	}
	
	public void launch() {
		context.startActivity(launchIntent);
	}

	@Override
	public void onUICommand(ViewType viewType, ErrorType errorType, Object data, int sdkViewId) {
		// Values 101–199 and 301–399 go to the login flow. The login view (101) and the float view
		// (308) are routed, while 100 or 200 are not. The ranges do not overlap, so at most one
		// dispatch happens.
		if(100 < viewType.getValue() && viewType.getValue() < 200) {
			loginFlow.dispatchUICommand(viewType, errorType, data, sdkViewId);
		}
		if(300 < viewType.getValue() && viewType.getValue() < 400) {
			loginFlow.dispatchUICommand(viewType, errorType, data, sdkViewId);
		}
	}
	
	public Intent getIntent() {
		return launchIntent;
	}
	
	public Context getContext() {
		return context;
	}

	public DKContainerActivity getContainer() {
		return container;
	}

	// SDK界面中最上层的即容器
	public android.app.Activity getTopActivity() {
		return container;
	}

	public com.bridetra.platform.bridge.SdkBridge getBridge() {
		return loginFlow;
	}

	public void clearContainer() {
		container = null;
	}
}
