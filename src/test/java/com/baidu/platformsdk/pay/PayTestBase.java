package com.baidu.platformsdk.pay;

import android.content.Context;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.PayOps;
import standin.PlatformStandIn;

/** The platform stand-in with the pay ops, and a signed-in user of the given account type. */
public abstract class PayTestBase {

    protected PlatformStandIn standIn;
    protected PayOps pay;
    protected Context context;
    protected PlatformStandIn.Account account;

    @Before
    public void startServer() throws Exception {
        standIn = new PlatformStandIn();
        pay = new PayOps(standIn);
        context = RuntimeEnvironment.getApplication();
        login(0, false);
    }

    @After
    public void stopServer() {
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        standIn.stop();
    }

    protected void login(int accountType, boolean guest) {
        account = standIn.addAccount("user" + standIn.next(), "pw", guest);
        LoginUser user = new LoginUser();
        user.setUid(account.uid);
        user.setGuest(guest);
        user.setAccessToken(standIn.issueToken(account));
        AutoLoginToken token = new AutoLoginToken();
        token.setAccountType(accountType);
        user.setAutoLoginToken(token);
        BDPlatformPassportContext.getInstance().setLoginUser(user);
    }
}
