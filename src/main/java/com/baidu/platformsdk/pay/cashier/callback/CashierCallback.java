package com.baidu.platformsdk.pay.cashier.callback;

import com.baidu.platformsdk.pay.channel.PayChannel2;
import com.baidu.platformsdk.pay.coder.VoucherInfo;

/**
 * 收银台界面事件
 */
public interface CashierCallback {

    void onVoucherClick();

    void onMorePayChannelClick(PayChannel2 payChannel);

    void onVoucherChanged(VoucherInfo voucherInfo, PayChannel2 payChannel);
}
