package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public final class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        // Same rounding as AppInfoUtils.dipToPx: 3 dp at density 1.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
