/*
 * Screen step that checks a code sent by email before phone binding. Get-code calls
 * PassportApi.getSecurityInfo and disables its button. On success it starts a countdown that
 * relabels the button until a new request is allowed, and it shows the masked bound address. The
 * code field drives the clear icon and whether Next is enabled. Next submits the code through
 * PassportApi.verifyPhone and, on success, opens BindPhoneController with the email binding type
 * and the entered code in its bundle.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.account.util.CountdownTask;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.MailUtils;
import com.baidu.platformsdk.utils.ToastUtil;

public class BindEmailVerifyController extends ViewController {

    private TextView tipText;

    private LinearLayout bindedMailLayout;

    private TextView bindedMailText;

    private TextView loginMailText;

    private Button getCodeButton;

    private TextView sentTipText;

    private EditText verifyCodeEdit;

    private ImageView clearButton;

    private Button nextButton;

    private ImageView closeButton;

    /**
     * Address taken from the security info. It stays null until a code request succeeds; until
     * then the mail-login link opens the default page.
     */
    private String mailAddress;

    /**
     * Code captured when Next is pressed and forwarded to BindPhoneController once verification
     * succeeds.
     */
    private String verifyCode;

    public BindEmailVerifyController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent; every view lookup below uses resource ids resolved by name at
        // runtime.
        View view =  inflater.inflate(ResourceIds.getLayoutId(getContext(),
                "bdp_view_controller_account_bind_phone_check_mail"), null);
        closeButton = (ImageView) view.findViewById(ResourceIds.getId(getContext(), "imgClose"));
        tipText = (TextView) view.findViewById(ResourceIds.getId(getContext(), "txtDes"));
        bindedMailLayout = (LinearLayout) view.findViewById(ResourceIds.getId(getContext(), "linBindedMail"));
        bindedMailText = (TextView) view.findViewById(ResourceIds.getId(getContext(), "txtBindedMail"));
        loginMailText = (TextView) view.findViewById(ResourceIds.getId(getContext(), "txtLoginMail"));
        getCodeButton = (Button) view.findViewById(ResourceIds.getId(getContext(), "btnGetVerifycode"));
        sentTipText = (TextView) view.findViewById(ResourceIds.getId(getContext(), "txtSentTip"));
        verifyCodeEdit = (EditText) view.findViewById(ResourceIds.getId(getContext(), "edtVerifycode"));
        clearButton = (ImageView) view.findViewById(ResourceIds.getId(getContext(), "imgVerifycodeDel"));
        nextButton = (Button) view.findViewById(ResourceIds.getId(getContext(), "btnNext"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        loginMailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.baidu.com/";
                // Uses the login page that MailUtils derives from mailAddress, and keeps the
                // default page when it yields nothing, including before any code request.
                String loginUrl = MailUtils.getLoginUrl(mailAddress);
                if (!TextUtils.isEmpty(loginUrl)) {
                    url = loginUrl;
                }
                WebActivity.show(getContext(), getContext().getString(ResourceIds.getStringId(getContext(),
                        "bdp_account_bind_phone_check_mail_login")), url);
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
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
                // The clear icon shows only while the field is focused and non-empty; the focus
                // listener below applies the same rule when focus moves.
                if (verifyCodeEdit.isFocused() && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                updateNextButtonState();
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeEdit.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEdit.setText("");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field rather than a local so that onVerifyCodeChecked forwards exactly
                // the code that was submitted.
                verifyCode = verifyCodeEdit.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show(getContext(), ResourceIds.getStringId(getContext(), "bdp_error_empty_verifycode"));
                    verifyCodeEdit.requestFocus();
                    return;
                }

                ResultCallback<Void> callback = new ResultCallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultText, Void data) {
                        onVerifyResult(resultCode, resultText, data);
                    }

                    public void onVerifyResult(int resultCode, String resultText, Void ignored) {
                        onVerifyCodeChecked(resultCode, resultText);
                    }
                };
                // The loading dialog shows only if the request was accepted; onVerifyCodeChecked
                // hides it whatever the outcome.
                boolean accepted = PassportApi.verifyPhone(getContext(), verifyCode, callback);
                if (accepted) {
                    loadStatusShow(ResourceIds.getStringId(getContext(), "bdp_dialog_loading_verify"));
                }
            }
        });

        // The watcher fires only on changes, so Next gets its initial enabled state here.
        updateNextButtonState();
        super.onInitView(activity, view);
    }

    private void requestVerifyCode() {
        ResultCallback<SecurityInfo> callback = new ResultCallback<SecurityInfo>() {
            @Override
            public void onCallback(int resultCode, String resultText, SecurityInfo data) {
                handleSecurityInfo(resultCode, resultText, data);
            }

            public void handleSecurityInfo(int resultCode, String resultText, SecurityInfo data) {
                // On success, the countdown takes over the disabled button. On failure, the button
                // is re-enabled with its original label and the server message is shown as a
                // toast.
                if (resultCode == 0) {
                    VerifyCodeCountdown counter = new VerifyCodeCountdown(BindEmailVerifyController.this);
                    counter.start();
                    sentTipText.setVisibility(View.VISIBLE);
                    if (data != null) {
                        mailAddress = data.getEmail();
                        bindedMailText.setText(maskEmail(mailAddress));
                        bindedMailLayout.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.GONE);
                    }
                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_check_mail_verifycode_get"));
                    ToastUtil.show(getContext(), resultText);
                }
            }
        };
        // A false return means no request started; an invalid-token toast is shown and the button
        // stays enabled.
        boolean accepted = PassportApi.getSecurityInfo(getContext(), callback);
        if (accepted) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_check_mail_verifycode_getting"));
        } else {
            ToastUtil.show(getContext(), ResourceIds.getStringId(getContext(), "bdp_error_token_invalid"));
        }
    }

    private String maskEmail(String email) {
        StringBuffer sbuffer = new StringBuffer();
        if (!TextUtils.isEmpty(email)) {
            // Example: a local part of 8 characters keeps its first 6, followed by "...", "@" and
            // the domain. A local part of 6 or fewer characters, or an address with no "@", is
            // shown unchanged; null or empty gives "".
            String[] splits = email.split("@", 2);
            if (splits != null && splits.length == 2 && splits[0].length() > 6) {
                sbuffer.append(email.subSequence(0, 6)).append("...").append("@").append(splits[1]);
            } else {
                sbuffer.append(email);
            }
        }
        return sbuffer.toString();
    }

    private void updateNextButtonState() {
        String verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    private void onVerifyCodeChecked(int result, String message) {
        loadStatusHide();
        if (result == 0) {
            // Reuses this controller's bundle when it has one, so the arguments it carries are
            // passed on along with the binding type and code.
            Bundle nextArgs = this.getBundle();
            if (nextArgs == null) {
                nextArgs = new Bundle();
            }
            nextArgs.putInt(BindPhoneController.KEY_BINDING_TYPE, BindPhoneController.TYPE_EMAIL);
            nextArgs.putString(BindPhoneController.KEY_EMAIL_CODE, verifyCode);
            BindPhoneController controller = new BindPhoneController(getViewControllerManager());
            showNextFromController(controller, nextArgs);
        } else {
            ToastUtil.show(getContext(), message);
        }
    }

    /**
     * Nested as static and given the controller through CountdownTask, so every tick reaches the
     * views through the parent argument.
     */
    private static class VerifyCodeCountdown extends CountdownTask<BindEmailVerifyController> {

        public VerifyCodeCountdown(BindEmailVerifyController parent) {
            super(parent);
        }

        @Override
        protected void onCountdownStart(BindEmailVerifyController parent) {

        }

        @Override
        protected void onCountdownTick(BindEmailVerifyController parent, int second) {
            // Example: at tick 15 the label is formatted with 45 (60 - 15); at 60, or once the
            // activity is finishing, the countdown is stopped.
            if (second < 60 && !parent.getActivity().isFinishing()) {
                parent.getCodeButton.setText(parent.getContext().getString(ResourceIds.getStringId(parent.getContext(),
                        "bdp_account_bind_phone_check_mail_verifycode_reget"), 60 - second));
            } else {
                stop();
            }
        }

        @Override
        protected void onCountdownFinish(BindEmailVerifyController parent) {
            // Restores the get-code label, re-enables the button and hides the sent tip so that a
            // new code can be requested.
            parent.getCodeButton.setText(ResourceIds.getStringId(parent.getContext(), "bdp_account_bind_phone_check_mail_verifycode_get"));
            parent.getCodeButton.setEnabled(true);
            parent.sentTipText.setVisibility(View.INVISIBLE);
        }

    }

}
