package com.baidu.platformsdk.pay.channel.tencentwap;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Await;

/** Tencent WAP: the server's TencentPay group started through the router, paid on the web page. */
@RunWith(RobolectricTestRunner.class)
public class TencentWapPayTest extends PayTestBase {

    /** An order of amount fen (0: the player picks it) in the pay container, started on TencentPay. */
    private void startPay(long amount) throws Exception {
        PayChannelGroup group = serverGroup("TencentPay");
        openPayCenter();
        startPay(group, amount);
    }

    private WebView webView() {
        // The view is looked up by id each time, since the page is added only after the order.
        return (WebView) activity.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_web"));
    }

    @Test
    public void orderPaidOnTheWebPageReportsSuccess() throws Exception {
        startPay(600);
        Await.waitFor(() -> webView() != null, 10000);
        // The order is marked paid before the page is followed, so the page links to a success
        // result.
        pay.markPaid(pay.orders.get(0).serial);
        followPayPage(webView());
        assertEquals(PayStatus.success.code, result.get().code);
        assertEquals(600, pay.orders.get(0).bank);
    }

    @Test
    public void amountOutsideTheChannelsLimitsIsNotOrdered() throws Exception {
        startPay(0);
        EditText input = (EditText) activity.findViewById(ResourceIds.getId(activity, "bdp_paycenter_et_pay_money"));
        // TencentWap takes 1 yuan and up
        input.setText("0.5");
        activity.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_pay_money")).performClick();
        // 0.5 yuan is refused with a toast before any order is placed.
        assertEquals("输入的金额无效", ShadowToast.getTextOfLatestToast());
        input.setText("8");
        activity.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_pay_money")).performClick();
        Await.waitFor(() -> webView() != null, 10000);
        // One order, from 8 yuan only; the refused 0.5 placed none. 8 yuan is 800 fen.
        assertEquals(1, pay.orders.size());
        assertEquals(800, pay.orders.get(0).bank);
    }
}
