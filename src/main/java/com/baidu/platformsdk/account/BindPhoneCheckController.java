/*
 * Verifies the phone already bound to the account before that phone can be changed. The user
 * requests a code for the bound phone, types it in, and PassportApi checks it. A successful send
 * starts a BindPhoneCountdown that relabels the get-code button on each tick and re-enables it on
 * finish; the send also fills in the bound number returned by the server. A successful check puts
 * the bound number and the typed code into this controller's bundle under BindPhoneController's
 * keys, with TYPE_OLD_PHONE, and shows a BindPhoneController that uses them to authorise binding a
 * new phone. onInitView relies on the view fields set in onCreateView.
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
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.account.util.CountdownTask;
import com.baidu.platformsdk.analytics.StatisticsReporter;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ActionLogger;
import com.baidu.platformsdk.utils.ToastUtil;

import java.util.Hashtable;

/**
 * 绑定手机流程（验证绑定手机）
 */
public class BindPhoneCheckController extends ViewController {
    private ImageView closeIcon;
    private TextView descText;
    /**
     * Made visible, with descText hidden, once a send succeeds and returns SecurityInfo.
     */
    private LinearLayout bindedPhoneLayout;
    private TextView bindedPhoneText;
    private Button getCodeButton;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClear;
    private Button nextButton;

    /**
     * Number returned with a successful send. It stays null until a send succeeds with non-null
     * data, and it is forwarded as the old phone number after the check.
     */
    private String boundPhone;
    /**
     * Code read from the input when Next is tapped. handleCheckResult reads it again, so it holds
     * the text from the most recent check request.
     */
    private String verifyCode;

    public BindPhoneCheckController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Layout and view ids are resolved by string name through ResourceIds, so a misspelled
        // name shows up only when the app runs.
        View result = LayoutInflater.from(activity)
                .inflate(ResourceIds.getLayoutId(getContext(), "bdp_view_controller_account_bind_phone_check_phone"),
                        null);

        closeIcon = (ImageView) result.findViewById(ResourceIds.getId(getContext(), "imgClose"));
        descText = (TextView) result.findViewById(ResourceIds.getId(getContext(), "txtDes"));
        bindedPhoneLayout = (LinearLayout) result.findViewById(ResourceIds.getId(getContext(), "linBindedPhone"));
        bindedPhoneText = (TextView) result.findViewById(ResourceIds.getId(getContext(), "txtBindedPhone"));
        getCodeButton = (Button) result.findViewById(ResourceIds.getId(getContext(), "btnGetVerifycode"));
        verifyCodeInput = (EditText) result.findViewById(ResourceIds.getId(getContext(), "edtVerifycode"));
        verifyCodeClear = (ImageView) result.findViewById(ResourceIds.getId(getContext(), "imgVerifycodeDel"));
        nextButton = (Button) result.findViewById(ResourceIds.getId(getContext(), "btnNext"));

        return result;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        // Reports that the validation screen was shown, to both the statistics reporter and the
        // action log, each time the view is initialised.
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("actionname", "bind_validation");
        StatisticsReporter.report("sdkvdetail", data);

        ActionLogger.getInstance(getActivity()).log("bind_validation");

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("actionname", "bind_validation_off");
                StatisticsReporter.report("sdkvdetail", data);

                ActionLogger.getInstance(getActivity()).log("bind_validation_off");

                finishActivityFromController();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("actionname", "bind_validation_send");
                StatisticsReporter.report("sdkvdetail", data);

                ActionLogger.getInstance(getActivity()).log("bind_validation_send");

