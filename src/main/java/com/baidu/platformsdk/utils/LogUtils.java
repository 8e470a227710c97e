package com.baidu.platformsdk.utils;

import android.util.Log;

/**
 * SDK日志输出
 */
public final class LogUtils {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(Class<?> clazz, String msg) {
        // The tag is the simple class name. Anonymous classes give an empty tag.
        debug(clazz.getSimpleName(), msg);
    }

    /**
     * d, w and logClass only forward to the longer-named methods.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logClass(Class<?> clazz, String msg) {
        log(clazz.getSimpleName(), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
