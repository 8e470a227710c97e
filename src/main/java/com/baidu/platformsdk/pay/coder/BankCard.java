/*
 * Holds one bound bank card from the card list reply: a bind id, the card's last digits and the
 * bank name. BankCardListCoder fills each field only after checking that it is non-empty.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.channel.card.CardType;

public class BankCard {

    // 绑定关系ID
	private String bindId;

    // 银行卡后四位
	private String cardLast;

    // 银行卡对应的银行名称
	private String cardName;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getCardLast() {
        return cardLast;
    }

    /**
     * Returns the same field as getCardLast, so callers get only the stored last digits and not a
     * full card number.
     */
    public String getCardNumber() { return cardLast; }

    public void setCardLast(String cardLast) {
        this.cardLast = cardLast;
    }

    public String getCardName() {
        return cardName;
    }

    public String getBankName() { return cardName; }

    // 列表接口不返回卡类型，列出的卡都按借记卡算
    public CardType getCardType() { return CardType.cashCard; }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