                // requestVerifyCode disables this button once the request is accepted, so repeated
                // taps do not send more requests until the callback or the countdown re-enables
                // it.
                requestVerifyCode();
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
                // The clear icon shows only while the field has focus and holds text. The focus
                // listener below applies the same rule on focus changes, so the two must stay in
                // step.
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClear.setVisibility(View.INVISIBLE);
                }

                // Next stays enabled only while the field is non-empty.
                refreshNextButton();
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
                // Setting empty text fires afterTextChanged, which hides this icon and disables
                // Next.
                verifyCodeInput.setText("");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("actionname", "bind_validation_click");
                StatisticsReporter.report("sdkvdetail", data);

                ActionLogger.getInstance(getActivity()).log("bind_validation_click");

                // Stored in the field so that handleCheckResult forwards the exact code that was
                // checked.
                verifyCode = verifyCodeInput.getText().toString();
                // Next is disabled while the input is empty, so this branch is a guard: it shows a
                // toast and moves focus back to the input.
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showResource(getContext(), ResourceIds.getStringId(getContext(), "bdp_error_empty_verifycode"));
                    verifyCodeInput.requestFocus();
                } else {
                    // Only an accepted request shows the loading dialog, which handleCheckResult
                    // hides when the callback arrives. A false return leaves the screen unchanged.
                    boolean accepted = PassportApi.checkBindedPhoneVerifyCode(getContext(), verifyCode,
                            new ResultCallback<Void>() {
                                @Override
                                public void onCallback(int errorCode, String errorMessage, Void data) {
                                    handleCheckResult(errorCode, errorMessage);
                                }
                            });

                    if (accepted) {
                        // show loading
                        loadStatusShow(ResourceIds.getStringId(getContext(), "bdp_dialog_loading_verify"));
                    }
                }
            }
        });

        // Sets the initial Next state, because the text watcher runs only on later edits.
        refreshNextButton();

        super.onInitView(activity, rootView);
    }

    /**
     * Asks the server to send a code to the account's bound phone. While the request is in flight,
     * the button is disabled and shows the getting label. On success a countdown takes over the
     * button; on failure the button and its label are restored and the server message is shown. A
     * false return from the API is reported as an invalid token.
     */
    private void requestVerifyCode() {
        boolean isAccepted = PassportApi.sendBindedPhoneVerifyCode(getContext(), new ResultCallback<SecurityInfo>() {
            @Override
            public void onCallback(int errorCode, String errorMessage, SecurityInfo data) {
                if (errorCode == 0) {
                    // send success
                    ToastUtil.showResource(getContext(), ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_check_phone_sent_tip"));
                    // The countdown holds this controller and drives getCodeButton until it
                    // finishes, when it re-enables the button.
                    new BindPhoneCountdown(BindPhoneCheckController.this).start();

                    // binded phone
                    if (data != null) {
                        // This number is shown to the user and later forwarded as
                        // KEY_OLD_PHONE_NO. If data is null, boundPhone keeps its earlier value.
                        boundPhone = data.getPhone();
                        bindedPhoneText.setText(boundPhone);
                        bindedPhoneLayout.setVisibility(View.VISIBLE);
                        descText.setVisibility(View.GONE);
                    }
                } else {
                    // send failure
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_check_phone_verifycode_get"));

                    ToastUtil.showText(getContext(), errorMessage);
                }
            }
        });

        if (isAccepted) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_phone_check_phone_verifycode_getting"));
        } else {
            ToastUtil.showResource(getContext(), ResourceIds.getStringId(getContext(), "bdp_error_token_invalid"));
        }
    }

    /**
     * Only emptiness is checked here; there is no length or digit check on the code.
     */
    private void refreshNextButton() {
        String code = verifyCodeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Handles the result of the code check and hides the loading dialog in both outcomes. On
     * success it reuses the controller's bundle, or a new one if there is none, to pass type 2
     * (TYPE_OLD_PHONE), the bound number and the checked code to a BindPhoneController shown as
     * the next screen. On failure it only shows the server message.
     */
    private void handleCheckResult(int errorCode, String errorMessage) {
        loadStatusHide();
        if (errorCode == 0) {
            Bundle bundle = getBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt(BindPhoneController.KEY_BINDING_TYPE, BindPhoneController.TYPE_OLD_PHONE);
            bundle.putString(BindPhoneController.KEY_OLD_PHONE_NO, boundPhone);
            bundle.putString(BindPhoneController.KEY_OLD_PHONE_CODE, verifyCode);
            // next
            showNextFromController(new BindPhoneController(getViewControllerManager()), bundle);
        } else {
            ToastUtil.showText(getContext(), errorMessage);
        }
    }

    /**
     * Countdown tied to the check screen. It only touches the get-code button, and
     * onCountdownStart is empty because the button was already disabled when the request was
     * accepted.
     */
    private static class BindPhoneCountdown extends CountdownTask<BindPhoneCheckController> {
        public BindPhoneCountdown(BindPhoneCheckController controller) {
            super(controller);
        }

        @Override
        protected void onCountdownStart(BindPhoneCheckController controller) {

        }

        @Override
        protected void onCountdownTick(BindPhoneCheckController controller, int second) {
            // The label shows 60 - second; for example, second 15 shows 45. It stops
            // at 60 or when the activity is finishing, so no views are touched after teardown.
            if (second < 60 && !controller.getActivity().isFinishing()) {
                controller.getCodeButton.setText(controller.getContext().getString(
                        ResourceIds.getStringId(controller.getContext(), "bdp_account_bind_phone_check_phone_verifycode_reget"),
                        60 - second));
            } else {
                stop();
            }
        }

        @Override
        protected void onCountdownFinish(BindPhoneCheckController controller) {
            // Restores the original label and re-enables the button so that another code can be
            // requested.
            controller.getCodeButton.setText(ResourceIds.getStringId(controller.getContext(), "bdp_account_bind_phone_check_phone_verifycode_get"));
            controller.getCodeButton.setEnabled(true);
        }
    }
}
