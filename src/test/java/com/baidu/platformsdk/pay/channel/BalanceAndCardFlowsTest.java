package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ContainerActivityTest;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.channel.flow.PayChannelRouter;
import com.baidu.platformsdk.pay.model.ActionInfo;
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

import java.util.List;

import standin.Await;

/** The 91-bean / Kubi balance flows and the game / recharge card flows, started by the router. */
@RunWith(RobolectricTestRunner.class)
public class BalanceAndCardFlowsTest extends PayTestBase {

    private final Await<Object> result = new Await<>();
    private ContainerActivity activity;

    /** Opens the pay center and routes a 6-yuan order to the channel group of the given type. */
    private void pay(String type) throws Exception {
        Await<List<PayChannel2>> channels = new Await<>();
        new ChannelConfigManager().loadChannels(context, channels);
        Bundle extras = new Bundle();
        extras.putParcelable("order", new PayOrderInfo());
        ContainerActivity.show(context, ContainerActivityTest.FirstScreen.class, extras, result);
        activity = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        for (PayChannel2 group : channels.get().data) {
            if (group.getType().equals(type)) {
                new PayChannelRouter().startPay(new PayBody("cp-1", "60钻石", 600, 1, "cpuid"), group,
                        new PayAmount(null, ""), new ActionInfo(), false, null, 0,
                        activity.getViewControllerManager());
            }
        }
    }

    private void enterCard(String cardNo, String cardPwd) {
        ((EditText) activity.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_et_card_no"))).setText(cardNo);
        ((EditText) activity.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_et_card_pwd"))).setText(cardPwd);
        activity.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_btn_card_pay")).performClick();
    }

    @Test
    public void bean91PaysTheOrderFromTheBalance() throws Exception {
        pay.wallet(account).balance = 1000;
        pay("Bean91Pay");
        assertEquals(PayStatus.success.code, result.get().code);
        assertEquals(400, pay.wallet(account).balance);
        assertEquals("16", pay.orders.get(0).payId);
    }

    @Test
    public void aBalanceShortOfTheOrderFailsAndKeepsTheBalance() throws Exception {
        pay.wallet(account).balance = 500;
        pay("KubiPay");
        assertEquals(PayStatus.fail.code, result.get().code);
        assertEquals("余额不足", result.msg);
        assertEquals(500, pay.wallet(account).balance);
    }

    @Test
    public void anIssuedRechargeCardSubmitsTheOrderUnpaid() throws Exception {
        pay.prepaidCards.put("13800000000001", "1234");
        pay("RechargeCardPay");
        enterCard("13800000000001", "1234");
        assertEquals(PayStatus.submit.code, result.get().code);
        assertEquals(0, pay.orders.get(0).status);
        assertFalse(pay.prepaidCards.containsKey("13800000000001"));
    }

    @Test
    public void gameCardLengthsAreCheckedBeforeTheServerChecksTheCard() throws Exception {
        pay("GameCardPay");
        enterCard("123456789012345", "1234567890123456");
        assertEquals("卡号长度不正确", ShadowToast.getTextOfLatestToast());
        enterCard("1234567890123456", "123456789012345");
        assertEquals("卡密码长度不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pay.orders.size());

        enterCard("1234567890123456", "1234567890123456");
        assertEquals(PayStatus.fail.code, result.get().code);
        assertEquals("卡号或密码错误", result.msg);
    }
}
