package com.baidu.sso.session;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;

/**
 * The UID of the platform's logged-in user, "" when nobody is logged in.
 */
public final class UidProvider {

    /**
     * Created eagerly and holds no state. Every getUid asks the passport context again.
     */
    private static final UidProvider INSTANCE = new UidProvider();

    public static UidProvider getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        return user == null ? "" : user.getUid();
    }
}
