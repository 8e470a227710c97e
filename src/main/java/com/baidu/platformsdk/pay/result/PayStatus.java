package com.baidu.platformsdk.pay.result;

/**
 * 支付状态
 */
public enum PayStatus {
    success, fail, cancel, submit
}
