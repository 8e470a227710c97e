package com.baidu.platformsdk.pay.cashier;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmountPresenter;
import com.baidu.platformsdk.pay.cashier.callback.BalanceCallback;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelManager;
import com.baidu.platformsdk.pay.center.PayPage;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.PayChannelFilter;
import com.baidu.platformsdk.pay.channel.PayChannelList;
import com.baidu.platformsdk.pay.channel.flow.PayChannelRouter;
import com.baidu.platformsdk.pay.coder.PayResultHolder;
import com.baidu.platformsdk.pay.coder.PayStatusHolder;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.model.BalanceInfo;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;

import java.util.ArrayList;

/**
 * 收银台状态：订单、账户的余额/代金券/酷点、可选渠道组和支付路由。作为收银台页面的
 * PayPage，它加载账户和渠道，两者都到齐后把数据交给页面。
 */
public class CashierParams implements PayPage {

    private ViewControllerManager viewManager;
    private CashierController page;
    private PayOrderInfo orderInfo;
    private PayBody payOrder;
    private PayAmount payInfo;
    private ActionInfo actionInfo;
    /**
     * The router gets this cashier in the constructor.
     */
    private PayChannelRouter payController = new PayChannelRouter();
    private BalanceInfo accountInfo;
    private BalanceInfo kudianInfo;
    private PayChannelManager payChannelManager;
    private AccountAmountPresenter accountAmountPresenter;
    private String failureInfo;
    private boolean locked;

    public CashierParams(ViewControllerManager viewManager) {
        this.viewManager = viewManager;
        // The activity must carry the order under "order"; without it the next line throws.
        orderInfo = viewManager.getActivity().getIntent().getParcelableExtra("order");
        payOrder = new PayBody(orderInfo.getCooperatorOrderSerial(), orderInfo.getProductName(),
                orderInfo.getTotalPriceCent(), orderInfo.getRatio(), orderInfo.getCpUid());
        payInfo = new PayAmount(null, orderInfo.getExtInfo());
        payController.setCashier(this);
    }

    void setPage(CashierController page) {
        this.page = page;
    }

