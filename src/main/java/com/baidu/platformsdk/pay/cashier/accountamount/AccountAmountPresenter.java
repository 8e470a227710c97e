/*
 * Connects the cashier screen to an AccountAmount model and the pay controller. The constructor
 * loads the model from the cashier's balance, order and account data. The view then reports user
 * actions through the listener from getListener. Each action records the chosen item's action on
 * the cashier's shared ActionInfo, sets the order's pay amount and starts one of the pay
 * controller's flows, and choosing a voucher or kudian worth more than the order first shows a
 * confirmation dialog. submitPayment is the combined path: it asks the model's state how much
 * remains, which item to record and whether the balance channel applies.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.dialog.TipsDialog;
import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.pay.model.PresetAmounts;
import com.baidu.platformsdk.resource.ResourceIds;

/**
 * 抵扣金额
 */
public class AccountAmountPresenter {
    /**
     * Created lazily by getListener; the same instance is returned afterwards.
     */
    private AmountListener listener;

    private AccountAmount amountModel;

    private ViewControllerManager viewControllers;

    private CashierParams cashier;

    private TipsDialog tipsDialog;
    /**
     * Voucher awaiting confirmation in the dialog; the confirm callback reads this field, so the
     * voucher from the latest prompt is the one applied.
     */
    private VoucherInfo pendingVoucher;

    private void createListener() {
        this.listener = new AmountListener() {

            @Override
            public void onPayOrder() {
                payOrder();
            }

            // Compares against the cashier's live order amount, not the model's, so an amount set
            // later through chooseAmount is used here. Only vouchers worth more than the order get
            // a prompt; equal or smaller ones pay at once.
            @Override
            public void onVoucherSelected(VoucherInfo voucher) {
                long orderAmount = cashier.getPayOrder().getAmount();

                if (PayAmounts.toFen(voucher.getAmount()) > orderAmount) {
                    promptVoucherPayment(voucher, orderAmount);
                } else {
                    applyVoucher(voucher);
                }
            }


            @Override
            public void onVoucherPartial(VoucherInfo voucher, long amount) {
                payVoucherPartially(voucher, amount);

            }

            @Override
            public void onAmountEntered(int yuan) {
                chooseAmount(yuan);
            }


            @Override
            public void onKudianSelected(KudianInfo kudian) {
                long orderAmount = cashier.getPayOrder().getAmount();
                if (PayAmounts.toFen(kudian.getAmount()) > orderAmount) {
                    promptKudianPayment(kudian, orderAmount);
                } else {
                    applyKudian(kudian);
                }

            }

            @Override
            public void onKudianPartial(KudianInfo kudian, long amount) {
                payKudianPartially(kudian, amount);
            }


        };
    }

    public AccountAmountPresenter(CashierParams cashier, ViewControllerManager viewControllers) {
        this.cashier = cashier;
        this.viewControllers = viewControllers;
        initAmountModel();

    }

    public AmountListener getListener() {
        if (listener == null)
            createListener();
        return listener;
    }

    /**
     * The action is recorded before the flow starts because the flow is handed
     * cashier.getActionInfo(), the record just written.
     */
    private void applyVoucher(VoucherInfo voucher) {
        ActionInfo cashierAct = this.getCashierRecord();
        cashierAct.setAction(voucher.getActionInfo());
        completeVoucherPayment();
    }

    /**
     * 根据 卡点配置 抵扣更新信息
     */
    private void applyKudian(KudianInfo kudian) {
        this.getCashierRecord().setAction(kudian.getActionInfo());
        completeKudianPayment();
    }

    /**
     * Resets the pay amount to the full order amount, overwriting any partial amount set earlier.
     */
    private void completeVoucherPayment() {
        long orderAmount = cashier.getPayOrder().getAmount();
        cashier.getPayOrder().setPayAmount(orderAmount);
        cashier.getPayController().startVoucherPay(cashier, cashier.getPayOrder(), cashier.getPayInfo(), cashier.getActionInfo(), viewControllers);
    }

    private void completeKudianPayment() {
        long orderAmount = cashier.getPayOrder().getAmount();
        cashier.getPayOrder().setPayAmount(orderAmount);
        cashier.getPayController().startKudianPay(cashier, cashier.getPayOrder(), cashier.getPayInfo(), cashier.getActionInfo(), viewControllers);
    }


