package com.quicksdk.apiadapter.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.widget.NoticeDialog;
import com.quicksdk.utility.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.function.BooleanSupplier;

import example.GameActivity;
import example.SplashActivity;
import standin.Await;
import standin.DkStandIn;
import standin.PayOps;
import standin.PlatformStandIn;

/** The adapter as the host calls it, through the example host (splash and game screen). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChannelApplication.class)
public class ChannelAdapterTest {

    private PlatformStandIn platform;
    private PayOps pay;
    private ActivityController<GameActivity> gameController;

    @Before
    public void setUp() throws Exception {
        platform = new PlatformStandIn();
        pay = new PayOps(platform);
        DkStandIn dk = new DkStandIn(platform.server);
        dk.latestVersions.put("com.baidu.gamesdk", 0);
        // the update check's URL is fixed in the SDK: the JVM proxy setting sends it to the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(platform.server.port()));
        // Read by the adapter at init. badAppIdGivesTheToastAndStaysOnTheSplash overwrites the id
        // after this runs.
        AppConfig.getInstance().addConfigValue("channel_app_id", "10001");
        AppConfig.getInstance().addConfigValue("channel_app_key", "key");
        // The passport context comes from getInstance(), so a login from an earlier test would
        // otherwise carry over.
        BDPlatformPassportContext.getInstance().logout(null);
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide. Left set, the proxy would reach later test classes too.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        platform.stop();
    }

    /**
     * Await.waitFor with a 10 s cap, for results that arrive off the test thread.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Await.waitFor(condition, 10000);
    }

    /**
     * Searches only the direct children of the content view's first child, so the host's buttons
     * must sit in that one layout. Idling afterwards lets posted callbacks run before the caller
     * asserts.
     */
    static void click(Activity activity, String text) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View v = buttons.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * The splash starts the game only after init finishes, off the test thread, so the test waits
     * for that intent and replays it. The controller is kept for pause and resume.
     */
    private GameActivity startGame() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        gameController = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return gameController.get();
    }

    /** Opens the login screens from the game's button and logs in as a guest. */
    private static ContainerActivity loginScreens(Activity game) {
        // The next started activity must be the login screens. Callers clear other started intents
        // first.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        ContainerActivity screens = Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screens.findViewById(ResourceIds.getViewId(screens, "btnGuestLogin")).performClick();
        return screens;
    }

    private void login(final GameActivity game) throws Exception {
        click(game, "登录");
        loginScreens(game);
        // The login result comes back asynchronously, so the log line is awaited rather than
        // checked once.
        waitFor(() -> game.getLog().contains("登录: 成功"));
    }

    @Test
    public void initFromTheSplashOpensTheGame() throws Exception {
        GameActivity game = startGame();
        assertTrue(game.getLog().contains("初始化: 成功"));
        // the setting reaches the platform: release domain, portrait from "screenOrientation"
        assertEquals(BDPlatformSetting.Domain.DOMAIN_ONLINE, SdkConfig.domain);
        assertEquals(PassportApi.PLATFORM_TYPE_PORTRAIT, PassportApi.defaultPlatformType);
    }

    @Test
    public void theGameScreensCreateShowsTheAnnouncement() throws Exception {
        platform.config.put("AnnounceTimeInterval", "5");
        platform.announcements.put(new org.json.JSONObject().put("ID", "1").put("Title", "今晚22点停服维护一小时"));
        GameActivity game = startGame();
        // the basic config's version, which the interval lookup needs, comes with a reply: the login's
        login(game);
        // A second GameActivity from the same intent goes through create again, now after login,
        // which is when the notice is expected.
        game = Robolectric.buildActivity(GameActivity.class, game.getIntent()).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals("今晚22点停服维护一小时", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                ResourceIds.getViewId(game, "txtDialogContent"))).getText().toString());
    }

    @Test
    public void badAppIdGivesTheToastAndStaysOnTheSplash() throws Exception {
        AppConfig.getInstance().addConfigValue("channel_app_id", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The init failure and its toast come through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("初始化失败，请检查参数", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginReachesTheNotifierWithUidAndTokenThenLogout() throws Exception {
        GameActivity game = startGame();
        login(game);
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        assertTrue(game.getLog().contains("登录: 成功 uid=" + user.getUid() + " token=" + user.getAccessToken()));
        assertEquals(user.getUid(), UserAdapter.getInstance().getUserInfo(game).getUID());
        // the float window opens after the login
        assertEquals("com.bridetra.platform.ui.DKContainerActivity",
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        click(game, "注销");
        assertTrue(game.getLog().contains("注销: 成功"));
        assertFalse(PassportApi.isLogined(game));
        assertNull(UserAdapter.getInstance().getUserInfo(game));
        // The last broadcast sent, not just any, must be the close action.
        assertEquals("com.bridetra.close", shadowOf(game.getApplication()).getBroadcastIntents()
                .get(shadowOf(game.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void sessionDroppedByThePlatformLogsOutOnResume() throws Exception {
        GameActivity game = startGame();
        login(game);
        // The session is ended on the passport context directly, not through the adapter. Only the
        // resume check can then notice it.
        BDPlatformPassportContext.getInstance().logout(game);
        gameController.pause().resume();
        assertEquals("会话失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(game.getLog().contains("注销: 成功"));
        assertNull(UserAdapter.getInstance().getUserInfo(game));
    }

    @Test
    public void switchAccountReachesTheSwitchNotifier() throws Exception {
        final GameActivity game = startGame();
        login(game);
        // Drops the float window's intent left by the login, so loginScreens sees the login
        // screens.
        shadowOf(game).getNextStartedActivity();
        // what the upgrade dialog's account login does: change account, hand the result on
        BDPlatformSDK.getInstance().changeAccount(game, new ResultCallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void extraData) {
                BDPlatformPassportContext.getInstance().getChangeAccountCallback().onCallback(resultCode, resultDesc,
                        extraData);
            }
        });
        loginScreens(game);
        waitFor(() -> game.getLog().contains("切换账号: 成功"));
        assertTrue(game.getLog().contains("切换账号: 成功 uid=" + BDPlatformPassportContext.getInstance().getLoginUser().getUid()));
    }

    /** Logs in; the guest then becomes an account, as the upgrade screens end (a guest cannot pay). */
    private void loginAccount(GameActivity game) throws Exception {
        login(game);
        // A guest cannot pay, so the flag is cleared after the guest login.
        BDPlatformPassportContext.getInstance().getLoginUser().setGuest(false);
    }

    /** Presses pay and waits until the cashier has loaded or shows why it cannot. */
    private static PayCenterLoadingView cashier(GameActivity game) throws Exception {
        // Earlier intents (the float window's) would otherwise be taken as the cashier.
        shadowOf(game).clearNextStartedActivities();
        click(game, "支付");
        ContainerActivity cashier = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        PayCenterLoadingView loading = (PayCenterLoadingView) cashier.findViewById(
                ResourceIds.getId(cashier, "bdp_paycenter_loading_bar"));
        // The cashier is ready when the loading bar hides, or has failed when it shows its error.
        // Either ends the wait.
        waitFor(() -> loading.getVisibility() != View.VISIBLE || loading.isErrorShown());
        return loading;
    }

    @Test
    public void payReachesSuccessOnceTheOrderIsPaidOnTheWebPage() throws Exception {
        GameActivity game = startGame();
        loginAccount(game);
        Activity cashier = (Activity) cashier(game).getContext();
        cashier.findViewById(ResourceIds.getId(game, "bdp_paymod_second")).performClick();
        Thread.sleep(600);
        cashier.findViewById(ResourceIds.getId(game, "bdp_btn_pay")).performClick();
        int pageId = ResourceIds.getViewId(game, "bdp_paycenter_layout_web");
        waitFor(() -> cashier.findViewById(pageId) != null);
        // the player pays on the page (the second group's, TencentWap), which then links to its result
        pay.markPaid(pay.orders.get(0).serial);
        PayTestBase.followPayPage((WebView) cashier.findViewById(pageId));
        waitFor(() -> game.getLog().contains("支付: 成功 cp"));
    }

    @Test
    public void closingTheCashierCancelsAndTheOrderHasTheUidWithoutTheHostsSuffix() throws Exception {
        GameActivity game = startGame();
        loginAccount(game);
        String uid = UserAdapter.getInstance().getUserInfo(game).getUID();
        // the host's server check may hand the uid back as uid@quick_<channel_type>
        UserAdapter.getInstance().getUserInfo(game).setUID(uid + "@quick_22");
        ContainerActivity cashier = (ContainerActivity) cashier(game).getContext();
        // The order must carry the uid with the suffix removed.
        assertEquals(uid, ((PayOrderInfo) cashier.getIntent().getParcelableExtra("order")).getCpUid());
        cashier.onBackPressed();
        assertTrue(game.getLog().contains("支付: 取消 cp"));
    }

    @Test
    public void aGuestsPayFails() throws Exception {
        GameActivity game = startGame();
        login(game);
        PayCenterLoadingView failure = cashier(game);
        assertTrue(failure.isErrorShown());
        // the failure's only button closes the cashier
        failure.getChildAt(failure.getChildCount() - 1).performClick();
        assertTrue(game.getLog().contains("支付: 失败 cp"));
    }

    @Test
    public void payNeedsAnOrderAndALogin() throws Exception {
        GameActivity game = startGame();
        // A null order is refused with a log line. Pressing pay before any login must fail without
        // starting the cashier.
        PayAdapter.getInstance().pay(game, "1", null, null, null);
        assertTrue(game.getLog().contains("没有订单信息"));
        click(game, "支付");
        assertTrue(game.getLog().contains("支付: 失败 cp"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void realNameQueryNeedsALogin() throws Exception {
        GameActivity game = startGame();
        click(game, "实名查询");
        assertTrue(game.getLog().contains("实名查询: 失败 用户未登录"));
    }

    @Test
    public void exitConfirmsOnlyOnTheExitButton() throws Exception {
        GameActivity game = startGame();
        click(game, "退出");
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.getId(game, "dk_back_btn_cancel")).performClick();
        assertFalse(game.getLog().contains("退出"));
        click(game, "退出");
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.getId(game, "dk_back_btn_exit")).performClick();
        assertTrue(game.getLog().contains("退出: 成功"));
        assertTrue(game.isFinishing());
    }
}
