package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.platformsdk.account.AccountUpgradeController;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.SelectAccountLoginController;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.controller.ContainerActivity;

/**
 * 平台SDK：登录界面与当前登录用户
 */
public class BDPlatformSDK {

    /**
     * Built eagerly and holds no state; the user state lives in BDPlatformPassportContext.
     */
    private static final BDPlatformSDK INSTANCE = new BDPlatformSDK();

    public static BDPlatformSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the login screens; the callback gets 0 once a user is logged in, -20 when the player
     * closes them.
     */
    public void login(Activity activity, ResultCallback<Void> callback) {
        ContainerActivity.show(activity, SelectAccountLoginController.class, null, callback);
    }

    /**
     * Logs the current user out and opens the login screens.
     */
    public void changeAccount(Activity activity, ResultCallback<Void> callback) {
        // Logout comes first so the login screens start with no current user.
        BDPlatformPassportContext.getInstance().logout(activity);
        login(activity, callback);
    }

    /**
     * Opens the guest upgrade screens; the callback gets 0 once the guest has become an account,
     * -5002 when the player logs in to the account that exists already.
     */
    public void guestToFullMember(Activity activity, ResultCallback<Void> callback, int mode) {
        Bundle extras = new Bundle();
        // The mode reaches the upgrade screens under KEY_MODE in the container extras.
        extras.putInt(AccountUpgradeController.KEY_MODE, mode);
        ContainerActivity.show(activity, AccountUpgradeController.class, extras, callback);
    }

    /**
     * Returns null when no user is logged in. The context is not read.
     */
    public String getLoginUid(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        return user == null ? null : user.getUid();
    }

    public BDPlatformUser getLoginUserInternal(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        // Each call wraps the current login user anew, or returns null when nobody is logged in.
        return user == null ? null : new BDPlatformUser(user);
    }
}
