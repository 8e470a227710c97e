package com.baidu.platformsdk.pay.channel;

import java.util.List;

//支付子渠道：ID、限额（分，含上下限）、面额列表与附加信息
public class PayChannel<T> {
    private String id;//子渠道ID
    private String name;//显示名称
    private String payId;
    private String payType;
    private long minAmount;
    private long maxAmount;
    private int queryTime;//结果查询次数
    private String hintText;
    private List<Long> amounts;//可选面额
    private T detail;//附加信息
    private String channelType;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    /**
     * Returns id; getCode and getId are the same value.
     */
    public String getCode() { return id; }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getPayId() {
        return payId;
    }
    public void setPayId(String payId) {
        this.payId = payId;
    }

    /**
     * payId must hold a decimal integer. Otherwise, including null, parseInt throws
     * NumberFormatException.
     */
    public int getChannelId() { return Integer.parseInt(payId); }

    public String getPayType() {
        return payType;
    }
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getMinAmount() {
        return minAmount;
    }
    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }
    /**
     * Same value as getMinAmount.
     */
    public long getMinMoney() { return minAmount; }

    public long getMaxAmount() {
        return maxAmount;
    }
    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getQueryTime() {
        return queryTime;
    }
    public void setQueryTime(int queryTime) {
        this.queryTime = queryTime;
    }

    public String getHintText() {
        return hintText;
    }
    public void setHintText(String hintText) {
        this.hintText = hintText;
    }
    /**
     * Same value as getHintText.
     */
    public String getTips() { return hintText; }

    public List<Long> getAmountList() {
        return amounts;
    }
    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }
    /**
     * Same list as getAmountList, returned directly rather than copied.
     */
    public List<Long> getMoneyOptions() { return amounts; }

    public T getExtra() {
        return detail;
    }
    public void setDetail(T detail) {
        this.detail = detail;
    }
    /**
     * Same value as getExtra.
     */
    public T getInfo() { return detail; }

    public String getChannelType() {
        return channelType;
    }
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
