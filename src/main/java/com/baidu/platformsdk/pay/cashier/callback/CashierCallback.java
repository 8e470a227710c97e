package com.baidu.platformsdk.pay.cashier.callback;

import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.coder.VoucherInfo;

/**
 * 收银台界面事件
 */
public interface CashierCallback {

    void onVoucherClick();

    /**
     * CashierController ignores payChannel and lists every group.
     */
    void onMorePayChannelClick(PayChannelGroup payChannel);

    /**
     * voucherInfo is null when the pick was cleared.
     */
    void onVoucherChanged(VoucherInfo voucherInfo, PayChannelGroup payChannel);
}
