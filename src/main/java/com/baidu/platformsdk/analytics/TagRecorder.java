package com.baidu.platformsdk.analytics;

import android.content.Context;

import com.baidu.platformsdk.utils.ActionLogger;

/**
 * 记录统计点
 */
public final class TagRecorder {

    public static void onTag(Context context, TagBuilder tag) {
        // Logged as "tag_" plus the tag text, e.g. "tag_12:1".
        ActionLogger.getInstance(context).log("tag_" + tag);
    }
}