    /**
     * Builds the over-value warning; from onVoucherSelected it runs only when the voucher exceeds
     * the order, so remain is positive there. For balance vouchers without voucher support,
     * amounts are shown in hundreds: voucher 1050 and order 730 floor the difference to 300 and
     * round the order up to 800; voucher 1050 and order 1000 floor the difference to 0, so the
     * tips_1 message is used with 1000.
     */
    private void promptVoucherPayment(VoucherInfo voucher, long orderAmount) {
        this.pendingVoucher = voucher;
        Context ctx = cashier.getActivity();
        Resources rs = ctx.getResources();
        long voucherAmount = PayAmounts.toFen(pendingVoucher.getAmount());
        long remain =  voucherAmount - orderAmount;
        String message;

        if (pendingVoucher.getVoucherType() == VoucherInfo.VoucherType.Balance_Voucher) {
            if (cashier.getAccountInfo().isVoucherSupported()) {
                if (remain == 0) {
                    applyVoucher(pendingVoucher);
                    return;
                }
                message = rs.getString(ResourceIds.getStringId(ctx, "bdp_paycenter_balance_voucher_pay_tips"), pendingVoucher.getAmount(),
                        PayAmounts.formatDisplayAmount(remain));
            } else {
                if (remain == 0) {
                    applyVoucher(pendingVoucher);
                    return;
                }
                long roundedDiff = computeRoundedDifference(voucherAmount, orderAmount);
                long roundedFen = this.roundUpToHundred(orderAmount);
                message = roundedDiff == 0 ? rs.getString(ResourceIds.getStringId(ctx, "bdp_paycenter_balance_voucher_pay_tips_1"), PayAmounts.formatDisplayAmount(roundedFen)) : rs.
                        getString(ResourceIds.getStringId(ctx, "bdp_paycenter_balance_voucher_pay_tips"), PayAmounts.formatDisplayAmount(roundedFen), PayAmounts.formatDisplayAmount(roundedDiff));
            }
        } else {
            if (remain == 0) {
                applyVoucher(pendingVoucher);
                return;
            }
            message = rs.getString(ResourceIds.getStringId(ctx, "bdp_paycenter_voucher_pay_tips"), pendingVoucher.getAmount());
        }

        // One dialog per presenter is created and reused; its listener is replaced on every prompt
        // so that confirm applies the current item.
        if (this.tipsDialog == null) {
            this.tipsDialog = new TipsDialog(ctx);
            this.tipsDialog.setTipsTitle(rs.getString(ResourceIds.getStringId(ctx, "bdp_tips")));
        }
        this.tipsDialog.setOnTipsClickListener(new TipsDialog.OnTipsClickListener() {

            @Override
            public void onConfirm() {
                // dialog confirm

                applyVoucher(pendingVoucher);
            }

            @Override
            public void onCancel() {
                //取消
                tipsDialog.cancel();
            }
        });
        tipsDialog.setTipsMessage(message);
        tipsDialog.show();

    }

    /**
     * Same flow as promptVoucherPayment for kudian entries, except that the confirm callback
     * captures the final parameter instead of a field.
     */
    private void promptKudianPayment(final KudianInfo kudian, long orderAmount) {
        Context ctx = cashier.getActivity();
        Resources rs = ctx.getResources();
        long kudianAmount = PayAmounts.toFen(kudian.getAmount());
        long remain = kudianAmount - orderAmount;
        String message;
        //余额卡点
        if (kudian.getKind() == KudianInfo.KudianType.Balance_Kudian) {
            if (cashier.getAccountInfo().isKudianSupported()) {
                if (remain == 0) {
                    applyKudian(kudian);
                    return;
                }
                message = rs.getString(ResourceIds.getStringId(ctx, "bdp_paycenter_balance_kudian_pay_tips"), kudian.getAmount(),
                        PayAmounts.formatDisplayAmount(remain));
            } else {
                if (remain == 0) {
                    applyKudian(kudian);
                    return;
                }
                long roundedDiff = computeRoundedDifference(kudianAmount, orderAmount);
                long roundedFen = this.roundUpToHundred(orderAmount);
                message = roundedDiff == 0 ? rs.getString(ResourceIds.getStringId(ctx, "bdp_paycenter_balance_kudian_pay_tips_1"), PayAmounts.formatDisplayAmount(roundedFen)) : rs.
                        getString(ResourceIds.getStringId(ctx, "bdp_paycenter_balance_kudian_pay_tips"), PayAmounts.formatDisplayAmount(roundedFen), PayAmounts.formatDisplayAmount(roundedDiff));
            }
        }
        // 其他卡点
        else {
            if (remain == 0) {
                applyKudian(kudian);
                return;
            }
            message = rs.getString(ResourceIds.getStringId(ctx, "bdp_paycenter_kudian_pay_tips"), kudian.getAmount());
        }

        if (this.tipsDialog == null) {
            this.tipsDialog = new TipsDialog(ctx);
            this.tipsDialog.setTipsTitle(rs.getString(ResourceIds.getStringId(ctx, "bdp_tips")));
        }
        this.tipsDialog.setOnTipsClickListener(new TipsDialog.OnTipsClickListener() {
            @Override
            public void onConfirm() {
                applyKudian(kudian);
            }

            @Override
            public void onCancel() {
                //取消
                tipsDialog.cancel();
            }
        });
        tipsDialog.setTipsMessage(message);
        tipsDialog.show();
    }

