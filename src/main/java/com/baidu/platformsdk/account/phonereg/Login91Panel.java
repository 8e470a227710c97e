package com.baidu.platformsdk.account.phonereg;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 91账号登录面板
 */
public class Login91Panel extends LoginDkPanel {

    public Login91Panel(ViewController controller, boolean pending) {
        super(controller, pending);
    }

    @Override
    protected void send(String account, String password, ResultCallback<Object> callback) {
        // The form is the same as in the base panel; only the request changes, and account and
        // password go to loginWithAccount.
        PassportApi.loginWithAccount(context, account, password, callback);
    }
}
