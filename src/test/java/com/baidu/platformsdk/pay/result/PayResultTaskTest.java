package com.baidu.platformsdk.pay.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannel2;
import com.baidu.platformsdk.pay.coder.CashOrderResult;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Await;
import standin.PayOps;
import standin.PlatformStandIn;

/** The order status query after a channel reports the payment, and the result to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTaskTest {

    /** A screen that only hosts the task's container. */
    public static class Host extends ViewController {
        public Host(ViewControllerManager manager) {
            super(manager);
        }

        @Override
        protected View onCreateView(Activity activity) {
            return new View(activity);
        }
    }

    private PlatformStandIn server;
    private PayOps pay;
    private PayBody body;
    private PayOrderInfo order;

    @Before
    public void setUp() throws Exception {
        server = new PlatformStandIn();
        pay = new PayOps(server);
        PlatformStandIn.Account account = server.addAccount("player", "secret", false);
        LoginUser user = new LoginUser();
        user.setUid(account.uid);
        user.setAccessToken(server.issueToken(account));
        user.setAutoLoginToken(new AutoLoginToken());
        BDPlatformPassportContext.getInstance().setLoginUser(user);
        order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-1");
        order.setProductName("60钻石");
        order.setTotalPriceCent(600);
        body = new PayBody("cp-1", "60钻石", 600, 1, "cpuid");
    }

    @After
    public void tearDown() {
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        server.stop();
    }

    /** A channel group whose one channel (PayID 11) is queried three times. */
    private static PayChannel2 group() {
        PayChannel<Object> channel = new PayChannel<Object>();
        channel.setPayId("11");
        channel.setQueryTime(3);
        List<PayChannel<?>> channels = new ArrayList<PayChannel<?>>();
        channels.add(channel);
        PayChannel2 group = new PayChannel2();
        group.setRanges(channels);
        return group;
    }

    private String submitOrder() throws Exception {
        Await<CashOrderResult> submitted = new Await<CashOrderResult>();
        RequestStarter.submitCashOrder(RuntimeEnvironment.getApplication(), new PayAmount(null, ""), new ActionInfo(),
                body, submitted);
        return submitted.get().data.getCashOrderSerial();
    }

    private Await<Object> runTask(String serial) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Await<Object> result = new Await<Object>();
        Bundle extras = new Bundle();
        extras.putParcelable("order", order);
        ContainerActivity.show(app, Host.class, extras, result);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        new PayResultTask(activity.getViewControllerManager(), PayStatus.success, body, group(), 11, null, serial).start();
        for (int i = 0; i < 3 && !result.called; i++) {
            result.within(2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        return result.within(2000);
    }

    @Test
    public void paidOrderReportsSuccessWithTheOrder() throws Exception {
        String serial = submitOrder();
        pay.markPaid(serial);
        Await<Object> result = runTask(serial);
        assertEquals(PayStatus.success.code, result.code);
        assertEquals("cp-1", ((PayOrderInfo) result.data).getCooperatorOrderSerial());
    }

    @Test
    public void unpaidOrderStaysSubmittedAfterTheChannelsQueries() throws Exception {
        Await<Object> result = runTask(submitOrder());
        assertEquals(PayStatus.submit.code, result.code);
    }
}
