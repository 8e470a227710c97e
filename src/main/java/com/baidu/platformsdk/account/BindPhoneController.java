/*
 * Lets the user enter a phone number, request an SMS code for it and submit both to bind that
 * phone to the account. There are three modes, chosen by KEY_BINDING_TYPE in the arguments: a
 * plain bind, a bind authorised by an email code, or a change of phone authorised by the old
 * phone's number and code passed from BindPhoneCheckController. onResume reads the mode and its
 * credentials into fields that both the get-code handler and the submit handler switch on, so
 * those API calls depend on onResume having run with a new, non-null bundle. Sending a code starts
 * a BindCountdown that drives the get-code button, and editing the number stops it. A successful
 * bind shows ModifyPasswordSuccessController with the number masked and sets the activity result
 * to success.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.util.CountdownTask;
import com.baidu.platformsdk.analytics.StatisticsReporter;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AccountNameUtils;
import com.baidu.platformsdk.utils.ActionLogger;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.utils.ToastUtil;

import java.util.Hashtable;

/**
 * 绑定手机（直接绑定、邮箱验证后绑定或验证旧手机后换绑）
 */
public class BindPhoneController extends ViewController {
    /**
     * Bundle keys shared with callers. BindPhoneCheckController sets KEY_BINDING_TYPE to
     * TYPE_OLD_PHONE and fills both old-phone keys.
     */
    public static final String KEY_BINDING_TYPE = "bundle_key_binding_type";
    public static final String KEY_EMAIL_CODE = "bundle_key_email_code";
    public static final String KEY_OLD_PHONE_NO = "bundle_key_old_phone_no";
    public static final String KEY_OLD_PHONE_CODE = "bundle_key_old_phone_code";

    /**
     * Mode values read from KEY_BINDING_TYPE. TYPE_PHONE is also the fallback in onResume and,
     * being 0, equals the Java default of bindingType.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_OLD_PHONE = 2;

    private TextView titleText;
    private TextView backText;
    private ImageView closeIcon;
    private TextView tipText;
    private EditText phoneInput;
    private ImageView phoneClear;
    private Button getCodeButton;
    /**
     * Shown when a code is sent, and hidden again in BindCountdown.onCountdownFinish.
     */
    private TextView sentTipText;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClear;
    private Button submitButton;
    /**
     * Old-phone mode shows this in place of tipText.
     */
    private TextView newTipText;

    // args
    private int bindingType;
    /**
     * Credentials for the chosen mode, copied from the arguments in onResume. emailCode is used
     * only in TYPE_EMAIL, and the old-phone pair only in TYPE_OLD_PHONE, where oldPhoneCode also
     * authorises sending the new code. Each is null when its key is absent.
     */
    private String emailCode;
    private String oldPhoneNo;
    private String oldPhoneCode;

    /**
     * Current countdown, kept so that a phone edit can stop it. It is null until the first
     * successful send and is replaced on each later one.
     */
    private BindCountdown countdown;

    public BindPhoneController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View result = LayoutInflater.from(activity)
                .inflate(ResourceIds.getLayoutId(getContext(), "bdp_view_controller_account_bind_phone"), null);

        titleText = (TextView) result.findViewById(ResourceIds.getId(getContext(), "txtTitle"));
        backText = (TextView) result.findViewById(ResourceIds.getId(getContext(), "txtBack"));
        closeIcon = (ImageView) result.findViewById(ResourceIds.getId(getContext(), "imgClose"));
        tipText = (TextView) result.findViewById(ResourceIds.getId(getContext(), "txtTip"));
        phoneInput = (EditText) result.findViewById(ResourceIds.getId(getContext(), "edtPhoneNo"));
        phoneClear = (ImageView) result.findViewById(ResourceIds.getId(getContext(), "imgPhoneNoDel"));
        getCodeButton = (Button) result.findViewById(ResourceIds.getId(getContext(), "btnGetVerifycode"));
        sentTipText = (TextView) result.findViewById(ResourceIds.getId(getContext(), "txtSentTip"));
        verifyCodeInput = (EditText) result.findViewById(ResourceIds.getId(getContext(), "edtVerifycode"));
        verifyCodeClear = (ImageView) result.findViewById(ResourceIds.getId(getContext(), "imgVerifycodeDel"));
        submitButton = (Button) result.findViewById(ResourceIds.getId(getContext(), "btnSubmit"));
        newTipText = (TextView) result.findViewById(ResourceIds.getId(getContext(), "txtNewTip"));

