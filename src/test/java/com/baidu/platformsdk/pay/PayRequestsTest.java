package com.baidu.platformsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrderPage;
import com.baidu.platformsdk.pay.coder.BalanceResult;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.coder.CashOrderResult;
import com.baidu.platformsdk.pay.coder.ConsumeOrderPage;
import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.PayResultHolder;
import com.baidu.platformsdk.pay.coder.PayStatusHolder;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.pay.coder.TicketResult;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.model.BalanceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.Await;
import standin.PayOps;

@RunWith(RobolectricTestRunner.class)
public class PayRequestsTest extends PayTestBase {

    private final PayAmount payAmount = new PayAmount("", "ext");
    private final ActionInfo action = ActionInfo.parse("");

    /**
     * Submits a cash order of fen and returns the serial the server assigns; asserts both that the
     * request was sent and that it succeeded.
     */
    private String cashOrder(String cpSerial, long fen) throws Exception {
        Await<CashOrderResult> order = new Await<>();
        assertTrue(RequestStarter.submitCashOrder(context, payAmount, action,
                new PayBody(cpSerial, "元宝", fen, 1, "cp-uid"), order));
        assertEquals(0, order.get().code);
        return order.data.getCashOrderSerial();
    }

    /**
     * A bare channel with just a pay id and pay type 8, enough for the order requests below.
     */
    private static PayChannel<Object> channel(String payId) {
        PayChannel<Object> channel = new PayChannel<>();
        channel.setPayId(payId);
        channel.setPayType("8");
        return channel;
    }

    @Test
    public void cashOrderStaysUnpaidUntilMarkedPaid() throws Exception {
        String serial = cashOrder("cp-1", 600);
        assertEquals(600, pay.orders.get(0).bank);

        Await<TicketResult> before = new Await<>();
        assertTrue(RequestStarter.requestTicketDetail(context, serial, before));
        // Status is 0 before markPaid and 1 after; the later lookup goes by the game's serial cp-1
        // and returns the cash order serial.
        assertEquals(0, before.get().data.getOrderStatus());
        assertEquals(600, before.data.getOrderMoney());
        assertEquals("cp-1", before.data.getCooperatorOrderSerial());

        pay.markPaid(serial);
        Await<TicketResult> after = new Await<>();
        assertTrue(RequestStarter.requestTicketStatus(context, "cp-1", after));
        assertEquals(1, after.get().data.getOrderStatus());
        assertEquals(serial, after.data.getCashOrderSerial());
    }

    @Test
    public void balanceVouchersAndKudianOfTheUser() throws Exception {
        PayOps.Wallet wallet = pay.wallet(account);
        // A balance of 1230 comes back as amount 123 with 10 as decimal places.
        wallet.balance = 1230;
        wallet.passwordSet = 2;
        wallet.vouchers.put(new JSONObject().put("VouchersMoney", 5).put("ExpireTime", "2027-01-01")
                .put("ActionInfo", "v1").put("VoucherType", 4).put("RebateType", 1).put("voucherTitle", "10"));
        wallet.kudian.put(new JSONObject().put("KudianMoney", 2.5).put("ExpireTime", "2027-02-01")
                .put("ActionInfo", "k1").put("KudianType", 2));

        Await<PayStatusHolder> vouchers = new Await<>();
        assertTrue(RequestStarter.requestVoucherBalance(context, 600, vouchers));
        BalanceInfo info = vouchers.get().data.getInfo();
        assertEquals(123, info.getAmount());
        assertEquals(10, info.getDecimalPlaces());
        assertEquals(2, vouchers.data.getMode());
        assertTrue(info.isVoucherSupported());
        assertEquals("10", info.getVouchers().get(0).getValue());
        assertEquals("v1", info.getVouchers().get(0).getActionInfo().toString());

        Await<PayResultHolder> kudian = new Await<>();
        assertTrue(RequestStarter.requestKudianBalance(context, 600, kudian));
        KudianInfo k = kudian.get().data.getInfo().getKudianList().get(0);
        assertTrue(kudian.data.isReady());
        assertEquals(2.5, k.getAmount(), 0);
        assertEquals("2027-02-01", k.getDescription());
        assertEquals(KudianInfo.KudianType.Balance_Kudian, k.getKind());

        Await<BalanceInfo> plain = new Await<>();
        assertTrue(RequestStarter.requestBalance(context, 600, plain));
        assertEquals(123, plain.get().data.getAmount());
    }

