package com.baidu.platformsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调包装：允许传入空回调，并把结果交回包装时所在的线程（该线程有 Looper 时）
 */
public class CallbackAdapter {

	public static <T> ResultCallback<T> wrap(final ResultCallback<T> callback) {
		// The Looper is captured when wrap is called, not when the callback runs.
		final Looper looper = Looper.myLooper();
		return new ResultCallback<T>() {
			@Override
			public void onCallback(final int resultCode, final String resultDesc, final T data) {
				if (callback == null) {
					return;
				}
				// With no Looper at wrap time, or when already on that thread, the result is
				// delivered directly without posting.
				if (looper == null || looper == Looper.myLooper()) {
					callback.onCallback(resultCode, resultDesc, data);
				} else {
					new Handler(looper).post(() -> callback.onCallback(resultCode, resultDesc, data));
				}
			}
		};
	}

	/**
	 * Same as wrap.
	 */
	public static <T> ResultCallback<T> adapt(ResultCallback<T> callback) { return wrap(callback); }
}
