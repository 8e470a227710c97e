package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.entity.UpgradeResponse;
import com.bridetra.platform.response.ErrorResponse;
import com.bridetra.platform.response.NetResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP请求：POST后把回复（JSON）按请求类型解析，结果在主线程回调INetListener
 */
public class NetManager {

	/**
	 * Only this type is parsed as UpgradeResponse; every other type yields an ErrorResponse.
	 */
	public static final int REQUEST_UPGRADE = 112;

	private static NetManager instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AtomicInteger requestIds = new AtomicInteger();

	/**
	 * Synchronized so concurrent first calls build a single instance; getHttpConnect goes through
	 * here on every call.
	 */
	public static synchronized void initNetMgr() {
		if (instance == null) {
			instance = new NetManager();
		}
	}

	public static NetManager getHttpConnect() {
		initNetMgr();
		return instance;
	}

	public void sendRequest(String url, int requestType, String body, INetListener listener) {
		try {
			request(url, requestType, "application/json; charset=UTF-8", body.getBytes("UTF-8"), listener);
		} catch (IOException e) {
			fail(listener, requestType, -1, 0, e.toString());
		}
	}

	/**
	 * multipart上传：字段json和文件字段fileField
	 */
	public void uploadRequest(String url, int requestType, String json, String fileField, File file,
			INetListener listener) {
		// The boundary must not occur in the body; it is "----dkupload" followed by the current
		// milliseconds.
		String boundary = "----dkupload" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\n\r\n"
					+ json + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ fileField + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is buffered in memory before sending, so a large file costs its full
			// size in heap.
			copy(new FileInputStream(file), body);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			request(url, requestType, "multipart/form-data; boundary=" + boundary, body.toByteArray(), listener);
		} catch (IOException e) {
			fail(listener, requestType, -1, 0, e.toString());
		}
	}

	private void request(final String url, final int requestType, final String contentType,
			final byte[] body, final INetListener listener) {
		// Ids start at 1, which leaves 0 to mark failures raised before a request was queued.
		final int requestId = requestIds.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", contentType);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					int code = conn.getResponseCode();
					// Any status other than 200 fails with that status code and the server's
					// reason phrase, and the body is not read.
					if (code != HttpURLConnection.HTTP_OK) {
						fail(listener, requestType, code, requestId, conn.getResponseMessage());
						return;
					}
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					copy(conn.getInputStream(), text);
					// A reply that is not a JSON object ends in the JSONException branch with
					// error code -1.
					final NetResponse response = parse(requestType, text.toString("UTF-8"));
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onNetResponse(requestType, response, requestId);
						}
					});
				} catch (IOException e) {
					fail(listener, requestType, -1, requestId, e.toString());
				} catch (JSONException e) {
					fail(listener, requestType, -1, requestId, e.toString());
				}
			}
		});
	}

	private NetResponse parse(int requestType, String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		if (requestType == REQUEST_UPGRADE) {
			return new UpgradeResponse(json.optInt("updateFlag"));
		}
		// A missing "error" field gives null, which DKContainerActivity treats as success.
		return new ErrorResponse(json.optString("error", null));
	}

	private void fail(final INetListener listener, final int requestType, final int errorCode,
			final int requestId, final String errorMsg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onNetResponseErr(requestType, errorCode, requestId, errorMsg);
			}
		});
	}

	/**
	 * Closes the input stream but not the output stream, which the caller still owns.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
	}
}