    @Test
    public void missingRequiredFieldFailsTheParse() throws Exception {
        // A voucher without ExpireTime fails the whole parse with RESULT_FORMAT_ERROR, the field's
        // name in the message and no partial data.
        pay.wallet(account).vouchers.put(new JSONObject().put("VouchersMoney", 5).put("ActionInfo", "v1"));
        Await<PayStatusHolder> await = new Await<>();
        RequestStarter.requestVoucherBalance(context, 600, await);
        assertEquals(AsyncRequest.RESULT_FORMAT_ERROR, await.get().code);
        assertEquals("ExpireTime absent", await.msg);
        assertEquals(null, await.data);

        // Replaces the bad voucher at index 0; with VoucherType 1 and no RebateType the parse now
        // fails on RebateType.
        pay.wallet(account).vouchers.put(0, new JSONObject().put("VouchersMoney", 5).put("ExpireTime", "2027-01-01")
                .put("ActionInfo", "v1").put("VoucherType", 1));
        Await<PayStatusHolder> rebate = new Await<>();
        RequestStarter.requestVoucherBalance(context, 600, rebate);
        assertEquals("RebateType absent", rebate.get().msg);
    }

    @Test
    public void balancePayNeedsEnoughBalance() throws Exception {
        PayBody body = new PayBody("cp-2", "元宝", 600, 1, "cp-uid");
        Await<BalanceResult> poor = new Await<>();
        // Pay id 14 pays from the balance; the new user's wallet holds too little, so the server
        // refuses with 350001.
        assertTrue(RequestStarter.submitPaymentOrder(context, channel("14"), body, payAmount, action, poor));
        assertEquals(350001, poor.get().code);

        pay.wallet(account).balance = 1200;
        Await<BalanceResult> paid = new Await<>();
        RequestStarter.submitPaymentOrder(context, channel("14"), body, payAmount, action, paid);
        assertEquals(0, paid.get().code);
        // Paying 600 fen comes back as amount 6 with 1 as decimal places, and the server's order
        // is the one returned.
        assertEquals(6, paid.data.getPayInfo().getAmount());
        assertEquals(1, paid.data.getPayInfo().getDecimalPlaces());
        assertEquals(paid.data.getCashOrderSerial(), pay.orders.get(0).serial);
    }

