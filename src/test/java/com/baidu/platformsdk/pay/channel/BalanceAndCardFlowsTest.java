package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 91-bean / Kubi balance flows and the game / recharge card flows, started by the router. */
@RunWith(RobolectricTestRunner.class)
public class BalanceAndCardFlowsTest extends PayTestBase {

    /** Opens the pay center and routes a 6-yuan order to the channel group of the given type. */
    private void pay(String type) throws Exception {
        // The group is the server's channel config for this type; it is fetched before the pay
        // center opens.
        PayChannelGroup group = serverGroup(type);
        openPayCenter();
        startPay(group, 600);
    }

    /**
     * One click submits both fields, so a test can check the length messages one field at a time.
     */
    private void enterCard(String cardNo, String cardPwd) {
        ((EditText) activity.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_et_card_no"))).setText(cardNo);
        ((EditText) activity.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_et_card_pwd"))).setText(cardPwd);
        activity.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_btn_card_pay")).performClick();
    }

    @Test
    public void bean91PaysTheOrderFromTheBalance() throws Exception {
        // Balances are in fen: 1000 less the 600-fen order leaves 400.
        pay.wallet(account).balance = 1000;
        pay("Bean91Pay");
        assertEquals(PayStatus.success.code, result.get().code);
        assertEquals(400, pay.wallet(account).balance);
        assertEquals("16", pay.orders.get(0).payId);
    }

    @Test
    public void aBalanceShortOfTheOrderFailsAndKeepsTheBalance() throws Exception {
        // 500 fen is short of 600, so the pay fails and the balance is not touched.
        pay.wallet(account).balance = 500;
        pay("KubiPay");
        assertEquals(PayStatus.fail.code, result.get().code);
        assertEquals("余额不足", result.msg);
        assertEquals(500, pay.wallet(account).balance);
    }

    @Test
    public void anIssuedRechargeCardSubmitsTheOrderUnpaid() throws Exception {
        // The card number maps to its password. Paying removes the entry, and the order stays at
        // status 0 with a submit result.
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
        // A 15-digit number is refused first, then a 15-digit password. No order is placed until
        // both have 16 digits.
        enterCard("123456789012345", "1234567890123456");
        assertEquals("卡号长度不正确", ShadowToast.getTextOfLatestToast());
        enterCard("1234567890123456", "123456789012345");
        assertEquals("卡密码长度不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pay.orders.size());

        enterCard("1234567890123456", "1234567890123456");
        // Lengths that pass still fail, because this number and password pair is not among the
        // issued cards.
        assertEquals(PayStatus.fail.code, result.get().code);
        assertEquals("卡号或密码错误", result.msg);
    }
}
