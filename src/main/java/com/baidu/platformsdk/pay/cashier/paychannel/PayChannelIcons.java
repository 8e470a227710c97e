package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.resource.ResourceIds;

import java.util.Locale;

/**
 * 渠道图标：按渠道组代码取图标名，按角标类型取角标
 */
public class PayChannelIcons {

    public static String getIconName(String code) {
        // Locale.US keeps the result independent of the device locale. Example: code "XY" gives
        // bdp_paycenter_icon_xy. code must not be null.
        return "bdp_paycenter_icon_" + code.toLowerCase(Locale.US);
    }

    public static int getMarkIconId(Context context, PayChannelGroup group) {
        // The drawable name ends with the group's mark type number.
        return ResourceIds.getDrawable(context, "bdp_paycenter_icon_mark_" + group.getMarkType());
    }
}