    @Test
    public void newBankCardWithSmsConfirmThenUnbind() throws Exception {
        // Pay id 18 with a new card: the first call only asks for an SMS code and does not pay
        // yet.
        PayChannel<Object> yibao = channel("18");
        PayBody body = new PayBody("cp-3", "元宝", 600, 1, "cp-uid");
        Await<SmsConfirmResult> order = new Await<>();
        assertTrue(RequestStarter.submitChannelPayParamsAlt(context, yibao, "6222020000001234", "13800000000",
                "110101199001011234", "张三", ChannelInfo.DEFAULT, payAmount, action, body, order));
        SmsConfirmResult sms = order.get().data;
        assertTrue(sms.needsSmsVerify());

        Await<Void> wrong = new Await<>();
        RequestStarter.submitPayWithTokenAlt(context, yibao, ChannelInfo.DEFAULT, sms, "000000", payAmount, action,
                body, wrong);
        // A wrong SMS code comes back with RequestStarter.PAY_CHANNEL_ID as its result code.
        assertEquals(RequestStarter.PAY_CHANNEL_ID, wrong.get().code);

        // The code the server sent to the phone; asking again must issue a different one, and that
        // later one confirms the pay.
        String first = standIn.codes.get("13800000000");
        Await<Void> resend = new Await<>();
        assertTrue(RequestStarter.requestPayConfirmAlt(context, sms, yibao, body, resend));
        assertEquals(0, resend.get().code);
        assertNotEquals(first, standIn.codes.get("13800000000"));

        Await<Void> confirm = new Await<>();
        RequestStarter.submitPayWithTokenAlt(context, yibao, ChannelInfo.DEFAULT, sms,
                standIn.codes.get("13800000000"), payAmount, action, body, confirm);
        assertEquals(0, confirm.get().code);
        assertEquals(0, pay.orders.get(0).status);

        Await<List<BankCard>> cards = new Await<>();
        RequestStarter.requestChannelListAlt(context, yibao, cards);
        BankCard card = cards.get().data.get(0);
        // The bound card is listed by its last four digits only.
        assertEquals("1234", card.getCardNumber());

        Await<Void> unbind = new Await<>();
        // Unbinding the listed card leaves the card list empty.
        assertTrue(RequestStarter.requestChannelConfirmAlt(context, yibao, card, unbind));
        assertEquals(0, unbind.get().code);
        Await<List<BankCard>> none = new Await<>();
        RequestStarter.requestChannelListAlt(context, yibao, none);
        assertEquals(0, none.get().data.size());
    }

    @Test
    public void beanAndConsumeOrderPagesByMonth() throws Exception {
        // Orders of 100, 200 and 300 fen this month; at two per page that makes two pages, and the
        // first order, 100 fen, is alone on page 2 as "1.00".
        for (int i = 1; i <= 3; i++) {
            cashOrder("cp-p" + i, 100 * i);
        }
        // Months are asked as yyyyMM; a month with no orders gives an empty page, not an error.
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        Await<BaiduBeanOrderPage> page1 = new Await<>();
        assertTrue(RequestStarter.requestBeanOrderPage(context, "15", month, 2, 1, page1));
        assertEquals(2, page1.get().data.getTotalPage());
        assertEquals(2, page1.data.getOrderList().size());
        Await<BaiduBeanOrderPage> page2 = new Await<>();
        RequestStarter.requestBeanOrderPage(context, "15", month, 2, 2, page2);
        assertEquals("1.00", page2.get().data.getOrderList().get(0).getAmount());

        Await<ConsumeOrderPage> consume = new Await<>();
        assertTrue(RequestStarter.requestConsumeOrderPage(context, "7", month, 20, 1, consume));
        assertEquals(3, consume.get().data.getOrderList().size());
        assertEquals("0", consume.data.getOrderList().get(0).getOrderStatus());
        Await<ConsumeOrderPage> other = new Await<>();
        RequestStarter.requestConsumeOrderPage(context, "7", "200001", 20, 1, other);
        assertEquals(0, other.get().data.getOrderList().size());
    }

    @Test
    public void guestOrLoggedOutUserSendsNothing() throws Exception {
        // Fails the test if any callback arrives.
        ResultCallback<CashOrderResult> never = (code, msg, data) -> { throw new AssertionError(); };
        PayBody body = new PayBody("cp-4", "元宝", 600, 1, "cp-uid");
        // A guest, then no user at all: submitCashOrder returns false and sends nothing; the sleep
        // leaves time for a stray request to reach the server.
        login(0, true);
        assertFalse(RequestStarter.submitCashOrder(context, payAmount, action, body, never));
        com.baidu.platformsdk.account.BDPlatformPassportContext.getInstance().setLoginUser(null);
        assertFalse(RequestStarter.submitCashOrder(context, payAmount, action, body, never));
        Thread.sleep(100);
        assertTrue(pay.orders.isEmpty());
    }
}
