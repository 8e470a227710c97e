package com.baidu.platformsdk.pay.channel.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.resource.ResourceIds;

import java.util.List;

/**
 * 选择金额：点选渠道的面额或输入限额内的金额（元），确认后以分交给OnPayMoneyListener
 */
public class PayMoneyView extends ViewController {

    /**
     * Receives the validated amount in fen; must be set before the pay button is pressed.
     */
    private OnPayMoneyListener payMoneyListener;
    private List<Long> amounts;
    private long minAmount;
    private long maxAmount;
    private PayBody order;
    private List<PayChannel<?>> channels;
    private EditText moneyInput;

    public PayMoneyView(ViewControllerManager viewManager) {
        super(viewManager);
    }

    public void setOnPayMoneyListener(OnPayMoneyListener listener) {
        this.payMoneyListener = listener;
    }

    /**
     * @param amounts 可选面额（分），可为null
     * @param min 最小金额（分，含）
     * @param max 最大金额（分，含）
     */
    public void setAmountOptions(List<Long> amounts, long min, long max) {
        // All three values are in fen. min and max are inclusive bounds checked on pay, and a max
        // of Long.MAX_VALUE drops the upper bound from the hint.
        this.amounts = amounts;
        this.minAmount = min;
        this.maxAmount = max;
    }

    public void setOrder(PayBody order) {
        this.order = order;
    }

    public void setChannels(List<PayChannel<?>> channels) {
        this.channels = channels;
    }

    @Override
    protected View onCreateView(Activity activity) {
        return LayoutInflater.from(activity).inflate(
                ResourceIds.getLayoutId(activity, "bdp_paycenter_view_pay_money"), null);
    }

    /**
     * Requires setOrder and a non-empty setChannels first, since the product name and the first
     * channel's name are read here.
     */
    @Override
    protected void onInitView(Activity activity, View contentView) {
        ((TextView) contentView.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_tv_pay_money_goods")))
                .setText(order.getProductName());
        ((TextView) contentView.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_tv_pay_money_channel")))
                .setText(channels.get(0).getName());
        moneyInput = (EditText) contentView.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_et_pay_money"));
        // 没有上限时（Long.MAX_VALUE）只提示下限
        moneyInput.setHint(maxAmount == Long.MAX_VALUE
                ? activity.getString(ResourceIds.getStringId(activity, "bdp_paycenter_pay_money_hint_min"),
                        PayAmounts.formatDisplayAmount(minAmount))
                : activity.getString(ResourceIds.getStringId(activity, "bdp_paycenter_pay_money_hint"),
                        PayAmounts.formatDisplayAmount(minAmount), PayAmounts.formatDisplayAmount(maxAmount)));
        LinearLayout amountLayout = (LinearLayout) contentView.findViewById(
                ResourceIds.getViewId(activity, "bdp_paycenter_layout_pay_money_amounts"));
        // With no preset amounts no buttons are added, and the user can only type an amount.
        if (amounts != null) {
            for (final Long amount : amounts) {
                Button amountButton = new Button(activity);
                amountButton.setText(activity.getString(ResourceIds.getStringId(activity, "bdp_paycenter_pay_money_yuan"),
                        PayAmounts.formatDisplayAmount(amount)));
                amountButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fills in yuan, e.g. 1230 fen shows as "12.3", which onPayClicked turns
                        // back into 1230.
                        moneyInput.setText(PayAmounts.formatDisplayAmount(amount));
                    }
                });
                amountLayout.addView(amountButton);
            }
        }
        contentView.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_btn_pay_money"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPayClicked();
                    }
                });
    }

    private void onPayClicked() {
        // Whitespace-only input counts as empty.
        String input = moneyInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            PayDialogUtils.showEmptyInput(getContext());
            return;
        }
        long fen;
        try {
            // Input is in yuan, and toFen rounds to whole fen, so "0.29" gives 29.
            fen = PayAmounts.toFen(Double.parseDouble(input));
        } catch (NumberFormatException e) {
            // Unparsable text becomes -1 so it falls into the invalid-input branch below.
            fen = -1;
        }
        // 限额两端都可取
        if (fen <= 0 || fen < minAmount || fen > maxAmount) {
            // fen <= 0 also rejects zero, even when minAmount is 0 or less.
            PayDialogUtils.showInvalidInput(getContext());
            return;
        }
        payMoneyListener.onPayMoney(fen);
    }

    public void showProgress() {
        loadStatusShow(ResourceIds.getString(getContext(), "bdp_paycenter_loading"));
    }

    public void hideProgress() {
        loadStatusHide();
    }
}
