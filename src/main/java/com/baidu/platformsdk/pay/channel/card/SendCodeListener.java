package com.baidu.platformsdk.pay.channel.card;

import com.baidu.platformsdk.pay.coder.SmsConfirmResult;

/**
 * Asked to send the SMS code of the order again.
 */
public interface SendCodeListener {
	/**
	 * payOrder is the order whose verify dialog asked for the resend.
	 */
	public void onSendCode(SmsConfirmResult payOrder);
}
