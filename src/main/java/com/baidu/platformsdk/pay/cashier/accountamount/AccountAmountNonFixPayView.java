/*
 * Shows a free-amount balance payment form: the user types a whole number, and a leading zero is
 * stripped while typing. A pay tap passes the click throttle, then onPayClicked requires digits
 * only, converts the value to fen and compares it with the balance copied at construction.
 * payWithBalance then asks cashierParams to verify. Once verified, notifyPay sends the typed
 * number as an int to the presenter's listener.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.cashier.callback.BalanceCallback;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.utils.ClickUtils;
import com.baidu.platformsdk.utils.ResUtils;

public class AccountAmountNonFixPayView extends LinearLayout {

    private EditText amountInput;
    /**
     * Copied once in the constructor; onPayClicked compares the converted input against this copy.
     */
    private long balance;
    private String hint;
    private AccountAmountPresenter presenter;
    private CashierParams cashierParams;

    public AccountAmountNonFixPayView(Context context, CashierParams cashierParams, AccountAmountPresenter presenter) {
        super(context);
        this.cashierParams = cashierParams;
        this.balance = cashierParams.getBalance();
        this.hint = cashierParams.getHint();
        this.presenter = presenter;
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                ResourceIds.getLayout(getContext(), "bdp_paycenter_view_custom_pay"), null);
        initView(view);

        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void initView(View view) {
        ((TextView) view.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_tv_use_balance_type")))
                .setText(ResUtils.getString(getContext(), "bdp_paycenter_pay_use_pay"));
        amountInput = (EditText) view.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_et_input_number"));
        amountInput.setHint(hint);
        amountInput.setHintTextColor(ResUtils.getColor(getContext(), "bdp_color_text_hint"));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String numbers = amountInput.getText().toString().trim();
                // Removes one leading zero per change, and the setText call re-enters this
                // watcher. So "007" becomes "07" and then "7", while "0" becomes empty, where the
                // empty check stops the loop.
                if (!"".equals(numbers) && (s.toString().startsWith("0"))) {
                    amountInput.setText(s.toString().subSequence(1, s.toString().length()));
                }
            }
        });

        Button balancePayBtn = (Button) view.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_btn_balance_pay"));
        balancePayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                onPayClicked();
            }
        });
    }

    private void onPayClicked() {
        String input = amountInput.getText().toString();
        if (!isValidAmount(input)) {
            PayDialogUtils.showEmptyInput(getContext());
            return;
        }

        try {
            // The digits are parsed as a double and converted to fen for the balance check.
            long deductAmount = PayAmounts.toFen(Double.parseDouble(input));
            if (deductAmount > this.balance) {
                PayDialogUtils.showTip(getContext(), "bdp_paycenter_tip_balance_unenough");
                return;
            }
        } catch (Exception e) {
            // Any parse or conversion failure clears the field and shows the invalid-input tip
            // instead of paying.
            amountInput.setText("");
            PayDialogUtils.showInvalidInput(getContext());
            return;
        }
        payWithBalance();
    }

    /**
     * 使用余额支付
     */
    private void payWithBalance() {
        // Payment is notified at once when verifyPayment returns true, or later from the callback
        // when it reports verified; a false result or an unverified callback does nothing.
        if (cashierParams.verifyPayment(new BalanceCallback() {
            @Override
            public void onResult(boolean verified) {
                if (verified) {
                    notifyPay();
                }
            }
        })) {
            notifyPay();
        }
    }

    private void notifyPay() {
        if (presenter.getListener() != null) {
            int yuan = 0;
            try {
                // Text that does not parse as an int, such as digits beyond the int range, sends
                // 0.
                yuan = Integer.parseInt(amountInput.getText().toString());
            } catch (Exception e) {
            }
            presenter.getListener().onAmountEntered(yuan);
        }
    }

    public String getInputStr() {
        return amountInput.getText().toString();
    }

    public void setInputStr(String str) {
        amountInput.setText(str);
    }

    private boolean isValidAmount(String amount) {
        // "\\d++"表示一个或多个数字字符
        return !"".equals(amount) && amount.matches("\\d++");
    }
}
