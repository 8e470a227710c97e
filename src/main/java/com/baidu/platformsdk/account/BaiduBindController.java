package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;

/**
 * 百度账号绑定（游客升级）：用户名与密码，随游客的accessToken提交
 */
public class BaiduBindController extends DukuBindController {

    public BaiduBindController(ViewController parent, boolean isDefault, ResultListener listener) {
        super(parent, isDefault, listener);
    }

    /**
     * Sends the typed account and password through PassportApi.queryBindState. No code row is
     * shown, as in DukuBindController.
     */
    @Override
    protected boolean submit(String account, String code, String password, ResultCallback<Object> callback) {
        return PassportApi.queryBindState(context, account, password, callback);
    }
}
