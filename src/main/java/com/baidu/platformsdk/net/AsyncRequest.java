package com.baidu.platformsdk.net;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步请求。请求以 JSON 信封 POST 到 getUrl()：
 * {"OpCode":操作码,"CryptType":n,"CompressType":n,"Common":{公共参数},"Body":{请求体}}，
 * 回复为 {"ResultCode":n,"ResultMsg":"...","Body":{...}}（可带公共值 BasicConfigVer、PlatformType）。
 * 子类实现请求体与解析钩子，结果经 onResult(int,String,T) 交给回调。
 */
public class AsyncRequest<T> {

	/** 回复无法解析 */
	public static final int RESULT_FORMAT_ERROR = -2;

	/** 网络失败 */
	public static final int RESULT_LOAD_FAILED = Integer.MIN_VALUE;

	private final Context context;
	private final String url;
	private final RequestParams requestParams;

	private short opCode;
	private int cryptType;
	private int compressType;
	/**
	 * Default is 1 retry, so up to two attempts.
	 */
	private int retryCount = 1;

	private ResultCallback<T> callback;

	protected AsyncRequest(Context context, String url, RequestParams requestParams) {
		this.context = context;
		this.url = url;
		this.requestParams = requestParams;
	}

	protected Context getContext() {
		return context;
	}

	protected String getServerUrl() {
		return url;
	}

	protected String getUrl() {
		return getServerUrl();
	}

	public void setOpCode(short opCode) {
		this.opCode = opCode;
	}

	/**
	 * All aliases of setOpCode.
	 */
	public void setRequestType(short opCode) { setOpCode(opCode); }
	public void setRequestId(short opCode) { setOpCode(opCode); }
	public void setCommandCode(short opCode) { setOpCode(opCode); }
	public void setRequestCode(short opCode) { setOpCode(opCode); }
	public void setInterfaceId(short opCode) { setOpCode(opCode); }
	public void setCommandId(short opCode) { setOpCode(opCode); }

	public void setCryptType(int cryptType) {
		this.cryptType = cryptType;
	}

	public void setContentType(int cryptType) { setCryptType(cryptType); }
	/**
	 * Java picks the overload by argument type: setRequestType(1) sets the crypt type,
	 * setRequestType((short) 1) sets the op code.
	 */
	public void setRequestType(int cryptType) { setCryptType(cryptType); }
	public void setEncryptType(int cryptType) { setCryptType(cryptType); }
	public void setRequestMode(int cryptType) { setCryptType(cryptType); }

	public void setCompressType(int compressType) {
		this.compressType = compressType;
	}

	/** 网络失败后的重试次数 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Chain getRequestJson, buildRequestBody, buildRequestJson, buildParams: a subclass may
	 * override any one link. The default body is an empty object.
	 */
	protected JSONObject getRequestJson(RequestParams params) throws JSONException {
		return buildRequestBody(params);
	}

	protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
		return buildRequestJson(params);
	}

	protected JSONObject buildRequestJson(RequestParams params) throws JSONException {
		return buildParams(params);
	}

	protected JSONObject buildParams(RequestParams params) throws JSONException {
		return new JSONObject();
	}

	/** 解析回复；返回 false 表示解析失败，消息在 result.first / result.error */
	protected boolean onParseResult(RequestParams params, int resultCode, CoderResult<String, T> result,
			JSONObject body) {
		// Parsing chains the same way: onParseResult, onResult, parseResponse. The default accepts
		// any reply.
		return onResult(params, resultCode, result, body);
	}

	protected boolean onResult(RequestParams params, int resultCode, CoderResult<String, T> result,
			JSONObject body) {
		return parseResponse(params, resultCode, result, body);
	}

	protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, T> result,
			JSONObject body) {
		return true;
	}

	/** 交付结果 */
	protected void onResult(int resultCode, String msg, T data) {
		if (callback != null) {
			callback.onCallback(resultCode, msg, data);
		}
	}

	protected String missingFieldMessage(String field) {
		return field + " absent";
	}

	protected String missingField(String field) { return missingFieldMessage(field); }
	protected String missingFieldError(String field) { return missingFieldMessage(field); }
	protected String getMissingFieldMessage(String field) { return missingFieldMessage(field); }

	protected String invalidFieldMessage(String field) {
		return field + ": format error";
	}

	protected String invalidField(String field) { return invalidFieldMessage(field); }
	protected String invalidFieldError(String field) { return invalidFieldMessage(field); }
	protected String getInvalidFieldMessage(String field) { return invalidFieldMessage(field); }
	protected String parseError(String field) { return invalidFieldMessage(field); }
	protected String unsupportedValueMessage(String field) { return invalidFieldMessage(field); }

	protected BDPlatformPassportContext getPassportManager() {
		return BDPlatformPassportContext.getInstance();
	}

	/**
	 * 在当前线程发送、解析并交付结果。
	 */
	void perform(ResultCallback<T> callback) {
		// Runs on the worker thread; the callback is kept so onResult can deliver.
		this.callback = callback;
		int code;
		String msg;
		T data = null;
		try {
			JSONObject envelope = new JSONObject();
			envelope.put("OpCode", opCode);
			envelope.put("CryptType", cryptType);
			envelope.put("CompressType", compressType);
			envelope.put("Common", requestParams.getCommonParams());
			envelope.put("Body", getRequestJson(requestParams));
			JSONObject reply = new JSONObject(post(envelope.toString()));
			// The reply reaches the params before ResultCode is read, so common values apply even
			// to failed replies.
			requestParams.update(reply);
			// A reply without ResultCode throws JSONException and ends as -2.
			code = reply.getInt("ResultCode");
			CoderResult<String, T> result = new CoderResult<String, T>(reply.optString("ResultMsg"), null);
			// A false return turns any code into -2 and drops the data.
			if (onParseResult(requestParams, code, result, reply.optJSONObject("Body"))) {
				data = result.result();
			} else {
				code = RESULT_FORMAT_ERROR;
			}
			// The message is taken even on failure; error wins over first.
			msg = result.message();
		} catch (JSONException e) {
			code = RESULT_FORMAT_ERROR;
			msg = "format error";
		} catch (IOException e) {
			// Reached only after every attempt failed; data stays null.
			code = RESULT_LOAD_FAILED;
			msg = "网络连接失败";
		}
		onResult(code, msg, data);
	}

	private String post(String envelope) throws IOException {
		IOException failure = null;
		// i runs from 0 to retryCount: retryCount 1 gives two attempts, 0 gives one.
		for (int i = 0; i <= retryCount; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(envelope.getBytes("UTF-8"));
				}
				try (InputStream in = conn.getInputStream()) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
					// The reply is decoded as UTF-8, like the request.
					return bytes.toString("UTF-8");
				}
			} catch (IOException e) {
				// Only the last failure is kept and thrown.
				failure = e;
			}
		}
		throw failure;
	}
}
