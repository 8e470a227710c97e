package com.baidu.platformsdk.pay.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmount;
import com.baidu.platformsdk.pay.cashier.accountamount.VoucherListController;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceIds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import standin.Await;
import standin.PayOps;

/** The cashier opened for a game's order, paid by voucher, kudian or a channel, and closed. */
@RunWith(RobolectricTestRunner.class)
public class CashierControllerTest extends PayTestBase {

    private PayOps.Wallet wallet;
    private ContainerActivity activity;
    /**
     * These private fields hide the base class's activity and result of the same names; open()
     * sets these, not the inherited ones.
     */
    private Await<PayOrderInfo> result;

    @Before
    public void setUpWallet() {
        wallet = pay.wallet(account);
    }

    /**
     * A voucher of yuan, given as a decimal string, which also becomes its title, name and action
     * info.
     */
    private static JSONObject voucher(String yuan, String ableUser) throws Exception {
        return new JSONObject().put("VouchersMoney", Double.parseDouble(yuan)).put("ExpireTime", "2030-01-01")
                .put("ActionInfo", "voucher-" + yuan).put("VoucherType", 1).put("RebateType", 0)
                .put("voucherTitle", yuan).put("VoucherName", yuan + "元券").put("AbleUser", ableUser);
    }

    /**
     * Opens the cashier for cp-1 at fen and waits up to 30 s until the loading bar is hidden or
     * shows its error.
     */
    private void open(long fen) {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-1");
        order.setProductName("60钻石");
        order.setTotalPriceCent(fen);
        order.setRatio(1);
        order.setExtInfo("");
        result = new Await<PayOrderInfo>();
        CashierController.pay(context, order, result);
        activity = Robolectric.buildActivity(ContainerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
        long end = System.currentTimeMillis() + 30000;
        // The main looper must be idled by hand; the short sleep lets background work post its
        // answers.
        while (!loaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private boolean loaded() {
        View loading = view("bdp_paycenter_loading_bar");
        // Loaded means the bar is hidden or has switched to its error view, which is where a guest
        // ends.
        return loading.getVisibility() != View.VISIBLE || ((PayCenterLoadingView) loading).isErrorShown();
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private <T extends View> T view(String id) {
        return (T) activity.findViewById(ResourceIds.getId(activity, id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Waits 600 ms before clicking, so clicks in a row are at least that far apart.
     */
    private void click(String id) throws Exception {
        Thread.sleep(600);
        view(id).performClick();
    }

    /**
     * Waits up to 30 s for the server's first order; get(0) fails if none arrived.
     */
    private PayOps.Order awaitOrder() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (pay.orders.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return pay.orders.get(0);
    }

    @Test
    public void opensWithTheOrdersAmountAndChannels() {
        open(600);
        assertEquals("60钻石", text("bdp_paycenter_tv_goods_namenumber"));
        // 600 fen shows as 6元.
        assertEquals("6元", text("bdp_paycenter_tv_pay_money"));
        View first = view("bdp_paymod_first");
        assertEquals("支付宝", ((TextView) first.findViewById(ResourceIds.getId(activity, "bdp_tv_payment_text"))).getText().toString());
        assertTrue(text("bdp_btn_pay").contains("6元"));
    }

    @Test
    public void voucherCoveringTheOrderPaysWithoutChannel() throws Exception {
        wallet.vouchers.put(voucher("6", "0"));
        open(600);
        assertTrue(((CompoundButton) view("bdp_voucher_check")).isChecked());
        click("bdp_btn_pay");
        PayOps.Order order = awaitOrder();
        // An order covered by the voucher has no channel pay id, but the full 600 fen as its
        // total.
        assertEquals("", order.payId);
        assertEquals(600, order.total);
        assertEquals(PayStatus.success.code, result.get().code);
        assertEquals("cp-1", result.data.getCooperatorOrderSerial());
    }

    @Test
    public void kudianCoveringTheOrderPaysWithoutChannel() throws Exception {
        wallet.kudian.put(new JSONObject().put("KudianMoney", 6).put("ExpireTime", "2030-01-01")
                .put("ActionInfo", "kudian-6").put("KudianType", 1));
        open(600);
        assertTrue(((CompoundButton) view("bdp_kudian_check")).isChecked());
        click("bdp_btn_pay");
        PayOps.Order order = awaitOrder();
        assertEquals("", order.payId);
        assertEquals(600, order.total);
        assertEquals(PayStatus.success.code, result.get().code);
    }

    @Test
    public void chosenChannelRunsItsFlow() throws Exception {
        open(600);
        click("bdp_paymod_second");
        click("bdp_btn_pay");
        // The second group of the stand-in's config is TencentPay (PayID 12).
        assertEquals("12", awaitOrder().payId);
        // the order's answer reaches the channel within this test: it opens the web pay page
        Await.waitFor(() -> view("bdp_paycenter_layout_web") != null, 10000);
    }

    @Test
    public void closingTheCashierCancels() throws Exception {
        open(600);
        // Back closes the cashier and reports cancel along with the game's serial.
        activity.onBackPressed();
        assertEquals(PayStatus.cancel.code, result.get().code);
        assertEquals("cp-1", result.data.getCooperatorOrderSerial());
    }

    @Test
    public void guestCannotPay() throws Exception {
        login(0, true);
        open(600);
        PayCenterLoadingView failure = view("bdp_paycenter_loading_bar");
        assertTrue(failure.isErrorShown());
        // The failure's only button closes the pay center.
        failure.getChildAt(failure.getChildCount() - 1).performClick();
        // The guest gets fail, and no order reaches the server.
        assertEquals(PayStatus.fail.code, result.get().code);
        assertTrue(pay.orders.isEmpty());
    }

    @Test
    public void voucherBelowItsConditionCannotBeChosen() throws Exception {
        // A 6 yuan voucher still 4 yuan short of its condition: the list shows the gap, picking it
        // reduces nothing and the list stays open.
        wallet.vouchers.put(voucher("6", "1").put("DiffConditionMoneyDecimal", "4"));
        open(600);
        click("bdp_voucher_layout");
        ListView list = view("bdp_lv_vocher");
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("还差4元可用", ((TextView) item.findViewById(ResourceIds.getId(activity,
                "bdp_pay_voucher_diffConditionMoney"))).getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals("", text("bdp_voucher_reduce"));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void theVoucherListDrawsAnUntitledVoucherAndHidesItsEmptyNoteOnceFilled() throws Exception {
        JSONObject untitled = voucher("3", "0").put("VoucherType", 5);
        untitled.remove("voucherTitle");
        wallet.vouchers.put(untitled);
        open(600);
        click("bdp_voucher_layout");
        ListView list = view("bdp_lv_vocher");
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("", ((TextView) item.findViewById(ResourceIds.getId(activity, "bdp_pay_voucher_name"))).getText().toString());

        // a list built empty, then given vouchers
        Field current = ViewControllerManager.class.getDeclaredField("current");
        current.setAccessible(true);
        AccountAmount none = new AccountAmount();
        // An AccountAmount for a 600 fen order with no vouchers, so the list is first built empty.
        none.load(0, 600, new ArrayList<VoucherInfo>(), false, true, null);
        VoucherListController vouchers = new VoucherListController(
                (ViewController) current.get(activity.getViewControllerManager()), none, null);
        View page = vouchers.getView();
        vouchers.setVouchers(Collections.singletonList(new VoucherInfo()));
        assertEquals(View.GONE, page.findViewById(ResourceIds.getId(activity, "bdp_vocher_package_nothing")).getVisibility());
    }

    @Test
    public void typedAmountAboveTheBalanceIsRefused() throws Exception {
        wallet.balance = 500;
        // With open(0) the player types the amount; 6 yuan against a balance of 500 is refused
        // with a toast and no order.
        open(0);
        ((EditText) view("bdp_paycenter_et_input_number")).setText("6");
        click("bdp_paycenter_btn_balance_pay");
        assertEquals(activity.getString(ResourceIds.getString(activity, "bdp_paycenter_tip_balance_unenough")),
                ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.orders.isEmpty());
    }

    @Test
    public void typedAmountMustBeWholeYuan() throws Exception {
        wallet.balance = 500;
        open(0);
        ((EditText) view("bdp_paycenter_et_input_number")).setText("1.5");
        click("bdp_paycenter_btn_balance_pay");
        assertEquals(activity.getString(ResourceIds.getString(activity, "bdp_paycenter_tips_empty_input")),
                ShadowToast.getTextOfLatestToast());
        assertFalse(result.within(200).called);
        assertTrue(pay.orders.isEmpty());
    }
}
