/*
 * Runs a cash card payment through the YiBao requests. It takes an amount from the order or from a
 * picker view, loads the user's bound cards, then lets the user choose one or bind a new card.
 * Either choice submits a pay request, and when the reply needs SMS verification, a
 * YiBaoVerifyCodeHandler for that page runs the code dialog and reports back through onPayResult.
 * Each attempt is kept as a record, so entering the same card again reopens the dialog with the
 * saved code and resumed countdown instead of sending a new request. Subclasses can reroute the
 * six requests by overriding the protected request methods.
 */
package com.baidu.platformsdk.pay.channel.bankcard.yibao;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.bankcard.listener.BankCardBindListener;
import com.baidu.platformsdk.pay.channel.card.CardLengthLimits;
import com.baidu.platformsdk.pay.channel.card.CardRemoveListener;
import com.baidu.platformsdk.pay.channel.card.PaymentListener;
import com.baidu.platformsdk.pay.channel.card.PayResultListener;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.view.OnPayMoneyListener;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class YiBaoCashCardChannel extends NamedPayChannel {
  private final static String CHANNEL_NAME = "YiBaoCashCard";
  private PayMoneyView payView;
  private BoundCardListView cardListView;
  private YiBaoVerifyCodeHandler chooseHandler;
  private BindCardView bindDialog;
  private YiBaoVerifyCodeHandler bindHandler;
  /**
   * Shared by the card list and the bind form; removeBoundCard edits it and refreshes both views.
   */
  private List<BankCard> boundCards;
  /**
   * Attempts made through the bind form; initCardLists replaces it with an empty list on every
   * card query.
   */
  private List<CardBindRecord> bindRecords;
  /**
   * Order from the most recent successful pay submission; its id goes with every final result, or
   * an empty string before any.
   */
  private SmsConfirmResult lastPayOrder;
  private List<CardPayRecord> chooseRecords;

  /**
   * One new-card attempt holding the entered details and the returned order. The code, tick and
   * start time stay null or 0 until the verify dialog is dismissed.
   */
  private class CardBindRecord {
    SmsConfirmResult payOrder;
    String verifyCode;
    int elapsedSeconds;
    long startTimeMillis;
    String cardNumber;
    String holderName;
    String idNumber;
    String phoneNumber;

    public boolean matchesBinding(String cardNumber, String phoneNumber,
                                  String holderName, String idNumber) {
      // All four values must be equal for a record to be reused; a change in any of them leads to
      // a new submission.
      return this.cardNumber.equals(cardNumber)
          && this.phoneNumber.equals(phoneNumber)
          && this.holderName.equals(holderName)
          && this.idNumber.equals(idNumber);
    }
  }

  /**
   * One bound-card attempt, keyed by the card rather than by typed details.
   */
  private class CardPayRecord {
    SmsConfirmResult payOrder;
    String verifyCode;
    int elapsedSeconds;
    long startTimeMillis;
    BankCard card;

    public boolean matchesCard(BankCard card) {
      // Compares number, bank name and type rather than object identity.
      return this.card.getCardNumber().equals(card.getCardNumber())
          && this.card.getBankName().equals(card.getBankName())
          && this.card.getCardType().equals(card.getCardType());
    }
  }

  public YiBaoCashCardChannel() {
    super(CHANNEL_NAME);
  }

  protected YiBaoCashCardChannel(String channelName) {
    super(channelName);
  }

  @Override
  public void execute() {
    payView = new PayMoneyView(viewManager);
    TagRecorder.onTag(payView.getContext(), TagIds.of(49));
    // With an amount already on the order the picker is skipped, and submitPay runs before the
    // card query.
    if (orderInfo.hasAmount()) {
      startBoundCardFlow();
    } else {
      startNewCardFlow();
    }
  }

  private void startBoundCardFlow() {
    submitPay();
    queryBoundCards();
  }

  private void startNewCardFlow() {
    showAmountSelect();
  }

  private void showAmountSelect() {
    payView.setOnPayMoneyListener(
        new OnPayMoneyListener() {

      @Override
      public void onPayMoney(long moneyAmount) {
        // The picked amount in cents becomes both the order money and the pay money before the
        // cards are loaded.
        orderInfo.setMoneyCent(moneyAmount);
        orderInfo.setPayMoneyCent(moneyAmount);
        LogUtils.debug(getClass(), "money cent :" + moneyAmount);
        queryBoundCards();
      }
    });
    payView.setOrder(orderInfo);
    payView.setAmountOptions(selectedChannel.getMoneyOptions(), selectedChannel.getMinMoney(),
        selectedChannel.getMaxAmount());
    payView.setChannels(channelGroup.getChannels());
    viewManager.showNext(payView, null);
  }

  /**
   * Builds fresh views, handlers and empty record lists, so saved codes last only until the next
   * card query. queryBoundCards calls this first, so both views exist before any callback uses
   * them.
   */
  private void initCardLists() {
    chooseRecords = new ArrayList<CardPayRecord>();
    cardListView = new BoundCardListView(viewManager);
    cardListView.setOnRemoveBindedAllCard(new BoundCardListView.OnRemoveBindedAllCardListener() {

      @Override
      public void onConfirm() {
        // Leaves the emptied list page before opening the bind form.
        viewManager.onBackPressed();
        showBindCard();
      }

      @Override
      public void onCancel() {
        viewManager.onBackPressed();
      }
    });
    chooseHandler = new YiBaoVerifyCodeHandler(
        cardListView, this);
    // Dismissing the chosen-card dialog stores its code and tick in the matching chooseRecords
    // entry.
    chooseHandler.setResultListener(new PayResultListener() {

      @Override
      public void onResult(SmsConfirmResult payOrder, String verifyCode,
                           int seconds, long startTimeMillis) {
        recordVerifyCode(payOrder, verifyCode, seconds, startTimeMillis);
      }
    });
    setupHandler(chooseHandler);
    bindDialog = new BindCardView(viewManager);
    // Assumes the selected channel's extra is a CardLengthLimits.
    bindDialog.setLengthLimits((CardLengthLimits) selectedChannel.getExtra());
    bindRecords = new ArrayList<CardBindRecord>();
    bindHandler = new YiBaoVerifyCodeHandler(
        bindDialog, this);
    setupHandler(bindHandler);
    bindHandler.setResultListener(new PayResultListener() {
      @Override
      public void onResult(SmsConfirmResult payOrder, String verifyCode,
                           int elapsedSeconds, long startTimeMillis) {
        recordBindResult(payOrder, verifyCode, elapsedSeconds, startTimeMillis);
      }
    });
  }

  /**
   * Copies the current order state into the handler. It must run before the handler sends or
   * submits, since the handler reads these fields when it makes requests.
   */
  public void setupHandler(YiBaoVerifyCodeHandler handler) {
    handler.setActionInfo(voucherInfo);
    handler.setPayChannel((PayChannel) selectedChannel);
    handler.setPayInfo(orderInfo);
    handler.setPayAmount(payParams);
    handler.setChannelInfo(cashierInfo);
  }

  private void queryBoundCards() {
    initCardLists();
    PayDialogUtils.logOrder(getClass(), orderInfo);
    cardListView.showLoadingText(ResUtils.getString(cardListView.getContext(),
        "bdp_paycenter_yibao_cash_card_query_card_info"));
    // A false return is treated as a request that never started: the loading text is hidden and a
    // network error is shown.
    if (!requestChannelList(viewManager.getActivity(), selectedChannel,
        new ResultCallback<List<BankCard>>() {

      @Override
      public void onCallback(int resultCode, String message, List<BankCard> data) {
        handleBoundCards(resultCode, message, data);
      }

      public void handleBoundCards(int resultCode, String message, List<BankCard> cards) {
        cardListView.hideLoading();
        // Code 0 with at least one card opens the chooser; 0 with a null or empty list goes
        // straight to the bind form; any other code shows a request error.
        if (resultCode == 0) {
          if (cards != null && cards.size() > 0) {
            boundCards = cards;
            showCardChoose();
          } else {
            showBindCard();
          }
        } else {
          PayDialogUtils.showRequestError(cardListView.getContext());
        }
      }
    })) {
      cardListView.hideLoading();
      PayDialogUtils.showNetworkError(cardListView.getContext());
    }
  }

  private void showBindCard() {
    bindDialog.setOnBankCardBindListener(new BankCardBindListener() {
      @Override
      public void onBind(String cardNumber, String holderName,
                         String idNumber, String phoneNumber) {
        payWithNewCard(cardNumber, phoneNumber, holderName, idNumber);
      }
    });
    bindDialog.setOnCardRemoveBindListener(new CardRemoveListener() {

      @Override
      public void onRemove(BankCard card) {
        unbindCard(card);
      }
    });
    bindDialog.setCards(boundCards);
    // The shown amount comes from the inherited amount when the latest order is reused, otherwise
    // from the order's money in cents.
    if (isUseLatestOrder()) {
      bindDialog.setMoney(amount);
    } else {
      bindDialog.setMoney(orderInfo.getMoneyCent());
    }
    bindDialog.setTips(selectedChannel.getTips());
    viewManager.showNext(bindDialog, null);
  }

  private void markBindCompleted() {
    bindDialog.setBound(true);
  }

  /**
   * A matching earlier attempt reopens its dialog with the saved code and a tick from
   * computeCountdown. Only without a match is a new submission sent.
   */
  private void payWithNewCard(final String cardNumber, final String phoneNumber,
                              final String holderName, final String idNumber) {
    TagRecorder.onTag(payView.getContext(), TagIds.of(50));
    if (bindRecords.size() > 0) {
      for (CardBindRecord bindRecord : bindRecords) {
        if (bindRecord.matchesBinding(cardNumber, phoneNumber, holderName,
            idNumber)) {
          int resumeTick = computeCountdown(
              bindRecord.elapsedSeconds, bindRecord.startTimeMillis);
          // A record whose dialog was never dismissed still has tick 0 and a null code, so it
          // reopens with no countdown running.
          bindHandler.payWithVerifyCode(bindRecord.payOrder,
              bindRecord.verifyCode, resumeTick);
          return;
        }
      }
    }
    bindDialog.showLoading();
    if (!submitChannelPayParams(bindDialog.getContext(), selectedChannel,
        cardNumber, phoneNumber, idNumber, holderName,
        cashierInfo, payParams, voucherInfo, orderInfo,
        new ResultCallback<SmsConfirmResult>() {

      @Override
      public void onCallback(int resultCode, String message, SmsConfirmResult data) {
        handlePayResult(resultCode, message, data);
      }

      public void handlePayResult(int resultCode, String message, SmsConfirmResult data) {
        bindDialog.hideLoading();
        if (resultCode == 0) {
          // The form is marked bound as soon as the submission succeeds, before any SMS step.
          markBindCompleted();
          lastPayOrder = data;
          CardBindRecord record = new CardBindRecord();
          record.cardNumber = cardNumber;
          record.holderName = holderName;
          record.idNumber = idNumber;
          record.phoneNumber = phoneNumber;
          record.payOrder = data;
          // The record is added before the code dialog opens, so that dialog's dismiss can find it
          // by order reference in recordBindResult.
          bindRecords.add(record);
          if (data.needsSmsVerify()) {
            // sendVerifyCode treats the code as already sent by this reply and starts the dialog's
            // countdown.
            bindHandler.sendVerifyCode(record.payOrder);
          } else {
            onPayResult(PayStatus.success, message,
                lastPayOrder == null ? "" : lastPayOrder.getOrderId());
          }
        } else {
          // Codes judged pay failures end the payment; any other error keeps the user on the form
          // with a request error and an analytics tag.
          if (PayErrorCodes.isPayFailure(resultCode)) {
            onPayResult(PayStatus.fail, message,
                lastPayOrder == null ? "" : lastPayOrder.getOrderId());
          } else {
            PayDialogUtils.showRequestError(cardListView.getContext());
            //埋点
            TagRecorder.onTag(bindDialog.getContext(), TagBuilder.create(222).setSuccess(false));
          }
        }
      }
    })) {
      bindDialog.hideLoading();
      PayDialogUtils.showNetworkError(bindDialog.getContext());
    } else {
      // This tag is sent when the request starts, not when it succeeds.
      TagRecorder.onTag(bindDialog.getContext(), TagBuilder.create(221).setSuccess(true));
    }

  }

  private void recordBindResult(SmsConfirmResult payOrder,
                                String verifyCode, int elapsedSeconds, long startTimeMillis) {
    // Matches by order reference; an unknown order leaves every record untouched.
    if (bindRecords.size() > 0) {
      for (CardBindRecord record : bindRecords) {
        if (record.payOrder == payOrder) {
          record.verifyCode = verifyCode;
          record.elapsedSeconds = elapsedSeconds;
          record.startTimeMillis = startTimeMillis;
          break;
        }
      }
    }
  }

  private void removeBoundCard(BankCard card) {
    // Because the list is shared, both views are refreshed after the removal.
    boundCards.remove(card);
    cardListView.setCards(boundCards);
    bindDialog.setCards(boundCards);
  }

  private void unbindCard(final BankCard card) {
    bindDialog.showLoading();
    if (!requestChannelConfirm(bindDialog.getContext(),
        selectedChannel, card, new ResultCallback<Void>() {

      @Override
      public void onCallback(int resultCode, String message, Void data) {
        handleUnbind(resultCode, message, data);
      }

      public void handleUnbind(int resultCode, String message, Void data) {
        bindDialog.hideLoading();
        // On success the card leaves both views; the form's own result methods then report the
        // outcome.
        if (resultCode == 0) {
          removeBoundCard(card);
          bindDialog.onUnbindSuccess();
        } else {
          bindDialog.onUnbindFailed();
        }
      }
    })) {
      bindDialog.hideLoading();
      PayDialogUtils.showNetworkError(bindDialog.getContext());
    }
  }

  private void showCardChoose() {
    cardListView.setOnCardChooseListener(new PaymentListener() {
      @Override
      public void onAddNewCard() {
        showBindCard();
      }

      @Override
      public void onCardChosen(BankCard card) {
        payWithChosenCard(card);
      }
    });
    cardListView.setOnCardRemoveBindListener(new CardRemoveListener() {

      @Override
      public void onRemove(BankCard card) {
        unbindChosenCard(card);
      }
    });
    cardListView.setCards(boundCards);
    if (isUseLatestOrder()) {
      cardListView.setMoney(amount);
    } else {
      cardListView.setMoney(orderInfo.getMoneyCent());
    }
    cardListView.setTips(selectedChannel.getTips());
    viewManager.showNext(cardListView, null);
  }

  /**
   * Same unbind request as unbindCard, driven from the card list's loading and result views.
   */
  private void unbindChosenCard(final BankCard card) {
    cardListView.showLoading();
    if (!requestChannelConfirm(cardListView.getContext(),
        selectedChannel, card, new ResultCallback<Void>() {

      @Override
      public void onCallback(int resultCode, String message, Void data) {
        handleUnbind(resultCode, message, data);
      }

      public void handleUnbind(int resultCode, String message, Void data) {
        cardListView.hideLoading();
        if (resultCode == 0) {
          removeBoundCard(card);
          cardListView.onUnbindSuccess();
        } else {
          cardListView.onUnbindFailed();
        }
      }
    })) {
      cardListView.hideLoading();
      PayDialogUtils.showNetworkError(bindDialog.getContext());
    }
  }

  // Tick to resume the 60 second countdown from; 60 means no countdown is running.
  private int computeCountdown(int elapsedSeconds, long startTimeMillis) {
    // A record that never stored a tick has no countdown to resume.
    if (elapsedSeconds == 0) {
      return 60;
    }
    int secondsPassed = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
    int resumeTick;
    // Example: 20 seconds elapsed and 15 more passed while closed gives 35. If 50 more passed,
    // that exceeds the 40 left and gives 60.
    if (secondsPassed <= 60 - elapsedSeconds) {
      resumeTick = secondsPassed + elapsedSeconds;
    } else {
      resumeTick = 60;
    }
    return resumeTick;
  }

  private void payWithChosenCard(final BankCard card) {
    TagRecorder.onTag(payView.getContext(), TagIds.of(50));
    // Same reuse as payWithNewCard, matched by card through matchesCard.
    if (chooseRecords.size() > 0) {
      for (CardPayRecord chooseRecord : chooseRecords) {
        if (chooseRecord.matchesCard(card)) {
          int resumeTick = computeCountdown(
              chooseRecord.elapsedSeconds, chooseRecord.startTimeMillis);
          chooseHandler.payWithVerifyCode(chooseRecord.payOrder,
              chooseRecord.verifyCode, resumeTick);
          return;
        }
      }
    }
    cardListView.showLoading();
    if (!submitChannelPayInfo(cardListView.getContext(), selectedChannel, card,
        cashierInfo, payParams, voucherInfo, orderInfo, new ResultCallback<SmsConfirmResult>() {

      @Override
      public void onCallback(int resultCode, String message,
                             SmsConfirmResult data) {
        handlePayResult(resultCode, message, data);
      }

      public void handlePayResult(int resultCode, String message,
                                  SmsConfirmResult data) {
        cardListView.hideLoading();
        if (resultCode == 0) {
          lastPayOrder = data;
          // Added before the dialog opens so recordVerifyCode can match it on dismiss.
          CardPayRecord chooseRecord = new CardPayRecord();
          chooseRecord.card = card;
          chooseRecord.payOrder = data;
          chooseRecords.add(chooseRecord);
          if (data.needsSmsVerify()) {
            chooseHandler.sendVerifyCode(chooseRecord.payOrder);
          } else {
            onPayResult(PayStatus.success, message,
                lastPayOrder == null ? "" : lastPayOrder.getOrderId());
          }
        } else {
          if (PayErrorCodes.isPayFailure(resultCode)) {
            onPayResult(PayStatus.fail, message,
                lastPayOrder == null ? "" : lastPayOrder.getOrderId());
          } else {
            PayDialogUtils.showRequestError(cardListView.getContext());
            //埋点
            TagRecorder.onTag(bindDialog.getContext(), TagBuilder.create(222).setSuccess(false));
          }
        }
      }
    })) {
      cardListView.hideLoading();
      PayDialogUtils.showNetworkError(bindDialog.getContext());
    } else {
      TagRecorder.onTag(bindDialog.getContext(), TagBuilder.create(221).setSuccess(true));
    }

  }

  /**
   * Entry point for YiBaoVerifyCodeHandler. 0 maps to success and any other code to failure, sent
   * with the last order's id or an empty string.
   */
  public void onPayResult(int resultCode, String message) {
    onPayResult(resultCode == 0 ? PayStatus.success : PayStatus.fail, message,
        lastPayOrder == null ? "" : lastPayOrder.getOrderId());
  }

  /**
   * Every final result path ends in startPay with the status, message and order id.
   */
  private void onPayResult(PayStatus status, String message, String orderId) {
    startPay(status, message, orderId);
  }

  // The YiBao steps go through the Alt requests (378-383); QuickPayFlow sends the same steps
  // through the plain ones (357-364).
  protected boolean requestChannelList(Context context, PayChannel<?> channel,
      ResultCallback<List<BankCard>> callback) {
    return RequestStarter.requestChannelListAlt(context, channel, callback);
  }

  protected boolean submitChannelPayParams(Context context, PayChannel<?> channel,
      String cardNumber, String phoneNumber, String idNumber, String holderName,
      ChannelInfo channelInfo, PayAmount payAmount, ActionInfo actionInfo, PayBody body,
      ResultCallback<SmsConfirmResult> callback) {
    return RequestStarter.submitChannelPayParamsAlt(context, channel, cardNumber, phoneNumber,
        idNumber, holderName, channelInfo, payAmount, actionInfo, body, callback);
  }

  protected boolean submitChannelPayInfo(Context context, PayChannel<?> channel, BankCard card,
      ChannelInfo channelInfo, PayAmount payAmount, ActionInfo actionInfo, PayBody body,
      ResultCallback<SmsConfirmResult> callback) {
    return RequestStarter.submitChannelPayInfoAlt(context, channel, card, channelInfo, payAmount,
        actionInfo, body, callback);
  }

  protected boolean requestChannelConfirm(Context context, PayChannel<?> channel, BankCard card,
      ResultCallback<Void> callback) {
    return RequestStarter.requestChannelConfirmAlt(context, channel, card, callback);
  }

  /**
   * Used by YiBaoVerifyCodeHandler to request a new code for an order.
   */
  protected boolean requestPayConfirm(Context context, SmsConfirmResult payOrder,
      PayChannel<?> channel, PayBody body, ResultCallback<Void> callback) {
    return RequestStarter.requestPayConfirmAlt(context, payOrder, channel, body, callback);
  }

  /**
   * Used by YiBaoVerifyCodeHandler to submit the typed code for an order; as with the other
   * request methods, false means the request did not start.
   */
  protected boolean submitPayWithToken(Context context, PayChannel<?> channel,
      ChannelInfo channelInfo, SmsConfirmResult payOrder, String verifyCode, PayAmount payAmount,
      ActionInfo actionInfo, PayBody body, ResultCallback<Void> callback) {
    return RequestStarter.submitPayWithTokenAlt(context, channel, channelInfo, payOrder,
        verifyCode, payAmount, actionInfo, body, callback);
  }

  /**
   * Result listener target for chooseHandler, using the same reference match as recordBindResult.
   */
  protected void recordVerifyCode(SmsConfirmResult payOrder, String verifyCode,
                                  int elapsedSeconds, long startTimeMillis) {
    if (chooseRecords.size() > 0) {
      for (CardPayRecord chooseRecord : chooseRecords) {
        if (chooseRecord.payOrder == payOrder) {
          chooseRecord.verifyCode = verifyCode;
          chooseRecord.elapsedSeconds = elapsedSeconds;
          chooseRecord.startTimeMillis = startTimeMillis;
          break;
        }
      }
    }
  }

}
