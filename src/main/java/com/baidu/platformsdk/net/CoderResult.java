package com.baidu.platformsdk.net;

/**
 * 请求结果：消息与数据。账号请求写 first/second，支付请求写 error 与 value/data，引擎合并读取。
 */
public class CoderResult<F, S> {

	public F first;

	public S second;

	public F error;

	public S value;

	public S data;

	public CoderResult() {
	}

	public CoderResult(F first, S second) {
		this.first = first;
		this.second = second;
	}

	F message() {
		// The message is error when set, otherwise first.
		return error != null ? error : first;
	}

	S result() {
		// The first non-null of second, value and data, in that order.
		return second != null ? second : value != null ? value : data;
	}
}
