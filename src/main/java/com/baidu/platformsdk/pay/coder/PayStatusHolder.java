/*
 * Holds a BalanceInfo together with a mode that the constructor sets to STATE_FIRST.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.BalanceInfo;

public class PayStatusHolder {
    /**
     * The three mode values run from 0 to 2; setMode stores any int without checking it against
     * them.
     */
    public static final int STATE_FIRST = 0;
    public static final int STATE_SECOND = 1;
    public static final int STATE_THIRD = 2;

    private BalanceInfo info;
    private int mode;

    public PayStatusHolder() {
        mode = STATE_FIRST;
    }

    public BalanceInfo getInfo() {
        return info;
    }

    public void setInfo(BalanceInfo info) {
        this.info = info;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
