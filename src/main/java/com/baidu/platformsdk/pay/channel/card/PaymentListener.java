package com.baidu.platformsdk.pay.channel.card;

import com.baidu.platformsdk.pay.coder.BankCard;

/**
 * onStart is called before a card payment begins and onComplete with the resulting card.
 */
public interface PaymentListener {
	public void onStart();
	public void onComplete(BankCard card);
}
