package com.baidu.platformsdk.utils;

/**
 * 防止快速重复点击
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean canClick() {
        long now = System.currentTimeMillis();
        // The limit is shared by the whole process. A refused click does not move lastClickTime,
        // so the 500 ms window counts from the last accepted click.
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
