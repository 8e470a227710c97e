/*
 * Shows the first login choice: an account login button that moves on to
 * LoginBaiduViewNewControllerFt, and a guest button that logs in through PassportApi.guestLogin
 * and reports the result to the activity. Each step is written to ActionLogger. The isSwitched
 * flag and the three title methods change the header; while isSwitched is true, back restores the
 * Baidu title instead of leaving.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ActionLogger;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 选择登录方式
 */
public class SelectAccountLoginController extends ViewController {
    
    /** 标题 */
    private TextView txtTitle;
    
    /** 账号登录 */
    private LinearLayout btnUserLogin;

    /** 游客模式登录 */
    private LinearLayout btnGuestLogin;

    /** 标题前的图标 */
    private ImageView imgTop;

    /** 是否已切换到其他账号登录 */
    private boolean isSwitched;//true:多酷或91登录 false:百度登录
    private ImageView imgClose;

    public SelectAccountLoginController(ViewControllerManager manager) {
        super(manager);
    }
    
    @Override
    protected View onCreateView(final Activity act) {
        View loginView = LayoutInflater.from(act).inflate(
                ResourceIds.getLayoutId(act, "bdp_view_select_account_login"),
                null);
        txtTitle = (TextView) loginView.findViewById(ResourceIds.getViewId(act, "txtTitle"));
        imgTop = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "img_top"));
        imgClose = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "imgClose"));
        btnUserLogin = (LinearLayout) loginView.findViewById(ResourceIds.getViewId(act, "btnUserLogin"));
        btnGuestLogin = (LinearLayout) loginView.findViewById(ResourceIds.getViewId(act, "btnGuestLogin"));
        // Logged when the view is created, before either button is chosen.
        ActionLogger.getInstance(getActivity()).log("start_login");
        return loginView;
    }

    @Override
    protected void onResume(boolean firstShow, Bundle bundle) {
    	// Runs the orientation handling only on the first display.
    	if (firstShow) {
	    	this.onScreenOrientationChanged();
    	}
    }
    
    @Override
    protected void onInitView(final Activity act, View contentView) {
        btnUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.getInstance(getActivity()).log("start_login_account");
                // Hands off to the account login controller through showNextWithoutStack, with no
                // data bundle.
                manager.showNextWithoutStack(new LoginBaiduViewNewControllerFt(manager), null);
            }
        });
        
        btnGuestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.getInstance(getActivity()).log("start_login_guest");
                
                // The loading state is shown before the request and hidden in the callback for
                // every result code.
                loadStatusShow(ResourceIds.getStringId(getContext(), "bdp_dialog_loading_login"));
                PassportApi.guestLogin(getContext(),
                        new ResultCallback<Object>() {
                            @Override
                            public void onCallback(int resultCode, String resultMsg,
                                    Object content) {
                                final Context context = getContext();
                                // Code 0 passes 0 and the bdp_passport_login text to
                                // setFinishActivityCallbackResult. Any other code only shows
                                // resultMsg as a toast and leaves this screen up.
                                if (resultCode == 0) {
                                    ActionLogger.getInstance(getActivity()).log("guest_set");
                                    setFinishActivityCallbackResult(
                                            0,
                                            context.getString(ResourceIds.getStringId(context,
                                                    "bdp_passport_login")), null);
                                } else {
                                    ToastUtil.show(getContext(), resultMsg);
                                }
                                loadStatusHide();
                            }
                        });
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(),TagIds.getTag(96));
                finishActivityFromController();
            }
        });

    }
    
    @Override
    public boolean onBackPressed() {
        // isSwitched starts false, so back is left to the caller unless a switch method has set
        // it.
        if (isSwitched) {
            showBaiduLogin();
            return true;
        } else {
            return false;
        }
    }
    
    @SuppressWarnings("unused")
    private void show91Login() {
        getViewControllerManager().hideSoftInput();
        isSwitched = true;
        txtTitle.setText(ResourceIds.getStringId(getContext(), "bdp_account_login_title_91"));
        imgTop.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_login_switch_91_nor"));
    }

    /**
     * Clears isSwitched, so the next back press goes to the default handling.
     */
    private void showBaiduLogin() {
        getViewControllerManager().hideSoftInput();
        isSwitched = false;
        txtTitle.setText(ResourceIds.getStringId(getContext(), "bdp_account_login_title_baidu_long"));
        imgTop.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_login_baidu"));
    }
    
    /**
     * Sets isSwitched, so a later back press returns to the Baidu title.
     */
    private void showDkLogin() {
        getViewControllerManager().hideSoftInput();
        isSwitched = true;
        txtTitle.setText(ResourceIds.getStringId(getContext(), "bdp_account_login_title_dk"));
        imgTop.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_login_switch_bridetra_nor"));
    }
}
