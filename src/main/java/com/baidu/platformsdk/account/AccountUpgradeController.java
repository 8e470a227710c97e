/*
 * Runs the screen that upgrades a guest account to a full one by swapping one content area among
 * bind and register sub-controllers. Each sub-controller is built with this class as its
 * ResultListener, so its outcome comes back through onResult. On success onResult finishes the
 * activity; otherwise it shows a dialog or a toast. currentType records which bind screen is
 * showing, and both the switch link and the account-change dialog branch on it. isRegisterMode
 * marks a register screen, so that onBackPressed returns to a bind screen chosen from SdkSettings.
 * onInitView reads views that onCreateView looks up, so it relies on running after it.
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

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.analytics.StatisticsReporter;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ActionLogger;
import com.baidu.platformsdk.utils.ToastUtil;

import java.util.Hashtable;

/**
 * 账号升级
 */
public class AccountUpgradeController extends ViewController implements ResultListener {

    private boolean isSwitched = false;
    /**
     * Set to 0 by showBaiduBind, 1 by showDukuBind and 4 by showDukuPhoneBind; register screens
     * leave it as it was.
     */
    private int currentType = 0;

    /**
     * Comes from the constructor, which by default takes the KEY_MODE intent extra; onResult
     * compares it with 3 when picking the login text.
     */
    private int mode = 1;

    private ImageView closeButton;

    private LinearLayout contentLayout;

    private ImageView backButton;

    private TextView titleText;

    private ImageView topImage;

    private TextView createAccountText;

    private BaiduBindController baiduBindController;

    private DukuBindController dukuBindController;


    /**
     * 多酷手机号注册
     */
    private DukuPhoneRegController dukuPhoneRegController;

    /**
     * 多酷手机号登录
     */
    private DukuPhoneLoginController dukuPhoneLoginController;

    /**
     *多酷用户名注册
     */
    private DukuUsernameRegController dukuUsernameRegController;
    /**
     * 多酷手机号绑定
     */
    private DukuPhoneBindController dukuPhoneBindController;

    /**
     * 百度手机号注册
     */
    private BaiduPhoneRegController baiduPhoneRegController;
    /**
     * Every show method sets this: true on the three register screens and false on the bind
     * screens. onBackPressed reads it to decide whether back is consumed.
     */
    private boolean isRegisterMode;
    private boolean fastPlayEnabled = true;

    /**
     * The mode's key in the first screen's Bundle, when the container opens this screen itself
     * (BDPlatformSDK.guestToFullMember).
     */
    public static final String KEY_MODE = "bundle_key_mode";

    public AccountUpgradeController(ViewControllerManager viewControllerManager) {
        // getIntExtra returns 1 when KEY_MODE is absent, which matches the field's default.
        this(viewControllerManager, viewControllerManager.getActivity().getIntent().getIntExtra(KEY_MODE, 1));
    }

    public AccountUpgradeController(ViewControllerManager viewControllerManager, int mode) {
        super(viewControllerManager);

        this.mode = mode;
    }

    @Override
    protected View onCreateView(Activity context) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_view_controller_account_upgrade"), null);

        backButton = (ImageView) view.findViewById(ResourceIds.getId(context, "imgBack"));

        titleText = (TextView) view.findViewById(ResourceIds.getId(context, "txtTitle"));

        topImage = (ImageView) view.findViewById(ResourceIds.getId(context, "img_top"));
        closeButton = (ImageView) view.findViewById(ResourceIds.getId(context, "imgClose"));

        contentLayout = (LinearLayout) view.findViewById(ResourceIds.getId(context, "linView"));
        createAccountText = (TextView) view.findViewById(ResourceIds.getId(context, "txtCreateAccount"));

        // The switch link starts hidden until setupSwitchLink applies its visibility rule.
        createAccountText.setVisibility(View.GONE);