    /**
     * Loads the account (balance with vouchers, then kudian) and the channel groups. A guest or a
     * player who is not logged in gets no request, and the cashier shows that it cannot pay.
     */
    void load() {
        // All four are cleared so a retry starts fresh. isDataReady then waits for three new
        // results, and failureInfo no longer blocks reporting.
        failureInfo = null;
        accountInfo = null;
        kudianInfo = null;
        payChannelManager = null;
        boolean sent = RequestStarter.requestVoucherBalance(getContext(), payOrder.getAmount(),
                new ResultCallback<PayStatusHolder>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, PayStatusHolder data) {
                        if (resultCode == 0) {
                            accountInfo = data.getInfo();
                            onLoaded();
                        } else {
                            onLoadFailed(resultDesc, 0);
                        }
                    }
                });
        // When nothing was sent, the kudian and channel requests are skipped too. State 1 lets the
        // page only close, and closing reports failure.
        if (!sent) {
            onLoadFailed(getContext().getString(ResourceIds.getString(getContext(), "bdp_paycenter_tips_guest")), 1);
            return;
        }
        // The three requests are in flight together. Each success calls onLoaded, and only the one
        // that completes the set delivers.
        RequestStarter.requestKudianBalance(getContext(), payOrder.getAmount(), new ResultCallback<PayResultHolder>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, PayResultHolder data) {
                if (resultCode == 0) {
                    kudianInfo = data.getInfo();
                    onLoaded();
                } else {
                    onLoadFailed(resultDesc, 0);
                }
            }
        });
        // The channel list may be answered on a worker thread: the result is brought back here.
        PayChannelFilter.loadChannels(getContext(), CallbackAdapter.wrap(new ResultCallback<PayChannelList>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, PayChannelList data) {
                if (resultCode == 0) {
                    payChannelManager = new PayChannelManager(data);
                    onLoaded();
                } else {
                    onLoadFailed(resultDesc, 0);
                }
            }
        }));
    }

    private void onLoaded() {
        if (isDataReady()) {
            deliverData();
        }
    }

    /**
     * @param state 0 the page offers a retry, 1 it can only close, and closing reports failure
     */
    private void onLoadFailed(String message, int state) {
        // Only the first failure of a load is shown. Later failures from the other requests are
        // dropped until load() clears failureInfo.
        if (failureInfo != null) {
            return;
        }
        // An empty or null message falls back to the generic load-failure text.
        failureInfo = TextUtils.isEmpty(message)
                ? getContext().getString(ResourceIds.getString(getContext(), "bdp_paycenter_load_fail")) : message;
        if (state == 1) {
            viewManager.setActivityCallbackResult(PayStatus.fail.code, failureInfo, orderInfo);
        }
        page.showLoadFailure(state);
    }

    @Override
    public boolean isDataReady() {
        return accountInfo != null && kudianInfo != null && payChannelManager != null;
    }

    @Override
    public void deliverData() {
        // Merging and building the presenter happen only on the first delivery. After that,
        // delivering just shows the page again.
        if (accountAmountPresenter == null) {
            // The voucher query answers the vouchers, the kudian query the kudian: one account.
            if (accountInfo.getVouchers() == null) {
                // A missing voucher list becomes an empty one, so later readers always get a list.
                accountInfo.setVouchers(new ArrayList<VoucherInfo>());
            }
            accountInfo.setKudianList(kudianInfo.getKudianList());
            accountInfo.setKudianSupported(kudianInfo.isKudianSupported());
            accountAmountPresenter = new AccountAmountPresenter(this, viewManager);
        }
        page.showData();
    }

    @Override
    public boolean isLoadFailed() {
        return failureInfo != null;
    }

    @Override
    public String getFailureInfo() {
        return failureInfo;
    }

    @Override
    public void retryLoad() {
        page.showLoading();
        load();
    }

    @Override
    public void exitPayCenter() {
        // Any payment flow in progress is reset before cancel is reported and the activity closes.
        payController.reset();
        viewManager.setFinishActivityCallbackResult(PayStatus.cancel.code,
                getContext().getString(ResourceIds.getString(getContext(), "bdp_paycenter_result_cancel")), orderInfo);
    }

    @Override
    public void finishActivityFromController() {
        viewManager.finishActivity();
    }

    @Override
    public Activity getActivity() {
        return viewManager.getActivity();
    }

    @Override
    public Context getContext() {
        return viewManager.getActivity();
    }

    /**
     * While a payment request runs, the cashier's choices are locked.
     */
    @Override
    public void showLoading() {
        // CashierController reads this flag through isLocked and canChangeMode.
        locked = true;
        viewManager.showLoading(getContext().getString(ResourceIds.getString(getContext(), "bdp_paycenter_loading")));
    }

    @Override
    public void hideLoading() {
        locked = false;
        viewManager.hideLoading();
    }

    public PayBody getPayOrder() {
        return payOrder;
    }

    public PayAmount getPayInfo() {
        return payInfo;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public PayChannelRouter getPayController() {
        return payController;
    }

    public BalanceInfo getAccountInfo() {
        return accountInfo;
    }

    public AccountAmountPresenter getAccountAmountPresenter() {
        return accountAmountPresenter;
    }

    public PayChannelManager getPayChannelManager() {
        return payChannelManager;
    }

    /**
     * The channel group the player has chosen in the cashier.
     */
    public PayChannelGroup getCurrentChannel() {
        // Comes from the page's top area, so it is only valid after fillTopArea has run.
        return page.getCurrentGroup();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Balance, vouchers and kudian take part in fixed-amount orders; an order whose amount the
     * player types is paid from the balance alone.
     */
    public boolean isPayEnabled() {
        return payOrder.isFixedAmount();
    }

    /**
     * The balance in fen: the account holds it as a scaled amount with its divisor.
     */
    public long getBalance() {
        // Multiplying first keeps precision. Example: amount 1234 with divisor 100 gives 1234 fen,
        // and with divisor 1000 gives 123 fen, since integer division truncates. The divisor must
        // not be 0.
        return accountInfo.getAmount() * 100 / accountInfo.getDecimalPlaces();
    }

    public boolean isBalanceEnough() {
        // Both sides are in fen. An equal balance counts as enough.
        return getBalance() >= payOrder.getAmount();
    }

    public String getHint() {
        return getContext().getString(ResourceIds.getString(getContext(), "bdp_paycenter_balance_hint"),
                PayAmounts.formatDisplayAmount(getBalance()));
    }

    /**
     * The balance payment needs no further step here: the server checks the balance itself.
     */
    public boolean verifyPayment(BalanceCallback callback) {
        // Always returns true without calling the callback, so callers go by the return value.
        return true;
    }

    public void pay(PayChannelGroup group) {
        accountAmountPresenter.submitPayment(group);
    }

    public boolean hasGoodsInfo() {
        // A null or empty product name means no goods line.
        return !TextUtils.isEmpty(payOrder.getProductName());
    }

    public String getGoodsName() {
        return payOrder.getProductName();
    }

    public String getPayMoney() {
        return PayAmounts.formatDisplayAmount(payOrder.getAmount());
    }
}
