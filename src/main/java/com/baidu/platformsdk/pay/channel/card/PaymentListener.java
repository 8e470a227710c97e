package com.baidu.platformsdk.pay.channel.card;

import com.baidu.platformsdk.pay.coder.BankCard;

/**
 * onAddNewCard is called when a payment with a new card begins and onCardChosen with the bound
 * card chosen to pay with.
 */
public interface PaymentListener {
	public void onAddNewCard();
	public void onCardChosen(BankCard card);
}
