package com.baidu.platformsdk.pay.channel.card;

import com.baidu.platformsdk.pay.coder.BankCard;

/**
 * Asked to unbind a bound card.
 */
public interface CardRemoveListener {
	/**
	 * card is the BankCard of the row whose unbind button was tapped.
	 */
	public void onRemove(BankCard card);
}
