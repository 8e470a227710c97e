/*
 * Drives the screen where a visitor binds a phone number or mail address, with account, password
 * and verification-code fields, a get-code link with a countdown, a sent tip and a mail-login
 * link. Network work is delegated to a ConvertListener set from outside: getting a code calls
 * requestVerifyCode and completing calls submitBind. The owner reports the code request's outcome
 * through onVerifyCodeSent, which records sentAccount and starts a VerifyCountdown.
 * updateCompleteState runs on every edit and enables completion only when the current account
 * equals sentAccount and is a phone number or mail address, and the password and code are filled.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.util.CountdownTask;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AccountNameUtils;
import com.baidu.platformsdk.utils.MailUtils;
import com.baidu.platformsdk.utils.ToastUtil;

public class NotBaiduBindController extends ViewController {

    private ImageView closeImage;

    private EditText accountEdit;
    private ImageView accountClearImage;
    private EditText passwordEdit;
    private ImageView passwordClearImage;
    private ImageView pwdToggleImage;
    private EditText verifyCodeEdit;
    private ImageView verifyCodeClearImage;
    private TextView getVerifyCodeText;
    private TextView sentTipText;
    private TextView loginMailText;

    private Button completeButton;

    /**
     * Starts false, so the first toggle click switches the password field to visible input.
     */
    private boolean passwordVisible = false;
    /**
     * Holds the account the last code was successfully sent to and stays null until then. It is
     * never cleared, so editing the account away and back to the same text makes it valid again.
     */
    private String sentAccount;

    /**
     * Set through setOnConvert2BaiduActionListener. While it is null, the get-code and complete
     * clicks only record tags.
     */
    private ConvertListener convertListener;
    /**
     * Replaced by a new instance on each successful send and null before the first one.
     */
    private VerifyCountdown verifyCountdown;

    public NotBaiduBindController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(
                ResourceIds.getLayoutId(getContext(), "bdp_view_controller_account_not_baidu_bind"), null);
        closeImage = (ImageView) v
                .findViewById(ResourceIds.getId(getContext(), "imgClose"));
        accountEdit = (EditText) v.findViewById(ResourceIds.getId(getContext(), "edtAccount"));
        accountClearImage = (ImageView) v.findViewById(ResourceIds.getId(getContext(), "imgAccountDel"));
        passwordEdit = (EditText) v.findViewById(ResourceIds.getId(getContext(), "edtPassword"));
        passwordClearImage = (ImageView) v
                .findViewById(ResourceIds.getId(getContext(), "imgPasswordDel"));
        pwdToggleImage = (ImageView) v
                .findViewById(ResourceIds.getId(getContext(), "imgPasswordShow"));
        verifyCodeEdit = (EditText) v.findViewById(ResourceIds.getId(getContext(), "edtVerifycode"));
        verifyCodeClearImage = (ImageView) v.findViewById(ResourceIds.getId(getContext(), "imgVerifycodeDel"));
        getVerifyCodeText = (TextView) v.findViewById(ResourceIds.getId(getContext(), "txtGetVerifycode"));
        sentTipText = (TextView) v.findViewById(ResourceIds.getId(getContext(), "txtSentTip"));
        loginMailText = (TextView) v.findViewById(ResourceIds.getId(getContext(), "txtLoginMail"));
        completeButton = (Button) v.findViewById(ResourceIds.getId(getContext(), "btnComplete"));
        // parseColor reads #AARRGGBB, so this is opaque white, set once whatever the button's
        // enabled state.
        completeButton.setTextColor(Color.parseColor("#ffffffff"));
        return v;
    }

    @Override
    protected void onInitView(final Activity activity, View view) {
        TagRecorder.onTag(activity, TagIds.get(16));
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotBaiduBindController.this.finishActivityFromController();
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (accountEdit.isFocused() && s.length() > 0) {
                    accountClearImage.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the
                    // password icon, so the account row does not shift when the icon toggles.
                    accountClearImage.setVisibility(View.INVISIBLE);
                }
                updateCompleteState();

                // Any edit to the account stops a running countdown, because the sent code was for
                // sentAccount. sentAccount itself is kept.
                if (null != verifyCountdown && verifyCountdown.isRunning()) {
                    verifyCountdown.stop();
                }
            }
        });
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountEdit.getText().length() > 0) {
                    accountClearImage.setVisibility(View.VISIBLE);
                } else {
                    accountClearImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        accountClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEdit.setText("");
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordEdit.isFocused() && s.length() > 0) {
                    passwordClearImage.setVisibility(View.VISIBLE);
                } else {
                    passwordClearImage.setVisibility(View.GONE);
                }
                updateCompleteState();
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordEdit.getText().length() > 0) {
                    passwordClearImage.setVisibility(View.VISIBLE);
                } else {
                    passwordClearImage.setVisibility(View.GONE);
                }
            }
        });
        // Any editor action, including the IME done key, only hides the soft keyboard. Returning
        // true consumes it, so no default action such as moving focus runs.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });
        passwordClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        pwdToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden uses the text class with the password variation, and shown uses the
                // visible-password variation. TextView applies a monospace face to password
                // inputs, so the typeface is reset after either change.
                if (passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    pwdToggleImage
                            .setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_account_icon_pwd_hidden"));
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    pwdToggleImage
                            .setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_account_icon_pwd_shown"));
                }
                passwordEdit.setTypeface(Typeface.SANS_SERIF);
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeEdit.isFocused() && s.length() > 0) {
                    verifyCodeClearImage.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, as for the account icon, keeps the code row's layout steady.
                    verifyCodeClearImage.setVisibility(View.INVISIBLE);
                }
                updateCompleteState();
            }
        });
        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeEdit.getText().length() > 0) {
                    verifyCodeClearImage.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        verifyCodeClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEdit.setText("");
            }
        });

        getVerifyCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity, TagIds.get(89));
                // The account is formatted the same way here as in updateCompleteState and on
                // submit. isAccountValid compares it to sentAccount, so all three must match.
                String account = MailUtils.formatAccount(accountEdit.getText().toString());
                // requestVerifyCode returns whether a request started, and only then is the link
                // disabled and relabelled as in progress. It stays disabled until onVerifyCodeSent
                // reports a failure or the countdown finishes. If the owner rejects the account
                // and returns false, the link stays usable.
                if (null != convertListener && convertListener.requestVerifyCode(account)) {
                    getVerifyCodeText.setEnabled(false);
                    getVerifyCodeText.setText(ResourceIds.getStringId(getContext(),
                            "bdp_account_visitor_bind_verifycode_getting"));
                }
            }
        });
        loginMailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity, TagIds.get(90));
                // Uses the account the code went to, not the current field text. When getLoginUrl
                // returns null or empty, a fixed home page opens instead.
                String openUrl = MailUtils.getLoginUrl(sentAccount);
                if (TextUtils.isEmpty(openUrl)) {
                    openUrl = "http://www.baidu.com/";
                }
                WebActivity.show(getContext(), getContext().getString(ResourceIds
                        .getStringId(getContext(), "bdp_account_visitor_bind_login_mail")), openUrl);
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity, TagIds.get(91));
                // The values are read afresh and passed to submitBind as they are, and its return
                // value is not used here.
                String account = MailUtils.formatAccount(accountEdit.getEditableText().toString());
                String password = passwordEdit.getEditableText().toString();
                String verifyCode = verifyCodeEdit.getEditableText().toString();
                if (null != convertListener) {
                    convertListener.submitBind(account, password, verifyCode);
                }
            }
        });

        updateCompleteState();
        super.onInitView(activity, view);
    }

    /**
     * Rejects in this order: an account that does not match sentAccount or is not a phone number
     * or mail address, then an empty password, then an empty code. For example, with the code sent
     * to the typed phone number, password "x" and no code, the button is disabled, and typing one
     * code digit enables it.
     */
    private void updateCompleteState() {
        String account = MailUtils.formatAccount(accountEdit.getEditableText().toString());
        String password = passwordEdit.getEditableText().toString();
        String verifyCode = verifyCodeEdit.getEditableText().toString();

        if (!isAccountValid(account)) {
            completeButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            completeButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            completeButton.setEnabled(false);
            return;
        }
        completeButton.setEnabled(true);
    }

    /**
     * The owner calls this when the code request finishes. On result 0 the account is recorded
     * first and updateCompleteState rerun, so completion can enable if the field still matches.
     * isSms picks the tip text and hides the mail-login link for SMS sends. On failure the
     * get-code link gets back its normal label and is enabled, the message is shown as a toast,
     * and sentAccount keeps any earlier value.
     */
    public void onVerifyCodeSent(int resultCode, String message, boolean isSms, String account) {
        if (resultCode == 0) {
            sentAccount = account;
            updateCompleteState();
            sentTipText.setVisibility(View.VISIBLE);
            // The countdown drives the get-code link's label and re-enables the link when it ends.
            verifyCountdown = new VerifyCountdown(this);
            verifyCountdown.start();

            if (isSms) {
                loginMailText.setVisibility(View.INVISIBLE);
                sentTipText.setText(ResourceIds
                        .getStringId(getContext(), "bdp_account_visitor_bind_sent_tip_sms"));
            } else {
                loginMailText.setVisibility(View.VISIBLE);
                sentTipText.setText(ResourceIds
                        .getStringId(getContext(), "bdp_account_visitor_bind_sent_tip_mail"));
            }
        } else {
            getVerifyCodeText.setEnabled(true);
            getVerifyCodeText.setText(
                    ResourceIds.getStringId(getContext(), "bdp_account_visitor_bind_verifycode_get"));
            ToastUtil.show(getContext(), message);
        }
    }

    /**
     * A null or empty account is rejected first, so equals never runs on a null receiver. The
     * account must then equal sentAccount exactly and be a phone number or mail address. Before
     * any successful send sentAccount is null, so this returns false.
     */
    private boolean isAccountValid(String account) {
        return !TextUtils.isEmpty(account)
                && account.equals(sentAccount)
                && (AccountNameUtils.isPhoneNumber(account) || MailUtils.isMail(account));
    }

    public void setOnConvert2BaiduActionListener(ConvertListener listener) {
        this.convertListener = listener;
    }

    /**
     * Implemented by the screen's owner. requestVerifyCode should return true only when a request
     * started, because the caller then disables the get-code link and waits for onVerifyCodeSent.
     * This class ignores submitBind's result.
     */
    public interface ConvertListener {
        boolean requestVerifyCode(String account);

        boolean submitBind(String account, String password, String verifyCode);
    }

    /**
     * Being static, it holds no implicit reference to the outer instance, and each callback
     * receives the controller as a parameter instead.
     */
    private static class VerifyCountdown extends CountdownTask<NotBaiduBindController> {

        public VerifyCountdown(NotBaiduBindController controller) {
            super(controller);
        }

        @Override
        protected void onCountdownStart(NotBaiduBindController controller) {
        }

        @Override
        protected void onCountdownTick(NotBaiduBindController controller, int second) {
            // The link is labelled with 60 - second, so second 15 is shown as 45. At 60 or above,
            // or once the activity is finishing, stop() is called instead of updating the view.
            if (second < 60 && !controller.getActivity().isFinishing()) {
                controller.getVerifyCodeText.setText(
                        controller.getContext().getString(
                                ResourceIds.getStringId(controller.getContext(),
                                        "bdp_account_visitor_bind_verifycode_reget"),
                                60 - second));
            } else {
                stop();
            }
        }

        @Override
        protected void onCountdownFinish(NotBaiduBindController controller) {
            // Restores the get-code label, enables the link and hides the sent tip. sentAccount
            // stays set, so the complete button's state does not change here.
            controller.getVerifyCodeText.setText(
                    ResourceIds.getStringId(controller.getContext(),
                            "bdp_account_visitor_bind_verifycode_get"));
            controller.getVerifyCodeText.setEnabled(true);
            controller.sentTipText.setVisibility(View.GONE);
        }
    }

}
