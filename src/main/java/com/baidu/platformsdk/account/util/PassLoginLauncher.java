package com.baidu.platformsdk.account.util;

import android.app.Activity;

import com.baidu.platformsdk.account.LoginCallback;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 百度账号（SAPI）登录：有登录会话时回调成功，会话在SapiAccountManager中
 */
public class PassLoginLauncher {

    private final LoginCallback callback;

    public PassLoginLauncher(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    public void start(String loginMode) {
        // No login screen opens here; an existing session gives code 0 with that session, and no
        // session gives -1 with null data.
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session != null) {
            callback.onLoginResult(0, null, session);
        } else {
            callback.onLoginResult(-1, null, null);
        }
    }
}
