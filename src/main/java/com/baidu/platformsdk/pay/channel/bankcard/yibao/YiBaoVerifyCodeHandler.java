/*
 * Drives the SMS code step for one payment page of YiBaoCashCardChannel, owning its own
 * BankCardVerifyManager and so its own dialog. The channel first copies order data in through the
 * setters, then calls sendVerifyCode for a fresh order or payWithVerifyCode to reopen a saved one.
 * The dialog's get-code button comes back through sendCodeListener to resendVerifyCode, and its
 * pay button comes back through submitListener to submitVerifyCode. Both send their requests
 * through the channel's overridable request methods, and final outcomes go to the channel's
 * onPayResult.
 */
package com.baidu.platformsdk.pay.channel.bankcard.yibao;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.pay.center.PayPage;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.bankcard.BankCardVerifyManager;
import com.baidu.platformsdk.pay.channel.card.CardLengthLimits;
import com.baidu.platformsdk.pay.channel.card.PayResultListener;
import com.baidu.platformsdk.pay.channel.card.SendCodeListener;
import com.baidu.platformsdk.pay.channel.card.SubmitListener;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;

public class YiBaoVerifyCodeHandler {
  private BankCardVerifyManager dialogManager;
  private PayPage payPage;
  /**
   * Passed to the dialog on each show, so it must be set before sendVerifyCode or
   * payWithVerifyCode.
   */
  private PayResultListener resultListener;
  private YiBaoCashCardChannel parentChannel;
  private ChannelInfo channelInfo;
  private PayChannel<CardLengthLimits> payChannel;
  private ActionInfo actionInfo;
  private PayAmount payAmount;
  private PayBody payInfo;

  public YiBaoVerifyCodeHandler(PayPage payPage, YiBaoCashCardChannel parentChannel) {
    this.payPage = payPage;
    this.parentChannel = parentChannel;
    dialogManager = new BankCardVerifyManager(payPage.getActivity());
  }

  public void setResultListener(PayResultListener resultListener) {
    this.resultListener = resultListener;
  }

  private SendCodeListener sendCodeListener = new SendCodeListener() {
    @Override
    public void onSendCode(SmsConfirmResult payOrder) {
      resendVerifyCode(payOrder);
    }
  };
  private SubmitListener submitListener = new SubmitListener() {
    @Override
    public void onSubmit(SmsConfirmResult payOrder, String verifyCode) {
      submitVerifyCode(payOrder, verifyCode);
    }
  };

  public void sendVerifyCode(SmsConfirmResult payOrder) {
    // No request is made here: the code counts as sent by the pay reply, so the dialog goes from
    // its sending state straight into the countdown with a success tip.
    dialogManager.showBindDialog(payOrder, resultListener, sendCodeListener, submitListener);
    dialogManager.onCodeSent(payOrder);
  }

  public void payWithVerifyCode(SmsConfirmResult payOrder, String verifyCode, int seconds) {
    dialogManager.showCountdownDialog(payOrder, verifyCode, seconds, resultListener, sendCodeListener, submitListener);
  }

  private void resendVerifyCode(final SmsConfirmResult payOrder) {
    // Code 0 starts the countdown, and any other code shows a failure tip and resets the button. A
    // request that never starts resets the button without that tip and shows a network error.
    if (!parentChannel.requestPayConfirm(payPage.getContext(), payOrder,
        payChannel, payInfo, new ResultCallback<Void>() {

      @Override
      public void onCallback(int resultCode, String message, Void data) {
        handleResend(resultCode, message, data);
      }

      public void handleResend(int resultCode, String message, Void data) {
        if (resultCode == 0) {
          dialogManager.onCodeSent(payOrder);
        } else {
          dialogManager.onCodeSendFailed(payOrder);
        }
      }
    })) {
      dialogManager.notifyCodeFailed(payOrder);
      PayDialogUtils.showNetworkError(payPage.getContext());
    }
  }

  private void submitVerifyCode(final SmsConfirmResult payOrder, final String verifyCode) {
    payPage.showLoading();
    if (!parentChannel.submitPayWithToken(payPage.getContext(), payChannel,
        channelInfo, payOrder, verifyCode, payAmount, actionInfo,
        payInfo, new ResultCallback<Void>() {

      @Override
      public void onCallback(int resultCode, String message, Void data) {
        handleSubmit(resultCode, message, data);
      }

      public void handleSubmit(int resultCode, String message, Void data) {
        payPage.hideLoading();
        if (resultCode == 0) {
          parentChannel.onPayResult(resultCode, message);
        } else if (resultCode == 360101) {
          dialogManager.showDialog();
          PayDialogUtils.showTip(payPage.getContext(),
              "bdp_paycenter_tips_verify_code_fail");
        } else {
          // Only codes judged pay failures end the payment as failed; the rest show a request
          // error and leave the page open.
          if (PayErrorCodes.isPayFailure(resultCode)) {
            parentChannel.onPayResult(resultCode, message);
          } else {
            PayDialogUtils.showRequestError(payPage.getContext());
          }
        }
      }
    })) {
      payPage.hideLoading();
      PayDialogUtils.showNetworkError(payPage.getContext());
    } else {
      TagRecorder.onTag(payPage.getContext(), TagBuilder.create(221).setSuccess(true));
    }
  }

  /**
   * These five values are read when requests are made; setupHandler in the channel fills all of
   * them.
   */
  public void setPayInfo(PayBody payInfo) {
    this.payInfo = payInfo;
  }

  public void setPayAmount(PayAmount payAmount) {
    this.payAmount = payAmount;
  }

  public void setActionInfo(ActionInfo actionInfo) {
    this.actionInfo = actionInfo;
  }

  public void setPayChannel(PayChannel<CardLengthLimits> payChannel) {
    this.payChannel = payChannel;
  }

  public void setChannelInfo(ChannelInfo channelInfo) {
    this.channelInfo = channelInfo;
  }
}
