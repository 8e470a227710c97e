package com.baidu.platformsdk.account;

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
 * 多酷手机号绑定（游客升级）：手机号、验证码、密码。账号升级界面中的其他表单只换掉发送的请求，
 * 没有验证码的表单不显示验证码一行
 */
public class DukuPhoneBindController implements View.OnClickListener {

    protected final ViewController parent;
    protected final Context context;
    private final ResultListener listener;

    /**
     * Set only by getContentView. onClick uses them, so the view must be created before any click.
     */
    private View rootView;
    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button codeButton;

    public DukuPhoneBindController(ViewController parent, boolean isDefault, ResultListener listener) {
        this.parent = parent;
        this.context = parent.getContext();
        this.listener = listener;
    }

    public View getContentView() {
        // Inflated once and reused. hasCode and hasPassword fix the row visibility at this point.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(
                    ResourceIds.getLayoutId(context, "bdp_view_account_upgrade_form"), null);
            accountInput = (EditText) rootView.findViewById(ResourceIds.getId(context, "edtAccount"));
            codeInput = (EditText) rootView.findViewById(ResourceIds.getId(context, "edtVerifycode"));
            passwordInput = (EditText) rootView.findViewById(ResourceIds.getId(context, "edtPassword"));
            codeButton = (Button) rootView.findViewById(ResourceIds.getId(context, "btnGetVerifycode"));
            codeButton.setOnClickListener(this);
            rootView.findViewById(ResourceIds.getId(context, "btnSubmit")).setOnClickListener(this);
            rootView.findViewById(ResourceIds.getId(context, "linVerifycode"))
                    .setVisibility(hasCode() ? View.VISIBLE : View.GONE);
            passwordInput.setVisibility(hasPassword() ? View.VISIBLE : View.GONE);
        }
        return rootView;
    }

    protected boolean hasCode() {
        return true;
    }

    protected boolean hasPassword() {
        return true;
    }

    /**
     * 发送验证码到手机号（游客转正的绑定码）
     *
     * @return false when no request was started
     */
    protected boolean sendCode(String phone, ResultCallback<Void> callback) {
        // Sends the current user's access token, which is null when nobody is logged in.
        return PassportApi.bindPassport(context, phone,
                BDPlatformPassportContext.getInstance().getAccessToken(), callback);
    }

    /**
     * 提交表单，游客转为该手机号账号
     *
     * @return false when no request was started
     */
    protected boolean submit(String account, String code, String password, ResultCallback<Object> callback) {
        return PassportApi.submitVerifyCode(context, account, code, password, callback);
    }

    /**
     * Every failure, of the code request too, goes to the listener, which shows it or offers the
     * account change for an account that exists already.
     */
    @Override
    public void onClick(View v) {
        // Both buttons need a non-empty trimmed account. The code and password checks guard only
        // the submit.
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_username"));
        } else if (v == codeButton) {
            // accepted is false when no request was started. The button then stays enabled and the
            // token-invalid message is shown.
            boolean accepted = sendCode(account, new ResultCallback<Void>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, Void data) {
                    if (resultCode == 0) {
                        new UpgradeCountdown(DukuPhoneBindController.this).start();
                    } else {
                        // Re-enabled only on failure. On success it stays disabled while
                        // UpgradeCountdown runs.
                        codeButton.setEnabled(true);
                        listener.onResult(resultCode, resultDesc, null);
                    }
                }
            });
            if (accepted) {
                codeButton.setEnabled(false);
            } else {
                ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_token_invalid"));
            }
        } else if (hasCode() && TextUtils.isEmpty(codeInput.getText())) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_verifycode"));
        } else if (hasPassword() && TextUtils.isEmpty(passwordInput.getText())) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_password"));
        } else if (submit(account, codeInput.getText().toString(), passwordInput.getText().toString(),
                new ResultCallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object data) {
                        parent.loadStatusHide();
                        listener.onResult(resultCode, resultDesc, data);
                    }
                })) {
            // The loading state is shown only when a request started. The callback hides it before
            // passing the result on.
            parent.loadStatusShow(ResourceIds.getStringId(context, "bdp_dialog_loading_bind"));
        } else {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_token_invalid"));
        }
    }

    /**
     * Static, so it has no implicit reference to the form. The form reaches each step only as an
     * argument.
     */
    private static class UpgradeCountdown extends CountdownTask<DukuPhoneBindController> {
        UpgradeCountdown(DukuPhoneBindController form) {
            super(form);
        }

        @Override
        protected void onCountdownStart(DukuPhoneBindController form) {
        }

        @Override
        protected void onCountdownTick(DukuPhoneBindController form, int second) {
            // Shows 60 minus the elapsed seconds: second 5 shows 55. From second 60 on, the
            // countdown is stopped.
            if (second < 60) {
                form.codeButton.setText(form.context.getString(ResourceIds.getStringId(form.context,
                        "bdp_account_bind_phone_verifycode_reget"), 60 - second));
            } else {
                stop();
            }
        }

        @Override
        protected void onCountdownFinish(DukuPhoneBindController form) {
            // Passes a resource ID, so the label comes from the string resource.
            form.codeButton.setText(ResourceIds.getStringId(form.context, "bdp_account_bind_phone_verifycode_get"));
            form.codeButton.setEnabled(true);
        }
    }
}
