package com.baidu.platformsdk.api;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.net.AsyncRequest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行本地操作，结果交回调用线程：成功 (0,"",值)，异常 (-2,消息,null)
 */
public class CallableTask<T> {

	/**
	 * One shared thread, so tasks from all instances run one at a time, in the order submitted.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private final Callable<T> callable;

	private final ResultCallback<T> callback;

	public CallableTask(Callable<T> callable, ResultCallback<T> callback) {
		this.callable = callable;
		this.callback = callback;
	}

	public void execute() {
		// Wrapped on the calling thread before the hand-off, so the result can be sent back to
		// that thread.
		final ResultCallback<T> delivery = CallbackAdapter.wrap(callback);
		EXECUTOR.execute(() -> {
			int code = 0;
			String msg = "";
			T value = null;
			try {
				value = callable.call();
			} catch (Exception e) {
				code = AsyncRequest.RESULT_FORMAT_ERROR;
				// An exception with no message arrives as the text "null".
				msg = String.valueOf(e.getMessage());
			}
			// Called exactly once per execute; value is null whenever the call threw.
			delivery.onCallback(code, msg, value);
		});
	}
}
