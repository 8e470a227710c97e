/*
 * Serves both as the SDK callback and as the bridge the platform calls into. Initialization
 * finishes at once, and events and UI commands are ignored. Two function ids open floating views
 * through the platform's view manager. Login results become a JSON receipt that goes to the static
 * login listener.
 */
package com.bridetra.platform.callback;

import android.content.Context;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.InitProcessCallback;
import com.bridetra.platform.bridge.SdkBridge;
import com.bridetra.platform.entity.ItemEntity;
import com.bridetra.platform.protocol.ProtocolBuilder;
import com.bridetra.platform.view.ErrorType;
import com.bridetra.platform.view.ViewType;

import java.util.List;

public class SdkCallbackImpl implements SdkBridge, SdkCallback {
	private List<ItemEntity> items;

	@Override
	public void dispatchUICommand(ViewType viewType, ErrorType errorType,
			Object data, int sdkViewId) {
		// no error type is handled here
		switch (errorType) {
		default:
			break;
		}
	}

	@Override
	public void initialize(final Context context,
			final InitProcessCallback callback) {

		// The callback runs with 1 before initialize returns, and the context is not used.
		callback.finishInitProcess(1);

	}

	@Override
	public void onEvent(int type, int code, Object eventData) {
	}

	public void notifyLoginProcess(String resultCode, String userID,
			String token) {
		// The receipt joins the fixed code 1021 with the caller's result code, user id and token,
		// and the JSON string goes on unchanged.
		String jsonProcessReceipt = ProtocolBuilder.getInstance().buildProcessReceipt(
				1021, resultCode, userID,
				token);
		DKProCallbackListener.onLoginProcess(jsonProcessReceipt);

	}

	@Override
	public void handleFunction(int functionId, IDKSDKCallBack callBack) {
		// Any id other than 10001 or 10002 does nothing, and callBack is not invoked on any path.
		switch (functionId) {
		case 10001:
			DKPlatformInternal
					.getInstance()
					.getViewManager()
					.initView(ViewType.VT_FloatView,
							null);
			break;
		case 10002:{
			DKPlatformInternal.getInstance().getViewManager().initView(ViewType.VT_FloatReservedView, null);
		}
			
			break;
		default:
			break;
		}
	}

}
