package com.baidu.platformsdk.pay.model;

import com.baidu.platformsdk.account.coder.LoginUser;

/**
 * 可以付款的登录用户（非游客）
 */
public class PayUser {
    private String uid;
    private String accessToken;

    /**
     * Copies uid and token at call time; later changes to the LoginUser are not seen.
     */
    public static PayUser fromLoginUser(LoginUser user) {
        PayUser payUser = new PayUser();
        payUser.uid = user.getUid();
        payUser.accessToken = user.getAccessToken();
        return payUser;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
