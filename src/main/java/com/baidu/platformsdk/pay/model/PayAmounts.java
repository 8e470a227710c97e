package com.baidu.platformsdk.pay.model;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 金额换算：服务端与界面用元，客户端内部用分。
 */
public final class PayAmounts {
    private PayAmounts() {
    }

    /** 元转分，四舍五入，例如 0.29 得 29。 */
    public static long toFen(double yuan) {
        // Rounds instead of casting: 0.29 * 100 is 28.999999999999996, which a cast would cut to
        // 28.
        return Math.round(yuan * 100);
    }

    public static long toCents(double yuan) { return toFen(yuan); }

    public static long toLongAmount(double yuan) { return toFen(yuan); }

    /** 分转元，保留两位小数，例如 1230 得 "12.30"。 */
    public static String formatAmount(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /** 分转元，去掉末尾的 0，例如 1230 得 "12.3"，1200 得 "12"。 */
    public static String formatDisplayAmount(long fen) {
        // toPlainString avoids exponent form: 1000 strips to 1E+1 but prints "10".
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    /** 用户输入的金额（元）须为正数。 */
    public static boolean checkAmount(Context context, int yuan) {
        return yuan > 0;
    }
}
