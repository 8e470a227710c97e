package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 百度手机号注册：短信验证码登录，随游客的accessToken提交
 */
public class BaiduPhoneRegController extends DukuPhoneRegController {

    public BaiduPhoneRegController(ViewController parent, boolean isDefault, ResultListener listener) {
        super(parent, isDefault, listener);
    }

    /**
     * Submits the phone and code through PassportApi.queryUserInfo. Sending the code and hiding
     * the password row are inherited.
     */
    @Override
    protected boolean submit(String account, String code, String password, ResultCallback<Object> callback) {
        return PassportApi.queryUserInfo(context, account, code, callback);
    }
}
