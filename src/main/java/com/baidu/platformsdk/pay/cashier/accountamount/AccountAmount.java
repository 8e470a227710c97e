/*
 * Holds one cashier session's amounts (balance, order amount, selectable vouchers and kudian
 * entries) and derives from them what can be paid and how much each source covers. load fills the
 * model first; it may switch mode to MODE_EXTERNAL and puts an entry built from the balance at the
 * front of the voucher list. Callers then set mode and selections, and computeState maps the mode
 * plus the current amounts to a STATE_ constant that getDeductAmount and the presenter switch on.
 * The computed state is written to a static field shared by every instance, so isKudianStateActive
 * reflects whichever instance computed last.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.pay.model.PayAmounts;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 计价模型
 */
public class AccountAmount {
    //默认状态
    public static final int STATE_NONE = 0;
    //默认全额
    public static final int STATE_FULL = 1;
    //余额抵扣
    public static final int STATE_BALANCE = 2;
    //代金券全额抵扣
    public static final int STATE_VOUCHER_FULL = 3;
    //余额抵扣余额+代金券抵扣
    public static final int STATE_VOUCHER_REMAIN = 4;
    /**
     * Set by computeState when mode is MODE_BALANCE_VOUCHER; getDeductAmount then returns the order amount
     * minus the selected voucher deduction.
     */
    public static final int STATE_BALANCE_VOUCHER = 5;
    //卡点全额抵扣
    public static final int STATE_KUDIAN = 6;
    //余额抵扣卡点后，余额不足，组合支付
    public static final int STATE_KUDIAN_REMAIN = 7;

    /**
     * Set only for MODE_BALANCE_KUDIAN; getDeductAmount then subtracts kudianDeduct from the order amount.
     */
    public static final int STATE_BALANCE_KUDIAN = 8;

    /**
     * Reached only when mode is MODE_EXTERNAL, which load selects when payment is disabled but a
     * balance exists.
     */
    public static final int STATE_EXTERNAL = 100;

    //默认状态
    public static final int MODE_NONE = 0;
    //默认全额
    public static final int MODE_BALANCE = 1;

    public static final int MODE_VOUCHER = 2;

    public static final int MODE_BALANCE_VOUCHER = 3;

    public static final int MODE_KUDIAN = 4;

    public static final int MODE_BALANCE_KUDIAN = 5;

    //外部渠道
    public static final int MODE_EXTERNAL = 100;

    /**
     * Static, so every AccountAmount shares it; computeState overwrites it on each call but leaves
     * it untouched for a mode it does not recognise, so in that case the previous value, possibly
     * from another instance, is returned.
     */
    public static int currentState = STATE_NONE;


    private long balance;
    private long orderAmount;

    /**
     * Deductions in the same units as orderAmount, taken from the selected voucher or kudian; both
     * are 0 when nothing is selected, and the voucher one is 0 for a rebate voucher.
     */
    private long voucherDeduct;
    private long kudianDeduct;
    /**
     * load sets it only from the vouchers passed in, before the balance entry is added, so a
     * balance alone does not make it true there.
     */
    private boolean hasVouchers = false;

    /**
     * True once load has put the balance entry at index 0 of voucherList; canBalanceWithVoucher
     * uses it to skip that entry.
     */
    private boolean balanceVoucherAdded = false;
    private boolean enabled;
    private boolean locked;
    private boolean pending;
    private String hint;
    private String inputAmount;

    private List<VoucherInfo> voucherList = new ArrayList();
    private List<KudianInfo> kudianList;

    private VoucherInfo selectedVoucher;
    private KudianInfo selectedKudian;

    public int mode = MODE_NONE;

    public boolean getHasVouchers() {
        return this.hasVouchers;
    }

    public void setHasVouchers(boolean flag) {
        this.hasVouchers = flag;
    }


    public boolean getBalanceVoucherAdded() {
        return this.balanceVoucherAdded;
    }

    public void setBalanceVoucherAdded(boolean flag) {
        this.balanceVoucherAdded = flag;
    }


