/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

/** The host's channel configuration, key to value; the host (or the example) fills it. */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Map<String, String> values = new HashMap<String, String>();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public void addConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getChannelType() {
        return values.get("channel_type");
    }

    public String getProductCode() {
        return values.get("product_code");
    }
}
