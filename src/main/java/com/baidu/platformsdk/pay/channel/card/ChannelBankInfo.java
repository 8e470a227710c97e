package com.baidu.platformsdk.pay.channel.card;

import java.util.List;

//游戏点卡渠道的附加信息
public class ChannelBankInfo {
    private String bankId;
    private List<Long> amounts;//点卡面额（分）
    private double ratio;//上限倍数
    private List<Integer> cardNoLengths;
    private List<Integer> cardPswLengths;

    public String getBankId() {
        return bankId;
    }
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }

    public double getMultiplier() {
        return ratio;
    }
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setCardNoLengths(List<Integer> cardNoLengths) {
        this.cardNoLengths = cardNoLengths;
    }

    public void setCardPswLengths(List<Integer> cardPswLengths) {
        this.cardPswLengths = cardPswLengths;
    }
}
