package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.net.RequestParams;

/**
 * 多酷用户名注册：注册成功即登录
 */
public class DukuUsernameRegController extends DukuBindController {

    public DukuUsernameRegController(ViewController parent, boolean isDefault, ResultListener listener) {
        super(parent, isDefault, listener);
    }

    @Override
    protected boolean submit(String account, String code, String password, final ResultCallback<Object> callback) {
        PassportApi.registerWithAccount(context, account, password, new ResultCallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                // Saved before the caller hears of success, so the user is already stored when
                // callback runs. data must then be a LoginUser.
                if (resultCode == 0) {
                    RequestParams.getInstance().saveLoginUser(context, (LoginUser) data);
                }
                callback.onCallback(resultCode, resultDesc, data);
            }
        });
        // Always true, so the loading state is always shown.
        return true;
    }
}