        return view;
    }

    @Override
    protected void onResume(boolean firstShow, Bundle bundle) {
        // 支持切换屏幕
        if (firstShow) {
            // Only the first show reapplies the base class's orientation handling; later resumes
            // do nothing here.
            onScreenOrientationChanged();

            return;
        }
    }

    @Override
    protected void onInitView(final Activity context, View view) {
        // Each sub-controller gets this controller as both parent and ResultListener, so all of
        // their results land in onResult; only the Baidu bind one is built with true.
        baiduBindController = new BaiduBindController(this, true, this);
        dukuBindController = new DukuBindController(this, false, this);
        dukuPhoneRegController = new DukuPhoneRegController(this, false, this);
        dukuPhoneLoginController = new DukuPhoneLoginController(this, false, this);
        dukuUsernameRegController = new DukuUsernameRegController(this, false,this);
        dukuPhoneBindController = new DukuPhoneBindController(this, false,this);
        baiduPhoneRegController=new BaiduPhoneRegController(this,false,this);

        contentLayout.removeAllViews();

        // Settings are loaded before setupSwitchLink and onBackPressed read their getters.
        SdkSettings.getInstance().load();

        // The start type is fixed at "0", so the first screen is the Duku phone bind screen, and
        // showing it sets currentType to 4, not 0.
        String type = "0";
        if (!TextUtils.isEmpty(type)) {
            currentType = Integer.parseInt(type);

            switch (currentType) {
                case 0:
                    showDukuPhoneBind();
                    break;

                case 1:
                    showBaiduBind();
                    break;

                default:
                    // Need nothing to do.
                    break;
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is recorded before delegating, so the tap counts even when onBackPressed
                // does not consume it.
                TagRecorder.onTag(getContext(), TagIds.getTag(95));

                onBackPressed();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagRecorder.onTag(getContext(), TagIds.getTag(96));

                // Close ends the whole activity instead of stepping back one screen.
                finishActivityFromController();
            }
        });

        // This runs after the first screen is chosen because its visibility rule reads
        // currentType; with the start above that value is 4, so the link is shown.
        setupSwitchLink();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only on a register screen; on a bind screen this returns false and the
        // caller handles it.
        boolean isHandled = false;

        if (isRegisterMode) {

            isHandled = true;

            // Here the link label is reset. showBaiduBind and showDukuPhoneBind overwrite it
            // again, but showDukuBind does not, so after bind type 1 the fast-play label stays.
            if (createAccountText != null) {
                fastPlayEnabled = true;
                createAccountText.setText(ResourceIds.getStringId(getActivity(), "bdp_account_fast_play"));
            }

            // 把关闭按钮显示
            closeButton.setVisibility(View.VISIBLE);
            // The bind type picks the screen: 0 Baidu, 1 Bridetra account, 3 and 4 Duku phone. An
            // empty value or an unlisted code such as 2 keeps the register screen, yet back is
            // still reported handled and isRegisterMode stays true. A non-numeric value makes
            // parseInt throw NumberFormatException.
            String type = SdkSettings.getInstance().getBindType();
            if (!TextUtils.isEmpty(type)) {
                currentType = Integer.parseInt(type);

                switch (currentType) {
                    case 0:
                        showBaiduBind();
                        break;

                    case 1:
                        showDukuBind();
                        break;
                    case 3:
                        showDukuPhoneBindFallback();
                        break;
                    case 4:
                        showDukuPhoneBind();
                        break;
                }
            }
        }

        return isHandled;
    }

    private void showBaiduBind() {
        // The keyboard opened for the previous screen's inputs is hidden before the content
        // changes.
        getViewControllerManager().hideSoftInput();

        isRegisterMode = false;

        titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_bd_account"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_baidu"));
        backButton.setVisibility(View.INVISIBLE);

        // Clearing first leaves only the new screen in the area; a view added while it still has a
        // parent would make addView throw.
        contentLayout.removeAllViews();
        contentLayout.addView(baiduBindController.getContentView());

        // Set after the swap; 0 sends the next link click, and the dialog's change button, to Duku
        // phone bind.
        currentType = 0;

        // The link now names the other bind target.
        createAccountText.setText(ResourceIds.getStringId(getActivity(), "bdp_account_bind_dk_phone"));

        // The same action name goes to both the statistics report and the action log.
        Hashtable<String, String> clickAction = new Hashtable<String, String>();
        clickAction.put("actionname", "guest_up_baidu");

        StatisticsReporter.report("sdkvdetail", clickAction);

        // 游客升级（百度）
        ActionLogger.getInstance(getActivity()).log("guest_up_baidu");
    }

    /**
     * Shows the Bridetra account bind screen and sets currentType to 1. The back button is hidden
     * because bind screens are top-level.
     */
    private void showDukuBind() {
        getViewControllerManager().hideSoftInput();
        isRegisterMode = false;

        titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_dk_account"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_bridetra"));
        backButton.setVisibility(View.INVISIBLE);

        contentLayout.removeAllViews();
        contentLayout.addView(dukuBindController.getContentView());

        // Unlike the other two bind screens, this one leaves the link label alone and sends no
        // statistics report.
        currentType = 1;

        // 游客升级（多酷）
        ActionLogger.getInstance(getActivity()).log("guest_up_bridetra");
    }

    /**
     * 多酷手机号绑定
     */
    private void showDukuPhoneBind() {
        getViewControllerManager().hideSoftInput();
        isRegisterMode = false;

        titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_bind_dk_phone"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_bridetra"));
        backButton.setVisibility(View.INVISIBLE);

        contentLayout.removeAllViews();
        contentLayout.addView(dukuPhoneBindController.getContentView());

        // Because 4 is not 0, a link click from here goes to Baidu bind, and the account-change
        // dialog button only closes.
        currentType = 4;

        createAccountText.setText(ResourceIds.getStringId(getActivity(), "bdp_account_bind_bd_account"));

        Hashtable<String, String> clickAction = new Hashtable<String, String>();
        clickAction.put("actionname", "guest_up_duokuphone");

        StatisticsReporter.report("sdkvdetail", clickAction);

        // 游客升级（多酷手机）
        ActionLogger.getInstance(getActivity()).log("guest_up_duokuphone");


    }
    /**
     * Bind type 3 in onBackPressed lands here and shows the same Duku phone bind screen.
     */
    private void showDukuPhoneBindFallback() {
        showDukuPhoneBind();
    }
    /**
     * 百度手机号注册
     */
    private void showBaiduPhoneReg() {
        getViewControllerManager().hideSoftInput();
        // Register screens enter register mode and show back while hiding close, so that
        // onBackPressed can restore a bind screen; currentType keeps its bind value.
        isRegisterMode = true;

        titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_reg_by_phone_baidu"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_baidu"));
        backButton.setVisibility(View.VISIBLE);
        // 把关闭按钮隐藏
        closeButton.setVisibility(View.INVISIBLE);

        contentLayout.removeAllViews();
        contentLayout.addView(baiduPhoneRegController.getContentView());

        // 游客注册（百度手机号）
        ActionLogger.getInstance(getActivity()).log("guest_reg_baiduphone");
    }
    /**
     *多酷手机号注册
     */
    private void showDukuPhoneReg() {
        getViewControllerManager().hideSoftInput();
        isRegisterMode = true;

        titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_reg_by_phone_dk"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_bridetra"));
        backButton.setVisibility(View.VISIBLE);
        // 把关闭按钮隐藏
        closeButton.setVisibility(View.INVISIBLE);

        contentLayout.removeAllViews();
        contentLayout.addView(dukuPhoneRegController.getContentView());

        // 游客注册（多酷手机）
        ActionLogger.getInstance(getActivity()).log("guest_reg_duokuphone");
    }
    /**
     * 多酷用户名注册
     */
    private void showDukuUsernameReg() {
        getViewControllerManager().hideSoftInput();
        isRegisterMode = true;

        titleText.setText(ResourceIds.getStringId(getContext(), "bdp_account_reg_by_username_dk"));
        topImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_bridetra"));
        backButton.setVisibility(View.VISIBLE);
        // 把关闭按钮隐藏
        closeButton.setVisibility(View.INVISIBLE);

        contentLayout.removeAllViews();
        contentLayout.addView(dukuUsernameRegController.getContentView());

        // Username registration logs the same action as the Bridetra bind screen.
        ActionLogger.getInstance(getActivity()).log("guest_up_bridetra");
    }

    /**
     * 根据配置的注册类型显示对应的注册界面
     */
    public void showRegisterByType() {

        // Register type codes: 0 is username register, 1 Baidu phone, 2 Duku phone. An empty value
        // or any other code changes nothing, and non-numeric text makes parseInt throw
        // NumberFormatException.
        String type = SdkSettings.getInstance().getRegisterType();
        if (!TextUtils.isEmpty(type)) {
            switch (Integer.parseInt(type)) {
                case 0:
                    showDukuUsernameReg();
                    break;

                case 1:
                    showBaiduPhoneReg();
                    break;

                case 2:
                    showDukuPhoneReg();
                    break;

                default:
                    // Need nothing to do.
                    break;
            }
        }
    }

    private void setupSwitchLink() {
        // On Baidu bind the link shows only when the setting equals "1"; on any other type it is
        // visible. The rule is applied just once, and the show methods never change visibility.
        String isShow = SdkSettings.getInstance().getShowCreateAccount();
        if (currentType == 0) {
            if (!TextUtils.isEmpty(isShow) && TextUtils.equals(isShow, "1")) {
                createAccountText.setVisibility(View.VISIBLE);
            } else {
                createAccountText.setVisibility(View.GONE);
            }
        } else {
            createAccountText.setVisibility(View.VISIBLE);
        }

        // The click handler reads currentType when tapped, not when it is attached.
        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link toggles between the two bind screens. From Baidu bind (type 0) it goes
                // to Bridetra phone bind, and from any other type it goes to Baidu bind. Each switch
                // is reported and logged first.
                if (currentType == 0) { // 多酷手机号绑定
                    Hashtable<String, String> clickAction = new Hashtable<String, String>();
                    clickAction.put("actionname", "switch_bridetra_guest_click");

                    StatisticsReporter.report("sdkvdetail", clickAction);

                    ActionLogger.getInstance(getActivity()).log("switch_bridetra_guest_click");
                    showDukuPhoneBind();
                } else { // 百度绑定
                    Hashtable<String, String> clickAction = new Hashtable<String, String>();
                    clickAction.put("actionname", "switch_baidu_guest_click");

                    StatisticsReporter.report("sdkvdetail", clickAction);

                    ActionLogger.getInstance(getActivity()).log("switch_baidu_guest_click");
                    showBaiduBind();
                }
            }
        });

    }

    @Override
    public void onResult(int resultCode, String message, Object extraData) {

        // On success the user is notified with the logged-in user and the login-again text, and
        // result 0 is stored for when the activity finishes.
        if (resultCode == 0) {
            String loginAgain = getActivity().getString(ResourceIds.getStringId(getContext(), "bdp_account_login_again"));
            String loginText = mode == 3 ? getActivity().getString(
                    ResourceIds.getStringId(getContext(), "bdp_account_login_again")) : loginAgain;

            com.baidu.platformsdk.LoginNotifier.show(getContext(), BDPlatformSDK.getInstance().getLoginUserInternal(getContext()), loginText);

            setFinishActivityCallbackResult(0, getContext().getString(ResourceIds.getStringId(getContext(), "bdp_passport_login")), null);

            return;
        }

        // These three codes fall through to one dialog that offers to change account or to log in;
        // any other failure only shows the message as a toast.
        switch (resultCode) {
            case 80011:

            case 80012:

            case 80023:
                final com.baidu.platformsdk.widget.AccountChangeDialog dialog = new com.baidu.platformsdk.widget.AccountChangeDialog(getActivity());
                // Outside taps cannot dismiss the dialog, so the user has to use one of its
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContent(message);

                dialog.setAccountChangeListener(true, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the Baidu bind screen (type 0) switches to the Bridetra phone bind
                        // screen. On other screens the dialog just closes.
                        if (currentType == 0) { // 多酷手机号绑定
                            showDukuPhoneBind();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setAccountLoginListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stores -5002 as the finish result, closes the dialog and broadcasts
                        // login. Only if a change-account callback is registered does it run
                        // changeAccount and pass that result to the callback unchanged.
                        setFinishActivityCallbackResult(
                                -5002, getContext().getString(ResourceIds.getStringId(getContext(), "bdp_passport_login")),
                                null);

                        dialog.dismiss();
                        BDPlatformPassportContext.broadcastLogin(getContext());
                        if (BDPlatformPassportContext.getInstance().getChangeAccountCallback() != null) {
                            BDPlatformSDK.getInstance().changeAccount(getActivity(), new ResultCallback<Void>() {
                                @Override
                                public void onCallback(int resultCode, String message, Void extraData) {
                                    BDPlatformPassportContext.getInstance().getChangeAccountCallback().onCallback(resultCode,
                                            message,
                                            extraData);

                                }

                            });
                        }
                    }
                });

                dialog.setColseListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing only dismisses the dialog and leaves the current screen as it
                        // is.
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            default:
                // For any other code, the message from the sub-controller is shown as is.
                ToastUtil.show(getContext(), message);
                break;
        }

    }

}
