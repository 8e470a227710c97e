/*
 * Owns one BankCardVerifyDialog per instance, creating it on first use and rebinding the order and
 * listeners on every show. showBindDialog resets the dialog into the code-sending state, while
 * showCountdownDialog restores a saved code and tick. onCodeSent and onCodeSendFailed show a tip
 * and forward the outcome to the dialog's countdown.
 */
package com.baidu.platformsdk.pay.channel.bankcard;

import android.app.Activity;

import com.baidu.platformsdk.pay.channel.card.PayResultListener;
import com.baidu.platformsdk.pay.channel.card.SendCodeListener;
import com.baidu.platformsdk.pay.channel.card.SubmitListener;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;

public class BankCardVerifyManager {
  private BankCardVerifyDialog dialog;
  private Activity activity;

  public BankCardVerifyManager(Activity activity) {
    this.activity = activity;
  }

  private void ensureDialog(SmsConfirmResult payOrder,
                            PayResultListener resultListener, SendCodeListener sendCodeListener) {
    if (dialog == null) {
      dialog = new BankCardVerifyDialog(activity);
    }
    // Rebinding on every call means onCodeSent and onCodeSendFailed only match the most recently
    // shown order.
    dialog.bindPayData(payOrder, resultListener, sendCodeListener);
  }

  public void onCodeSent(SmsConfirmResult payOrder) {
    PayDialogUtils.showTip(activity, "bdp_paycenter_tips_verifycode_send_success");
    if (dialog != null) {
      dialog.onCodeSent(payOrder);
    }
  }

  public void onCodeSendFailed(SmsConfirmResult payOrder) {
    PayDialogUtils.showTip(activity, "bdp_paycenter_tips_verifycode_send_fail");
    // Shares the reset with notifyCodeFailed, which callers use when they show their own error
    // instead of this tip.
    notifyCodeFailed(payOrder);
  }

  public void notifyCodeFailed(SmsConfirmResult payOrder) {
    if (dialog != null) {
      dialog.onCodeSendFailed(payOrder);
    }
  }

  public void showDialog() {
    // Does nothing before a show method has created the dialog; otherwise the existing dialog is
    // shown again with its current state.
    if (dialog != null) {
      dialog.show();
    }
  }

  public void showBindDialog(SmsConfirmResult payOrder,
                             PayResultListener resultListener, SendCodeListener sendCodeListener,
                             SubmitListener submitListener) {
    ensureDialog(payOrder, resultListener, sendCodeListener);
    dialog.setSubmitListener(submitListener);
    // Stops any earlier countdown and clears the old code before setupContent puts the button into
    // its sending state.
    dialog.resetCountdown();
    dialog.setupContent();
    dialog.show();
  }

  public void showCountdownDialog(SmsConfirmResult payOrder, String verifyCode,
                                  int seconds, PayResultListener resultListener,
                                  SendCodeListener sendCodeListener, SubmitListener submitListener) {
    ensureDialog(payOrder, resultListener, sendCodeListener);
    dialog.setSubmitListener(submitListener);
    dialog.showCountdown(verifyCode, seconds);
    dialog.show();
  }
}
