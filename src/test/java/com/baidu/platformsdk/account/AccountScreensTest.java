package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.widget.AccountChangeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Await;
import standin.PlatformStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private PlatformStandIn standIn;
    private Activity host;
    private final Await<Void> result = new Await<>();

    @Before
    public void setUp() throws Exception {
        standIn = new PlatformStandIn();
        host = Robolectric.setupActivity(Activity.class);
        // Logs out first so a login left in the singleton context by an earlier test cannot carry
        // over.
        BDPlatformPassportContext.getInstance().logout(host);
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test starts with empty accounts and codes.
        standIn.stop();
    }

    /** Signs in through a sign-in session as a new account with that name and password "secret". */
    private PlatformStandIn.Account login(String name) throws Exception {
        PlatformStandIn.Account account = standIn.addAccount(name, "secret", false);
        // The session key is what loginWithBduss presents, for example "bduss-zhangsan".
        standIn.sessions.put("bduss-" + name, account);
        Await<Object> await = new Await<>();
        PassportApi.loginWithBduss(host, name, "bduss-" + name, await);
        // A code of 0 means success in every result these tests check.
        assertEquals(0, await.get().code);
        return account;
    }

    private ContainerActivity open(Class<? extends ViewController> screen, Bundle extras) {
        // show only queues the start intent. The container is then built from that intent, and the
        // looper is idled so the first screen is laid out.
        ContainerActivity.show(host, screen, extras, result);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen the container shows now. */
    private static ViewController current(ContainerActivity activity) throws Exception {
        // The screen being shown is kept only in a private field, read here by reflection.
        // Renaming that field breaks this helper.
        Field current = ViewControllerManager.class.getDeclaredField("current");
        current.setAccessible(true);
        return (ViewController) current.get(activity.getViewControllerManager());
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceIds.getViewId(activity, id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Await.waitFor(condition, 10000);
    }

    /** Asks for a code to the phone and waits until the stand-in has sent it. */
    private String sendCode(Activity activity, String phone) throws InterruptedException {
        // Removing any old code first means the wait below can only be met by the new one.
        standIn.codes.remove(phone);
        type(activity, "edtPhoneNo", phone);
        view(activity, "btnGetVerifycode").performClick();
        // Waits for both the code and the sent tip, so the screen has handled the reply as well.
        waitFor(() -> standIn.codes.containsKey(phone) && view(activity, "txtSentTip").getVisibility() == View.VISIBLE);
        return standIn.codes.get(phone);
    }

    @Test
    public void bindsAPhoneWithItsCode() throws Exception {
        PlatformStandIn.Account account = login("zhangsan");
        ContainerActivity activity = open(BindPhoneController.class, null);
        assertEquals("绑定手机", text(activity, "txtTitle"));
        String code = sendCode(activity, "13800001111");

        // a wrong code keeps the screen and binds nothing
        type(activity, "edtVerifycode", "000000x");
        view(activity, "btnSubmit").performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the account with no phone.
        assertEquals(null, account.phone);

        type(activity, "edtVerifycode", code);
        view(activity, "btnSubmit").performClick();
        waitFor(() -> view(activity, "txtAccount") != null);
        // The mask keeps the first three and last four digits: 13800001111 becomes 138****1111.
        assertEquals("138****1111", text(activity, "txtAccount"));
        assertEquals("已成功绑定手机", text(activity, "txtTip"));
        assertEquals("13800001111", account.phone);
        view(activity, "btnOk").performClick();
        assertEquals(0, result.get().code);
    }

    @Test
    public void rebindsAfterCheckingTheOldPhone() throws Exception {
        PlatformStandIn.Account account = login("lisi");
        account.phone = "13900002222";
        ContainerActivity activity = open(BindPhoneCheckController.class, null);
        view(activity, "btnGetVerifycode").performClick();
        waitFor(() -> view(activity, "linBindedPhone").getVisibility() == View.VISIBLE);
        // The old phone is masked in the same way before its code is checked.
        assertEquals("139****2222", text(activity, "txtBindedPhone"));
        type(activity, "edtVerifycode", standIn.codes.get("13900002222"));
        view(activity, "btnNext").performClick();

        waitFor(() -> view(activity, "btnSubmit") != null);
        assertEquals("更换绑定手机", text(activity, "txtTitle"));
        type(activity, "edtVerifycode", sendCode(activity, "13700003333"));
        view(activity, "btnSubmit").performClick();
        waitFor(() -> view(activity, "txtAccount") != null);
        assertEquals("13700003333", account.phone);
        assertEquals("已成功更换绑定手机", text(activity, "txtTip"));
    }

    @Test
    public void changesThePasswordThenLogsInWithTheNewOne() throws Exception {
        login("wangwu");
        Bundle extras = new Bundle();
        extras.putParcelable("bundle_key_user", PassportApi.getModifyPasswordUser());
        ContainerActivity activity = open(ModifyPasswordController.class, extras);
        // The button is disabled on opening, before any password has been typed.
        assertFalse(view(activity, "btnOk").isEnabled());

        // the same password is refused before any request
        type(activity, "edtOldPwd", "secret");
        type(activity, "edtNewPwd", "secret");
        view(activity, "btnOk").performClick();
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        // Exactly one toast shows the refusal came from the screen and no request added a second
        // one.
        assertEquals(1, ShadowToast.shownToastCount());

        type(activity, "edtNewPwd", "new-secret");
        view(activity, "btnOk").performClick();
        waitFor(() -> view(activity, "txtAccount") != null);
        assertEquals("wangwu", text(activity, "txtAccount"));
        assertEquals("密码修改成功", text(activity, "txtTip"));

        Await<Object> old = new Await<>();
        PassportApi.loginWithSms(host, "wangwu", "secret", old);
        // After the change the old password must be refused.
        assertEquals("密码错误", old.get().msg);
        Await<Object> relogin = new Await<>();
        PassportApi.loginWithSms(host, "wangwu", "new-secret", relogin);
        assertEquals(0, relogin.get().code);
    }

    @Test
    public void withoutATokenNothingIsSentAndTheCountdownReenablesSending() throws Exception {
        ContainerActivity activity = open(BindPhoneController.class, null);
        type(activity, "edtPhoneNo", "13800001111");
        view(activity, "btnGetVerifycode").performClick();
        // No one is logged in yet, so sending is stopped before any request.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(view(activity, "btnGetVerifycode").isEnabled());
        assertTrue(standIn.codes.isEmpty());

        login("zhaoliu");
        sendCode(activity, "13800001111");
        assertFalse(view(activity, "btnGetVerifycode").isEnabled());
        assertFalse(view(activity, "btnSubmit").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The countdown starts at 60, so one second later the button reads 59.
        assertEquals("59秒后重发", text(activity, "btnGetVerifycode"));
        // Sixty more seconds runs past the end of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view(activity, "btnGetVerifycode").isEnabled());
        assertEquals("获取验证码", text(activity, "btnGetVerifycode"));
        // When the countdown ends the sent tip is hidden again.
        assertEquals(View.GONE, view(activity, "txtSentTip").getVisibility());
    }
    @Test
    public void bindsAPhoneAfterCheckingTheBoundEmail() throws Exception {
        PlatformStandIn.Account account = login("sunqi");
        account.email = "sunqi@example.com";
        ContainerActivity activity = open(BindEmailVerifyController.class, null);
        view(activity, "btnGetVerifycode").performClick();
        waitFor(() -> view(activity, "linBindedMail").getVisibility() == View.VISIBLE);
        assertEquals("s***@example.com", text(activity, "txtBindedMail"));
        type(activity, "edtVerifycode", standIn.codes.get("sunqi@example.com"));
        view(activity, "btnNext").performClick();

        waitFor(() -> view(activity, "btnSubmit") != null);
        type(activity, "edtVerifycode", sendCode(activity, "13600004444"));
        view(activity, "btnSubmit").performClick();
        waitFor(() -> view(activity, "txtAccount") != null);
        assertEquals("13600004444", account.phone);
    }

    @Test
    public void registersByPhoneAndByName() throws Exception {
        ContainerActivity activity = open(PhoneRegisterController.class, null);
        // a second register screen: its captcha row shown, an empty captcha stops the request
        ContainerActivity other = open(PhoneRegisterController.class, null);
        type(other, "edtPhone", "13500006666");
        ((PhoneRegisterController) current(other)).showCaptcha();
        view(other, "btnGetVerifycode").performClick();
        // An empty captcha stops the request before it is sent.
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());

        type(activity, "edtPhone", "13500005555");
        view(activity, "btnGetVerifycode").performClick();
        waitFor(() -> !view(activity, "btnGetVerifycode").isEnabled());
        // Right after sending, the countdown shows its full 60 seconds.
        assertEquals("60秒后重发", text(activity, "btnGetVerifycode"));
        // The other screen's button is unaffected by this countdown.
        assertTrue(view(other, "btnGetVerifycode").isEnabled());
        // The captcha refusal sent no code for the other phone.
        assertFalse(standIn.codes.containsKey("13500006666"));
        type(activity, "edtVerifycode", standIn.codes.get("13500005555"));
        view(activity, "btnReg").performClick();
        assertEquals(0, result.get().code);
        assertEquals("13500005555", BDPlatformPassportContext.getInstance().getLoginUser().getUserName());

        Await<Void> named = new Await<>();
        ContainerActivity.show(host, BaiduRegisterController.class, null, named);
        ContainerActivity register = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the agreement link opens the configured page in the in-app browser
        standIn.config.put("BaiduPassportReigster_Url", standIn.server.url("/agreement"));
        view(register, "txtAgreement").performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(standIn.server.url("/agreement"), shadowOf(register).getNextStartedActivity().getStringExtra("key_url"));
        type(register, "edtAccount", "zhouba");
        type(register, "edtPass", "pw1234");
        // a password cut below six characters can no longer be sent
        type(register, "edtPass", "pw12");
        assertFalse(view(register, "btnRegister").isEnabled());
        type(register, "edtPass", "pw1234");
        view(register, "btnRegister").performClick();
        assertEquals(0, named.get().code);
        assertEquals("pw1234", standIn.account("zhouba").password);
        assertEquals(standIn.account("zhouba").uid, BDPlatformSDK.getInstance().getLoginUid(host));
    }

    @Test
    public void aTakenNameShowsTheServersMessageAndLogsNobodyIn() throws Exception {
        standIn.addAccount("taken", "pw", false);
        ContainerActivity register = open(BaiduRegisterController.class, null);
        type(register, "edtAccount", "taken");
        type(register, "edtPass", "pw1234");
        view(register, "btnRegister").performClick();
        // The refusal for a taken name is expected as this toast.
        waitFor(() -> "自动登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no account is logged in.
        assertNull(BDPlatformSDK.getInstance().getLoginUid(host));
    }

    /** Logs in as a new guest and opens the upgrade screens as the anti-addiction notice does. */
    private ContainerActivity openUpgrade() throws Exception {
        Await<Object> guest = new Await<>();
        PassportApi.guestLogin(host, guest);
        assertEquals(0, guest.get().code);
        // Opens the upgrade flow the way the notice does. Its outcome goes to the shared result.
        BDPlatformSDK.getInstance().guestToFullMember(host, result, 0);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("绑定手机号", text(activity, "txtTitle"));
        // show_create_account=1: the link to the other bind screen shows
        assertEquals(View.VISIBLE, view(activity, "txtCreateAccount").getVisibility());
        return activity;
    }

    @Test
    public void aGuestUpgradesToAPhoneAccount() throws Exception {
        ContainerActivity activity = openUpgrade();
        type(activity, "edtAccount", "13400006666");
        view(activity, "btnGetVerifycode").performClick();
        waitFor(() -> standIn.codes.containsKey("13400006666"));
        type(activity, "edtVerifycode", standIn.codes.get("13400006666"));
        view(activity, "btnSubmit").performClick();
        // A correct code alone is not enough, because the password is also required.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(activity, "edtPassword", "pw123456");
        view(activity, "btnSubmit").performClick();

        assertEquals(0, result.get().code);
        // The same login user is now a full member, not a guest.
        assertFalse(BDPlatformPassportContext.getInstance().getLoginUser().isGuest());
        assertEquals("pw123456", standIn.account("13400006666").password);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("欢迎回来"));
    }

    @Test
    public void theHubsNameRegisterLogsInTheNewAccountInsteadOfTheGuest() throws Exception {
        ContainerActivity activity = openUpgrade();
        // nothing shipped opens the hub's name register (the register type is 1): shown as the hub shows it
        Method show = AccountUpgradeController.class.getDeclaredMethod("showDukuUsernameReg");
        show.setAccessible(true);
        // Called on the screen currently shown, not on a new instance.
        show.invoke(current(activity));
        type(activity, "edtAccount", "wangwu");
        type(activity, "edtPassword", "pw5678");
        view(activity, "btnSubmit").performClick();

        assertEquals(0, result.get().code);
        // The new account is logged in, not the guest.
        assertEquals(standIn.account("wangwu").uid, BDPlatformSDK.getInstance().getLoginUid(host));
    }

    @Test
    public void aTakenAccountOffersToLogInToIt() throws Exception {
        standIn.addAccount("13300007777", "pw", false);
        Await<Void> changed = new Await<>();
        // The change-account callback must be set before the upgrade starts so that choosing the
        // existing account can reach it.
        BDPlatformPassportContext.getInstance().setChangeAccountCallback(changed);
        ContainerActivity activity = openUpgrade();
        type(activity, "edtAccount", "13300007777");
        view(activity, "btnGetVerifycode").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AccountChangeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号已存在", ((TextView) dialog.findViewById(
                ResourceIds.getViewId(activity, "txtDialogContent"))).getText().toString());
        // Choosing the existing account ends the upgrade.
        dialog.findViewById(ResourceIds.getViewId(activity, "btnDialogB")).performClick();

        // The upgrade result carries -5002 when the user moves to the existing account.
        assertEquals(-5002, result.get().code);
        // the login screens open again for the change-account listener
        assertEquals(ContainerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
