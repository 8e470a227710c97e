/*
 * Drives a phone sign-up screen where the user enters a number, asks for an SMS code, types it in
 * and submits. onCreateView builds the views, wires listeners through initListeners and then
 * creates the countdown and the listener that onClick forwards to. A code request goes to
 * PassportApi, and once the server accepts it a countdown disables the get-code button and shows
 * the seconds left. A submit logs in with the phone and the code and, on a zero result, sets the
 * activity's finish result. An optional captcha row, switched by showCaptcha and hideCaptcha, must
 * be filled before a code can be requested while it is visible.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.util.CountdownTask;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * A single onClick handles every button and icon and tells them apart by view reference.
 */
public class PhoneRegisterController extends ViewController implements View.OnClickListener,
        View.OnTouchListener {

    private View rootView;
    private EditText phoneInput;
    private ImageView phoneClear;
    private EditText codeInput;
    private Button getCodeButton;
    private ImageView codeClear;
    private Button registerButton;
    private LinearLayout captchaLayout;
    private EditText captchaInput;
    private ImageView captchaClear;
    private ImageView captchaImage;
    private ImageView captchaLoading;
    private ImageView captchaRefresh;

    /**
     * Created once per onCreateView; startCountdown and cancelCountdown use it, so both need the
     * view built first.
     */
    private GetCodeCountdown countdown;
    /**
     * Assigned in onCreateView; onClick forwards the get-code and submit clicks to it.
     */
    private PhoneRegisterListener listener;

    /**
     * Taken from getActivity in onCreateView and used for resources, tags and toasts.
     */
    private Context context;

    /**
     * Callbacks raised by this screen; onCreateView installs the one that sends the code and the
     * registration (the phone code login, which registers a new number).
     */
    public interface PhoneRegisterListener {
        /**
         * Request to get phone verify code.
         */
        public void onRequestVerifyCode(String phone, String captcha);

        /**
         * Called with the typed phone and SMS code on a submit click; onClick passes them on
         * without checking them.
         */
        public void onRegisterRequest(String phone, String verifycode);

        public void onCountdownFinished();
    }

    public PhoneRegisterController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId(context, "bdp_view_controller_account_phonereg_bd_new"), null);
        phoneInput = (EditText) rootView.findViewById(ResourceIds.getId(context, "edtPhone"));
        phoneClear = (ImageView) rootView.findViewById(ResourceIds.getId(context, "imgPhoneDel"));
        codeInput = (EditText) rootView.findViewById(ResourceIds
                .getId(context, "edtVerifycode"));
        codeClear = (ImageView) rootView.findViewById(ResourceIds.getId(context, "imgVerifycodeDel"));
        getCodeButton = (Button) rootView.findViewById(ResourceIds.getId(context,
                "btnGetVerifycode"));
        registerButton = (Button) rootView.findViewById(ResourceIds.getId(context, "btnReg"));

        captchaLayout = (LinearLayout) rootView.findViewById(ResourceIds.getId(context,
                "linCaptcha"));
        captchaInput = (EditText) rootView.findViewById(ResourceIds.getId(context,
                "edtCaptcha"));
        captchaClear = (ImageView) rootView.findViewById(ResourceIds.getId(context,
                "imgCaptchaDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceIds.getId(context,
                "imgCaptcha"));
        captchaLoading = (ImageView) rootView.findViewById(ResourceIds.getId(context,
                "imgCaptchaLoading"));
        captchaRefresh = (ImageView) rootView.findViewById(ResourceIds.getId(context,
                "imgChangeCaptcha"));

        // Wiring runs before countdown and listener are assigned. The handlers only read those
        // fields when a click arrives, and that happens after this method has returned.
        initListeners();
        // The countdown is given this controller, so every countdown callback reaches the screen
        // through it.
        countdown = new GetCodeCountdown(this);
        listener = new PhoneRegisterListener() {
            @Override
            public void onRequestVerifyCode(String phone, String captcha) {
                // The result arrives in a callback, so the countdown starts only after the server
                // answers, and until then the get-code button stays enabled.
                PassportApi.sendPhoneCode(getActivity(), phone, "1", new ResultCallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {
                        // 113: the code was sent before; the countdown starts anyway
                        if (resultCode == 0 || resultCode == 113) {
                            startCountdown();
                        } else {
                            // Any other code shows the server's message and leaves the button
                            // enabled for another try.
                            ToastUtil.show(context, resultDesc);
                        }
                    }
                });
            }

            @Override
            public void onRegisterRequest(String phone, String verifycode) {
                // Submit goes through phone-code login. A zero result sets the finish result;
                // anything else shows the server's message and the user stays on the screen.
                PassportApi.loginWithPhoneCode(context, phone, verifycode, new ResultCallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object data) {
                        if (resultCode == 0) {
                            finishWithLoginResult();
                        } else {
                            ToastUtil.show(context, resultDesc);
                        }
                    }
                });
            }

            @Override
            public void onCountdownFinished() {
            }
        };

        return rootView;
    }

    private void initListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Records the tag only when the icon goes from INVISIBLE to VISIBLE, so further
                // typing does not record again. Example: the first character shows the icon and
                // tags once; the second finds the icon already VISIBLE and skips the tag.
                if (phoneInput.isFocused() && s.length() > 0) {
                    if (phoneClear.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(PhoneRegisterController.this.context,
                                TagIds.tagFor(77));
                    }

                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    // Uses INVISIBLE, not the code field's GONE, so the icon keeps its space in
                    // the phone row.
                    phoneClear.setVisibility(View.INVISIBLE);
                }

                updateRegisterButton();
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

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the clear icon only while the field is focused and non-empty, as the phone
                // field does, but hides it with GONE.
                if (codeInput.isFocused() && s.length() > 0) {
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    codeClear.setVisibility(View.GONE);
                }

                updateRegisterButton();
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && codeInput.getText().length() > 0) {
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    codeClear.setVisibility(View.GONE);
                }
            }
        });

        // All of these land in the onClick below, which compares the clicked view against each
        // field.
        phoneClear.setOnClickListener(this);
        codeClear.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        codeClear.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        captchaClear.setOnClickListener(this);
        captchaRefresh.setOnClickListener(this);

        updateRegisterButton();
    }

    /**
     * Leaves the button enabled whatever the fields hold, so a submit sends whatever phone and
     * code are typed, including empty ones.
     */
    private void updateRegisterButton() {
        registerButton.setEnabled(true);
    }

    /**
     * While the captcha row shows, an empty captcha stops the code request with a toast.
     */
    @Override
    public void onClick(View v) {
        // Each branch compares view references, so only views registered in initListeners and
        // stored in these fields can match.
        if (v == phoneClear) {
            phoneInput.setText("");
        } else if (v == codeClear) {
            codeInput.setText("");
        } else if (v == getCodeButton) {
            if (captchaLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty
                    (captchaInput.getEditableText())) {
                ToastUtil.show(context,
                        ResourceIds.getStringId(context, "bdp_account_phonereg_valid_empty_captcha"));
                return;
            }
            // Both the phone and the captcha text go to the listener; the phone is not checked for
            // emptiness or format here.
            listener.onRequestVerifyCode(phoneInput.getEditableText().toString(),
                    captchaInput.getEditableText().toString());
        } else if (v == registerButton) {
            listener.onRegisterRequest(phoneInput.getEditableText().toString(),
                    codeInput.getEditableText().toString());
        } else if (v == captchaClear) {
            captchaInput.setText("");
        } else if (v == captchaRefresh) {
        }
    }

    /**
     * Stops any running countdown first, so a repeat request restarts the count from the
     * beginning.
     */
    public void startCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }

        countdown.start();
    }

    /**
     * Does nothing when no countdown is running.
     */
    public void cancelCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
    }

    /**
     * Clearing the text on hide means a later showCaptcha starts with an empty field.
     */
    public void hideCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        captchaInput.setText("");
    }

    /**
     * Moves focus to the captcha field. While the row is visible, onClick blocks the next get-code
     * click until the captcha is filled.
     */
    public void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        captchaInput.requestFocus();
    }

    /**
     * Swaps the captcha image for a spinner. INVISIBLE keeps both slots' space, and the spinner's
     * background must be an AnimationDrawable or the cast throws.
     */
    private void setCaptchaLoading(boolean isLoading) {
        if (isLoading) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) captchaLoading.getBackground()).start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoading.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) captchaLoading.getBackground()).stop();
        }
    }

    /**
     * Reads the context from the manager's activity, then sets code 0 and the localized login
     * string as the finish result.
     */
    private void finishWithLoginResult() {
        Context context = getViewControllerManager().getActivity();
        getViewControllerManager().setFinishActivityCallbackResult(0,
                context.getString(ResourceIds.getStringId(context, "bdp_passport_login")),
                null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Declared as an inner class, so its callbacks write to this controller's get-code button
     * directly, while the controller passed in supplies the context and the activity.
     */
    private class GetCodeCountdown extends CountdownTask<ViewController> {

        public GetCodeCountdown(ViewController controller) {
            super(controller);
        }

        @Override
        protected void onCountdownStart(ViewController controller) {
            // Shows the full count of 60 as the countdown starts and disables the button until
            // onCountdownFinish.
            getCodeButton.setText(controller.getContext().getString(ResourceIds.getStringId(
                    controller.getContext(), "bdp_account_phonereg_verifycode_getting"), 60));

            getCodeButton.setEnabled(false);
        }

        @Override
        protected void onCountdownTick(ViewController controller, int second) {
            // second counts up and the label shows 60 minus it. Example: at second 15 the label
            // shows 45. At 60, or once the activity is finishing, stop ends the run instead of
            // updating the label.
            if (second >= 60 || controller.getActivity().isFinishing()) {
                stop();
            } else {
                getCodeButton.setText(controller.getContext().getString(ResourceIds.getStringId(
                        controller.getContext(), "bdp_account_phonereg_verifycode_getting"),
                        60 - second));
            }
        }

        @Override
        protected void onCountdownFinish(ViewController controller) {
            // Restores the re-get label and re-enables the button so another code can be
            // requested.
            getCodeButton.setText(ResourceIds.getStringId(controller.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            getCodeButton.setEnabled(true);
        }

    }
}
