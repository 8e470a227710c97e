package com.baidu.platformsdk.account.phonereg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.util.ErrorNoticeHelper;
import com.baidu.platformsdk.account.util.NoticeCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 多酷账号登录面板：账号、密码，登录成功后关闭界面
 */
public class LoginDkPanel implements View.OnClickListener {

    protected ViewController controller;
    protected Context context;

    private View rootView;
    private EditText accountInput;
    private EditText passwordInput;

    public LoginDkPanel(ViewController controller, boolean pending) {
        this.controller = controller;
        this.context = controller.getContext();
    }

    public View getView() {
        if (rootView == null) {
            // getSubmitText is read only here, when the view is first inflated; later calls reuse
            // the built view.
            rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_view_login_account_panel"), null);
            accountInput = (EditText) rootView.findViewById(ResourceIds.getViewId(context, "edtAccount"));
            passwordInput = (EditText) rootView.findViewById(ResourceIds.getViewId(context, "edtPassword"));
            Button submitButton = (Button) rootView.findViewById(ResourceIds.getViewId(context, "btnLogin"));
            submitButton.setText(ResourceIds.getStringId(context, getSubmitText()));
            submitButton.setOnClickListener(this);
        }
        return rootView;
    }

    public View createView() {
        return getView();
    }

    protected String getSubmitText() {
        return "bdp_account_login";
    }

    /**
     * Sends the request this panel's name says.
     */
    protected void send(String account, String password, ResultCallback<Object> callback) {
        PassportApi.loginWithSms(context, account, password, callback);
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is not, so spaces at either end of the password
        // are sent as typed.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // 空的账号或密码不发请求
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_username"));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, ResourceIds.getStringId(context, "bdp_error_empty_password"));
        } else {
            // The keyboard is hidden and loading is shown before sending; loginResult hides the
            // loading state for every result code.
            controller.getViewControllerManager().hideSoftInput();
            controller.loadStatusShow(ResourceIds.getStringId(context, "bdp_dialog_loading_login"));
            send(account, password, loginResult(controller));
        }
    }

    /**
     * A login's result: 0 stores the user and closes the screens, 95 shows the server's notice,
     * anything else keeps the screen and shows the server's message.
     */
    static ResultCallback<Object> loginResult(final ViewController controller) {
        final Context context = controller.getContext();
        return new ResultCallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                controller.loadStatusHide();
                // For code 0 the data must be a LoginUser, and it is saved before the screens
                // close.
                if (resultCode == 0) {
                    RequestParams.getInstance().saveLoginUser(context, (LoginUser) data);
                    controller.setFinishActivityCallbackResult(0,
                            context.getString(ResourceIds.getStringId(context, "bdp_passport_login")), null);
                } else if (resultCode == 95) {
                    // Closing the notice does nothing more, so the login screen stays open.
                    ErrorNoticeHelper.show(controller.getActivity(), resultDesc, new NoticeCallback() {
                        @Override
                        public void onClosed() {
                        }
                    });
                } else {
                    ToastUtil.show(context, resultDesc);
                }
            }
        };
    }
}
