/*
 * Builds the account login screen, which swaps one login or registration panel at a time into a
 * single content area and keeps a row of icons for switching login type. On setup it restores the
 * last used login type from SdkSettings, then wires the header buttons, the switch icons and the
 * register link. The loginType field records the shown login panel (1 for loginDkPanel, 2 for
 * login91Panel, 4 for loginPhonePanel), and back navigation returns to it from register mode.
 * isRegisterMode is set by every show method, while isRegisterVerif tracks which step the register
 * link is on.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.account.phonereg.LoginBaiduPanel;
import com.baidu.platformsdk.account.phonereg.LoginDkPanel;
import com.baidu.platformsdk.account.phonereg.LoginDkPhonePanel;
import com.baidu.platformsdk.account.phonereg.Login91Panel;
import com.baidu.platformsdk.account.phonereg.PhoneRegView;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ActionLogger;

/**
 * 登录
 */
public class LoginAccountController extends ViewController {

    /**
     * Back arrow, hidden on login panels and shown on registration panels, where its click goes
     * through onBackPressed.
     */
    private ImageView imgBack;

    /** 标题 */
    private TextView txtTitle;

    /** 91登录面板 */
    private Login91Panel login91Panel;

    /** 多酷登录面板 */
    private LoginDkPanel loginDkPanel;

    /** 多酷百度登录 */
    private LoginBaiduPanel loginBaiduPanel;

    /** 多酷手机登入 */
    private LoginDkPhonePanel loginPhonePanel;

    /** 多酷注册 */
    private RegisterPanel registerUsernamePanel;

    /** 多酷手机注册 */
    private PhoneRegView registerPhonePanel;

    /** 内容层 */
    private LinearLayout contentLayout;

    /** 顶部图标 */
    private ImageView topImage;

    /** 切换登录图标 */
    private ImageView bdLoginIcon;
    private ImageView dkLoginIcon;
    private ImageView nineOneLoginIcon;
    private ImageView phoneLoginIcon;
    private TextView otherLoginText;
    private ImageView arrowImage;
    private LinearLayout linArrow;
    /**
     * Comma-separated login type codes from SdkSettings, re-read on each expand of the switch row
     * and searched with contains.
     */
    private String loginTypes;

    /**
     * Register link whose text and action alternate with isRegisterVerif; see setupRegisterLink.
     */
    private TextView txtCreateAccount;

    /** 是否处于注册模式 */
    private boolean isRegisterMode;

    /** 登录类型 */
    private int loginType = 0;

    /** 是否有效的注册连接 */
    private boolean isRegisterVerif = true;

    /**
     * Close button, hidden while a registration panel is shown and made visible again by
     * onBackPressed.
     */
    private ImageView imgClose;

    /** 的是否是展开图标 */
    private boolean isExpand = false;

    /**
     * Row holding the switch icons and the other-login text; it is made invisible in register
     * mode.
     */
    private LinearLayout otherLoginLayout;



