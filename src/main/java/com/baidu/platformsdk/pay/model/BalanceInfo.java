package com.baidu.platformsdk.pay.model;

import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.VoucherInfo;

import java.util.List;

/**
 * 账户余额信息。余额按 amount / decimalPlaces 元保存，例如 123 与 10 表示 12.3 元。
 */
public class BalanceInfo {
    /**
     * rate has only a setter here; nothing in this class reads it back.
     */
    private float rate;
    private int kind; // 由各请求设定的类型
    private long amount;
    private int decimalPlaces;
    /**
     * Both lists are stored by reference as given and stay null until set.
     */
    private List<VoucherInfo> vouchers;
    private boolean voucherSupported;
    /**
     * Support flags stay false until the reply sets them.
     */
    private boolean kudianSupported;
    private List<KudianInfo> kudianList;

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Writes the same field as setKind, so whichever of the two is called last wins.
     */
    public void setPayType(int kind) { setKind(kind); }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public List<VoucherInfo> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<VoucherInfo> vouchers) {
        this.vouchers = vouchers;
    }

    public boolean isVoucherSupported() {
        return voucherSupported;
    }

    public void setVoucherSupported(boolean voucherSupported) {
        this.voucherSupported = voucherSupported;
    }

    public boolean isKudianSupported() {
        return kudianSupported;
    }

    public void setKudianSupported(boolean kudianSupported) {
        this.kudianSupported = kudianSupported;
    }

    public List<KudianInfo> getKudianList() {
        return kudianList;
    }

    public void setKudianList(List<KudianInfo> kudianList) {
        this.kudianList = kudianList;
    }
}
