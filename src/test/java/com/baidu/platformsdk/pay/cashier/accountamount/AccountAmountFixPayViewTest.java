package com.baidu.platformsdk.pay.cashier.accountamount;

import static org.junit.Assert.assertEquals;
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

    private final Context context = RuntimeEnvironment.getApplication();
    private AccountAmountFixPayView view;
    private Object[] paid;

    private void show(long balance, List<KudianInfo> kudian) {
        AccountAmount amount = new AccountAmount();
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
                return true;
            }
        });
        view.setOnPayButtonClickListener(new AccountAmountFixPayView.OnPayButtonClickListener() {
            @Override
            public void onPayClick(int state, VoucherInfo voucher, KudianInfo kudianModel, long deduct) {
                paid = new Object[] {state, kudianModel, deduct};
            }
        });
    }

    private <T> T find(String id) {
        return (T) view.findViewById(ResourceIds.getId(context, id));
    }

    @Test
    public void kudianCoveringTheOrderIsPickedAndPaysAlone() throws Exception {
        KudianInfo kudian = new KudianInfo();
        kudian.setAmount(6);
        kudian.setDescription("2030-01-01");
        List<KudianInfo> list = new ArrayList<KudianInfo>();
        list.add(kudian);
        show(0, list);
        assertTrue(((CompoundButton) find("bdp_kudian_check")).isChecked());
        Thread.sleep(600);
        ((TextView) find("bdp_non_merge_pay")).performClick();
        assertEquals(AccountAmount.STATE_KUDIAN, paid[0]);
        assertSame(kudian, paid[1]);
    }

    @Test
    public void balanceShortOfTheOrderLeavesTheRestToAChannel() {
        show(200, null);
        assertTrue(((CompoundButton) find("bdp_baidu_bean_check")).isChecked());
        assertEquals(AccountAmount.STATE_BALANCE, AccountAmount.currentState);
        assertEquals("支付：4元", ((TextView) find("bdp_add_amount")).getText().toString());
        assertEquals(View.GONE, ((View) find("bdp_non_merge_pay_layout")).getVisibility());
    }
}
