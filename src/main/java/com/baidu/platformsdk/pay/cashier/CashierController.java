package com.baidu.platformsdk.pay.cashier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmountFixPayView;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmountPayView;
import com.baidu.platformsdk.pay.cashier.accountamount.FixPayViewController;
import com.baidu.platformsdk.pay.cashier.accountamount.VoucherListController;
import com.baidu.platformsdk.pay.cashier.callback.CashierCallback;
import com.baidu.platformsdk.pay.center.PayCenterContentController;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AppInfoUtils;

import java.util.List;

/**
 * 收银台页面：上部是订单、渠道组和代金券，其下是代金券列表（点代金券时），底部是账户支付
 * （余额/代金券/酷点，金额不固定时为余额输入）
 */
public class CashierController extends PayCenterContentController
        implements CashierCallback, AccountAmountFixPayView.ViewStateListener {

    private CashierParams cashier;
    private FixPayViewController fixPayView;
    private ViewGroup voucherArea;

    /**
     * Opens the pay center for the order. The callback gets the order back with
     * {@link com.baidu.platformsdk.pay.result.PayStatus}'s code: success, fail, cancel (also when
     * the player closes the cashier) or submit.
     */
    public static void pay(Context context, PayOrderInfo order, ResultCallback<PayOrderInfo> callback) {
        // CashierParams reads the order from the activity intent under this same key.
        Bundle extras = new Bundle();
        extras.putParcelable("order", order);
        ContainerActivity.show(context, CashierController.class, extras, callback);
    }

    public CashierController(ViewControllerManager manager) {
        // One CashierParams object serves as the superclass's PayPage and as this page's state.
        this(manager, new CashierParams(manager));
    }

    private CashierController(ViewControllerManager manager, CashierParams cashier) {
        super(manager, cashier);
        this.cashier = cashier;
        // The page must be set before loading, because load results are delivered to it.
        cashier.setPage(this);
        setLandscape(AppInfoUtils.getOrientation(activity) == 1);
        setContentLayoutId(ResourceIds.getLayout(activity, "bdp_paycenter_cashier_top"));
    }

    @Override
    protected void onInitView(Activity activity, View contentView) {
        super.onInitView(activity, contentView);
        closeButton.setVisibility(View.VISIBLE);
        // Loading starts only after the views exist, since its results call showData or
        // showLoadFailure here.
        cashier.load();
    }

    void showData() {
        onLoadData(cashier);
    }

    void showLoadFailure(int state) {
        onPartOperation(state);
    }

    void showLoading() {
        loadingView.showLoading();
    }

    PayChannelGroup getCurrentGroup() {
        return fixPayView.getCurrentGroup();
    }

    @Override
    protected int getLandscapeLayoutId() {
        return ResourceIds.getLayout(activity, "bdp_paycenter_cashier");
    }

    @Override
    protected int getPortraitLayoutId() {
        // Both orientations use the same layout; only the landscape flag differs.
        return ResourceIds.getLayout(activity, "bdp_paycenter_cashier");
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void fillTopArea(ViewGroup contentView) {
        // getCurrentGroup, onStateChanged and the voucher callbacks use fixPayView, so they assume
        // this has already run.
        fixPayView = new FixPayViewController(activity, this, cashier, this);
        contentView.addView(fixPayView.getView());
    }

    @Override
    protected void fillContentArea(ViewGroup contentView, LinearLayout llContentLayout) {
    }

    @Override
    protected void fillBottomArea(ViewGroup contentView) {
        voucherArea = (ViewGroup) contentView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_cashier_vouchers"));
        AccountAmountPayView accountPayView = new AccountAmountPayView(activity, cashier.getAccountAmountPresenter());
        // Fixed-amount orders pay with balance, vouchers and kudian. Other orders take a typed
        // amount paid from the balance.
        if (cashier.getPayOrder().isFixedAmount()) {
            accountPayView.buildFixAccountAmountPayView(this);
        } else {
            accountPayView.showNonFixPayView(cashier);
        }
        ((ViewGroup) contentView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_cashier_bottom")))
                .addView(accountPayView);
    }

    /**
     * The account part changed what is paid: the pay button follows.
     */
    @Override
    public void onStateChanged(int state) {
        fixPayView.updatePayButtonText();
    }

    @Override
    public boolean isLocked() {
        return cashier.isLocked();
    }

    @Override
    public boolean canChangeMode(int mode) {
        // The mode is not looked at: no change is allowed while a payment request runs.
        return !cashier.isLocked();
    }

    @Override
    protected boolean shouldHandleBackInside() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed; handleBack decides how leaving works.
        handleBack();
        return true;
    }

    @Override
    public void onVoucherClick() {
        // voucherArea holds at most one view, so the list replaces whatever was shown.
        voucherArea.removeAllViews();
        voucherArea.addView(new VoucherListController(this, cashier.getAccountAmountPresenter().getAccountAmount(), this).getView());
    }

    /**
     * A voucher was picked (or the pick cleared) in the voucher list, which then closes.
     */
    @Override
    public void onVoucherChanged(VoucherInfo voucherInfo, PayChannelGroup payChannel) {
        // Emptying the area is what closes the voucher list.
        voucherArea.removeAllViews();
        fixPayView.setCurrentVoucher(voucherInfo);
    }

    /**
     * Lists every channel group; the one picked takes the first slot.
     */
    @Override
    public void onMorePayChannelClick(PayChannelGroup payChannel) {
        final List<PayChannelGroup> groups = cashier.getPayChannelManager().getPayGroups();
        // Names are built in getPayGroups order, so the dialog index "which" points into the same
        // list.
        String[] names = new String[groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = groups.get(i).getName();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fixPayView.setCurrentGroup(groups.get(which));
                // The button text depends on the chosen group, so it is refreshed after every
                // pick.
                fixPayView.updatePayButtonText();
            }
        }).show();
    }
}
