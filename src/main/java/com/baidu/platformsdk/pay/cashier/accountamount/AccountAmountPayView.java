package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.widget.LinearLayout;

import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.VoucherInfo;

/**
 * Hosts either the fixed-amount or the editable-amount pay view, never both: each build call
 * clears the other first.
 */
public class AccountAmountPayView extends LinearLayout {
    private AccountAmountPresenter controller;
    private AccountAmountFixPayView fixPayView;
    private AccountAmountNonFixPayView nonFixPayView;

    public AccountAmountPayView(Context context, AccountAmountPresenter accountAmountPresenter) {
        super(context);
        this.controller = accountAmountPresenter;
    }

    public void buildFixAccountAmountPayView(AccountAmountFixPayView.ViewStateListener callback) {
        // Without a presenter nothing is built, so fixPayView stays null and the lifecycle calls
        // below do nothing.
        if (this.controller != null) {
            removeAllViews();
            this.fixPayView = new AccountAmountFixPayView(getContext(), this.controller.getPayInfo(), callback);
            this.fixPayView.setOnPayButtonClickListener(new AccountAmountFixPayView.OnPayButtonClickListener() {
                @Override
                public void onPayClick(int i, VoucherInfo voucherInfo, KudianInfo payOrderInfo2, long j) {
                    // Clicks are dropped when no pay callback is set; any pay type code other than
                    // 1, 3, 5, 6 or 8 is also ignored.
                    if (AccountAmountPayView.this.controller.getListener() != null) {
                        // the pay type code selects which payment path is taken
                        switch (i) {
                            case 1:
                                AccountAmountPayView.this.controller.getListener().onRefresh();
                                return;
                            case 3:
                                AccountAmountPayView.this.controller.getListener().onVoucherSelected(voucherInfo);
                                return;
                            case 5:
                                AccountAmountPayView.this.controller.getListener().onVoucherPartial(voucherInfo, j);
                                return;
                            case 6:
                                AccountAmountPayView.this.controller.getListener().onKudianSelected(payOrderInfo2);
                                return;
                            case 8:
                                AccountAmountPayView.this.controller.getListener().onKudianPartial(payOrderInfo2, j);
                                return;
                            default:
                                return;
                        }
                    }
                }
            });
            // The fix view fills both width and height (-1 is MATCH_PARENT), unlike the non-fix
            // view, which only wraps its height.
            addView(this.fixPayView, new LayoutParams(-1, -1));
        }
    }

    /**
     * Assumes buildFixAccountAmountPayView has already run whenever the pay info is fixed-amount,
     * since fixPayView is not null-checked here.
     */
    public void updateFixAmount(int i) {
        if (this.controller.getPayInfo().isFixedAmount()) {
            this.fixPayView.updateAmount(i);
        }
    }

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

    public void onRefresh() {
        if (this.fixPayView != null) {
            this.fixPayView.refresh();
        }
    }

    public void showNonFixPayView(CashierParams cashierParams) {
        removeAllViews();
        this.nonFixPayView = new AccountAmountNonFixPayView(getContext(), cashierParams, this.controller);
        // Height -2 is WRAP_CONTENT, so the editable view takes only the space it needs.
        addView(this.nonFixPayView, new LayoutParams(-1, -2));
    }

    private void resetFixAmount() {
        this.fixPayView.restoreUIType();
    }

    /**
     * Restores what onSubmit saved, then tells the presenter. For an editable amount, a null
     * stored input is shown as an empty field.
     */
    public void onPrepareSubmit() {
        if (this.controller.getPayInfo().isFixedAmount()) {
            resetFixAmount();
        } else if (this.controller.getPayInfo().isAmountEditable() && this.nonFixPayView != null) {
            String L = this.controller.getPayInfo().getInputAmount();
            AccountAmountNonFixPayView accountAmountNonFixPayView = this.nonFixPayView;
            if (L == null) {
                L = "";
            }
            accountAmountNonFixPayView.setInputStr(L);
        }
        this.controller.notifyRestored();
    }

    /**
     * Saves the current amount state before submitting: the fix view keeps its own state, while
     * typed text goes into the pay info so onPrepareSubmit can put it back.
     */
    public void onSubmit() {
        if (this.controller.getPayInfo().isFixedAmount()) {
            this.fixPayView.setPreUIType(this.controller.getPayInfo().getMode());
        } else if (this.controller.getPayInfo().isAmountEditable() && this.nonFixPayView != null) {
            this.controller.getPayInfo().setInputAmount(this.nonFixPayView.getInputStr());
        }
        this.controller.notifySaved();
    }
}
