/*
 * Holds one voucher as BalanceQueryCoder parses it: the amount, expiry, type and action info, plus
 * several descriptive strings kept as received. A few getters are aliases: getValue returns the
 * title, getType returns the voucher type and getStatus returns the AbleUser value.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.ActionInfo;

public class VoucherInfo {
    // 代金券的面额
    private double amount;
    // 代金券的过期时间
    private String expireTime;
    /**
     * Condition description taken from the reply's conditionAvalibleDesc key and stored without
     * checks.
     */
    private String conditionDesc;
    // 代金券类型
    private VoucherType voucherType;
    // 代金券中的跳转信息
    private ActionInfo actionInfo;

    /**
     * aboutToExpire, useType, voucherName, ableUser and diffConditionMoneyDecimal hold the
     * server's strings as returned, without parsing.
     */
    private String aboutToExpire;

    private String useType;

    private String voucherName;

    private String ableUser;

    private String diffConditionMoneyDecimal;
    
    /**
     * RebateType from the reply; BalanceQueryCoder requires it and fails the parse when it is
     * missing.
     */
    private int rebateType;
    private String title;
    

    public int getRebateType() {
        return rebateType;
    }

    public void setRebateType(int rebateType) {
        this.rebateType = rebateType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the title, the same field that getTitle returns.
     */
    public String getValue() { return title; }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * BalanceQueryCoder maps reply codes 1, 2, 4 and 5 to Original, Balance, Rebate and Discount;
     * the third constant gets no code there.
     */
    public enum VoucherType {
        Original_Voucher, Balance_Voucher, Baidu_coin_Voucher, Rebate_Voucher,Discount_Voucher;
    }

    public VoucherType getVoucherType() {
        return voucherType;
    }

    public VoucherType getType() { return voucherType; }

    public void setVoucherType(VoucherType voucherType) {
        this.voucherType = voucherType;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Face value as a double, taken unrounded from VouchersMoney.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    /**
     * Package-private, so only code in this package, such as BalanceQueryCoder, can attach the
     * parsed action info.
     */
    void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public String getConditionDesc() {
        return conditionDesc;
    }

    public void setConditionDesc(String conditionDesc) {
        this.conditionDesc = conditionDesc;
    }

    public String getAboutToExpire() {
        return aboutToExpire;
    }

    public void setAboutToExpire(String aboutToExpire) {
        this.aboutToExpire = aboutToExpire;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getAbleUser() {
        return ableUser;
    }

    /** "0" 表示可用。 */
    public String getStatus() { return ableUser; }

    public void setAbleUser(String ableUser) {
        this.ableUser = ableUser;
    }

    public String getDiffConditionMoneyDecimal() {
        return diffConditionMoneyDecimal;
    }

    public void setDiffConditionMoneyDecimal(String diffConditionMoneyDecimal) {
        this.diffConditionMoneyDecimal = diffConditionMoneyDecimal;
    }
}
