package com.baidu.platformsdk.pay.channel.card;

import com.baidu.platformsdk.pay.coder.SmsConfirmResult;

/**
 * Receives the SMS code typed for the order.
 */
public interface SubmitListener {
	/**
	 * payOrder is the same order that the verify code was sent for.
	 */
	public void onSubmit(SmsConfirmResult payOrder, String verifyCode);
}
