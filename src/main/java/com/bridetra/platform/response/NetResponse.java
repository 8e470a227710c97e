package com.bridetra.platform.response;

/**
 * 服务器回复，NetManager按请求类型解析成子类
 */
public class NetResponse {
}
