package com.baidu.platformsdk.pay.model;

/**
 * 待支付的订单。金额单位为分：amount 是订单金额（TotalAmount），payAmount 是本次提交的金额
 * （BankAmount）。下单时金额为 0 表示由用户选择金额。
 */
public class PayBody {
    private String cooperatorOrderSerial;
    private String merchandiseName; // 商品名称
    private String cpUid;
    private int cpRate;
    private long amount;
    private long payAmount;
    private final boolean fixedAmount;

    public PayBody(String cooperatorOrderSerial, String merchandiseName, long amount, int cpRate, String cpUid) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
        this.merchandiseName = merchandiseName;
        this.amount = amount;
        this.cpRate = cpRate;
        this.cpUid = cpUid;
        // Fixed once here. A later setAmount does not change isFixedAmount or hasAmount.
        this.fixedAmount = amount > 0;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public String getMerchandiseName() {
        return merchandiseName;
    }

    public String getProductName() { return merchandiseName; }

    public String getCpUid() {
        return cpUid;
    }

    public int getCpRate() {
        return cpRate;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public boolean hasAmount() { return isFixedAmount(); }

    public long getAmount() {
        return amount;
    }

    /**
     * Changes the order amount only; payAmount is kept separately.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * getAmount, getTotalAmount, getOrderAmount and getMoneyCent all read the one amount field.
     */
    public long getTotalAmount() { return amount; }

    /** 订单金额满一万分（100 元） */
    public boolean isTenThousandUnit() { return amount >= 10000; }

    public long getOrderAmount() { return amount; }

    public long getMoneyCent() { return amount; }

    public void setMoneyCent(long amount) { setAmount(amount); }

    /**
     * payAmount starts at 0. setPayAmount, setSubmitAmount and setPayMoneyCent all write it.
     */
    public long getBankAmount() {
        return payAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public void setSubmitAmount(long payAmount) { setPayAmount(payAmount); }

    public void setPayMoneyCent(long payAmount) { setPayAmount(payAmount); }
}
