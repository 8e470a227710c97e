package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 多酷用户名注册：注册成功即登录
 */
public class DukuUsernameRegController extends DukuBindController {

    public DukuUsernameRegController(ViewController parent, boolean isDefault, ResultListener listener) {
        super(parent, isDefault, listener);
    }

    @Override
    protected boolean submit(String account, String code, String password, ResultCallback<Object> callback) {
        PassportApi.registerWithAccount(context, account, password, callback);
        return true;
    }
}
