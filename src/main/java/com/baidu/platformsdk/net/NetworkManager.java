package com.baidu.platformsdk.net;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行请求，结果交回调用线程（调用线程没有 Looper 时在后台线程交付）。
 */
public class NetworkManager {

	private static final NetworkManager INSTANCE = new NetworkManager();

	/**
	 * Cached pool: requests run in parallel, each on its own thread.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static NetworkManager getInstance() {
		return INSTANCE;
	}

	public <T> void execute(final AsyncRequest<T> request, final ResultCallback<T> callback) {
		// Wrapped before the hand-off, so delivery can target the caller's thread.
		final ResultCallback<T> delivery = CallbackAdapter.wrap(callback);
		executor.execute(() -> request.perform(delivery));
	}

	/**
	 * Aliases of execute.
	 */
	public <T> void send(AsyncRequest<T> request, ResultCallback<T> callback) { execute(request, callback); }
	public <T> void sendRequest(AsyncRequest<T> request, ResultCallback<T> callback) { execute(request, callback); }
	public <T> void request(AsyncRequest<T> request, ResultCallback<T> callback) { execute(request, callback); }
}
