package com.baidu.platformsdk.account.phonereg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.util.CountdownTask;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 多酷手机号登录面板：手机号、短信验证码
 */
public class LoginDkPhonePanel implements View.OnClickListener {

    private ViewController controller;
    private Context context;

    private View rootView;
    private EditText phoneInput;
    private EditText codeInput;
    private Button verifyCodeButton;
    private Button loginButton;

    private VerifyCountdown countdown;

    public LoginDkPhonePanel(ViewController controller, boolean pending) {
        this.controller = controller;
        this.context = controller.getContext();
        // The countdown holds this panel only weakly, so it ends on its own once the panel is
        // collected.
        countdown = new VerifyCountdown(this);
    }

    public View getContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_view_login_phone_panel"), null);
            phoneInput = (EditText) rootView.findViewById(ResourceIds.getViewId(context, "edtPhone"));
            codeInput = (EditText) rootView.findViewById(ResourceIds.getViewId(context, "edtVerifycode"));
            verifyCodeButton = (Button) rootView.findViewById(ResourceIds.getViewId(context, "btnGetVerifycode"));
            loginButton = (Button) rootView.findViewById(ResourceIds.getViewId(context, "btnLogin"));
            verifyCodeButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
        }
        return rootView;
    }

    public View createView() {
        return getContentView();
    }

    @Override
    public void onClick(View v) {
        // The phone number is checked first for both buttons, so an empty number blocks both
        // sending a code and logging in.
        String phoneNo = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_phone_no"));
        } else if (v == verifyCodeButton) {
            sendPhoneCode(phoneNo);
        } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_verifycode"));
        } else {
            // The code is sent untrimmed; the only check before this is for emptiness.
            login(phoneNo, codeInput.getText().toString());
        }
    }

    private void sendPhoneCode(String phoneNo) {
        controller.loadStatusShow(ResourceIds.getStringId(context, "bdp_amazing_loading"));
        PassportApi.sendPhoneCode(controller.getActivity(), phoneNo, "1", new ResultCallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void data) {
                controller.loadStatusHide();
                // 113：验证码已发送过，仍开始倒计时
                if (resultCode == 0 || resultCode == 113) {
                    countdown.start();
                }
                if (resultCode != 0) {
                    ToastUtil.show(context, resultDesc);
                }
            }
        });
    }

    private void login(String phoneNo, String code) {
        controller.getViewControllerManager().hideSoftInput();
        controller.loadStatusShow(ResourceIds.getStringId(context, "bdp_dialog_loading_login"));
        // Uses the same loginResult as the account panel, so result codes are handled the same
        // way.
        PassportApi.loginWithPhoneCode(context, phoneNo, code, LoginDkPanel.loginResult(controller));
    }

    private static class VerifyCountdown extends CountdownTask<LoginDkPhonePanel> {

        public VerifyCountdown(LoginDkPhonePanel panel) {
            super(panel);
        }

        @Override
        protected void onCountdownStart(LoginDkPhonePanel panel) {
            panel.verifyCodeButton.setEnabled(false);
            // Shows 60 before the first tick; each tick then shows 60 minus the elapsed seconds,
            // e.g. 59 after one second.
            panel.verifyCodeButton.setText(panel.context.getString(ResourceIds.getStringId(panel.context,
                    "bdp_account_phonereg_verifycode_getting"), 60));
        }

        @Override
        protected void onCountdownTick(LoginDkPhonePanel panel, int second) {
            // At 60 elapsed seconds, or once the activity is finishing, stop() ends the countdown
            // and onCountdownFinish re-enables the button.
            if (second < 60 && !panel.controller.getActivity().isFinishing()) {
                panel.verifyCodeButton.setText(panel.context.getString(ResourceIds.getStringId(panel.context,
                        "bdp_account_phonereg_verifycode_getting"), 60 - second));
            } else {
                stop();
            }
        }

        @Override
        protected void onCountdownFinish(LoginDkPhonePanel panel) {
            // Called only from stop(), so the button is re-enabled only when the countdown is
            // stopped.
            panel.verifyCodeButton.setText(ResourceIds.getStringId(panel.context, "bdp_account_phonereg_verifycode_reget"));
            panel.verifyCodeButton.setEnabled(true);
        }
    }
}
