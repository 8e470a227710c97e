package com.baidu.platformsdk.pay.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ContainerActivityTest;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.coder.CashOrderResult;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Await;

/** The order status query after a channel reports the payment, and the result to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTaskTest extends PayTestBase {

    /**
     * The first argument matches the cooperator order serial set in runTask, so both tests look up
     * the same order.
     */
    private PayBody body = new PayBody("cp-1", "60钻石", 600, 1, "cpuid");

    /** A channel group whose one channel (PayID 11) is queried three times. */
    private static PayChannelGroup group() {
        PayChannel<Object> channel = new PayChannel<Object>();
        channel.setPayId("11");
        channel.setQueryTime(3);
        List<PayChannel<?>> channels = new ArrayList<PayChannel<?>>();
        channels.add(channel);
        PayChannelGroup group = new PayChannelGroup();
        group.setRanges(channels);
        return group;
    }

    /**
     * Returns the cash order serial that both markPaid and PayResultTask key on.
     */
    private String submitOrder() throws Exception {
        Await<CashOrderResult> submitted = new Await<CashOrderResult>();
        RequestStarter.submitCashOrder(context, new PayAmount(null, ""), new ActionInfo(),
                body, submitted);
        return submitted.get().data.getCashOrderSerial();
    }

    /**
     * Opens the container with the order and the result callback, starts the task, and returns the
     * result the task reported.
     */
    private Await<Object> runTask(String serial) throws Exception {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-1");
        Await<Object> result = new Await<Object>();
        Bundle extras = new Bundle();
        extras.putParcelable("order", order);
        ContainerActivity.show(context, ContainerActivityTest.FirstScreen.class, extras, result);
        // ContainerActivity.show only records the started intent, so the activity is built from
        // that intent here.
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        new PayResultTask(activity.getViewControllerManager(), PayStatus.success, body, group(), 11, null, serial).start();
        // Three rounds, one per channel query. Each round waits up to 1 s, then advances the main
        // looper 2 s so work posted with a delay runs.
        for (int i = 0; i < 3 && !result.called; i++) {
            result.within(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        return result.within(2000);
    }

    @Test
    public void paidOrderReportsSuccessWithTheOrder() throws Exception {
        String serial = submitOrder();
        // The order is marked paid before the task starts, so the first status query already finds
        // it paid.
        pay.markPaid(serial);
        Await<Object> result = runTask(serial);
        assertEquals(PayStatus.success.code, result.code);
        // On success the result data is the PayOrderInfo passed in the extras.
        assertEquals("cp-1", ((PayOrderInfo) result.data).getCooperatorOrderSerial());
    }

    @Test
    public void unpaidOrderStaysSubmittedAfterTheChannelsQueries() throws Exception {
        // Never marked paid, so once the channel's queries are spent the status stays submit.
        Await<Object> result = runTask(submitOrder());
        assertEquals(PayStatus.submit.code, result.code);
    }
}
