package com.baidu.platformsdk.account.phonereg;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 百度账号登录面板
 */
public class LoginBaiduPanel extends LoginDkPanel {

    public LoginBaiduPanel(ViewController controller, boolean pending) {
        super(controller, pending);
    }

    @Override
    protected void send(String account, String password, ResultCallback<Object> callback) {
        // The form is the same as in the base panel; the typed account and password go to
        // loginWithBduss.
        PassportApi.loginWithBduss(context, account, password, callback);
    }
}
