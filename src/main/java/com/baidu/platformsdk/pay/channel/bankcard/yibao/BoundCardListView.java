package com.baidu.platformsdk.pay.channel.bankcard.yibao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.center.PayPage;
import com.baidu.platformsdk.pay.channel.card.CardRemoveListener;
import com.baidu.platformsdk.pay.channel.card.PaymentListener;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.CommonDialog;

import java.util.List;

/**
 * 已绑定的银行卡：选一张卡支付、解绑，或改用新卡。数据在显示前由渠道设好，短信验证也在这一页进行。
 */
public class BoundCardListView extends ViewController implements PayPage {

  /**
   * Asked once the last bound card is unbound: confirm pays with a new card, cancel leaves.
   */
  public interface OnRemoveBindedAllCardListener {
    void onConfirm();

    void onCancel();
  }

  private OnRemoveBindedAllCardListener removeAllListener;
  private PaymentListener cardChooseListener;
  private CardRemoveListener cardRemoveListener;
  private List<BankCard> cards;
  private long money;
  private String tips;
  private TextView moneyText;
  private TextView tipsText;
  private LinearLayout cardsLayout;

  public BoundCardListView(ViewControllerManager manager) {
    super(manager);
  }

  @Override
  protected View onCreateView(Activity activity) {
    return inflate("bdp_paycenter_view_bound_card_list");
  }

  @Override
  protected void onInitView(Activity activity, View contentView) {
    initCardViews(contentView);
    // BindCardView does not wire this button. On this page cardChooseListener must be set before
    // the user can tap it.
    find(contentView, "bdp_paycenter_btn_add_card").setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cardChooseListener.onAddNewCard();
      }
    });
  }

  protected View inflate(String layout) {
    // With a null parent the inflated root comes back unattached, and its XML layout params are
    // not applied.
    return LayoutInflater.from(getContext()).inflate(ResourceIds.getLayoutId(getContext(), layout),
        null);
  }

  protected View find(View contentView, String id) {
    return contentView.findViewById(ResourceIds.getViewId(getContext(), id));
  }

  /**
   * Binds the amount, tips and card rows that this page and BindCardView share.
   */
  protected void initCardViews(View contentView) {
    moneyText = (TextView) find(contentView, "bdp_paycenter_tv_pay_money");
    tipsText = (TextView) find(contentView, "bdp_paycenter_tv_tips");
    cardsLayout = (LinearLayout) find(contentView, "bdp_paycenter_layout_cards");
    // Called while the view is built, so values passed to the setters earlier show up as soon as
    // the views exist.
    showCards();
  }

  // Setters may run before the page is built; the views are filled once they exist.
  private void showCards() {
    if (cardsLayout == null) {
      return;
    }
    moneyText.setText(getContext().getString(ResourceIds.getStringId(getContext(),
        "bdp_paycenter_bank_card_pay_money"), PayAmounts.formatAmount(money)));
    tipsText.setText(tips);
    // Every setter call rebuilds the rows, so no stale row or click handler survives.
    cardsLayout.removeAllViews();
    // A null list still shows the amount and tips, just with no card rows.
    if (cards == null) {
      return;
    }
    // Each row captures its own card. The choose listener is checked when the rows are built, so
    // set it before setCards or before the view is built.
    for (final BankCard card : cards) {
      View row = inflate("bdp_paycenter_item_bound_card");
      TextView name = (TextView) find(row, "bdp_paycenter_tv_card_name");
      name.setText(getContext().getString(ResourceIds.getStringId(getContext(),
          "bdp_paycenter_bank_card_name"), card.getBankName(), card.getCardNumber()));
      // BindCardView lists the cards only for unbinding, so it sets no choose listener.
      if (cardChooseListener != null) {
        name.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            cardChooseListener.onCardChosen(card);
          }
        });
      }
      find(row, "bdp_paycenter_btn_unbind").setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // cardRemoveListener is read at tap time and must be set by then.
          cardRemoveListener.onRemove(card);
        }
      });
      cardsLayout.addView(row);
    }
  }

  public void setOnRemoveBindedAllCard(OnRemoveBindedAllCardListener listener) {
    this.removeAllListener = listener;
  }

  public void setOnCardChooseListener(PaymentListener listener) {
    this.cardChooseListener = listener;
  }

  public void setOnCardRemoveBindListener(CardRemoveListener listener) {
    this.cardRemoveListener = listener;
  }

  public void setCards(List<BankCard> cards) {
    this.cards = cards;
    showCards();
  }

  public void setMoney(long money) {
    this.money = money;
    showCards();
  }

  public void setTips(String tips) {
    this.tips = tips;
    showCards();
  }

  public void showLoadingText(String text) {
    loadStatusShow(text);
  }

  @Override
  public void showLoading() {
    loadStatusShow(ResUtils.getString(getContext(), "bdp_paycenter_loading"));
  }

  @Override
  public void hideLoading() {
    loadStatusHide();
  }

  /**
   * Called after the channel has dropped the card from the list; with no card left the user is
   * asked whether to pay with a new card.
   */
  public void onUnbindSuccess() {
    ToastUtil.show(getContext(), ResUtils.getString(getContext(),
        "bdp_paycenter_tips_unbind_success"));
    // If no remove-all listener is set, or cards remain, only the toast is shown.
    if (removeAllListener != null && (cards == null || cards.isEmpty())) {
      final CommonDialog dialog = new CommonDialog(getContext());
      dialog.setContent(ResUtils.getString(getContext(), "bdp_paycenter_tips_unbind_all"));
      dialog.setButtonA(ResUtils.getString(getContext(), "bdp_paycenter_bank_card_add"),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The dialog is dismissed first, so it is gone whichever way the listener continues.
              dialog.dismiss();
              removeAllListener.onConfirm();
            }
          });
      dialog.setButtonB(ResUtils.getString(getContext(), "bdp_paycenter_tips_back"),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              removeAllListener.onCancel();
            }
          });
      dialog.show();
    }
  }

  public void onUnbindFailed() {
    ToastUtil.show(getContext(), ResUtils.getString(getContext(),
        "bdp_paycenter_tips_unbind_fail"));
  }

  @Override
  public boolean isDataReady() {
    // The channel pushes all data in through the setters. There is nothing to load or retry, so
    // the remaining PayPage methods do nothing.
    return true;
  }

  @Override
  public void deliverData() {
  }

  @Override
  public boolean isLoadFailed() {
    return false;
  }

  @Override
  public String getFailureInfo() {
    return null;
  }

  @Override
  public void retryLoad() {
  }

  @Override
  public void exitPayCenter() {
    // Leaving from this page reports cancel, along with the order parcelled in the activity intent
    // under "order".
    setFinishActivityCallbackResult(PayStatus.cancel.code,
        ResUtils.getString(getContext(), "bdp_paycenter_result_cancel"),
        getActivity().getIntent().getParcelableExtra("order"));
  }
}
