package com.baidu.platformsdk.pay.result;

/**
 * 支付结果回调
 */
public interface OnPayResultListener {
    /**
     * Reports a finished payment as a result code plus its description.
     */
    void onPayResult(int resultCode, String resultDesc);
}
