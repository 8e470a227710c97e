package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.channel.flow.PayChannelRouter;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.Await;
import standin.PayOps;

/** The flows that a page or a wallet app completes, and the cashier's hand-on to a group's flow. */
@RunWith(RobolectricTestRunner.class)
public class WebAndWalletFlowsTest extends PayTestBase {

    /**
     * A 600-fen order. The cashier test changes its pay amount, so each test gets its own
     * instance.
     */
    private final PayBody body = new PayBody("cp-1", "60钻石", 600, 1, "cpuid");
    private ViewControllerManager vcm;

    @Before
    public void open() {
        openPayCenter();
        // The flows are started with this activity's controller manager, so they show inside the
        // open pay center.
        vcm = activity.getViewControllerManager();
    }

    /** A group of one channel, PayID 31, whose result is queried once. */
    private static PayChannelGroup group(String type, String code) {
        PayChannel<Object> channel = new PayChannel<Object>();
        channel.setId(code);
        channel.setName(code);
        channel.setPayId("31");
        channel.setPayType("31");
        channel.setQueryTime(1);
        PayChannelGroup group = new PayChannelGroup();
        group.setId(type);
        group.setRanges(Collections.<PayChannel<?>>singletonList(channel));
        return group;
    }

    /** The index-th order the stand-in took, once it has come. */
    private PayOps.Order order(int index) throws Exception {
        // Orders come in on another thread. Index counts from 0, so the wait is for a size greater
        // than index, up to 10 s.
        Await.waitFor(() -> pay.orders.size() > index, 10000);
        return pay.orders.get(index);
    }

    private WebView payPage() throws Exception {
        int id = ResourceIds.getViewId(activity, "bdp_paycenter_layout_web");
        // The page view is added after the order is placed, so it may not exist yet.
        Await.waitFor(() -> activity.findViewById(id) != null, 10000);
        return (WebView) activity.findViewById(id);
    }

    @Test
    public void qrOrderPaidOnItsPageEndsInSuccess() throws Exception {
        new PayChannelRouter().startPay(body, group("WeixinQr", "WeixinQr"), new PayAmount(null, ""),
                new ActionInfo(), false, null, 0, vcm);
        WebView web = payPage();
        // the player scans the code and pays; the page then links to its result
        pay.markPaid(order(0).serial);
        followPayPage(web);
        assertEquals(PayStatus.success.code, result.get().code);
    }

    @Test
    public void walletAppLeftUnpaidEndsInCancelAndTheOrderStaysUnpaid() throws Exception {
        new PayChannelRouter().startPay(body, group("AliPay", "AliFast"), new PayAmount(null, ""),
                new ActionInfo(), false, null, 0, vcm);
        // Nothing acts for the wallet app here, so the flow ends in cancel and the order keeps
        // status 0.
        assertEquals(PayStatus.cancel.code, result.get().code);
        assertEquals(0, order(0).status);
    }

    @Test
    public void cashierHandsTheWholeOrderOrTheRemainderOnToTheGroupsFlow() throws Exception {
        CashierParams cashier = new CashierParams(vcm);
        PayChannelGroup mo9 = group("Mo9Pay", "Mo9Credit");
        // the whole order, whatever pay amount the order held
        body.setPayAmount(250);
        cashier.getPayController().startSdkPay(cashier, body, mo9, new PayAmount(null, ""), new ActionInfo(), vcm);
        // 600 is the whole order, not the 250 pay amount set just before.
        assertEquals(600, order(0).bank);
        // a voucher covers part of the order: the rest goes through the group
        body.setPayAmount(250);
        cashier.getPayController().startChargePay(cashier, body, mo9, new PayAmount(null, ""), new ActionInfo(), vcm);
        PayOps.Order rest = order(1);
        // Only the 250-fen remainder goes through the channel; total keeps the full 600.
        assertEquals(250, rest.bank);
        assertEquals(600, rest.total);
        assertEquals("31", rest.payId);
    }
}
