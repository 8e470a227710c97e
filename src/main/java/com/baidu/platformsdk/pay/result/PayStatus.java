package com.baidu.platformsdk.pay.result;

/**
 * 支付状态，code 是交给调用方的结果码
 */
public enum PayStatus {
    /**
     * Renaming a constant changes the result string resource that PayResultTask looks up by
     * name().
     */
    success(0), fail(-3001), cancel(-3002), submit(-3003);

    public final int code;

    PayStatus(int code) {
        this.code = code;
    }
}
