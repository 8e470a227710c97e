package com.baidu.platformsdk.pay.channel.card;

import java.util.List;

//充值卡渠道的附加信息
public class ChannelCardInfo {
    private String bankId;
    private List<Long> amounts;//充值卡面额（分）
    /**
     * A null or empty list lets CardPayView accept any non-empty card number. Otherwise the length
     * must be one of the listed values.
     */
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

    public List<Integer> getCardNoLengths() {
        return cardNoLengths;
    }

    public void setCardNoLengths(List<Integer> cardNoLengths) {
        this.cardNoLengths = cardNoLengths;
    }

    /**
     * Same rule as the card number lengths, applied to the card password.
     */
    public List<Integer> getCardPswLengths() {
        return cardPswLengths;
    }

    public void setCardPswLengths(List<Integer> cardPswLengths) {
        this.cardPswLengths = cardPswLengths;
    }
}
