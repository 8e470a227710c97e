package com.baidu.platformsdk.pay.channel.view;

/**
 * 金额选择完成回调
 */
public interface OnPayMoneyListener {
    /**
     * @param fen 用户选定的金额（分）
     */
    void onPayMoney(long fen);
}
