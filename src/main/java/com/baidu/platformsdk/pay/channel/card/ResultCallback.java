/*
 * Delivers the entered card number, expiry date, CVV and phone in one callback.
 */
package com.baidu.platformsdk.pay.channel.card;

public interface ResultCallback {
	public void onResult(String cardNo, String expireDate, String cvv,
			String phone);
}
