package com.baidu.platformsdk.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.platformsdk.PayOrderInfo;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ContainerActivityTest;
import com.baidu.platformsdk.pay.channel.ChannelConfigManager;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.flow.PayChannelRouter;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Await;
import standin.PayOps;
import standin.PlatformStandIn;

/** The platform stand-in with the pay ops, and a signed-in user of the given account type. */
public abstract class PayTestBase {

    protected PlatformStandIn standIn;
    protected PayOps pay;
    protected Context context;
    protected PlatformStandIn.Account account;
    /** What the pay container hands back to the game. */
    protected final Await<Object> result = new Await<Object>();
    protected ContainerActivity activity;

    @Before
    public void startServer() throws Exception {
        standIn = new PlatformStandIn();
        pay = new PayOps(standIn);
        context = RuntimeEnvironment.getApplication();
        // Every test starts signed in with account type 0; tests call login again to switch users.
        login(0, false);
    }

    @After
    public void stopServer() {
        // BDPlatformPassportContext is a single instance, so the signed-in user is cleared before
        // the next test.
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        standIn.stop();
    }

    protected void login(int accountType, boolean guest) {
        // Each login makes a new account with a unique name from standIn.next(), so wallets and
        // tokens of earlier accounts do not carry over.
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

    /** Opens the pay container for the game's order cp-1, as the cashier does. */
    protected void openPayCenter() {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-1");
        Bundle extras = new Bundle();
        extras.putParcelable("order", order);
        // The result Await receives what the container returns; the activity is then built from
        // the intent that show() started.
        ContainerActivity.show(context, ContainerActivityTest.FirstScreen.class, extras, result);
        activity = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** The channel group of the type in the server's channel config. */
    protected PayChannelGroup serverGroup(String type) throws Exception {
        Await<List<PayChannelGroup>> channels = new Await<List<PayChannelGroup>>();
        new ChannelConfigManager().loadChannels(context, channels);
        // Loads the config again on every call and throws, never returns null, when no group has
        // the type.
        for (PayChannelGroup group : channels.get().data) {
            if (type.equals(group.getType())) {
                return group;
            }
        }
        throw new AssertionError("no " + type + " group");
    }

    /** The group's flow started through the router in the open pay container, for an order of amount fen (0: the player picks it). */
    protected void startPay(PayChannelGroup group, long amount) {
        new PayChannelRouter().startPay(new PayBody("cp-1", "60钻石", amount, 1, "cpuid"), group,
                new PayAmount(null, ""), new ActionInfo(), false, ChannelInfo.DEFAULT, 0,
                activity.getViewControllerManager());
    }

    /** The test is the browser: it opens the stand-in's pay page shown in web and follows its link to the result URL. */
    public static void followPayPage(WebView web) throws Exception {
        // Fetches the page over HTTP and takes its first href; the link may be relative, so it is
        // resolved against the page URL before going to the WebViewClient as a navigation.
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\"")
                .matcher(new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(page, link.group(1)).toString());
    }
}
