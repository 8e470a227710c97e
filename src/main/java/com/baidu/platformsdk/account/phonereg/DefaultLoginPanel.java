package com.baidu.platformsdk.account.phonereg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;

/**
 * 默认登录面板：各登录方式的按钮，点击交给登录界面处理
 */
public class DefaultLoginPanel implements View.OnClickListener {

    /**
     * Each name must match a view id in the layout, because onClick dispatches on that same
     * resource entry name.
     */
    private static final String[] BUTTONS = {"btnUserLogin", "btnPhoneLogin", "btnGuestLogin", "btnBaiduLogin",
            "btnWeixinLogin", "btnQqLogin", "btnKkLogin", "btn91Login"};

    private final LoginBaiduViewNewControllerFt host;
    private final Context context;
    private View rootView;

    public DefaultLoginPanel(LoginBaiduViewNewControllerFt host) {
        this.host = host;
        this.context = host.getContext();
    }

    public View createView() {
        // Inflated once; later calls return the same view with its listeners already attached.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_view_login_default_panel"), null);
            for (String name : BUTTONS) {
                rootView.findViewById(ResourceIds.getViewId(context, name)).setOnClickListener(this);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        String name = context.getResources().getResourceEntryName(v.getId());
        if ("btnUserLogin".equals(name)) {
            host.onUserLoginTab();
        } else if ("btnPhoneLogin".equals(name)) {
            host.onPhoneLoginClick();
        } else if ("btnGuestLogin".equals(name)) {
            host.onGuestLoginClick();
        } else if ("btnBaiduLogin".equals(name)) {
            host.onBaiduLoginClick();
        } else if ("btnWeixinLogin".equals(name)) {
            host.onWeixinLoginClick();
        } else if ("btnQqLogin".equals(name)) {
            host.onQqLoginClick();
        } else if ("btnKkLogin".equals(name)) {
            host.onKkLoginClick();
        } else {
            // btn91Login and any id not matched above only show the 91 notice with an OK button,
            // and no login starts.
            host.onLoginNotice(ResUtils.getString(context, "bdp_account_login_91_notice"),
                    ResUtils.getString(context, "bdp_dialog_ok"));
        }
    }
}
