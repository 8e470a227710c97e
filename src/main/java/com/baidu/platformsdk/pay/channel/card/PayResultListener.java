package com.baidu.platformsdk.pay.channel.card;

import com.baidu.platformsdk.pay.coder.SmsConfirmResult;

/**
 * Told each time the verify dialog closes: the order, the code typed so far, the countdown tick and
 * the time, so the channel can resume them later.
 */
public interface PayResultListener {
	/**
	 * payOrder is the order whose dialog closed. The other three values belong to that order.
	 */
	public void onResult(SmsConfirmResult payOrder, String verifyCode, int seconds,
			long startTimeMillis);
}
