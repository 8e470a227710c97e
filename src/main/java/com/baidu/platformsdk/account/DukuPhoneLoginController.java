package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 多酷手机号登录：短信验证码登录，随游客的accessToken提交
 */
public class DukuPhoneLoginController extends DukuPhoneRegController {

    public DukuPhoneLoginController(ViewController parent, boolean isDefault, ResultListener listener) {
        super(parent, isDefault, listener);
    }

    /**
     * Logs in with the phone and code through queryAccount. The hidden password row and the code
     * request are inherited.
     */
    @Override
    protected boolean submit(String account, String code, String password, ResultCallback<Object> callback) {
        return PassportApi.queryAccount(context, account, code, callback);
    }
}
