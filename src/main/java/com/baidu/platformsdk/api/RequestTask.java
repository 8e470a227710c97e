package com.baidu.platformsdk.api;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.NetworkManager;

/**
 * 发送一个请求并把结果交给回调，取消后不再回调
 */
public class RequestTask<R extends AsyncRequest<T>, T> extends ThreadBoundTask {

	private final R request;

	private final ResultCallback<T> callback;

	/**
	 * Volatile because cancel sets it on one thread and the result is read on another.
	 */
	private volatile boolean canceled;

	public RequestTask(Context context, R request, ResultCallback<T> callback) {
		super(context);
		this.request = request;
		this.callback = callback;
	}

	@Override
	protected void onStart(final Context context) {
		NetworkManager.getInstance().execute(request, new ResultCallback<T>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, T data) {
				// After cancel neither the hooks nor the callback run, though the request itself
				// completes.
				if (canceled) {
					return;
				}
				// The hooks run before the callback, so subclasses see the result first.
				if (resultCode == 0) {
					onSuccess(context);
				} else {
					onError(context, resultCode, resultDesc);
				}
				// The callback may be null; the hooks still run.
				if (callback != null) {
					callback.onCallback(resultCode, resultDesc, data);
				}
			}
		});
	}

	@Override
	public void onCancel() {
		canceled = true;
	}
}
