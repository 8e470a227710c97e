package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceIds;

/**
 * 按名称取资源的值
 */
public final class ResUtils {

    public static String getString(Context context, String name) {
        // Resources are looked up by name through ResourceIds at run time, not by R constants.
        return context.getString(ResourceIds.getStringId(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(ResourceIds.getColorId(context, name));
    }
}
