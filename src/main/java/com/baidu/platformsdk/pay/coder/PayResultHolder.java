package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.PayOrderInfo2;

/**
 * Plain holder pairing an order info with a ready flag, which is false until setReady is called.
 */
public class PayResultHolder {
    private PayOrderInfo2 info;
    private boolean ready;

    public PayOrderInfo2 getInfo() {
        return info;
    }

    public void setInfo(PayOrderInfo2 info) {
        this.info = info;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
