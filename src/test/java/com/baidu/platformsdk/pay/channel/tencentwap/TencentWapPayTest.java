package com.baidu.platformsdk.pay.channel.tencentwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ContainerActivityTest;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.channel.ChannelConfigManager;
import com.baidu.platformsdk.pay.channel.PayChannel2;
import com.baidu.platformsdk.pay.channel.flow.PayChannelRouter;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Await;

/** Tencent WAP: the server's TencentPay group started through the router, paid on the web page. */
@RunWith(RobolectricTestRunner.class)
public class TencentWapPayTest extends PayTestBase {

    private Await<Object> result = new Await<Object>();
    private ContainerActivity activity;

    /** An order of amount fen (0: the player picks it) in the pay container, started on TencentPay. */
    private void startPay(long amount) throws Exception {
        Await<List<PayChannel2>> channels = new Await<List<PayChannel2>>();
        new ChannelConfigManager().loadChannels(context, channels);
        PayChannel2 group = null;
        for (PayChannel2 g : channels.get().data) {
            if ("TencentPay".equals(g.getType())) {
                group = g;
            }
        }
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-1");
        Bundle extras = new Bundle();
        extras.putParcelable("order", order);
        ContainerActivity.show(context, ContainerActivityTest.FirstScreen.class, extras, result);
        activity = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        new PayChannelRouter().startPay(new PayBody("cp-1", "60钻石", amount, 1, "cpuid"), group,
                new PayAmount(null, ""), new ActionInfo(), false, ChannelInfo.DEFAULT, 0,
                activity.getViewControllerManager());
    }

    private WebView webView() {
        return (WebView) activity.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_web"));
    }

    @Test
    public void orderPaidOnTheWebPageReportsSuccess() throws Exception {
        startPay(600);
        Await.waitFor(() -> webView() != null, 10000);
        URL page = new URL(shadowOf(webView()).getLastLoadedUrl());
        pay.markPaid(pay.orders.get(0).serial);
        // the test is the browser: it opens the page and follows its link to the result URL
        Matcher link = Pattern.compile("href=\"([^\"]+)\"")
                .matcher(new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(link.find());
        assertTrue(shadowOf(webView()).getWebViewClient()
                .shouldOverrideUrlLoading(webView(), new URL(page, link.group(1)).toString()));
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
        assertEquals("输入的金额无效", ShadowToast.getTextOfLatestToast());
        input.setText("8");
        activity.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_pay_money")).performClick();
        Await.waitFor(() -> webView() != null, 10000);
        assertEquals(1, pay.orders.size());
        assertEquals(800, pay.orders.get(0).bank);
    }
}
