package com.baidu.platformsdk.pay.channel.bankcard.quickpay;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.bankcard.yibao.YiBaoCashCardChannel;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;

import java.util.List;

/**
 * 银行卡快捷支付（信用卡）：和易宝储蓄卡同样的选卡、绑卡和短信验证，走 357-364 号请求。
 */
public class QuickPayFlow extends YiBaoCashCardChannel {

  public QuickPayFlow() {
    super("CreditCard");
  }

  @Override
  protected boolean requestChannelList(Context context, PayChannel<?> channel,
      ResultCallback<List<BankCard>> callback) {
    // Each override passes its arguments straight through to the matching RequestStarter call.
    return RequestStarter.requestChannelList(context, channel, callback);
  }

  /**
   * The credit card form takes the validity in the holder name field and the CVV2 in the ID number
   * field (BindCardView).
   */
  @Override
  protected boolean submitChannelPayParams(Context context, PayChannel<?> channel,
      String cardNumber, String phoneNumber, String idNumber, String holderName,
      ChannelInfo channelInfo, PayAmount payAmount, ActionInfo actionInfo, PayBody body,
      ResultCallback<SmsConfirmResult> callback) {
    // The argument order here, holderName then idNumber then phoneNumber, differs from this
    // method's own parameter order. Reordering changes what each field sends.
    return RequestStarter.submitChannelPayParams(context, channel, cardNumber, holderName,
        idNumber, phoneNumber, channelInfo, payAmount, actionInfo, body, callback);
  }

  @Override
  protected boolean submitChannelPayInfo(Context context, PayChannel<?> channel, BankCard card,
      ChannelInfo channelInfo, PayAmount payAmount, ActionInfo actionInfo, PayBody body,
      ResultCallback<SmsConfirmResult> callback) {
    return RequestStarter.submitChannelPayInfo(context, channel, card, channelInfo, payAmount,
        actionInfo, body, callback);
  }

  @Override
  protected boolean requestChannelConfirm(Context context, PayChannel<?> channel, BankCard card,
      ResultCallback<Void> callback) {
    return RequestStarter.requestChannelConfirm(context, channel, card, callback);
  }

  @Override
  protected boolean requestPayConfirm(Context context, SmsConfirmResult payOrder,
      PayChannel<?> channel, PayBody body, ResultCallback<Void> callback) {
    return RequestStarter.requestPayConfirm(context, payOrder, channel, body, callback);
  }

  @Override
  protected boolean submitPayWithToken(Context context, PayChannel<?> channel,
      ChannelInfo channelInfo, SmsConfirmResult payOrder, String verifyCode, PayAmount payAmount,
      ActionInfo actionInfo, PayBody body, ResultCallback<Void> callback) {
    return RequestStarter.submitPayWithToken(context, channel, channelInfo, payOrder, verifyCode,
        payAmount, actionInfo, body, callback);
  }
}
