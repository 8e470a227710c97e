/*
 * Hosts one of two child views for paying from the account balance: a fixed-amount view built by
 * buildFixAccountAmountPayView, or an editable-amount view built by showNonFixPayView, and each
 * build first removes all current children. Clicks on the fixed view's pay button become calls on
 * the presenter's listener, chosen by the click's state. Lifecycle hooks reach only the fixed
 * view, refreshing its visibility or dismissing its popups. onSubmit saves the current mode or
 * typed amount into the presenter's pay info, onPrepareSubmit writes it back into the views, and
 * each then notifies the presenter.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.widget.LinearLayout;

import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.VoucherInfo;

public class AccountAmountPayView extends LinearLayout {
    private AccountAmountPresenter presenter;
    private AccountAmountFixPayView fixPayView;
    private AccountAmountNonFixPayView nonFixPayView;

    public AccountAmountPayView(Context context, AccountAmountPresenter accountAmountPresenter) {
        super(context);
        this.presenter = accountAmountPresenter;
    }

    /**
     * Does nothing when no presenter was given; otherwise swaps in a fixed view built from the
     * presenter's pay info and passes the state callback to it.
     */
    public void buildFixAccountAmountPayView(AccountAmountFixPayView.ViewStateListener callback) {
        if (this.presenter != null) {
            removeAllViews();
            this.fixPayView = new AccountAmountFixPayView(getContext(), this.presenter.getPayInfo(), callback);
            this.fixPayView.setOnPayButtonClickListener(new AccountAmountFixPayView.OnPayButtonClickListener() {
                @Override
                public void onPayClick(int state, VoucherInfo voucherInfo, KudianInfo kudianInfo, long amount) {
                    // The listener is read at click time, so one set after the view is built still
                    // gets clicks; with no listener the click is ignored, and an unknown state
                    // also does nothing.
                    if (AccountAmountPayView.this.presenter.getListener() != null) {
                        // the pay type code selects which payment path is taken
                        switch (state) {
                            case AccountAmount.STATE_FULL:
                                AccountAmountPayView.this.presenter.getListener().onPayOrder();
                                return;
                            case AccountAmount.STATE_VOUCHER_FULL:
                                AccountAmountPayView.this.presenter.getListener().onVoucherSelected(voucherInfo);
                                return;
                            case AccountAmount.STATE_BALANCE_VOUCHER:
                                AccountAmountPayView.this.presenter.getListener().onVoucherPartial(voucherInfo, amount);
                                return;
                            case AccountAmount.STATE_KUDIAN:
                                AccountAmountPayView.this.presenter.getListener().onKudianSelected(kudianInfo);
                                return;
                            case AccountAmount.STATE_BALANCE_KUDIAN:
                                AccountAmountPayView.this.presenter.getListener().onKudianPartial(kudianInfo, amount);
                                return;
                            default:
                                return;
                        }
                    }
                }
            });
            // The fix view fills both width and height, unlike the non-fix view, which only wraps
            // its height.
            addView(this.fixPayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Assumes buildFixAccountAmountPayView has already run whenever the pay info reports a fixed
     * amount, since fixPayView is used without a null check here.
     */
    public void updateFixMode(int mode) {
        if (this.presenter.getPayInfo().isFixedAmount()) {
            this.fixPayView.updateMode(mode);
        }
    }

    /**
     * onResume and onStart refresh the fixed view's visibility, while onPause, onStop and
     * onDestroy dismiss its popups so they do not stay up after the screen is hidden.
     */
    public void onResume() {
        if (this.fixPayView != null) {
            this.fixPayView.updateVisibility();
        }
    }

    public void onPause() {
        if (this.fixPayView != null) {
            this.fixPayView.dismissPopups();
        }
    }

    public void onDestroy() {
        if (this.fixPayView != null) {
            this.fixPayView.dismissPopups();
        }
    }

    public void onStart() {
        if (this.fixPayView != null) {
            this.fixPayView.updateVisibility();
        }
    }

    public void onStop() {
        if (this.fixPayView != null) {
            this.fixPayView.dismissPopups();
        }
    }

    /**
     * Only the fixed view is refreshed; an editable view shown by showNonFixPayView is not
     * touched.
     */
    public void onRefresh() {
        if (this.fixPayView != null) {
            this.fixPayView.refresh();
        }
    }

    public void showNonFixPayView(CashierParams cashierParams) {
        removeAllViews();
        this.nonFixPayView = new AccountAmountNonFixPayView(getContext(), cashierParams, this.presenter);
        // The editable view wraps its height, so it takes only the space it needs.
        addView(this.nonFixPayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void resetFixAmount() {
        this.fixPayView.restoreUIType();
    }

    /**
     * Restores what onSubmit saved: a fixed amount goes back through the fixed view's
     * restoreUIType, and an editable amount is copied into the input field, with a null input
     * written as an empty string. notifyRestored runs even when neither branch applies.
     */
    public void onPrepareSubmit() {
        if (this.presenter.getPayInfo().isFixedAmount()) {
            resetFixAmount();
        } else if (this.presenter.getPayInfo().isAmountEditable() && this.nonFixPayView != null) {
            String input = this.presenter.getPayInfo().getInputAmount();
            if (input == null) {
                input = "";
            }
            this.nonFixPayView.setInputStr(input);
        }
        this.presenter.notifyRestored();
    }

    /**
     * Records the current mode as the fixed view's previous UI type, or stores the typed string in
     * the pay info for onPrepareSubmit to put back; notifySaved runs in every case.
     */
    public void onSubmit() {
        if (this.presenter.getPayInfo().isFixedAmount()) {
            this.fixPayView.setPreUIType(this.presenter.getPayInfo().getMode());
        } else if (this.presenter.getPayInfo().isAmountEditable() && this.nonFixPayView != null) {
            this.presenter.getPayInfo().setInputAmount(this.nonFixPayView.getInputStr());
        }
        this.presenter.notifySaved();
    }
}
