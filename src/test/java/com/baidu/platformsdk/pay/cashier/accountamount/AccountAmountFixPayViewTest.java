package com.baidu.platformsdk.pay.cashier.accountamount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The account part of the cashier: which of balance, voucher and kudian it picks, and what it pays. */
@RunWith(RobolectricTestRunner.class)
public class AccountAmountFixPayViewTest {

    /**
     * Robolectric's application context, used both to build the view and to look up resource ids
     * by name.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountAmount amount;
    private AccountAmountFixPayView view;
    private Object[] paid;
    /** The cashier refuses mode changes while a payment request runs. */
    private boolean locked;

    /**
     * Every test starts from a fresh AccountAmount and view. isLocked always answers false, so a
     * tick is refused only through canChangeMode.
     */
    private void show(long balance, List<KudianInfo> kudian) {
        amount = new AccountAmount();
        // The order is 600 fen (6 yuan) and the voucher list is empty, so only balance and kudian
        // can cover it.
        amount.load(balance, 600, new ArrayList<VoucherInfo>(), false, true, kudian);
        view = new AccountAmountFixPayView(context, amount, new AccountAmountFixPayView.ViewStateListener() {
            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public boolean isLocked() {
                return false;
            }

            @Override
            public boolean canChangeMode(int state) {
                // Reads the field on every call, so setting locked after show refuses later ticks
                // but keeps what show picked.
                return !locked;
            }
        });
        view.setOnPayButtonClickListener(new AccountAmountFixPayView.OnPayButtonClickListener() {
            @Override
            public void onPayClick(int state, VoucherInfo voucher, KudianInfo kudianModel, long deduct) {
                // Stored as state, kudian, deduct; the tests read paid[0] and paid[1].
                paid = new Object[] {state, kudianModel, deduct};
            }
        });
    }

    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException where the
     * result is used.
     */
    private <T> T find(String id) {
        return (T) view.findViewById(ResourceIds.getId(context, id));
    }

    /**
     * The amount is in yuan; the description is shown as the expiry text.
     */
    private static KudianInfo kudian(double yuan, String expires) {
        KudianInfo kudian = new KudianInfo();
        kudian.setAmount(yuan);
        kudian.setDescription(expires);
        return kudian;
    }

    private String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void kudianCoveringTheOrderIsPickedAndPaysAlone() throws Exception {
        KudianInfo kudian = kudian(6, "2030-01-01");
        List<KudianInfo> list = new ArrayList<KudianInfo>();
        list.add(kudian);
        show(0, list);
        // A 6-yuan kudian equals the 600-fen order, so it is ticked on show even with a zero
        // balance.
        assertTrue(((CompoundButton) find("bdp_kudian_check")).isChecked());
        // Every test here that clicks the pay button or the voucher arrow waits 600 ms after show
        // first.
        Thread.sleep(600);
        ((TextView) find("bdp_non_merge_pay")).performClick();
        assertEquals(AccountAmount.STATE_KUDIAN, paid[0]);
        assertSame(kudian, paid[1]);
    }

    @Test
    public void balanceShortOfTheOrderLeavesTheRestToAChannel() {
        // half the order: the balance's own voucher entry is not counted as a second half
        show(300, null);
        assertTrue(((CompoundButton) find("bdp_baidu_bean_check")).isChecked());
        assertEquals(AccountAmount.STATE_BALANCE, AccountAmount.currentState);
        // The 300-fen balance and the 300 fen it leaves are both 3 yuan. The non-merge pay row
        // stays hidden.
        assertEquals("支付：3元", text("bdp_add_amount"));
        assertEquals(View.GONE, ((View) find("bdp_non_merge_pay_layout")).getVisibility());
    }

    @Test
    public void aTickRefusedWhilePayingKeepsTheModeAndItsBoxes() throws Exception {
        List<KudianInfo> list = new ArrayList<KudianInfo>();
        list.add(kudian(6, "2030-01-01"));
        show(200, list);
        // Locked only after show, so the kudian ticked on show stays picked.
        locked = true;
        ((CompoundButton) find("bdp_baidu_bean_check")).setChecked(true);
        // The refused tick leaves the balance box unchecked, and the pay click still pays by
        // kudian.
        assertFalse(((CompoundButton) find("bdp_baidu_bean_check")).isChecked());
        Thread.sleep(600);
        ((TextView) find("bdp_non_merge_pay")).performClick();
        assertEquals(AccountAmount.STATE_KUDIAN, paid[0]);
    }

    @Test
    public void theVoucherArrowTicksTheVoucher() throws Exception {
        show(200, null);
        Thread.sleep(600);
        ((View) find("bdp_voucher_drop")).performClick();
        // The voucher list given to load is empty, yet the arrow still ticks the voucher box.
        assertTrue(((CompoundButton) find("bdp_voucher_check")).isChecked());
    }

    @Test
    public void refreshShowsTheKudianChosenSinceOrTheDefaultWhenNoneIs() {
        KudianInfo six = kudian(6, "2030-01-01");
        KudianInfo three = kudian(3, "");
        List<KudianInfo> list = new ArrayList<KudianInfo>();
        list.add(six);
        list.add(three);
        show(0, list);
        amount.setSelectedKudian(three);
        view.refresh();
        int name = ResourceIds.getStringId(context, "bdp_paycenter_use_kudian");
        assertEquals(context.getString(name, three.getAmount()), text("bdp_kudian_name"));
        // An empty description gives an empty expiry line.
        assertEquals("", text("bdp_kudian_expire"));
        amount.setSelectedKudian(null);
        view.refresh();
        // With no selection, refresh shows the six-yuan kudian, the first in the list.
        assertEquals(context.getString(name, six.getAmount()), text("bdp_kudian_name"));
    }

    @Test
    public void aVoucherLetGoNoLongerDeducts() {
        VoucherInfo two = new VoucherInfo();
        two.setAmount(2);
        List<VoucherInfo> vouchers = new ArrayList<VoucherInfo>();
        vouchers.add(two);
        AccountAmount amount = new AccountAmount();
        amount.load(0, 600, vouchers, false, true, null);
        amount.setSelectedVoucher(two);
        // The 2-yuan voucher takes 200 fen off 600, leaving 400. Clearing it restores 600.
        assertEquals(400, amount.getRemainingAfterVoucher());
        amount.setSelectedVoucher(null);
        assertEquals(600, amount.getRemainingAfterVoucher());
    }
}
