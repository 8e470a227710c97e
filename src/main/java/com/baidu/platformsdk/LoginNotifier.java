package com.baidu.platformsdk;

import android.content.Context;

import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 登录提示：“用户名 + 提示语”
 */
public final class LoginNotifier {

    public static void show(Context context, BDPlatformUser user, String text) {
        // Without a user only the text shows; otherwise the display name, a space, then the text.
        ToastUtil.show(context, user == null ? text : user.getDisplayName() + " " + text);
    }
}
