package com.baidu.platformsdk.analytics;

import android.content.Context;

import java.util.Hashtable;

/**
 * 支付成功统计
 */
public final class AnalyticsReporter {

    /**
     * Sends event "pay_success" with PayType as text; payType 3 gives {PayType=3}.
     */
    public static void reportPaySuccess(Context context, int payType) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("PayType", String.valueOf(payType));
        StatisticsReporter.report("pay_success", data);
    }
}
