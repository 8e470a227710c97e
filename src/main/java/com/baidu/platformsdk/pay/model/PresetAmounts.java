package com.baidu.platformsdk.pay.model;

/**
 * 非定额订单由用户输入的整元金额。
 */
public final class PresetAmounts {
    private PresetAmounts() {
    }

    public static double amountOf(int yuan) {
        // Widens unchanged, e.g. 6 becomes 6.0; there is no conversion to fen.
        return yuan;
    }
}
