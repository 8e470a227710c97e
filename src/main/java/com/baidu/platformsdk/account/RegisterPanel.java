package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.phonereg.LoginDkPanel;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 用户名注册面板：注册成功即登录
 */
public class RegisterPanel extends LoginDkPanel {

    public RegisterPanel(ViewController controller, boolean pending) {
        super(controller, pending);
    }

    @Override
    protected String getSubmitText() {
        // Returns the resource name of the submit label, not its text.
        return "bdp_account_register";
    }

    @Override
    protected void send(String account, String password, ResultCallback<Object> callback) {
        // Unlike DukuUsernameRegController, this does not save the user. The callback gets the raw
        // result.
        PassportApi.registerWithAccount(context, account, password, callback);
    }
}