    /**
     * Must run before the other queries, which read what it stores; voucherList must not be null
     * because isEmpty is called on it directly. The balance entry is inserted into the same list
     * object that was passed in, so calling load again with that list adds a second one.
     */
    public void load(long balance, long orderAmount, List<VoucherInfo> voucherList, boolean locked, boolean enabled, List<KudianInfo> kudianList) {
        this.balance = balance;
        this.orderAmount = orderAmount;
        this.voucherList = voucherList;
        this.kudianList = kudianList;
        this.locked = locked;
        this.enabled = enabled;

        //支付不可用且有余额时，切换为外部渠道模式
        if (!enabled && balance > 0) {
            this.setMode(AccountAmount.MODE_EXTERNAL);
        }


        if (!this.voucherList.isEmpty()) {
            this.hasVouchers = true;
        }
        //将余额作为百度币券添加到列表首位
        if (balance > 0) {
            VoucherInfo coinVoucher = new VoucherInfo();
            try {
                // The balance is formatted and parsed back with the default locale's NumberFormat
                // to get the entry's amount; if parsing fails the exception is printed and the
                // entry is still inserted with none of these fields set.
                coinVoucher.setAmount(NumberFormat.getInstance().parse(PayAmounts.formatAmount(balance)).doubleValue());
                coinVoucher.setTitle(PayAmounts.formatAmount(balance));
                coinVoucher.setVoucherType(VoucherInfo.VoucherType.Baidu_coin_Voucher);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            this.voucherList.add(0, coinVoucher);
            this.balanceVoucherAdded = true;
        }

    }

    public boolean getPending() {
        return pending;
    }

    public void setPending(boolean flag) {
        this.pending = flag;
    }

    public long getOrderAmount() {
        return this.orderAmount;
    }

    public String getOrderAmountText() {
        return PayAmounts.formatDisplayAmount(this.orderAmount);
    }


    public boolean isBalanceSufficient() {
        return balance >= orderAmount;
    }

    private boolean hasBalance() {
        return balance > 0;
    }

    /**
     * Returns the part of the order taken from the account in the current state. Example: balance
     * 500 and order 800 in MODE_BALANCE give a shortfall of 300, so STATE_BALANCE and 500; with
     * balance 1000 it is STATE_FULL and 800. Voucher-only, kudian-only and external states give 0.
     * A zero balance or order returns 0 before computeState runs, leaving currentState as it was.
     */
    public long getDeductAmount() {
        long amount = 0;

        if (balance == 0 || orderAmount == 0) {
            return 0;
        }

        int state = computeState();
        switch (state) {
            case AccountAmount.STATE_FULL:
                amount = orderAmount;
                break;
            case AccountAmount.STATE_BALANCE:
                amount = balance;
                break;
            case AccountAmount.STATE_BALANCE_VOUCHER:
                // Not clamped: a voucher deduction above the order amount makes this negative.
                amount = orderAmount - voucherDeduct;
                break;
            case AccountAmount.STATE_BALANCE_KUDIAN:
                amount = orderAmount - kudianDeduct;
            default:
                break;
        }
        return amount;
    }

    public String getDeductAmountText() {
        return PayAmounts.formatDisplayAmount(this.getDeductAmount());
    }


    /**
     * Never negative, unlike getRawShortfall; getRemainingDue and getAmountOwed compute the same
     * value.
     */
    public long getShortfall() {
        if (orderAmount > balance) {
            return orderAmount - balance;
        } else {
            return 0;
        }
    }

    public String getShortfallText() {
        return PayAmounts.formatDisplayAmount(this.getShortfall());
    }

    /**
     * The voucher amount goes through PayAmounts.toFen so it is compared in orderAmount's units.
     */
    public boolean isCoveredBy(double voucherAmount) {
        return PayAmounts.toFen(voucherAmount) >= this.orderAmount;
    }

    /**
     * Looks only at the first list entry, which after load with a positive balance is the balance
     * entry rather than a real voucher.
     */
    public boolean isVoucherCovering() {
        return (this.getVoucherValue() >= this.orderAmount);
    }

    public boolean isKudianCovering() {
        return (this.getKudianValue() >= orderAmount);
    }

    private long getVoucherValue() {
        VoucherInfo first = firstVoucher();
        return first == null ? 0L : PayAmounts.toFen(first.getAmount());
    }

    private long getKudianValue() {
        KudianInfo first = firstKudian();
        return first == null ? 0L : PayAmounts.toFen(first.getAmount());
    }

    private VoucherInfo firstVoucher() {
        return (voucherList != null && !voucherList.isEmpty()) ? voucherList.get(0) : null;
    }

    private KudianInfo firstKudian() {
        return (kudianList != null && !kudianList.isEmpty()) ? kudianList.get(0) : null;
    }

    /**
     * Rebate vouchers can be selected but deduct nothing, so remaining amounts and states treat
     * them like no voucher.
     */
    public void setSelectedVoucher(VoucherInfo selectedVoucher) {
        this.selectedVoucher = selectedVoucher;
        // A null voucher clears the selection and its deduction.
        this.voucherDeduct = 0;
        if (selectedVoucher != null) {
            this.voucherDeduct = PayAmounts.toFen(selectedVoucher.getAmount());
            //返利券
            if (selectedVoucher.getVoucherType() == VoucherInfo.VoucherType.Rebate_Voucher) {
                this.voucherDeduct = 0;
            }
        }

    }

    public void setSelectedKudian(KudianInfo selectedKudian) {
        this.selectedKudian = selectedKudian;
        this.kudianDeduct = 0;
        if (selectedKudian != null) {
            this.kudianDeduct = PayAmounts.toFen(selectedKudian.getAmount());
        }
    }

    public VoucherInfo getSelectedVoucher() {
        return this.selectedVoucher;
    }

    public KudianInfo getSelectedKudian() {
        return this.selectedKudian;
    }

    public String getRemainingAfterVoucherText() {
        return PayAmounts.formatDisplayAmount(this.getRemainingAfterVoucher());
    }

    public String getRemainingAfterKudianText() {
        return PayAmounts.formatDisplayAmount(getRemainingAfterKudian());
    }

    /**
     * With no voucher selected this returns the whole order (order 800 gives 800), so MODE_VOUCHER
     * then computes STATE_VOUCHER_REMAIN.
     */
    public long getRemainingAfterVoucher() {
        if (orderAmount == 0 || orderAmount <= voucherDeduct) {
            return 0;
        }
        return orderAmount - voucherDeduct;
    }

    /**
     * Same deduction rule as setSelectedVoucher, but it does not record the voucher as selected,
     * needs a non-null voucher, and returns the difference unclamped, so a 1000 deduction on an
     * 800 order returns -200.
     */
    public long applyVoucher(VoucherInfo voucher) {
        this.voucherDeduct = PayAmounts.toFen(voucher.getAmount());

        if (voucher.getVoucherType() == VoucherInfo.VoucherType.Rebate_Voucher) {
            this.voucherDeduct = 0;
        }

        if (orderAmount == 0) {
            return 0;
        }
        return orderAmount - voucherDeduct;
    }

    /**
     * Signed: negative when the balance exceeds the order.
     */
    public long getRawShortfall() {
        return (orderAmount - balance);
    }

    /**
     * Unlike the voucher version, no selection (deduct 0) gives 0 here, so MODE_KUDIAN without a
     * selection computes STATE_KUDIAN.
     */
    public long getRemainingAfterKudian() {
        if (kudianDeduct == 0 || orderAmount == 0 || orderAmount <= kudianDeduct) {
            return 0;
        }
        return orderAmount - kudianDeduct;
    }

    public boolean canUseBalance() {
        return enabled && hasBalance() && !locked;
    }

    public boolean canUseVouchers() {
        return enabled && !locked && voucherList != null && !voucherList.isEmpty();
    }

    public boolean canUseKudian() {
        return enabled && !locked && kudianList != null && !kudianList.isEmpty();
    }

    /**
     * True when there is no voucher, or when the first entry's converted amount does not exceed
     * the balance.
     */
    public boolean isVoucherBelowBalance() {
        return !(voucherList != null && !voucherList.isEmpty()
                && PayAmounts.toFen(voucherList.get(0).getAmount()) > balance);
    }

    public boolean isKudianBelowBalance() {
        return !(kudianList != null && !kudianList.isEmpty()
                && PayAmounts.toFen(kudianList.get(0).getAmount()) > balance);

    }

    public boolean isVoucherAboveKudian() {
        return PayAmounts.toFen(getVoucherValue()) > PayAmounts.toFen(getKudianValue());
    }

    private boolean hasAnyPayment() {
        return this.canUseBalance() || this.canUseVouchers() || this.canUseKudian();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<VoucherInfo> getVoucherList() {
        return this.voucherList;
    }

    public List<KudianInfo> getKudianList() {
        return this.kudianList;
    }

    public int computeState() {
        if (mode == MODE_NONE) {
            currentState = STATE_NONE;
        }
        //默认支付
        else if (mode == MODE_BALANCE) {
            // MODE_BALANCE is split by whether the balance alone covers the order.
            if (getShortfall() > 0) {
                currentState = STATE_BALANCE;
            } else {
                currentState = STATE_FULL;
            }

        }
        else if (mode == MODE_VOUCHER) {
            // Example: order 800 with a 500 deduction leaves 300, so STATE_VOUCHER_REMAIN; a 1000
            // deduction leaves 0, so STATE_VOUCHER_FULL.
            if (getRemainingAfterVoucher() > 0) {
                currentState = STATE_VOUCHER_REMAIN;
            } else {
                currentState = STATE_VOUCHER_FULL;
            }
        }
        else if (mode == MODE_BALANCE_VOUCHER) {
            currentState = STATE_BALANCE_VOUCHER;
        }
        else if (mode == MODE_KUDIAN) {
            if (getRemainingAfterKudian() > 0) {
                currentState = STATE_KUDIAN_REMAIN;
            } else {
                currentState = STATE_KUDIAN;
            }
        } else if (mode == MODE_BALANCE_KUDIAN) {
            currentState = STATE_BALANCE_KUDIAN;
        } else if (mode == MODE_EXTERNAL) {
            currentState = STATE_EXTERNAL;
        }


        return currentState;
    }

    public boolean canPay() {
        return enabled && hasAnyPayment();
    }

    /**
     * True when the selected voucher alone is short but it plus the balance reaches the order:
     * balance 300, deduct 500, order 800 passes; deduct 800 fails because the voucher must stay
     * below the order.
     */
    public boolean isVoucherCompletes() {
        return balance > 0 && voucherDeduct > 0 && voucherDeduct < orderAmount && voucherDeduct + balance >= orderAmount;
    }

    public boolean isKudianCompletes() {
        return balance > 0 && kudianDeduct > 0 && kudianDeduct < orderAmount && kudianDeduct + balance >= orderAmount;
    }

    public boolean canBalanceWithVoucher() {
        if (!canUseBalance() || !canUseVouchers()) {
            return false;
        } else {
            // After load with a positive balance the list starts with the balance's own entry, so
            // the voucher to add to the balance is the one after it.
            VoucherInfo voucher = balanceVoucherAdded
                    ? (voucherList.size() > 1 ? voucherList.get(1) : null) : firstVoucher();
            long voucherAmount = voucher == null ? 0L : PayAmounts.toFen(voucher.getAmount());
            // Example: balance 300, voucher 500, order 800 gives true; a balance of 900 fails the
            // first test because the balance alone would cover the order.
            return balance < orderAmount
                    && voucherAmount < orderAmount
                    && voucherAmount + balance >= orderAmount;
        }

    }

    public boolean canBalanceWithKudian() {
        if (!canUseBalance() || !canUseKudian()) {
            return false;
        } else {
            long kudianAmount = getKudianValue();
            return balance < orderAmount && kudianAmount < orderAmount && kudianAmount + balance >= orderAmount;
        }
    }

    public long getRemainingDue() {
        if (balance >= orderAmount) return 0;
        return orderAmount - balance;
    }

    public long getAmountOwed() {
        if (balance >= orderAmount) return 0;
        return orderAmount - balance;
    }

    /**
     * Same condition that makes load switch to MODE_EXTERNAL: a balance exists but payment is
     * disabled.
     */
    public boolean isBalanceOnly() {
        return this.hasBalance() && !this.enabled;
    }

    /**
     * An order placed with an amount is fixed; one placed with 0 lets the player type the amount.
     */
    public boolean isFixedAmount() {
        return orderAmount > 0;
    }

    public boolean isAmountEditable() {
        return !isFixedAmount();
    }

    public String getInputAmount() {
        return inputAmount;
    }

    public void setInputAmount(String inputAmount) {
        this.inputAmount = inputAmount;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Reads the shared static state, so it answers for the last computeState call on any instance.
     */
    public static boolean isKudianStateActive() {
        return (currentState == STATE_KUDIAN_REMAIN);
    }
}
