/*
 * Contract for an SDK hook: initialization that reports through a completion callback, and typed
 * events that carry a code and a payload.
 */
package com.bridetra.platform.callback;

import android.content.Context;

import com.bridetra.platform.InitProcessCallback;

public interface SdkCallback {
	void initialize(Context context, InitProcessCallback callback);

	void onEvent(int type, int code, Object eventData);
}
