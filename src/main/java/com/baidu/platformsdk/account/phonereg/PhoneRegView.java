/*
 * Builds and drives a phone-number registration form with phone and SMS code fields, clear
 * buttons, a get-code button with a 60-second countdown, an optional picture-captcha row and a
 * register button. The constructor inflates the layout and wires the listeners, so getView
 * normally just returns the existing root view. Pressing get-code goes through the listener to
 * sendPhoneCode, which asks PassportApi for an SMS code and starts the countdown on result codes 0
 * or 113. Pressing register calls submitRegister, which logs in with the phone and code and, on 0,
 * sets the activity's finish result. The register button stays enabled only while both fields hold
 * text.
 */
package com.baidu.platformsdk.account.phonereg;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.PhoneVerifyHelper;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.account.util.CountdownTask;
import com.baidu.platformsdk.account.util.NoticeCallback;
import com.baidu.platformsdk.account.util.ErrorNoticeHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ActionLogger;
import com.baidu.platformsdk.utils.ToastUtil;

public class PhoneRegView implements View.OnClickListener {

    private EditText phoneInput;
    private ImageView phoneClearButton;

    private EditText codeInput;
    private ImageView codeClearButton;

    private LinearLayout captchaLayout;
    private EditText captchaInput;
    private ImageView captchaClearButton;
    private ImageView captchaImage;
    private ImageView captchaLoading;
    private ImageView captchaRefresh;

    /**
     * Static, so all instances share it: any instance's countdown updates the button found by the
     * latest initViews call.
     */
    private static Button verifyCodeButton; // 获取手机验证码按钮
    private Button regButton;

    private Context context;
    private ViewController controller;

    private View rootView;

    /**
     * One countdown per view; startCountdown restarts it rather than running two at once.
     */
    private VerifyCountdown countdown;

    /**
     * Of its three methods, only onRequestVerifyCode does work: it forwards to sendPhoneCode.
     */
    private PhoneVerifyHelper.Listener listener;

    private boolean pending;

    /**
     * initViews sets context and the views, so it must run before the countdown or any handler
     * uses them.
     */
    public PhoneRegView(ViewController controller, boolean pending) {
        this.controller = controller;

        initViews();
        countdown = new VerifyCountdown(this.controller);
        listener = new PhoneVerifyHelper.Listener() {
            @Override
            public void onSubmitCaptcha(String phoneNo, String captcha) {
            }

            @Override
            public void onRequestVerifyCode(String phoneNo, String captcha) {
                sendPhoneCode(phoneNo, captcha);
            }

            @Override
            public void onRefreshCaptcha() {
            }
        };
    }

