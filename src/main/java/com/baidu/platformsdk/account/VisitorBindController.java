/*
 * Coordinates binding a visitor login to a phone number or mail account. When SdkSettings has
 * binding turned off, startBind re-saves the login user and sets the activity's finish result.
 * Otherwise it shows a NotBaiduBindController whose ConvertListener calls sendVerifyCode and
 * convertToBaidu here. PassportApi callbacks feed results back: code-request outcomes go to the
 * screen's onVerifyCodeSent, and a successful bind goes to onConvertResult. onConvertResult clears
 * the visitor account, then shows a done tip or finishes the activity.
 */
package com.baidu.platformsdk.account;

import android.os.Bundle;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AccountNameUtils;
import com.baidu.platformsdk.utils.MailUtils;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 绑定百度账号
 *
 */
public class VisitorBindController {

    private ViewControllerManager viewManager;
    private LoginUser loginUser;
    /**
     * Created only in the bind-enabled branch of startBind. The listener and API callbacks
     * dereference it, so they rely on that branch having run.
     */
    private NotBaiduBindController notBaiduBindController;

    public VisitorBindController(ViewControllerManager viewManager, LoginUser loginUser) {
        this.viewManager = viewManager;
        this.loginUser = loginUser;
    }

    public void startBind() {
        if (!SdkSettings.getInstance().isBindEnabled()) {
            // The saved visitor is cleared before the user is saved again.
            clearVisitorLogin();
            RequestParams.getInstance().saveLoginUser(viewManager.getActivity(), loginUser);
            // Reports result code 0 together with the login string as the activity's finish
            // result.
            viewManager.setFinishActivityCallbackResult(0,
                    ResUtils.getString(viewManager.getActivity(), "bdp_passport_login"),
                    null);
        } else {
            notBaiduBindController = new NotBaiduBindController(viewManager);
            notBaiduBindController.setOnConvert2BaiduActionListener(new NotBaiduBindController.ConvertListener() {
                @Override
                public boolean requestVerifyCode(String account) {
                    return sendVerifyCode(account);
                }

                @Override
                public boolean submitBind(String account, String password, String verifyCode) {
                    return convertToBaidu(account, password, verifyCode);
                }
            });
            // The listener is set before showing, so the screen's callbacks reach sendVerifyCode
            // and convertToBaidu.
            viewManager.showNextWithoutStack(notBaiduBindController, null);
        }
    }

    private boolean sendVerifyCode(final String account) {
        // Both checks run before any request. isPhone is later passed on as the isSms flag, so a
        // mail address gets the mail tip and the login link.
        final boolean isPhone = AccountNameUtils.isPhoneNumber(account);
        final boolean isMail = MailUtils.isMail(account);

        // Returning false tells the screen that no request started, so its get-code link stays
        // enabled after the wrong-account toast.
        if (!isPhone && !isMail) {
            ToastUtil.showRes(viewManager.getActivity(),
                    ResourceIds.getStringId(viewManager.getActivity(),
                            "bdp_account_visitor_bind_wrong_account"));
            return false;
        }
        // bindPassport's return value becomes requestVerifyCode's result. The callback passes back
        // this same account string, which the screen stores as sentAccount and later compares with
        // the formatted field text.
        return PassportApi.bindPassport(viewManager.getActivity(),
                account, loginUser.getAccessToken(), new ResultCallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String errMsg, Void data) {
                        notBaiduBindController
                                .onVerifyCodeSent(resultCode, errMsg, isPhone, account);
                    }
                });
    }

    private boolean convertToBaidu(String account, String password, String verifyCode) {
        // A request that is not started gets no callback, so the loading status is hidden here.
        notBaiduBindController.loadStatusShow(null);
        // In the callback, loading is hidden for both outcomes, and on success that happens after
        // onConvertResult has already switched screens or finished the activity.
        boolean started = PassportApi.submitVerifyCodeWithType(viewManager.getActivity(),
                    account, verifyCode, password, loginUser.getAccessToken(), new ResultCallback<Object>() {
                @Override
                public void onCallback(int resultCode, String errMsg, Object data) {
                    if (resultCode == 0) {
                        onConvertResult(data);
                    } else {
                        TagRecorder.onTag(viewManager.getActivity(), TagIds.get(18));
                        ToastUtil.show(viewManager.getActivity(), errMsg);
                    }
                    notBaiduBindController.loadStatusHide();
                }
            });
        if (!started) {
            notBaiduBindController.loadStatusHide();
        }
        return started;
    }

    private void onConvertResult(Object data) {
        TagRecorder.onTag(viewManager.getActivity(), TagIds.get(17));
        LoginUser currLoginUser = BDPlatformPassportContext.getInstance().getLoginUser();
        // After a successful bind the current login user, if any, loses its visitor account,
        // whatever data carries.
        if (null != currLoginUser) {
            currLoginUser.setVisitorAccount(null);
        }

        // Only a LoginContext with bind info leads to the tip screen. Null data, another type or
        // missing bind info finishes the activity.
        if (null != data && data instanceof LoginContext) {
            LoginContext result = (LoginContext) data;
            if (null != result.getBindInfo()) {
                // 转正成功，展示提示界面
                UpgradeDoneTipController upgradeDoneTipController =
                        new UpgradeDoneTipController(viewManager, result.getBindInfo().getAccount(),
                                result.getBindInfo().getDisplayName());
                upgradeDoneTipController
                        .setButtonText(ResUtils.getString(viewManager.getActivity(),
                                "bdp_account_visitor_bind_tip_ok_not_baidu"));
                upgradeDoneTipController.setOnOkClickListener(new UpgradeDoneTipController.OnOkClickListener() {
                    @Override
                    public void onOkClick() {
                        TagRecorder.onTag(viewManager.getActivity(), TagIds.get(2));
                        Bundle args = new Bundle();
                        // 0 shows the Baidu login screen and 1 shows LoginDkController on its
                        // Baidu tab. Any other value leaves the tip screen in place.
                        switch (PassportApi.resolvePlatformType(viewManager.getActivity())) {
                            case 0:
                                viewManager.showNextWithoutStack(new LoginBaiduViewNewControllerFt(viewManager),
                                        null);
                                break;
                            case 1:
                                args.putInt(LoginDkController.KEY_INDEX, LoginDkController.TAB_BAIDU);
                                viewManager.showNextWithoutStack(new LoginDkController(viewManager), args);
                                break;
                        }
                    }
                });
                viewManager.showNextWithoutStack(upgradeDoneTipController, null);
            } else {
                viewManager.finishActivity();
            }
        } else {
            viewManager.finishActivity();
        }
    }

    /**
     * Removes this login user's saved entry through RequestParams.
     */
    private void clearVisitorLogin() {
        RequestParams.getInstance().clearLoginUser(viewManager.getActivity(), loginUser);
    }

}
