package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 多酷手机号注册：短信验证码登录，新手机号即注册
 */
public class DukuPhoneRegController extends DukuPhoneBindController {

    public DukuPhoneRegController(ViewController parent, boolean isDefault, ResultListener listener) {
        super(parent, isDefault, listener);
    }

    /**
     * No password row, so submit receives the hidden field's text.
     */
    @Override
    protected boolean hasPassword() {
        return false;
    }

    @Override
    protected boolean sendCode(String phone, ResultCallback<Void> callback) {
        // Requests the code with sendPhoneCode instead of the binding request, and no access token
        // is sent with it.
        return PassportApi.sendPhoneCode(context, phone, "1", callback);
    }

    @Override
    protected boolean submit(String account, String code, String password, ResultCallback<Object> callback) {
        PassportApi.loginWithPhoneCode(context, account, code, callback);
        // Always reports a started request, so the token-invalid message never follows a submit
        // here.
        return true;
    }
}