    /**
     * Integer division truncates, so 320 becomes 300 and 99 becomes 0.
     */
    private long computeRoundedDifference(long amount, long remaining) {
        return (amount - remaining) / 100 * 100;
    }

    /**
     * 730 becomes 800; exact hundreds such as 700 stay unchanged.
     */
    private long roundUpToHundred(long amount) {
        return amount % 100 > 0 ? amount / 100 * 100 + 100 : amount;
    }

    /**
     * Does nothing if no prompt was ever shown or the dialog is already hidden.
     */
    public void dismissTips() {
        if (tipsDialog != null) {
            if (tipsDialog.isShowing()) {
                tipsDialog.close();
            }
        }
    }

    public void reset() {
    }

    public boolean isBalanceEnough() {
        return this.cashier.isBalanceEnough();
    }

    public AccountAmount getAccountAmount() {
        return this.amountModel;
    }

    public AccountAmount getPayInfo() {
        return getAccountAmount();
    }

    /**
     * The pay view saved its amount state before a submit: the chosen mode is kept from now on.
     */
    public void notifySaved() {
        amountModel.setPending(true);
    }

    /**
     * The pay view put its amount state back: the default mode may be chosen again.
     */
    public void notifyRestored() {
        amountModel.setPending(false);
    }

    /**
     * Replaces the model with a fresh one, dropping its mode and selections; the constructor calls
     * it once. The model keeps the order amount read here until this runs again.
     */
    public void initAmountModel() {
        this.amountModel = new AccountAmount();

        this.amountModel.load(this.cashier.getBalance(), this.cashier.getPayOrder().getAmount(), this.cashier.getAccountInfo().getVouchers(),
                this.cashier.isLocked(), this.cashier.isPayEnabled(), this.cashier.getAccountInfo().getKudianList());
    }


    /**
     * Returns what another channel still has to pay in the split states, not what the model
     * deducts: balance 500 and order 800 give 300 here, while the model's getDeductAmount gives
     * 500. Other states give 0. Each computeState call also rewrites the model's shared static
     * state.
     */
    public long getDeductAmount() {
        long amount = 0;
        if (amountModel.computeState() == AccountAmount.STATE_BALANCE) {
            amount = amountModel.getShortfall();
        } else if (amountModel.computeState() == AccountAmount.STATE_VOUCHER_REMAIN) {
            amount = amountModel.getRemainingAfterVoucher();
        } else if (amountModel.computeState() == AccountAmount.STATE_KUDIAN_REMAIN) {
            amount = amountModel.getRemainingAfterKudian();
        }

        return amount;
    }


    /**
     * True if some source can pay, or if a balance exists while payment is disabled.
     */
    public boolean hasPendingPayment() {
        return this.amountModel.canPay() || this.amountModel.isBalanceOnly();
    }

    /**
     * Pays the whole order through the SDK flow with the cashier's current channel.
     */
    private void payOrder() {
        long orderAmount = this.cashier.getPayOrder().getAmount();
        this.cashier.getPayOrder().setPayAmount(orderAmount);
        this.cashier.getPayController()
                .startSdkPay(this.cashier, this.cashier.getPayOrder(), this.cashier.getCurrentChannel(), this.cashier.getPayInfo(), this.cashier.getActionInfo(), this.viewControllers);
    }

