package com.baidu.platformsdk.pay.model;

/**
 * 结果码：0 为成功；服务端业务码为正数（命令号×1000+n），表示订单支付失败；
 * 负数为网络或解析错误，此时订单结果未知。
 */
public final class PayErrorCodes {
    private PayErrorCodes() {
    }

    public static boolean isFailure(int resultCode) {
        // Negative codes return false because the order result is unknown, not failed.
        return resultCode > 0;
    }

    public static boolean isPayFailure(int resultCode) { return isFailure(resultCode); }
}
