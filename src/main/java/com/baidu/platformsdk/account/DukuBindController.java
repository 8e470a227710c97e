package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 多酷账号绑定（游客升级）：用户名与密码，随游客的accessToken提交
 */
public class DukuBindController extends DukuPhoneBindController {

    public DukuBindController(ViewController parent, boolean isDefault, ResultListener listener) {
        super(parent, isDefault, listener);
    }

    /**
     * Hides the verification code row, so the code is not checked before submit.
     */
    @Override
    protected boolean hasCode() {
        return false;
    }

    /**
     * Sends the account and password. The code argument is the hidden row's text.
     */
    @Override
    protected boolean submit(String account, String code, String password, ResultCallback<Object> callback) {
        return PassportApi.queryRealName(context, account, password, callback);
    }
}