        return result;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("actionname", "bind_phone");
        StatisticsReporter.report("sdkvdetail", data);

        ActionLogger.getInstance(getActivity()).log("bind_phone");

        // Back is shown only when canGoBack() is true. It returns to the previous screen with no
        // extra arguments.
        if (canGoBack()) {
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrevious(null);
                }
            });
        } else {
            backText.setVisibility(View.INVISIBLE);
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("actionname", "bind_phone_off");
                StatisticsReporter.report("sdkvdetail", data);

                ActionLogger.getInstance(getActivity()).log("bind_phone_off");

                finishActivityFromController();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same clear-icon rule as the verify-code field: the icon shows only while the
                // field is focused and non-empty.
                if (phoneInput.isFocused() && s.length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.INVISIBLE);
                }

                // Both inputs feed the submit state, so each watcher refreshes it.
                refreshSubmitState();
                // A code requested for the old text no longer matches the edited number, so any
                // running countdown is stopped.
                if (countdown != null && countdown.isRunning()) {
                    countdown.stop();
                }
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && phoneInput.getText().length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Any editor action, including Done, only hides the keyboard and consumes the event; it
        // does not request a code.
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });

        phoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("actionname", "bind_phone_send");
                StatisticsReporter.report("sdkvdetail", data);

                ActionLogger.getInstance(getActivity()).log("bind_phone_send");

                // The number is sent as typed. Only emptiness is checked here, and
                // AccountNameUtils is used later only for masking.
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showResource(getContext(), ResourceIds.getStringId(getContext(), "bdp_error_empty_phone_no"));
                    phoneInput.requestFocus();
                } else {
                    boolean accepted = false;
                    // Shared by the three send calls below. Success reveals the sent tip and
                    // starts a fresh BindCountdown stored in countdown. Failure restores the
                    // button and shows the server message.
                    ResultCallback<Void> getVerifyCodeCallback = new ResultCallback<Void>() {
                        @Override
                        public void onCallback(int errorCode, String errorMessage, Void data) {
                            if (errorCode == 0) {
                                // got code
                                sentTipText.setVisibility(View.VISIBLE);
                                countdown = new BindCountdown(BindPhoneController.this);
                                countdown.start();
                            } else {
                                // got code fail
                                getCodeButton.setEnabled(true);
                                getCodeButton.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_verifycode_get"));

                                ToastUtil.showText(getContext(), errorMessage);
                            }
                        }
                    };
                    // Picks the send endpoint by mode: email mode passes emailCode, old-phone mode
                    // passes the code already verified for the old phone, and plain mode passes
                    // only the number. An unknown type sends nothing and ends in the invalid-token
                    // toast below.
                    switch (bindingType) {
                        case TYPE_EMAIL:
                            accepted = PassportApi.sendBindPhoneVerifyCodeByEmail(getContext(), phone, emailCode, getVerifyCodeCallback);
                            break;
                        case TYPE_OLD_PHONE:
                            accepted = PassportApi.sendBindPhoneVerifyCodeByOldPhone(getContext(), phone, oldPhoneCode, getVerifyCodeCallback);
                            break;
                        case TYPE_PHONE:
                            accepted = PassportApi.sendBindPhoneVerifyCode(getContext(), phone, getVerifyCodeCallback);
                            break;
                        default:
                            accepted = false;
                            break;
                    }

                    // Disabling the button while the request is in flight stops repeated taps from
                    // sending again. The failure callback or the countdown's finish re-enables it.
                    if (accepted) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_verifycode_getting"));
                    } else {
                        ToastUtil.showResource(getContext(), ResourceIds.getStringId(getContext(), "bdp_error_token_invalid"));
                    }
                }
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClear.setVisibility(View.INVISIBLE);
                }

                // Keeps submit in step with the code field as well as the phone field.
                refreshSubmitState();
            }
        });

        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("actionname", "bind_login_phone_click");
                StatisticsReporter.report("sdkvdetail", data);

                ActionLogger.getInstance(getActivity()).log("bind_login_phone_click");

                // Declared final so the callback passes the submitted number, not the field's
                // current text, to handleBindResult.
                final String phoneNo = phoneInput.getText().toString();
                String phoneCode = verifyCodeInput.getText().toString();

                boolean accepted = false;

                ResultCallback<Void> callback = new ResultCallback<Void>() {
                    @Override
                    public void onCallback(int errorCode, String errorMessage, Void data) {
                        handleBindResult(errorCode, errorMessage, phoneNo);
                    }
                };
                // Same mode split as sending, except that old-phone mode sends both the old number
                // and the old code along with the new pair. With no default case, an unrecognised
                // type leaves accepted false, so only the analytics above run.
                switch (bindingType) {
                    case TYPE_EMAIL:
                        accepted = PassportApi.bindPhoneByEmail(getContext(),
                                phoneNo, phoneCode, emailCode, callback);
                        break;
                    case TYPE_OLD_PHONE:
                        accepted = PassportApi.bindPhoneByOldPhone(getContext(),
                                phoneNo, phoneCode, oldPhoneNo, oldPhoneCode, callback);
                        break;
                    case TYPE_PHONE:
                        accepted = PassportApi.bindPhone(getContext(),
                                phoneNo, phoneCode, callback);
                        break;
                }

                // handleBindResult hides the loading dialog in either outcome.
                if (accepted) {
                    loadStatusShow(ResourceIds.getStringId(getContext(), "bdp_dialog_loading_bind"));
                }
            }
        });

        // Sets the initial submit state, because the watchers fire only on later edits.
        refreshSubmitState();

        super.onInitView(activity, rootView);
    }

    @Override
    protected void onResume(boolean isNew, Bundle params) {
        // Arguments are read only for a newly shown controller that has a bundle; otherwise the
        // fields keep their values, and bindingType stays 0 (TYPE_PHONE) if it was never set. For
        // example, arriving from BindPhoneCheckController gives type 2, which shows the new-phone
        // title and newTipText in place of tipText.
        if (isNew && params != null) {
            bindingType = params.getInt(KEY_BINDING_TYPE, TYPE_PHONE);
            emailCode = params.getString(KEY_EMAIL_CODE);
            oldPhoneNo = params.getString(KEY_OLD_PHONE_NO);
            oldPhoneCode = params.getString(KEY_OLD_PHONE_CODE);
            // TYPE_EMAIL and TYPE_PHONE share the same title and tip. An unknown type leaves
            // whatever the layout shows.
            switch (bindingType) {
                case TYPE_OLD_PHONE:
                    titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_new_title"));
                    tipText.setVisibility(View.GONE);
                    newTipText.setVisibility(View.VISIBLE);
                    break;
                case TYPE_EMAIL:
                    titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_title"));
                    tipText.setVisibility(View.VISIBLE);
                    newTipText.setVisibility(View.GONE);
                    break;
                case TYPE_PHONE:
                    titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_title"));
                    tipText.setVisibility(View.VISIBLE);
                    newTipText.setVisibility(View.GONE);
                    break;
            }
        }

        super.onResume(isNew, params);
    }

    /**
     * Handles the bind result and hides the loading dialog first in both outcomes. On failure it
     * only shows the server message.
     */
    private void handleBindResult(int errorCode, String errorMessage, String phoneNo) {
        loadStatusHide();
        if (errorCode == 0) {
            Hashtable<String, String> data = new Hashtable<String, String>();
            data.put("actionname", "bind_success");
            StatisticsReporter.report("sdkvdetail", data);

            ActionLogger.getInstance(getActivity()).log("bind_success");

            String title = "bdp_account_bind_phone_title";
            String tipKey = "bdp_account_bind_phone_success_tip";
            String remarkKey = "bdp_account_bind_phone_success_remark";
            // Only old-phone mode changes the texts. Email mode, plain mode and any other type
            // keep the plain-bind keys set above.
            switch (bindingType) {
                case TYPE_EMAIL:
                    title = "bdp_account_bind_phone_title";
                    tipKey = "bdp_account_bind_phone_success_tip";
                    remarkKey = "bdp_account_bind_phone_success_remark";
                    break;
                case TYPE_OLD_PHONE:
                    title = "bdp_account_bind_phone_new_title";
                    tipKey = "bdp_account_bind_phone_check_phone_success_tip";
                    remarkKey = "bdp_account_bind_phone_check_phone_success_remark";
                    break;
                case TYPE_PHONE:
                default:
                    title = "bdp_account_bind_phone_title";
                    tipKey = "bdp_account_bind_phone_success_tip";
                    remarkKey = "bdp_account_bind_phone_success_remark";
                    break;
            }

            // success
            Bundle args = getBundle();
            // The success screen gets this controller's bundle, or a new one if there is none, so
            // any existing entries travel with it.
            if (args == null) {
                args = new Bundle();
            }
            args.putString("bundle_key_title",
                    getContext().getString(ResourceIds.getStringId(getContext(), title)));
            // A number that AccountNameUtils.isPhoneNo accepts is shown masked; anything else is
            // shown as entered.
            args.putString("bundle_key_account",
                    AccountNameUtils.isPhoneNo(phoneNo) ? AccountNameUtils.maskPhoneNo(phoneNo) : phoneNo);
            args.putString("bundle_key_tip",
                    getContext().getString(ResourceIds.getStringId(getContext(), tipKey)));
            args.putString("bundle_key_remark",
                    getContext().getString(ResourceIds.getStringId(getContext(), remarkKey)));
            // The success screen is shown first, then the activity result is set to code 0 with
            // the localised success text.
            showNextWithoutStackFromController(
                    new ModifyPasswordSuccessController(getViewControllerManager()), args);
            setActivityCallbackResult(0, ResUtils.getString(getContext(), "bdp_success"), null);
        } else {
            ToastUtil.showText(getContext(), errorMessage);
        }
    }

    /**
     * Submit is enabled only when both fields are non-empty. No format check happens here.
     */
    private void refreshSubmitState() {
        String phone = phoneInput.getText().toString();
        String code = verifyCodeInput.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(code)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Countdown for the new phone's code. Unlike the check screen's version, it also hides
     * sentTipText when it finishes.
     */
    private static class BindCountdown extends CountdownTask<BindPhoneController> {
        public BindCountdown(BindPhoneController controller) {
            super(controller);
        }

        @Override
        protected void onCountdownStart(BindPhoneController controller) {

        }

        @Override
        protected void onCountdownTick(BindPhoneController controller, int second) {
            // Same count-up rule as the check screen: 60 - second, and it stops at 60 or when
            // the activity is finishing.
            if (second < 60 && !controller.getActivity().isFinishing()) {
                controller.getCodeButton.setText(controller.getContext().getString(
                        ResourceIds.getStringId(controller.getContext(), "bdp_account_bind_phone_verifycode_reget"),
                        60 - second));
            } else {
                stop();
            }
        }

        @Override
        protected void onCountdownFinish(BindPhoneController controller) {
            // Restores the get-code label and re-enables the button, so the user can ask for a new
            // code after the sent tip is hidden.
            controller.getCodeButton.setText(ResourceIds.getStringId(controller.getContext(), "bdp_account_bind_phone_verifycode_get"));
            controller.getCodeButton.setEnabled(true);
            controller.sentTipText.setVisibility(View.GONE);
        }
    }
}