    private boolean isDeductableState() {
        return amountModel.computeState() == AccountAmount.STATE_BALANCE
                || amountModel.computeState() == AccountAmount.STATE_VOUCHER_REMAIN
                || amountModel.computeState() == AccountAmount.STATE_KUDIAN_REMAIN;
    }

    /**
     * Creates the cashier's ActionInfo on first use, so every caller writes to the same record
     * that the pay flows later read.
     */
    private ActionInfo getCashierRecord() {
        if (cashier.getActionInfo() == null) {
            cashier.setActionInfo(new ActionInfo());
        }

        return cashier.getActionInfo();
    }

    /**
     * Records the voucher's action, then sets the pay amount to the given amount instead of the
     * order amount before starting the charge flow.
     */
    private void payVoucherPartially(VoucherInfo selectedVoucher, long amount) {
        getCashierRecord().setAction(selectedVoucher.getActionInfo());
        cashier.getPayOrder().setPayAmount(amount);
        cashier.getPayController()
                .startChargePay(this.cashier, this.cashier.getPayOrder(), this.cashier.getCurrentChannel(), this.cashier.getPayInfo(), this.cashier.getActionInfo(), this.viewControllers);
    }


    /**
     * Kudian counterpart of payVoucherPartially, using the card flow.
     */
    private void payKudianPartially(KudianInfo kudian, long amount) {
        this.getCashierRecord().setAction(kudian.getActionInfo());
        this.cashier.getPayOrder().setPayAmount(amount);
        this.cashier.getPayController()
                .startCardPay(this.cashier, this.cashier.getPayOrder(), this.cashier.getCurrentChannel(), this.cashier.getPayInfo(), this.cashier.getActionInfo(), this.viewControllers);
    }


    /**
     * Writes the chosen amount, converted with toFen, as the new order amount and then pays it in
     * full; the model is not reloaded.
     */
    private void applyAmount(int yuan) {
        long amount = PayAmounts.toFen(PresetAmounts.amountOf(yuan));
        cashier.getPayOrder().setAmount(amount);
        payOrder();
    }

    /**
     * Does nothing when PayAmounts.checkAmount rejects the value.
     */
    public void chooseAmount(int yuan) {
        if (PayAmounts.checkAmount(cashier.getContext(), yuan)) {
            applyAmount(yuan);
        }
    }

    /**
     * @param state {@link AccountAmount#computeState()} 的返回值
     */
    private void syncSelectedItem(int state) {
        // In the two remaining-amount states the model must hold a selection, since its action is
        // read without a null check; other states leave the record unchanged.
        switch (state) {
            case AccountAmount.STATE_VOUCHER_REMAIN:
                VoucherInfo voucher = amountModel.getSelectedVoucher();
                this.getCashierRecord().setAction(voucher.getActionInfo());
                break;
            case AccountAmount.STATE_KUDIAN_REMAIN:
                KudianInfo kudian = amountModel.getSelectedKudian();
                this.getCashierRecord().setAction(kudian.getActionInfo());
                break;
            default:
                break;
        }

    }


    /**
     * Only STATE_BALANCE maps to a channel, the balance one; every other state yields null.
     */
    private ChannelInfo getPayMethod(int state) {
        ChannelInfo method = null;
        switch (state) {
            case AccountAmount.STATE_BALANCE:
                method = ChannelInfo.BALANCE;
                break;
            default:
                break;
        }
        return method;
    }

    /**
     * getDeductAmount and syncSelectedItem run before startPay, which receives the amount and
     * record they prepare; rec is the same object that syncSelectedItem writes to.
     */
    public void submitPayment(PayChannelGroup channel) {
        //可用余额
        long amountDeduct = getDeductAmount();
        ActionInfo rec = getCashierRecord();
        syncSelectedItem(amountModel.computeState());

        cashier.getPayController().startPay(cashier.getPayOrder(), channel, cashier.getPayInfo(), rec, isDeductableState(), getPayMethod(amountModel.computeState()), amountDeduct,
                this.viewControllers);
    }


    /**
     * Callbacks the view fires for user choices; the amount in each partial callback becomes the
     * order's pay amount unchanged, and onAmountEntered goes through chooseAmount's check.
     */
    public interface AmountListener {

        void onPayOrder();

        void onAmountEntered(int yuan);

        void onVoucherSelected(VoucherInfo voucher);

        void onVoucherPartial(VoucherInfo voucher, long amount);

        void onKudianSelected(KudianInfo kudian);

        void onKudianPartial(KudianInfo kudian, long amount);

    }
}
