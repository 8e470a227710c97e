/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

/**
 * The host's server check of the channel login. The stand-in plays the check by handing the user
 * on to the notifier.
 */
public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, UserInfo userInfo, QuickSDK.LoginNotifier notifier) {
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }
}
