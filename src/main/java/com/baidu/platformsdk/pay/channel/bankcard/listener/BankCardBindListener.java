package com.baidu.platformsdk.pay.channel.bankcard.listener;

/**
 * Receives the details typed for a new card.
 */
public interface BankCardBindListener {
  /**
   * For the credit card flow, holderName carries the validity and idNumber the CVV2.
   */
  public void onBind(String cardNumber, String holderName, String idNumber, String phoneNumber);
}
