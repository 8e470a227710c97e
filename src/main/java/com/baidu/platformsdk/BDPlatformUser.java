package com.baidu.platformsdk;

import com.baidu.platformsdk.account.coder.LoginUser;

/**
 * 登录用户（对外）
 */
public class BDPlatformUser {

    private final LoginUser user;

    /**
     * Takes a non-null user, as getLoginUserInternal checks before building one.
     */
    BDPlatformUser(LoginUser user) {
        this.user = user;
    }

    public String getUid() {
        return user.getUid();
    }

    public String getDisplayName() {
        return user.getDisplayName();
    }

    public String getAccessToken() {
        return user.getAccessToken();
    }

    public boolean isGuest() {
        return user.isGuest();
    }
}
