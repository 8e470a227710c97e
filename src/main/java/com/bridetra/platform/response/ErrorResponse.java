package com.bridetra.platform.response;

/**
 * 上传等请求的回复，出错时带错误信息
 */
public class ErrorResponse extends NetResponse {

	private String errorString;

	public ErrorResponse(String errorString) {
		// Null means the server reported no error.
		this.errorString = errorString;
	}

	public String getErrorString() {
		return errorString;
	}
}
