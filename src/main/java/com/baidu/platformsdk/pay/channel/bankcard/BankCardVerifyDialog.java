/*
 * Shows the SMS verify code step of a bank card payment as a dialog with a code field, a get-code
 * button, a pay button, and close and cancel controls. Callers bind a pay order and listeners,
 * then call either setupContent or showCountdown. setupContent puts the get-code button into its
 * sending state until onCodeSent starts the countdown. showCountdown refills a saved code and
 * resumes the countdown from a given tick. The private VerifyCodeCountDown keeps the shared
 * countdownSeconds field and the button label in step with its ticks, and dismissing the dialog
 * reports the order, typed code, tick and current time to the result listener so a later show can
 * resume.
 */
package com.baidu.platformsdk.pay.channel.bankcard;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.platformsdk.account.util.CountdownTask;
import com.baidu.platformsdk.pay.center.PayCenterDialog;
import com.baidu.platformsdk.pay.channel.card.PayResultListener;
import com.baidu.platformsdk.pay.channel.card.SendCodeListener;
import com.baidu.platformsdk.pay.channel.card.SubmitListener;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.utils.ToastUtil;

public class BankCardVerifyDialog extends PayCenterDialog {
  public final static int MODE_DEFAULT = 0;
  public final static int MODE_ALTERNATE = 1;
  private ImageView closeView;
  private Button cancelButton;
  private Button payButton;
  private Button getCodeButton;
  private EditText verifyCodeInput;
  /**
   * Set when setupContent runs before the content view is inflated, so initViews applies the
   * sending state once the get-code button exists.
   */
  private boolean autoSendPending = false;
  private VerifyCodeCountDown countDownTimer;
  private SmsConfirmResult payOrder;
  private SubmitListener submitListener;
  /**
   * Last tick written by the countdown, or 0 after a reset; reported on dismiss as the seconds
   * already elapsed.
   */
  private int countdownSeconds;
  private SendCodeListener sendCodeListener;
  private PayResultListener resultListener;

  public BankCardVerifyDialog(Context context) {
    super(context);
  }

  @Override
  protected View createContentView(LayoutInflater layoutInflater) {
    final View layout = layoutInflater.inflate(ResourceIds
        .getLayoutId(context, "bdp_paycenter_layout_dialog_bank_card_verify_phoneno"),
        null);
    initViews(layout);
    return layout;
  }

