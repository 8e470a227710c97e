/*
 * Mutable pair of a BalanceInfo and a ready flag, starting as null and false. Nothing ties the
 * flag to whether info is set, so callers must keep the two in step.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.BalanceInfo;

public class PayResultHolder {
    private BalanceInfo info;
    private boolean ready;

    public BalanceInfo getInfo() {
        return info;
    }

    public void setInfo(BalanceInfo info) {
        this.info = info;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