    public LoginAccountController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity act) {
        // Only finds the views here; panels and listeners are created later in onInitView, which
        // relies on these fields being set.
        View loginView = LayoutInflater.from(act).inflate(ResourceIds.getLayoutId(act,
                "bdp_view_controller_account_login_baidu"), null);
        imgBack = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "imgBack"));
        txtTitle = (TextView) loginView.findViewById(ResourceIds.getViewId(act, "txtTitle"));
        topImage = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "img_top"));
        imgClose = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "imgClose"));
        contentLayout = (LinearLayout) loginView.findViewById(ResourceIds.getViewId(act,
                "linView"));
        bdLoginIcon = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "img_bd_Login"));
        dkLoginIcon = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "img_dk_Login"));
        nineOneLoginIcon = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "img_91_Login"));
        phoneLoginIcon = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "img_phone_Login"));
        otherLoginText = (TextView) loginView.findViewById(ResourceIds.getViewId(act, "tv_change_login_type"));
        arrowImage = (ImageView) loginView.findViewById(ResourceIds.getViewId(act, "img_arrow"));
        linArrow = (LinearLayout) loginView.findViewById(ResourceIds.getViewId(act, "ll_img_arrow"));
        txtCreateAccount = (TextView) loginView.findViewById(ResourceIds.getViewId(act, "txtCreateAccount"));
        otherLoginLayout = (LinearLayout) loginView.findViewById(ResourceIds.getViewId(act, "ll_other_login"));
        return loginView;
    }

    @Override
    protected void onResume(boolean firstShow, Bundle bundle) {
        // Runs the orientation handling only on the first display, not on every resume.
        if (firstShow) {
            this.onScreenOrientationChanged();
        }
    }

    @Override
    protected void onInitView(final Activity act, View contentView) {
        // Each panel is built once and reused; the show methods only detach and re-add its view.
        login91Panel = new Login91Panel(this, false);
        loginDkPanel = new LoginDkPanel(this, false);
        loginBaiduPanel = new LoginBaiduPanel(this, false);
        loginPhonePanel = new LoginDkPhonePanel(this, false);
        registerUsernamePanel = new RegisterPanel(this, false);
        registerPhonePanel = new PhoneRegView(this,false);



        // Cleared before restoring the last login type, so when nothing is saved or the saved code
        // is 0 the content area stays empty.
        contentLayout.removeAllViews();

        String lastLoginType = SdkSettings.getInstance().getLastLoginType();
        if(!TextUtils.isEmpty(lastLoginType)){
            // A non-numeric saved value makes parseInt throw NumberFormatException. Codes outside
            // 1 to 4 match no case, so the content area stays empty while loginType keeps that
            // code.
            loginType = Integer.parseInt(lastLoginType);
            switch (loginType){
                case 1://dklogin
                    showLoginDk();
                    break;
                case 2://91login
                    show91Login();
                    break;
                case 3://dkphonelogin
                    // Code 3 also ends in showLoginDkPhone, so after restoring, loginType is 4.
                    switchToDkPhoneLogin();
                    break;
                case 4://dkphonelogin
                    showLoginDkPhone();
                    break;
            }

        }

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(), TagIds.getTag(95));
                onBackPressed();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(), TagIds.getTag(96));
                finishActivityFromController();
            }
        });

        bdLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //do nothing
            }
        });

        dkLoginIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), TagIds.getTag(5));
                showLoginDk();
            }
        });

        nineOneLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), TagIds.getTag(4));
                show91Login();
            }
        });

        phoneLoginIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Walks the configured codes in order and opens the phone panel on the first "3"
                // or "4"; both branches end in showLoginDkPhone. Example: "1,4,3" stops at the
                // "4". If neither code is listed the click does nothing.
                String []loginTypes = SdkSettings.getInstance().getLoginTypes().split(",");
                if(loginTypes != null && loginTypes.length > 0){
                    for (int i = 0 ; i < loginTypes.length ; i++){
                        if(loginTypes[i].equals("3")){
                            switchToDkPhoneLogin();
                            break;
                        }
                        if(loginTypes[i].equals("4")){
                            showLoginDkPhone();
                            break;
                        }
                    }
                }
            }
        });

        // Runs after any restore, and the restore's show method leaves the row expanded, so the
        // screen always starts with the switch icons collapsed.
        updateLoginIcons(false, loginType);

        otherLoginText.setText(ResourceIds.getStringId(getContext(), "bdp_account_other_login"));

        otherLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text view is hidden once the row expands, so this click can only open the
                // row.
                updateLoginIcons(true, loginType);
            }
        });

        linArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow toggles between expanded and collapsed, using isExpand as last set by
                // updateLoginIcons.
                updateLoginIcons(!isExpand, loginType);
            }
        });



        // Sets the link's starting text and click handling; it needs txtCreateAccount, which
        // onCreateView found.
        setupRegisterLink();
    }

    /**
     * Register mode returns to the last login panel and restores the link text, close button and
     * switch row; returns false otherwise, or when no login panel was shown, so the caller handles
     * back normally.
     */
    @Override
    public boolean onBackPressed() {
        if (isRegisterMode) {// 当前处于注册模式，直接转向主面板
            if(txtCreateAccount != null){
                // Resets the link to its first step, so the next click opens registration again.
                isRegisterVerif = true;
                txtCreateAccount.setText(ResourceIds.getStringId(getActivity(), "bdp_account_fast_play"));
            }
            if(otherLoginLayout != null){
                otherLoginLayout.setVisibility(View.VISIBLE);
                imgClose.setVisibility(View.VISIBLE);
            }

            // The register panels leave loginType unchanged, so it still names the login panel
            // shown before registration.
            switch (loginType){
                case 1://dklogin
                    showLoginDk();
                    break;
                case 2://91login
                    show91Login();
                    break;
                case 3://dkphonelogin
                    switchToDkPhoneLogin();
                    break;
                case 4://dkphonelogin
                    showLoginDkPhone();
                    break;
                default:// 没有登录面板可返回，交给默认的返回处理
                    isRegisterMode = false;
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 展示91登入
     */
    private void show91Login() {
        // All the login show methods follow the same steps: close the keyboard, leave register
        // mode, set the title and top icon, replace the content view, record loginType, then
        // expand the switch row so another type can be picked.
        getViewControllerManager().hideSoftInput();
        isRegisterMode = false;
        txtTitle.setText(ResourceIds.getStringId(getContext(), "bdp_account_login_title_91"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_91"));
        imgBack.setVisibility(View.INVISIBLE);//隐藏回退按钮
        contentLayout.removeAllViews();
        contentLayout.addView(login91Panel.getView());
        // loginType is set before updateLoginIcons so that the row hides this panel's own icon.
        loginType = 2;
        updateLoginIcons(true, loginType);
        ActionLogger.getInstance(getActivity()).log("login_91");
    }

    /**
     * Shows loginDkPanel and records loginType 1, using the same steps as show91Login.
     */
    private void showLoginDk(){
        getViewControllerManager().hideSoftInput();
        isRegisterMode = false;
        txtTitle.setText(ResourceIds.getStringId(getContext(), "bdp_account_login_title_dk"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_bridetra"));
        imgBack.setVisibility(View.INVISIBLE);//隐藏回退按钮
        contentLayout.removeAllViews();
        contentLayout.addView(loginDkPanel.getView());
        loginType = 1;
        updateLoginIcons(true, loginType);
        ActionLogger.getInstance(getActivity()).log("login_bridetra");
    }

    /**
     * 转向多酷手机号登入
     */
    private void switchToDkPhoneLogin() {
        showLoginDkPhone();
    }

    /**
     * 展示多酷手机号登入
     */
    private void showLoginDkPhone(){
        getViewControllerManager().hideSoftInput();
        isRegisterMode = false;
        txtTitle.setText(ResourceIds.getStringId(getContext(), "bdp_account_login_by_phone_dk"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_bridetra"));
        imgBack.setVisibility(View.INVISIBLE);//隐藏回退按钮
        contentLayout.removeAllViews();
        // This panel is added through getContentView rather than getView.
        contentLayout.addView(loginPhonePanel.getContentView());
        // Set to 4 whether reached through code 3 or 4; updateLoginIcons hides the phone icon for
        // either code.
        loginType = 4;
        updateLoginIcons(true,loginType);
        ActionLogger.getInstance(getActivity()).log("login_duokuphone");
    }

    /**
     * 注册 多酷 手机
     */
    private void showRegisterDkPhone(){
        getViewControllerManager().hideSoftInput();
        // Register mode is set, but loginType is left as it was, so back can return to the
        // previous login panel.
        isRegisterMode = true;
        txtTitle.setText(ResourceIds.getStringId(getContext(), "bdp_account_reg_by_phone_dk"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_bridetra"));
        imgBack.setVisibility(View.VISIBLE);
        // The close button and the switch row are hidden while registering; onBackPressed shows
        // them again.
        imgClose.setVisibility(View.INVISIBLE);
        otherLoginLayout.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(registerPhonePanel.getView());
        ActionLogger.getInstance(getActivity()).log("register_duokuphone");
    }

    /**
     * 注册多酷 用户名
     */
    private void showRegisterDkUsername(){
        getViewControllerManager().hideSoftInput();
        isRegisterMode = true;
        txtTitle.setText(ResourceIds.getStringId(getContext(), "bdp_account_reg_by_username_dk"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_bridetra"));
        imgBack.setVisibility(View.VISIBLE);
        otherLoginLayout.setVisibility(View.INVISIBLE);
        imgClose.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(registerUsernamePanel.getView());
        ActionLogger.getInstance(getActivity()).log("register_bridetra ");
    }

    /**
     * 更新 切换登录 图标
     * @param isExpand
     */
    private void updateLoginIcons(boolean isExpand,int currentLoginType){
        // Stored so that the arrow click can toggle from the current state.
        this.isExpand = isExpand;
        if(isExpand){
            otherLoginText.setVisibility(View.GONE);
            arrowImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_login_arrow_left"));
            // Re-read on every expand, so the shown icons follow the current setting.
            loginTypes = SdkSettings.getInstance().getLoginTypes();
            if(bdLoginIcon != null){
                // Each icon is hidden when it matches currentLoginType, and otherwise shown only
                // if its code appears in the loginTypes string. Example: loginTypes "1,3" with
                // current type 1 leaves only the phone icon visible.
                if(currentLoginType == 0){
                    bdLoginIcon.setVisibility(View.GONE);
                }else{
                    if(loginTypes.contains(String.valueOf(0))){
                        bdLoginIcon.setVisibility(View.VISIBLE);
                    }else{
                        bdLoginIcon.setVisibility(View.GONE);
                    }
                }

            }
            if(dkLoginIcon != null){
                if(currentLoginType == 1){
                    dkLoginIcon.setVisibility(View.GONE);
                }else{
                    if(loginTypes.contains(String.valueOf(1))){
                        dkLoginIcon.setVisibility(View.VISIBLE);
                    }else{
                        dkLoginIcon.setVisibility(View.GONE);
                    }
                }

            }
            if(nineOneLoginIcon != null ){
                if(currentLoginType == 2){
                    nineOneLoginIcon.setVisibility(View.GONE);
                }else{
                    if(loginTypes.contains(String.valueOf(2))){
                        nineOneLoginIcon.setVisibility(View.VISIBLE);
                    }else{
                        nineOneLoginIcon.setVisibility(View.GONE);
                    }
                }

            }
            if(phoneLoginIcon != null){
                // The phone icon covers codes 3 and 4, so either current type hides it and either
                // listed code shows it.
                if(currentLoginType == 3 || currentLoginType == 4){
                    phoneLoginIcon.setVisibility(View.GONE);
                }else{
                    if(loginTypes.contains(String.valueOf(3)) || loginTypes.contains(String.valueOf(4)) ){
                        phoneLoginIcon.setVisibility(View.VISIBLE);
                    }else{
                        phoneLoginIcon.setVisibility(View.GONE);
                    }
                }

            }
        }else{
            // When collapsed, all four icons are hidden and only the other-login text and the
            // right arrow remain.
            otherLoginText.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(ResourceIds.getDrawableId(getActivity(), "bdp_icon_login_arrow_right"));
            if(bdLoginIcon != null){
                bdLoginIcon.setVisibility(View.GONE);
            }
            if(dkLoginIcon != null){
                dkLoginIcon.setVisibility(View.GONE);
            }
            if(nineOneLoginIcon != null ){
                nineOneLoginIcon.setVisibility(View.GONE);
            }
            if(phoneLoginIcon != null){
                phoneLoginIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the registration panel named by the register-type setting: 0 opens
     * showRegisterDkUsername and 2 opens showRegisterDkPhone. Code 1 or any other code leaves the
     * panel unchanged. An empty setting does nothing, and a non-numeric one makes parseInt throw.
     */
    public void showRegisterByType(){
        String registerTypeString = SdkSettings.getInstance().getRegisterType();
        if(!TextUtils.isEmpty(registerTypeString)){
            int currentRegisterType = Integer.parseInt(registerTypeString);
            switch (currentRegisterType){
                case 0:
                    showRegisterDkUsername();
                    break;
                case 1://不需要代码
                    break;
                case 2:
                    showRegisterDkPhone();
                    break;

            }
        }
    }


    /**
     * Sets the link's starting text and a click handler that alternates between two steps on
     * isRegisterVerif.
     */
    private void setupRegisterLink() {
        txtCreateAccount.setText(ResourceIds.getStringId(getActivity(), "bdp_account_username_register"));
        txtCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First step: flip to false, open the panel for the register type, and change the
                // link text. Example: type 2 opens the phone registration panel.
                if (isRegisterVerif) {
                    isRegisterVerif = isRegisterVerif ? false : true;
                    showRegisterByType();

                    txtCreateAccount.setText(ResourceIds.getStringId(getActivity(), "bdp_account_reg_user_name"));

                } else {
                    // Second step: flip back to true and pick the link text for type 1 or 2 (other
                    // types keep the current text). Whatever the type, it then shows
                    // showRegisterDkUsername.
                    isRegisterVerif = isRegisterVerif ? false : true;
                    String registerTypeString = SdkSettings.getInstance().getRegisterType();
                    if(!TextUtils.isEmpty(registerTypeString)){
                        int currentRegisterType = Integer.parseInt(registerTypeString);
                        switch (currentRegisterType){
                            case 1:
                                txtCreateAccount.setText(ResourceIds.getStringId(getActivity(), "bdp_account_reg_user_use_bd"));
                                break;
                            case 2:
                                txtCreateAccount.setText(ResourceIds.getStringId(getActivity(), "bdp_account_reg_user_use_dkphone"));
                                break;
                        }
                    }

                    showRegisterDkUsername();
                }
            }
        });
    }

}
