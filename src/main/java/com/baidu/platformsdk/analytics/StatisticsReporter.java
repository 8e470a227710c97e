package com.baidu.platformsdk.analytics;

import com.baidu.platformsdk.utils.LogUtils;

import java.util.Hashtable;

/**
 * 上报统计事件
 */
public final class StatisticsReporter {

    /**
     * This only writes the event and the map to the log, e.g. "pay_success {PayType=3}".
     */
    public static void report(String event, Hashtable<String, String> data) {
        LogUtils.log("StatisticsReporter", event + " " + data);
    }
}
