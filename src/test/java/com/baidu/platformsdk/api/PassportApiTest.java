package com.baidu.platformsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.account.AccountConfigFetcher;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.pay.coder.AccountItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Await;
import standin.PlatformStandIn;

/**
 * Calls PassportApi directly against a PlatformStandIn; each test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportApiTest {

    private PlatformStandIn standIn;
    private Context context;

    @Before
    public void setUp() throws Exception {
        standIn = new PlatformStandIn();
        context = RuntimeEnvironment.getApplication();
        BDPlatformPassportContext.getInstance().logout(context);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Signs in through the sign-in service session (BDUSS) as a new account with that name. */
    private LoginUser login(String name) throws Exception {
        PlatformStandIn.Account account = standIn.addAccount(name, "secret", false);
        // The session is keyed by the BDUSS string passed below, so the login resolves to this
        // account.
        standIn.sessions.put("bduss-" + name, account);
        Await<Object> await = new Await<>();
        PassportApi.loginWithBduss(context, name, "bduss-" + name, await);
        assertEquals(0, await.get().code);
        return (LoginUser) await.data;
    }

    @Test
    public void loginStoresTheUserAndItsPassport() throws Exception {
        LoginUser user = login("zhangsan");
        assertEquals(user, BDPlatformPassportContext.getInstance().getLoginUser());
        assertEquals(standIn.account("zhangsan"), standIn.userByToken(BDPlatformPassportContext.getInstance().getAccessToken()));
        assertEquals("zhangsan", BDPlatformPassportContext.getInstance().getAutoLoginPassport(context).getUserName());
    }

    @Test
    public void guestLogsInAndAutoLogsInAgainWithTheSavedPassport() throws Exception {
        Await<Object> guest = new Await<>();
        PassportApi.guestLogin(context, guest);
        LoginUser user = (LoginUser) guest.get().data;
        assertTrue(user.isGuest());
        // The guest's display name is at most 8 characters.
        assertTrue(user.getDisplayName().length() <= 8);

        Await<Object> again = new Await<>();
        PassportApi.guestAutoLogin(context, null,
                BDPlatformPassportContext.getInstance().getGuestAutoLoginPassport(context).getAutoLoginToken(), again);
        assertEquals(user.getUid(), ((LoginUser) again.get().data).getUid());
    }

    @Test
    public void phoneRegistersWithTheSmsCode() throws Exception {
        Await<Void> sent = new Await<>();
        PassportApi.sendPhoneCode(context, "13800001111", "1", sent);
        assertEquals(0, sent.get().code);
        Await<Void> resent = new Await<>();
        PassportApi.sendPhoneCode(context, "13800001111", "1", resent);
        // A second send to the same number is refused with 113.
        assertEquals(113, resent.get().code);

        Await<Object> wrong = new Await<>();
        // Seven characters with a letter, so it never equals a sent code.
        PassportApi.loginWithPhoneCode(context, "13800001111", "000000x", wrong);
        assertEquals("验证码错误", wrong.get().msg);
        Await<Object> registered = new Await<>();
        PassportApi.loginWithPhoneCode(context, "13800001111", standIn.codes.get("13800001111"), registered);
        assertEquals(0, registered.get().code);
        assertEquals("13800001111", BDPlatformPassportContext.getInstance().getLoginUser().getUserName());
    }

    @Test
    public void bindsAPhoneAfterTheOldPhoneCheck() throws Exception {
        login("lisi");
        standIn.account("lisi").phone = "13900002222";
        Await<SecurityInfo> info = new Await<>();
        // Returns true when the request is sent; the phone comes back masked, keeping the first 3
        // and last 4 digits.
        assertTrue(PassportApi.sendBindedPhoneVerifyCode(context, info));
        assertEquals("139****2222", info.get().data.getPhone());
        String oldCode = standIn.codes.get("13900002222");

        Await<Void> send = new Await<>();
        PassportApi.sendBindPhoneVerifyCodeByOldPhone(context, "13700003333", oldCode, send);
        assertEquals(0, send.get().code);
        Await<Void> bind = new Await<>();
        // The bind needs the new phone's code, the masked old phone and the code sent to the old
        // phone.
        PassportApi.bindPhoneByOldPhone(context, "13700003333", standIn.codes.get("13700003333"), "139****2222",
                oldCode, bind);
        assertEquals(0, bind.get().code);
        assertEquals("13700003333", standIn.account("lisi").phone);
    }

    @Test
    public void changesThePasswordOnlyWithTheOldOne() throws Exception {
        login("wangwu");
        Await<Void> wrong = new Await<>();
        // The first argument is the current password; "nope" is refused with "原密码错误" and nothing
        // changes.
        PassportApi.setUserName(context, "nope", "new-secret", wrong);
        assertEquals("原密码错误", wrong.get().msg);
        Await<Void> changed = new Await<>();
        PassportApi.setUserName(context, "secret", "new-secret", changed);
        assertEquals(0, changed.get().code);
        assertEquals("new-secret", standIn.account("wangwu").password);
    }

    @Test
    public void readsTheBoundEmailAndChecksItsCode() throws Exception {
        login("zhaoliu");
        standIn.account("zhaoliu").email = "zhaoliu@example.com";
        Await<SecurityInfo> info = new Await<>();
        PassportApi.getSecurityInfo(context, info);
        // The email comes back with all but its first letter before the @ masked.
        assertEquals("z***@example.com", info.get().data.getEmail());
        Await<Void> verified = new Await<>();
        // The code sent to the bound email is the one accepted here.
        PassportApi.verifyPhone(context, standIn.codes.get("zhaoliu@example.com"), verified);
        assertEquals(0, verified.get().code);
    }

    @Test
    public void visitorBecomesAFormalAccount() throws Exception {
        Await<Object> guest = new Await<>();
        PassportApi.guestLogin(context, guest);
        String token = ((LoginUser) guest.get().data).getAccessToken();
        Await<Void> code = new Await<>();
        // Sends a code to the address under the guest's token; the second call turns the guest
        // into a formal account with that address.
        PassportApi.bindPassport(context, "sunqi@example.com", token, code);
        assertEquals(0, code.get().code);
        Await<Object> bound = new Await<>();
        PassportApi.submitVerifyCodeWithType(context, "sunqi@example.com", standIn.codes.get("sunqi@example.com"),
                "pw123456", token, bound);
        assertEquals("sunqi@example.com", ((LoginContext) bound.get().data).getBindInfo().getAccount());
        assertFalse(standIn.account("sunqi@example.com").guest);
    }

    @Test
    public void codeLoginNamesTheUserByItsCode() throws Exception {
        Await<Object> kk = new Await<>();
        PassportApi.kkLogin(context, "kk-code-1", kk);
        assertEquals("kk-code-1", ((LoginUser) kk.get().data).getAccount());
    }

    @Test
    public void readsABasicConfigValueAndTheCurrentAnnouncements() throws Exception {
        login("config");
        standIn.config.put("BaiduPassportReigster_Url", "http://register.example/");
        standIn.config.put("AnnounceTimeInterval", "5");
        long now = System.currentTimeMillis();
        // Announcement 1 began 1 s ago with no end and announcement 2 ended 1 s ago, so only 1 is
        // current.
        standIn.announcements.put(new JSONObject().put("ID", "1").put("Title", "开服").put("StartTime", now - 1000));
        standIn.announcements.put(new JSONObject().put("ID", "2").put("Title", "旧").put("EndTime", now - 1000));

        Await<String> url = new Await<>();
        PassportApi.fetchUserInfo(context, url);
        assertEquals("http://register.example/", url.get().data);
        Await<List<AccountItem>> items = new Await<>();
        new AccountConfigFetcher().loadAnnouncements(context, items);
        assertEquals(1, items.get().data.size());
        assertEquals("开服", items.data.get(0).getName());
    }

    @Test
    public void theBasicConfigIsServedFromTheCacheUntilItsVersionChanges() throws Exception {
        login("cache");
        standIn.config.put("BaiduServicePhone", "1");
        Await<String> first = new Await<>();
        new AccountConfigFetcher().fetchServicePhoneUrl(context, first);
        assertEquals("1", first.get().data);
        // Changing the value without a version change still gives the cached "1".
        standIn.config.put("BaiduServicePhone", "2");
        Await<String> cached = new Await<>();
        new AccountConfigFetcher().fetchServicePhoneUrl(context, cached);
        assertEquals("1", cached.get().data);

        // After the version bump and a new login, the fetch returns the new value.
        standIn.configVersion = "2";
        login("cache2");
        Await<String> fresh = new Await<>();
        new AccountConfigFetcher().fetchServicePhoneUrl(context, fresh);
        assertEquals("2", fresh.get().data);
    }

    @Test
    public void code41100GuidesTheLoginAndDropsTheSavedPassportOfThatName() throws Exception {
        login("zhou");
        Await<Object> dk = new Await<>();
        PassportApi.queryBindState(context, "zhou", "secret", dk);
        assertEquals(0, dk.get().code);
        BDPlatformPassportContext passports = BDPlatformPassportContext.getInstance();
        // The login by name and password saves one passport under type 1.
        assertEquals(1, passports.loadManualLoginPassport(context, 1).size());

        // Operation 49 fails with 41100, carrying a token and an alert title in the reply.
        standIn.op(49, c -> PlatformStandIn.fail(41100, "账号需升级",
                new JSONObject().put("AccessToken", "T-upgrade").put("AlertMessageTitle", "升级")));
        Await<Object> guided = new Await<>();
        PassportApi.loginWithSms(context, "zhou", "secret", guided);
        assertEquals(41100, guided.get().code);
        assertEquals("zhou", ((LoginContext) guided.data).getAccountName());
        // The type 1 passport of that name is dropped, while the type 0 list holds one.
        assertTrue(passports.loadManualLoginPassport(context, 1).isEmpty());
        assertEquals(1, passports.loadManualLoginPassport(context, 0).size());
    }

    @Test
    public void aMissingReplyFieldFailsTheParseAndStoresNothing() throws Exception {
        // Operation 4 replies without AccessToken: the parse fails with -2 and "AccessToken
        // absent", and nothing is stored.
        standIn.op(4, c -> PlatformStandIn.ok(new JSONObject().put("Uid", "1").put("HasPhoneNum", "0").put("IsGuest", "1")));
        Await<Object> guest = new Await<>();
        PassportApi.guestLogin(context, guest);
        assertEquals(-2, guest.get().code);
        assertEquals("AccessToken absent", guest.msg);
        assertNull(BDPlatformPassportContext.getInstance().getLoginUser());
    }

    @Test
    public void noTokenSendsNoRequestAndCancelSuppressesTheCallback() throws Exception {
        Await<Void> none = new Await<>();
        // With nobody logged in there is no token: false is returned, no request goes out and the
        // callback is never called.
        assertFalse(PassportApi.sendBindPhoneVerifyCode(context, "13800001111", none));
        Await<Object> canceled = new Await<>();
        // Cancelled right after starting; a 1.5 s wait shows the callback never runs.
        PassportApi.guestLogin(context, canceled).cancel();
        assertFalse(canceled.within(1500).called);
        assertFalse(none.called);
        assertTrue(standIn.codes.isEmpty());
    }
}