  private void initViews(View layout) {
    closeView = (ImageView) layout.findViewById(ResourceIds.getViewId(context,
        "bdp_paycenter_dialog_iv_close"));
    cancelButton = (Button) layout.findViewById(ResourceIds.getViewId(context,
        "bdp_paycenter_btn_dialog_cancel"));
    payButton = (Button) layout.findViewById(ResourceIds.getViewId(context,
        "bdp_paycenter_btn_dialog_pay"));
    getCodeButton = (Button) layout.findViewById(ResourceIds.getViewId(context,
        "bdp_paycenter_btn_get_verify_code"));
    verifyCodeInput = (EditText) layout.findViewById(ResourceIds.getViewId(context,
        "edt_verify_code"));
    closeView.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    payButton.setOnClickListener(this);
    getCodeButton.setOnClickListener(this);
    if (autoSendPending) {
      startCountdown();
    }
    // Every dismiss, including the one just before a submit, saves the current code and countdown
    // through the result listener.
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        notifyResult();
      }
    });
  }

  private void notifyResult() {
    if (resultListener != null) {
      // The timestamp lets the listener work out how many seconds passed while the dialog was
      // closed.
      resultListener.onResult(payOrder, getVerifyCode(), getCountdownSeconds(),
          System.currentTimeMillis());
    }
  }

  public void setSubmitListener(SubmitListener submitListener) {
    this.submitListener = submitListener;
  }

  public void bindPayData(SmsConfirmResult payOrder,
                          PayResultListener resultListener, SendCodeListener sendCodeListener) {
    this.payOrder = payOrder;
    this.resultListener = resultListener;
    this.sendCodeListener = sendCodeListener;
  }

  /**
   * With the button present the sending state shows now; otherwise the flag defers it to
   * initViews. In both cases the countdown itself only runs after a later onCodeSent for this
   * order.
   */
  public void setupContent() {
    if (getCodeButton != null) {
      autoSendPending = false;
      startCountdown();
    } else {
      autoSendPending = true;
    }
  }

  /**
   * Stops any running timer and makes a fresh one. A tick of 60 means nothing is left to count, so
   * the new timer is started only for other values. For seconds 35 the label reads 60 minus (35
   * plus the value the task reports), which is 25 for a reported 0.
   */
  public void showCountdown(String verifyCode, int seconds) {
    if (countDownTimer != null) {
      countDownTimer.stop();
    }
    if (verifyCodeInput != null) {
      verifyCodeInput.setText(verifyCode);
    }
    countDownTimer = new VerifyCodeCountDown(this);
    if (seconds != 60) {
      countDownTimer.setTick(seconds);
      countDownTimer.start();
    }
  }

  /**
   * Clears the code and any deferred start, and stops the timer so an old countdown cannot relabel
   * the reused dialog.
   */
  public void resetCountdown() {
    if (verifyCodeInput != null) {
      verifyCodeInput.setText("");
    }
    autoSendPending = false;
    if (countDownTimer != null) {
      countDownTimer.stop();
    }
  }

  public int getCountdownSeconds() {
    return countdownSeconds;
  }

  public String getVerifyCode() {
    // Trimmed, so a code of only spaces counts as empty in onClick; needs the views to have been
    // created.
    return verifyCodeInput.getText().toString().trim();
  }

  @Override
  protected boolean isFixedWidth() {
    return false;
  }

  @Override
  public void onClick(final View view) {
    // Each clicked view ignores further clicks for one second, so a double tap cannot send two
    // code requests or two submits.
    view.setClickable(false);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        view.setClickable(true);
      }
    }, 1000);
    if (view == closeView || view == cancelButton) {
      dismiss();
    } else if (view == payButton) {
      if (TextUtils.isEmpty(getVerifyCode())) {
        ToastUtil.show(getContext(), ResUtils.getString(getContext(),
            "bdp_verify_code_null"));
      } else if (submitListener != null) {
        // Dismiss runs first so the onDismiss listener records the code before the submit starts;
        // a failed submit can then show this same dialog again.
        dismiss();
        submitListener.onSubmit(payOrder, getVerifyCode());
      }
    } else if (view == getCodeButton) {
      // A resend stops the old timer first; startCountdown only shows the sending state, and
      // counting starts when onCodeSent arrives for this order.
      if (countDownTimer != null) {
        countDownTimer.stop();
      }
      if (sendCodeListener != null) {
        sendCodeListener.onSendCode(payOrder);
      }
      startCountdown();
    }
  }

  private void startCountdown() {
    // Replaces the timer without starting it; beginCountdown only applies the sending label and
    // disables the button.
    countDownTimer = new VerifyCodeCountDown(this);
    countDownTimer.beginCountdown();
  }

  /**
   * Countdown whose tick counts up from the start (or from the tick set to resume); the button
   * label shows 60 minus the tick as the seconds left, and the countdown stops at 60 or when the
   * dialog is hidden.
   */
  private static class VerifyCodeCountDown extends CountdownTask {
    /**
     * Offset added to each value the task reports, set through setTick when resuming; 0 for a
     * fresh countdown.
     */
    private int startTick;

    @Override
    protected void onCountdownStart(Object attachment) {
      showSending((BankCardVerifyDialog) attachment);
    }

    @Override
    protected void onCountdownTick(Object attachment, int remaining) {
      updateCountdownText((BankCardVerifyDialog) attachment, startTick + remaining);
    }

    @Override
    protected void onCountdownFinish(Object attachment) {
      resetButton((BankCardVerifyDialog) attachment);
    }

    void setTick(int tick) {
      startTick = tick;
    }

    public VerifyCodeCountDown(BankCardVerifyDialog dialog) {
      super(dialog);
    }

    protected void showSending(BankCardVerifyDialog dialog) {
      dialog.getCodeButton.setText(ResourceIds.getStringId(dialog
          .getContext(), "bdp_account_bind_phone_verifycode_getting"));
      dialog.getCodeButton.setEnabled(false);
    }

    protected void updateCountdownText(BankCardVerifyDialog dialog, int tick) {
      // This stored tick is what notifyResult later reports as elapsed seconds.
      dialog.countdownSeconds = tick;
      // A tick of 45 gives a label showing 15 seconds left.
      if (tick < 60 && dialog.isShowing()) {
        dialog.getCodeButton.setText(dialog.context.getString(ResourceIds.getStringId(dialog.context,
            "bdp_account_bind_phone_verifycode_reget"), 60 - tick));
      } else {
        stop();
      }
    }

    /**
     * Runs when the countdown finishes or is stopped, so the saved tick goes back to 0 and the
     * field is cleared to show no timer is pending.
     */
    protected void resetButton(BankCardVerifyDialog dialog) {
      dialog.countdownSeconds = 0;
      dialog.getCodeButton.setText(ResourceIds.getStringId(dialog.context,
          "bdp_account_bind_phone_verifycode_get"));
      dialog.getCodeButton.setEnabled(true);

      // Later onCodeSent or onCodeSendFailed calls then do nothing until a new timer is made.
      dialog.countDownTimer = null;
    }

    protected void beginCountdown() {
      // The target can come back null, in which case nothing is shown.
      BankCardVerifyDialog dialog = (BankCardVerifyDialog) targetRef.get();
      if (dialog != null) {
        showSending(dialog);
      }
    }
  }

  public void onCodeSent(SmsConfirmResult payOrder) {
    // Reacts only while a timer exists and only for the same order object that was bound, compared
    // by reference.
    if (countDownTimer != null && payOrder == this.payOrder) {
      countDownTimer.start();
    }
  }

  public void onCodeSendFailed(SmsConfirmResult payOrder) {
    // While a code is being sent the countdown has not started, so the button is reset directly.
    if (countDownTimer != null && payOrder == this.payOrder) {
      countDownTimer.resetButton(this);
    }
  }
}
