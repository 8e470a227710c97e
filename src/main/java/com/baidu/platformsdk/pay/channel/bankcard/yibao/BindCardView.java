package com.baidu.platformsdk.pay.channel.bankcard.yibao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.bankcard.listener.BankCardBindListener;
import com.baidu.platformsdk.pay.channel.card.CardLengthLimits;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.resource.ResourceIds;

import java.util.List;

/**
 * 新卡支付：填卡号、持卡人姓名、证件号和手机号；已绑定的卡列在上面，可以解绑。
 */
public class BindCardView extends BoundCardListView {

  private CardLengthLimits lengthLimits;
  private BankCardBindListener bindListener;
  private boolean bound;
  private EditText cardNumberInput;
  private EditText nameInput;
  private EditText idInput;
  private EditText phoneInput;

  public BindCardView(ViewControllerManager manager) {
    super(manager);
  }

  @Override
  protected View onCreateView(Activity activity) {
    return inflate("bdp_paycenter_view_bind_card");
  }

  @Override
  protected void onInitView(Activity activity, View contentView) {
    // initCardViews binds the shared amount, tips and card rows. setLengthLimits must have run
    // before this, because lengthLimits is read just below.
    initCardViews(contentView);
    cardNumberInput = (EditText) find(contentView, "bdp_paycenter_et_card_number");
    nameInput = (EditText) find(contentView, "bdp_paycenter_et_holder_name");
    idInput = (EditText) find(contentView, "bdp_paycenter_et_id_number");
    phoneInput = (EditText) find(contentView, "bdp_paycenter_et_phone");
    // Limits with validity lengths belong to a credit card: the two middle fields then take
    // the validity and the CVV2 instead of the holder name and the ID number.
    if (!lengthLimits.getValidLengths().isEmpty()) {
      nameInput.setHint(ResourceIds.getStringId(activity, "bdp_paycenter_bank_card_valid_thru"));
      idInput.setHint(ResourceIds.getStringId(activity, "bdp_paycenter_bank_card_cvv2"));
    }
    // Applies a bound state that was set before the views existed, since setBound skips the inputs
    // while they are still null.
    setBound(bound);
    find(contentView, "bdp_paycenter_btn_bind_pay").setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit();
      }
    });
  }

  private void submit() {
    String cardNumber = cardNumberInput.getText().toString().trim();
    String name = nameInput.getText().toString().trim();
    String id = idInput.getText().toString().trim();
    String phone = phoneInput.getText().toString().trim();
    // The empty check runs first, so the invalid tip only shows once all four fields are filled.
    if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(name) || TextUtils.isEmpty(id)
        || TextUtils.isEmpty(phone)) {
      PayDialogUtils.showTip(getContext(), "bdp_paycenter_tips_card_info_empty");
    } else if (!isLengthAllowed(lengthLimits.getCardNoLengths(), cardNumber)
        || !isLengthAllowed(lengthLimits.getValidLengths(), name)
        || !isLengthAllowed(lengthLimits.getChecksumLengths(), id)) {
      PayDialogUtils.showTip(getContext(), "bdp_paycenter_tips_card_info_invalid");
    } else {
      // bindListener must be set before the user can press the button.
      bindListener.onBind(cardNumber, name, id, phone);
    }
  }

  // An empty list sets no limit.
  private static boolean isLengthAllowed(List<Integer> lengths, String text) {
    // lengths must not be null here, although the CardLengthLimits setters accept null.
    return lengths.isEmpty() || lengths.contains(text.length());
  }

  public void setLengthLimits(CardLengthLimits lengthLimits) {
    this.lengthLimits = lengthLimits;
  }

  public void setOnBankCardBindListener(BankCardBindListener listener) {
    this.bindListener = listener;
  }

  /**
   * Once an order is placed for the typed card the details are locked, so paying again reopens the
   * verify dialog of that order.
   */
  public void setBound(boolean bound) {
    // The state is kept so that onInitView can apply it when the views are built later.
    this.bound = bound;
    if (cardNumberInput != null) {
      for (EditText input : new EditText[] {cardNumberInput, nameInput, idInput, phoneInput}) {
        input.setEnabled(!bound);
      }
    }
  }
}
