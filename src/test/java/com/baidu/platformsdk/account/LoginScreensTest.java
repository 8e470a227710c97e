package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.api.CallableTask;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.kkauth.KKAuthActivity;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.widget.NoticeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.Await;
import standin.PlatformStandIn;

/**
 * Each test drives the real screens against a PlatformStandIn and starts logged out; screens
 * opened through open() report to result, which a test may await only once.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private PlatformStandIn standIn;
    private Activity host;
    private final Await<Void> result = new Await<>();

    @Before
    public void setUp() throws Exception {
        standIn = new PlatformStandIn();
        host = Robolectric.setupActivity(Activity.class);
        // The passport context is a shared instance, so a login left by an earlier test would
        // otherwise carry into this one.
        BDPlatformPassportContext.getInstance().logout(host);
    }

    @After
    public void tearDown() {
        standIn.stop();
        // settings() edits the shared Properties in place; reloading here puts back the shipped
        // switches after each test.
        SdkSettings.getInstance().load();
    }

    /** The shipped login switches, changed for one test (tearDown loads them again). */
    private static Properties settings() throws Exception {
        // Reads the private field "values" by reflection; renaming it makes every settings() call
        // throw NoSuchFieldException.
        Field values = SdkSettings.class.getDeclaredField("values");
        values.setAccessible(true);
        return (Properties) values.get(SdkSettings.getInstance());
    }

    /** A visitor logged in through WeChat with that id. */
    private LoginUser thirdPartyVisitor(String id) throws Exception {
        Await<Object> weixin = new Await<>();
        PassportApi.weixinLogin(host, id, weixin);
        // Waits at most 30 s; the cast holds only while the reply data of weixinLogin is a
        // LoginUser.
        return (LoginUser) weixin.within(30000).data;
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private ContainerActivity start() {
        // Builds the container from the intent the host started last, so a call that starts it
        // (show, login, changeAccount) must come first, or the intent is null. Idling the main
        // looper runs posted work before the test looks at the views.
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ContainerActivity open(Class<? extends ViewController> screen) {
        // No extra arguments (null); the outcome goes to the shared result.
        ContainerActivity.show(host, screen, null, result);
        return start();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceIds.getViewId(activity, id));
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Await.waitFor(condition, 30000);
    }

    @Test
    public void passwordLoginThroughThePanel() throws Exception {
        standIn.addAccount("dkuser", "pw123456", false);
        ContainerActivity activity = open(LoginDkController.class);

        // empty fields are refused before any request
        view(activity, "btnLogin").performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(activity, "edtAccount", "dkuser");
        view(activity, "btnLogin").performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // a wrong password keeps the screen and shows the server's message
        type(activity, "edtPassword", "wrong");
        view(activity, "btnLogin").performClick();
        // The request runs in the background: the toast count reaches 3 (two refusals plus the
        // server reply) only once the answer is shown.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, "edtPassword", "pw123456");
        view(activity, "btnLogin").performClick();
        assertEquals(0, result.within(30000).code);
        assertTrue(activity.isFinishing());
        assertEquals("dkuser", BDPlatformPassportContext.getInstance().getLoginUser().getUserName());
    }

    @Test
    public void result95ShowsTheServersNotice() throws Exception {
        // Operation 49 answers with result 95 and that text, which must appear in a NoticeDialog
        // rather than as a toast.
        standIn.op(49, call -> PlatformStandIn.fail(95, "系统维护中，请稍后登录"));
        ContainerActivity activity = open(LoginDkController.class);
        type(activity, "edtAccount", "dkuser");
        type(activity, "edtPassword", "pw123456");
        view(activity, "btnLogin").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(
                ResourceIds.getViewId(activity, "txtDialogContent"));
        assertEquals("系统维护中，请稍后登录", content.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guestLoginFromTheFirstScreenAndClosingReportsMinus20() throws Exception {
        BDPlatformSDK.getInstance().login(host, result);
        ContainerActivity activity = start();
        view(activity, "btnGuestLogin").performClick();
        assertEquals(0, result.within(30000).code);
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        assertTrue(user.isGuest());
        assertEquals(user.getUid(), BDPlatformSDK.getInstance().getLoginUid(host));

        Await<Void> closed = new Await<>();
        // changeAccount opens a new container; closing it reports -20 and leaves no login user.
        BDPlatformSDK.getInstance().changeAccount(host, closed);
        view(start(), "imgClose").performClick();
        assertEquals(-20, closed.within(30000).code);
        assertEquals(null, BDPlatformSDK.getInstance().getLoginUserInternal(host));
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        ContainerActivity activity = open(LoginAccountController.class);
        view(activity, "img_phone_Login").performClick();
        type(activity, "edtPhone", "13800001111");
        view(activity, "btnGetVerifycode").performClick();
        waitFor(() -> standIn.codes.containsKey("13800001111"));
        // The button is turned off once the code has gone out, so this waits for the send to
        // finish.
        waitFor(() -> !view(activity, "btnGetVerifycode").isEnabled());

        type(activity, "edtVerifycode", standIn.codes.get("13800001111"));
        view(activity, "btnLogin").performClick();
        assertEquals(0, result.within(30000).code);
        assertEquals("13800001111", BDPlatformPassportContext.getInstance().getLoginUser().getUserName());
    }

    @Test
    public void thirdPartyLoginThenBindsAnAccount() throws Exception {
        LoginUser visitor = thirdPartyVisitor("weixin-user-1");
        ContainerActivity activity = open(SelectAccountLoginController.class);

        // The bind screen is pushed onto the container that is already open.
        new VisitorBindController(activity.getViewControllerManager(), visitor).startBind();
        type(activity, "edtAccount", "player@example.com");
        view(activity, "txtGetVerifycode").performClick();
        waitFor(() -> standIn.codes.containsKey("player@example.com"));
        // The password is typed only after txtLoginMail shows, since the fields are filled on that
        // panel.
        waitFor(() -> view(activity, "txtLoginMail").getVisibility() == View.VISIBLE);
        type(activity, "edtPassword", "secret88");
        type(activity, "edtVerifycode", standIn.codes.get("player@example.com"));
        view(activity, "btnComplete").performClick();

        // txtOk exists only once the bind has succeeded, so the server-side account is checked
        // after it.
        waitFor(() -> view(activity, "txtOk") != null);
        assertFalse(standIn.account("player@example.com").guest);
        assertEquals("secret88", standIn.account("player@example.com").password);
    }

    @Test
    public void theSavedLoginTypeOpensItsPanelAndWithNoneBackLeavesTheRegisterPanel() throws Exception {
        // The panel reads last_login_type when it opens, so the value is set before open(); "2"
        // gives the title "91账号登录".
        settings().setProperty("last_login_type", "2");
        assertEquals("91账号登录", text(open(LoginAccountController.class), "txtTitle"));

        settings().setProperty("last_login_type", "0");
        ContainerActivity activity = open(LoginAccountController.class);
        // register type 1: the first tap shows nothing, the second the name register
        view(activity, "txtCreateAccount").performClick();
        view(activity, "txtCreateAccount").performClick();
        assertEquals("多酷用户名注册", text(activity, "txtTitle"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withBindingOffAThirdPartyVisitorStaysSaved() throws Exception {
        LoginUser visitor = thirdPartyVisitor("weixin-user-2");
        ContainerActivity activity = open(SelectAccountLoginController.class);
        // Set after opening but before startBind: with binding off, startBind reports 0 at once,
        // and result.get() needs no timeout.
        settings().setProperty("bind_enabled", "0");
        new VisitorBindController(activity.getViewControllerManager(), visitor).startBind();
        assertEquals(0, result.get().code);
        // background tasks run in order: one queued now has all earlier ones done when it ends
        Await<Void> drained = new Await<>();
        new CallableTask<Void>(() -> null, drained).execute();
        drained.get();
        assertNotNull(BDPlatformPassportContext.getInstance().findPassport(host, visitor.getAutoLoginToken()));
    }

    @Test
    public void aBindThatCannotBeSentLeavesNoLoadingShown() throws Exception {
        ContainerActivity activity = open(SelectAccountLoginController.class);
        // a visitor without a token: the bind request is not started
        new VisitorBindController(activity.getViewControllerManager(), new LoginUser()).startBind();
        type(activity, "edtAccount", "player@example.com");
        type(activity, "edtPassword", "secret88");
        type(activity, "edtVerifycode", "123456");
        view(activity, "btnComplete").performClick();
        // The latest dialog may have been created, but it must not be left showing when no request
        // was sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void kkAuthorisationPassesTheKkAppsReply() {
        Object[] reply = new Object[2];
        KKAuthActivity.authLogin(host, "client", "super", "code", (code, desc) -> {
            reply[0] = code;
            reply[1] = desc;
        });
        KKAuthActivity kk = Robolectric.buildActivity(KKAuthActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // authLogin starts KKAuthActivity, which in turn asks for a result from the app in package
        // com.kk.bridetra.
        Intent toKk = shadowOf(kk).getNextStartedActivityForResult().intent;
        assertEquals("com.kk.bridetra", toKk.getComponent().getPackageName());
        // The extras resultCode and resultDes of the reply become code and desc of the callback,
        // and the activity then finishes.
        shadowOf(kk).receiveResult(toKk, Activity.RESULT_OK,
                new Intent().putExtra("resultCode", 0).putExtra("resultDes", "kk-auth-code"));
        assertEquals(0, reply[0]);
        assertEquals("kk-auth-code", reply[1]);
        assertTrue(kk.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstScreenDraws() throws Exception {
        BDPlatformSDK.getInstance().login(host, result);
        ContainerActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The picture goes to target/, a path relative to the working directory, for inspection by
        // eye; the folder must exist.
        try (FileOutputStream out = new FileOutputStream("target/select_account_login.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] at = new int[2];
        View guest = view(activity, "btnGuestLogin");
        guest.getLocationInWindow(at);
        // Samples 2 px inside the top-left corner of the guest button to avoid its edge; it must
        // be opaque grey 0xFF9E9E9E.
        assertEquals(0xFF9E9E9E, bitmap.getPixel(at[0] + 2, at[1] + 2));
    }
}