	private void initViews() {
        context = this.controller.getContext();

        // Inflated with no parent; the caller attaches the view returned by getView.
        rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_view_controller_account_phonereg_dk_new"), null);

        phoneInput = (EditText) rootView.findViewById(ResourceIds.getViewId(context, "edtPhone"));
        phoneClearButton = (ImageView) rootView.findViewById(ResourceIds.getViewId(context, "imgPhoneDel"));

        codeInput = (EditText) rootView.findViewById(ResourceIds.getViewId(context, "edtVerifycode"));
        codeClearButton = (ImageView) rootView.findViewById(ResourceIds.getViewId(context, "imgVerifycodeDel"));
        verifyCodeButton = (Button) rootView.findViewById(ResourceIds.getViewId(context, "btnGetVerifycode"));

        regButton = (Button) rootView.findViewById(ResourceIds.getViewId(context, "btnReg"));

        captchaLayout = (LinearLayout) rootView.findViewById(ResourceIds.getViewId(context, "linCaptcha"));
        captchaInput = (EditText) rootView.findViewById(ResourceIds.getViewId(context, "edtCaptcha"));
        captchaClearButton = (ImageView) rootView.findViewById(ResourceIds.getViewId(context, "imgCaptchaDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceIds.getViewId(context, "imgCaptcha"));
        captchaLoading = (ImageView) rootView.findViewById(ResourceIds.getViewId(context, "imgCaptchaLoading"));
        captchaRefresh = (ImageView) rootView.findViewById(ResourceIds.getViewId(context, "imgChangeCaptcha"));

        bindListeners();
    }

    private void bindListeners() {
        // 手机号码 监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is recorded only when the clear button goes from hidden to shown, which
                // happens when the first character is typed into the focused field, not on every
                // keystroke.
                if (phoneInput.isFocused() && s.length() > 0) {
                    if (phoneClearButton.getVisibility() == View.INVISIBLE) {
                        // 平台sdk使用，tagID=77
                        TagRecorder.onTag(context, TagIds.getTag(77));
                    }

                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    // The phone clear button is hidden with INVISIBLE, which keeps its space; the
                    // tag check above depends on exactly this state.
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }
                updateRegButtonState();
            }
        });
        // A focus change only toggles the clear button; a text change also refreshes the register
        // button.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && phoneInput.getText().length() > 0) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 验证码 监听
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (codeInput.isFocused() && s.length() > 0) {
                    codeClearButton.setVisibility(View.VISIBLE);
                } else {
                    // The code field's clear button uses GONE rather than INVISIBLE, so the row
                    // reflows when the button hides.
                    codeClearButton.setVisibility(View.GONE);
                }
                updateRegButtonState();
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && codeInput.getText().length() > 0) {
                    codeClearButton.setVisibility(View.VISIBLE);
                } else {
                    codeClearButton.setVisibility(View.GONE);
                }
            }
        });
        
        phoneClearButton.setOnClickListener(this);
        codeClearButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        regButton.setOnClickListener(this);

        // 图形验证码 监听
        codeClearButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);

        captchaClearButton.setOnClickListener(this);
        captchaRefresh.setOnClickListener(this);

        // Runs once at setup, so the register button starts disabled while both fields are empty.
        updateRegButtonState();
    }

    /**
     * 更新注册按钮的状体
     */
    private void updateRegButtonState() {
        String phoneNo = phoneInput.getEditableText().toString();
        String code = codeInput.getEditableText().toString();
        
        // Only emptiness is checked, not the number's format, so any nonempty phone and code
        // enable the button.
        regButton.setEnabled(!TextUtils.isEmpty(phoneNo) && !TextUtils.isEmpty(code));
    }

    public View getView() {
        // The constructor already built rootView, so this rebuild only runs if rootView is null.
        if (rootView == null) {
            initViews();
        }

        return rootView;
    }

    /**
     * 发送短信验证码
     * 
     * @param phone
     * @param captcha
     */
    private void sendPhoneCode(String phone, String captcha) {
        // An empty number shows a toast and sends nothing, so neither the loading state nor the
        // countdown starts.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_phone_no"));

        } else {
            ActionLogger.getInstance(controller.getActivity()).onEvent(
                    "register_duokuphone_send");
            // The loading indicator is hidden at the start of the callback, whatever the result.
            controller.loadStatusShow(ResourceIds.getStringId(context, "bdp_amazing_loading"));

            PassportApi.sendPhoneCode(controller.getActivity(), phone, "1", new ResultCallback<Void>() {

                @Override
                public void onCallback(int resultCode, String resultDesc, Void extraData) {
                    handleSendCodeResult(resultCode, resultDesc, extraData);
                }

                public void handleSendCodeResult(int resultCode, String resultDesc, Void extraData) {
                    controller.loadStatusHide();

                    // The countdown starts on 0 and on 113, and 113 also toasts the server
                    // message; any other code only shows the message, so the button stays usable
                    // for a retry.
                    if (resultCode == 0) {
                        startCountdown();

                    } else if (resultCode == 113) {
                        startCountdown();
                        ToastUtil.show(controller.getContext(), resultDesc);

                    } else {
                        ToastUtil.show(context, resultDesc);

                    }
                }
            });
        }
    }

    /**
     * 开始验证码倒计时状态
     */
    public void startCountdown() {
        // Stopping first makes a repeat success in mid-countdown restart the count from the
        // beginning.
        if (countdown.isRunning()) {
            countdown.stop();
        }

        countdown.start();
    }

    /**
     * 取消验证码倒计时状态
     */
    public void stopCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
    }

    public void hideCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        // Clearing the text means a later showCaptcha starts with an empty field.
        captchaInput.setText("");
    }

    public void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);

        // Focus moves to the captcha field so the user can type in it right away.
        captchaInput.requestFocus();
    }
    
    // @param on 显示刷新动画，不显示原图片，否则不显示动画
    private void setCaptchaLoading(boolean on) {
        // Requires captchaLoading's background to be an AnimationDrawable; the cast throws
        // otherwise.
        if (on) {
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
     * 控件点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Setting empty text fires the field's TextWatcher, which hides the clear button and
        // disables registering.
        if (v == phoneClearButton) {
            phoneInput.setText("");

        } else if (v == codeClearButton) {
            codeInput.setText("");

        } else if (v == verifyCodeButton) {
            // 图形验证码验证
            if (captchaLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(captchaInput.getEditableText())) {
                ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_account_phonereg_valid_empty_captcha"));
                return;
            }
            listener.onRequestVerifyCode(phoneInput.getEditableText().toString(), captchaInput.getEditableText().toString());

        } else if (v == regButton) {
            ActionLogger.getInstance(controller.getActivity()).onEvent(
                    "register_duokuphone_click");
            // submitRegister repeats the empty checks, so it still refuses empty input whatever
            // state the button is in.
            submitRegister(phoneInput.getEditableText().toString(), codeInput.getEditableText().toString());

        } else if (v == captchaClearButton) {
            captchaInput.setText("");

        } else if (v == captchaRefresh) {

        }
    }

    /**
     * 提交注册
     * 
     * @param phoneNo
     * @param code
     */
    private void submitRegister(String phoneNo, String code) {
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_phone_no"));

        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_verifycode"));

        } else {
            // Shows the loading state, which the callback hides first for every result.
            controller.loadStatusShow(ResourceIds.getStringId(context, "bdp_dialog_loading_login"));

            PassportApi.loginWithPhoneCode(context, phoneNo, code, new ResultCallback<Object>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, Object extraData) {
                    controller.loadStatusHide();
                    // On 0, two analytics events are logged and the finish result is set with code
                    // 0 and the login string. On 95, a notice dialog is shown whose close does
                    // nothing. Other codes show a toast.
                    if (resultCode == 0) {
                        // 注册成功的游戏统计
                        ActionLogger.getInstance(controller.getActivity()).onEvent(
                                "register_duokuphone_success");
                        ActionLogger.getInstance(controller.getActivity()).onEvent(
                                "register_success");
                        // 跳转到登录界面
                        controller.setFinishActivityCallbackResult(0,
                                context.getString(ResourceIds.getStringId(context, "bdp_passport_login")), null);

                    } else if (resultCode == 95) {
                        ErrorNoticeHelper.show(controller.getActivity(), resultDesc,
                                new NoticeCallback() {
                                    @Override
                                    public void onClosed() {

                                    }
                                });

                    } else {
                        ToastUtil.show(context, resultDesc);
                    }
                }
            });
        }
    }

    /**
     * 验证码倒计时辅助类,可以抽离出来
     * 
     */
    private class VerifyCountdown extends CountdownTask<ViewController> {

        public VerifyCountdown(ViewController controller) {
            super(controller);
        }

        @Override
        protected void onCountdownStart(ViewController controller) {
            // Shows 60 at once and disables the button, so no second request can start during the
            // countdown.
            verifyCodeButton.setText(controller.getContext().getString(
                    ResourceIds.getStringId(controller.getContext(), "bdp_account_phonereg_verifycode_getting"),
                    60));
            verifyCodeButton.setEnabled(false);
        }

        @Override
        protected void onCountdownTick(ViewController controller, int second) {
            // second counts elapsed seconds: at 15 the label shows 45. At 60, or once the activity
            // is finishing, the task is stopped.
            if (second < 60 && !controller.getActivity().isFinishing()) {
                verifyCodeButton.setText(controller.getContext().getString(
                        ResourceIds.getStringId(controller.getContext(), "bdp_account_phonereg_verifycode_getting"),
                        60 - second));
            } else {
                stop();
            }
        }

        @Override
        protected void onCountdownFinish(ViewController controller) {
            // Restores the re-request label and re-enables the button so a new code can be asked
            // for.
            verifyCodeButton.setText(ResourceIds.getStringId(controller.getContext(), "bdp_account_phonereg_verifycode_reget"));
            verifyCodeButton.setEnabled(true);
        }
    }
}
