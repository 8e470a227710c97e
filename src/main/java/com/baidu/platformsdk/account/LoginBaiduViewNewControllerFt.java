/*
 * Drives a login screen that swaps one panel at a time into a single content container and sends
 * each login path (phone, default, user, register, KK install, pass login, QQ, Weixin, guest) to a
 * PassportApi call. viewState and isSubPage record which panel is showing. onBackPressed reads
 * them to pick the panel to return to, and the back and close listeners read viewState to choose
 * which statistic to report. QQ, Weixin and KK successes hand the returned LoginUser to
 * VisitorBindController, while SAPI-session and guest logins finish the activity through
 * setFinishActivityCallbackResult. A package-added receiver is registered in onCreateView and
 * unregistered in onDestory; it and the download callback hold this controller only through weak
 * references.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.download.ApkDownloader;
import com.baidu.platformsdk.account.phonereg.DefaultLoginPanel;
import com.baidu.platformsdk.account.phonereg.KkInstallPanel;
import com.baidu.platformsdk.account.phonereg.LoginDkPanel;
import com.baidu.platformsdk.account.phonereg.LoginDkPhonePanel;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.util.AppUtils;
import com.baidu.platformsdk.account.util.ErrorNoticeHelper;
import com.baidu.platformsdk.account.util.FileUtils;
import com.baidu.platformsdk.account.util.NoticeCallback;
import com.baidu.platformsdk.account.util.PassLoginLauncher;
import com.baidu.platformsdk.analytics.StatisticsReporter;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.kkauth.KKAuthActivity;
import com.baidu.platformsdk.kkauth.KKAuthCallback;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ActionLogger;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.CommonDialog;
import com.baidu.platformsdk.widget.NoticeDialog;
import com.baidu.platformsdk.wxpay.BDPWXPaySDK;
import com.baidu.platformsdk.wxpay.IAuthCallback;
import com.baidu.platformsdk.wxpay.IPayCallback;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * Implements LoginCallback so that the pass login started by PassLoginLauncher reports back
 * through onLoginResult.
 */
public class LoginBaiduViewNewControllerFt extends ViewController implements LoginCallback {

	/**
	 * Shown only by the sub pages (KK install and register); every top-level panel hides it, so
	 * back navigation from the title bar exists only there.
	 */
	private FrameLayout backButton;

	private TextView titleView;
	private ImageView closeButton;
	private LinearLayout contentContainer;
	/**
	 * Built once in onInitView at 205dp high; every panel except the default one applies this
	 * height to the content container.
	 */
	private LinearLayout.LayoutParams tallLayoutParams;
	/**
	 * 146dp high; used only by showDefaultLoginPanel, when neither panel flag asks for extra
	 * content.
	 */
	private LinearLayout.LayoutParams shortLayoutParams;

	/**
	 * Hidden by the register panel and made visible again in onBackPressed.
	 */
	private LinearLayout bottomBar;
	/**
	 * True only while the KK install or register panel is showing; onBackPressed consumes the back
	 * key only when this is set and otherwise returns false.
	 */
	private boolean isSubPage;
	
	private String loginHint;

	/**
	 * At most one install dialog is kept; showInstallDialog dismisses the previous one before
	 * replacing this reference.
	 */
	private CommonDialog alertDialog;
	
	/**
	 * Same single-instance rule as alertDialog, applied by show91Dialog.
	 */
	private NoticeDialog notifyDialog;

	private LoginDkPanel userLoginPanel;
	
	private RegisterPanel registerPanel;

	/**
	 * Replaced by a new downloader each time startPluginDownload runs with a non-empty URL.
	 */
	private ApkDownloader pluginDownloader;

	/**
	 * Created lazily and reused if registration runs again; unregisterInstallReceiver relies on it
	 * being non-null to know there is something to unregister.
	 */
	private MyInstalledReceiver installReceiver;
	
	private LoginDkPhonePanel phonePanel;
	
	private DefaultLoginPanel defaultPanel;
	
	/**
	 * Released in onBackPressed when leaving the install page, before the default panel is shown.
	 */
	private KkInstallPanel kkInstallPanel;
	
	/**
	 * Compared with SdkSettings.getLoginMode in onInitView: "0" opens the phone panel and "1" the
	 * default panel; any other value, or an empty one, leaves the container empty.
	 */
	private final String phoneLoginMode = "0";
	private final String defaultLoginMode = "1";
	
	private boolean hasPendingLogin = false;
	// -1：默认登录  1：用户登录  2：注册  4：手机登录  6：kk未安装，请下载
	private int viewState = 0;
	private boolean canSwitch = true;
	
	
	public LoginBaiduViewNewControllerFt(ViewControllerManager manager) {
		super(manager);
	}
	@Override
	protected View onCreateView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity,
				"bdp_view_controller_account_login_baidu_new_ft"), null);
		backButton = (FrameLayout) view.findViewById(ResourceIds.getViewId(activity, ""));
		titleView = (TextView) view.findViewById(ResourceIds.getViewId(activity, ""));
		closeButton = (ImageView) view.findViewById(ResourceIds.getViewId(activity, ""));
		contentContainer = (LinearLayout) view.findViewById(ResourceIds.getViewId(activity, ""));
		bottomBar = (LinearLayout) view.findViewById(ResourceIds.getViewId(activity, ""));
		
		registerInstallReceiver();
		return view;
	}

	@Override
	protected void onResume(boolean firstShow, Bundle bundle) {
		// The orientation adjustment runs only on the first show, not on later resumes of the same
		// controller.
		if (firstShow) {
			onScreenOrientationChanged();
		}
	}
	
	@Override
	protected void onInitView(final Activity activity, View rootView) {
		
		//进入登录界面统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		
		// Reports that the login screen was entered, attaching the login statistics message from
		// SdkSettings.
		data.put("actionname", "variety_login");
		data.put("msg", SdkSettings.getInstance().getLoginStatMessage());
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("variety_login");
		
		// dpToPx scales by screen density, so on a device with density 2.0 the tall height becomes
		// 410px and the short one 292px.
		tallLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(getContext(), 205));
		shortLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(getContext(), 146));
		
		// Every panel is built once up front; the show methods call createView on these same
		// objects each time a panel is swapped in.
		defaultPanel = new DefaultLoginPanel(LoginBaiduViewNewControllerFt.this);	
		phonePanel = new LoginDkPhonePanel(this, false);
		kkInstallPanel = new KkInstallPanel(this, false);

		registerPanel = new RegisterPanel(this, false);
		userLoginPanel = new LoginDkPanel(this, false);
		// Clears the container before the initial panel is chosen, so an unrecognised login mode
		// leaves it blank.
		contentContainer.removeAllViews();
		//选择默认登录界面
		String initialPanel = SdkSettings.getInstance().getLoginMode();
		if(!TextUtils.isEmpty(initialPanel)){
			if(TextUtils.equals(initialPanel,phoneLoginMode)){//手机登录
				showPhoneLoginPanel();
			}else if(TextUtils.equals(initialPanel,defaultLoginMode)){//默认登录
				showDefaultLoginPanel();
			}
		} 

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports a back statistic only for the register (2) and KK install (6) states,
				// then always delegates to onBackPressed.
				if(LoginBaiduViewNewControllerFt.this.viewState == 2){	
					Hashtable<String, String> data = new Hashtable<String, String>();
					data.put("actionname", "register_bridetra_back");
					StatisticsReporter.report("", data);
					ActionLogger.getInstance(getActivity()).log("register_bridetra_back");
				}else if(LoginBaiduViewNewControllerFt.this.viewState == 6){
					Hashtable<String, String> data = new Hashtable<String, String>();
					data.put("actionname", "login_kk_install_back");
					StatisticsReporter.report("", data);
					ActionLogger.getInstance(getActivity()).log("login_kk_install_back");
				}
				onBackPressed();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports a close statistic only for the phone (4) and user (1) states, then
				// always finishes the activity.
				if(LoginBaiduViewNewControllerFt.this.viewState == 4){
					Hashtable<String, String> data = new Hashtable<String, String>();
					data.put("actionname", "login_duokuphone_off");
					StatisticsReporter.report("", data);
					ActionLogger.getInstance(getActivity()).log("login_duokuphone_off");
				}else if(1 == LoginBaiduViewNewControllerFt.this.viewState){
					Hashtable<String, String> data = new Hashtable<String, String>();
					data.put("actionname", "login_bridetra_off");
					StatisticsReporter.report("", data);
					ActionLogger.getInstance(getActivity()).log("login_bridetra_off");
				}
				finishActivityFromController();
			}
		});

	}


	//用户登录
	public void onUserLoginTab() {
		TagRecorder.onTag(getActivity(), TagIds.of(5));
		// Reached from a tab; the user panel is a top-level page, so back is hidden and close
		// stays visible.
		showUserLoginPanel();
	}	
	//qq登录
	public void onQqLoginClick() {
		loginWithQq();
	}


	//微信登录
	public void onWeixinLoginClick() {
		loginWithWeixin();
	}
	
	//kk登录
	public void onKkLoginClick() {
		//kk超级用户登陆统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "login_kk_click");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("login_kk_click");
		// Starts KK authorization. Result code 0 means authorization succeeded and its description
		// is passed on to kkLogin; code 1 means it failed and triggers the install or version
		// check below. Other codes are ignored.
		KKAuthActivity.authLogin(getActivity(), "", "super","code",new KKAuthCallback() {

			@Override
			public void onCallback(int resultCode, String resultDesc) {
				switch (resultCode) {
				case 0:
					if (LoginBaiduViewNewControllerFt.this != null && getActivity() != null) {
						// resultDesc from the authorization is forwarded as the credential for the
						// server-side KK login.
						PassportApi.kkLogin(getContext(), resultDesc, new ResultCallback<Object>() {
							
							@Override
							public void onCallback(int resultCode, String resultDesc, Object data) {
								
								LogUtils.debug("result", "resultCode===" + resultCode);
								LogUtils.debug("result", "resultDesc===" + resultDesc);
								if(LoginBaiduViewNewControllerFt.this != null){
									loadStatusHide();
									if (resultCode == 0) {
										Hashtable<String, String> dataSuccess = new Hashtable<String, String>();
										dataSuccess.put("actionname", "login_kk_success");
										StatisticsReporter.report("", dataSuccess);
										Hashtable<String, String> dataLogin = new Hashtable<String, String>();
										dataLogin.put("actionname", "login_success");
										StatisticsReporter.report("", dataLogin);
										ActionLogger.getInstance(getActivity()).log("login_kk_success");
										ActionLogger.getInstance(getActivity()).log("login_success");
										// Success does not finish the screen here; the returned
										// data is cast to LoginUser and handed to
										// VisitorBindController.startBind.
										new VisitorBindController(getViewControllerManager(), (LoginUser) data).startBind();
									}else if (resultCode == 95) {
										ErrorNoticeHelper.show(getContext(),resultDesc,new NoticeCallback() {

											@Override
											public void onClosed() {
												
											}
										});
									} else {
										ToastUtil.show(getContext(), resultDesc);
									}
								}

							}
						});
					}
					break;
				case 1:
					if (LoginBaiduViewNewControllerFt.this != null) {
						// Failure path: if the package check passes and its version code is above
						// 1, only the failure message is shown. If the version is 1 or lower, or
						// the package is absent, the install panel replaces the current one; a
						// version of 1 gives the version-too-low toast and then the panel.
						if (AppUtils.isAppInstalled(getContext(), "")) {
							if (AppUtils.getVersionCode(getContext(), "") > 1) {
								ToastUtil.showLong(getContext(), resultDesc);
							} else {
								ToastUtil.showLong(getContext(), "玩刻版本过低");
								onKkInstallRequired();
							}
						} else {
							onKkInstallRequired();
						}
					}
					break;

				default:
					break;
				}

			}
		});
	}


	private void openBaiduLogin() {
		//百度用户登陆统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "login_baidu_click");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("login_baidu_click");	
		// The result of this pass login arrives in onLoginResult, because this controller is
		// passed as the LoginCallback.
		new PassLoginLauncher(getActivity(), this).start("extra_login_with_username");
	}

	private void loginWithTicket(String ticket) {
		loadStatusShow(ResourceIds.getStringId(getContext(),"bdp_dialog_loading_login"));
		PassportApi.ticketLogin(getContext(), ticket, new ResultCallback<Object>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, Object data) {
				TagRecorder.onTag(getContext(), TagBuilder.create(204).withResult(resultCode == 0));
				loadStatusHide();

				if (resultCode == 0) {
					Context context = getContext();
					setFinishActivityCallbackResult(0, context.getString(
							ResourceIds.getStringId(context, "bdp_passport_login")), null);
				} else if (resultCode == 95) {
					ErrorNoticeHelper.show(getActivity(), resultDesc, new NoticeCallback() {
						@Override
						public void onClosed() {
							resetLoginState();
						}
					});
				} else {
					ToastUtil.show(getContext(), resultDesc);
					resetLoginState();
				}
			}
		});
	}

	public void onBaiduLoginClick() {

		openBaiduLogin();

	}
	@Override
	public boolean onBackPressed() {
		if (isSubPage) {
			if (bottomBar != null) {
				// Undoes what showRegisterPanel hid. The close button is also made visible here,
				// though the default-panel target hides it again.
				bottomBar.setVisibility(View.VISIBLE);// 将本来隐藏的复原
				closeButton.setVisibility(View.VISIBLE);
			}
			switch (viewState) {
			case 1:
				showUserLoginPanel();
				break;
			case 2:
				showPhoneLoginPanel();
				break;
			case 4:
				showPhoneLoginPanel();
				break;
			case 6:
				if(kkInstallPanel != null){
					kkInstallPanel.release();
				}				
				showDefaultLoginPanel();
				break;
			default:
				break;
			}

			return true;
		} else {
			return false;
		}
	}

	

	/**
	 * kk界面
	 */
	public void onKkInstallRequired() {
		showKkInstallPanel();
	}
	
	/**
	 * Marks the page as a sub page with back visible and close hidden, so the user leaves it
	 * through onBackPressed or onKkInstalled.
	 */
	private void showKkInstallPanel() {
		if (contentContainer != null) {
			contentContainer.setLayoutParams(tallLayoutParams);
		}
		getViewControllerManager().hideSoftInput();
		isSubPage = true;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(ResourceIds.getStringId(getContext(), "bdp_account_login"));
		backButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.INVISIBLE);
		contentContainer.removeAllViews();
		viewState = 6;
		// Whether the downloaded APK already exists at the save path is passed to createView, so
		// the panel can be built for the file-present or file-absent case.
		boolean apkPresent = fileExists(ApkDownloader.getWkSavePath());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,                
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentContainer.addView(kkInstallPanel.createView(apkPresent), params);

		// kk未安装界面统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "login_kk_install");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("login_kk_install");

	}
	
	
	/**
	 * Top-level page: clears isSubPage, hides back and shows close, and sets state 1 for the
	 * close-button statistic.
	 */
	private void showUserLoginPanel() {
		if (contentContainer != null) {
			contentContainer.setLayoutParams(tallLayoutParams);
		}
		getViewControllerManager().hideSoftInput();

		isSubPage = false;
		titleView.setText(ResourceIds.getStringId(getContext(),
				"bdp_account_user_login"));
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		closeButton.setVisibility(View.VISIBLE);
		contentContainer.removeAllViews();
		contentContainer.addView(userLoginPanel.createView());
		viewState = 1;

		// 用户登陆统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("");
	}


	/**
	 * 显示手机登录的面板
	 * 
	 */
	private void showPhoneLoginPanel(){
		//多酷手机登陆统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "variety_login_duokuphone");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("variety_login_duokuphone");
		if (contentContainer != null) {
			contentContainer.setLayoutParams(tallLayoutParams);
		}
		getViewControllerManager().hideSoftInput();
		isSubPage = false;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(ResourceIds.getStringId(getContext(), "bdp_account_login_by_phone"));
		backButton.setVisibility(View.INVISIBLE);
		closeButton.setVisibility(View.VISIBLE);
		contentContainer.removeAllViews();
		
		// The child panel wraps its content while the container itself keeps the tall height set
		// above.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,                
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		contentContainer.addView(phonePanel.createView(), params);
		viewState = 4;

		// 手机登陆界面统计
		Hashtable<String, String> dataLogin = new Hashtable<String, String>();
		dataLogin.put("actionname", "login_duokuphone");
		StatisticsReporter.report("", dataLogin);
		ActionLogger.getInstance(getActivity()).log("login_duokuphone");
	}
	
	/**
	 * 显示默认登录面板
	 */
	private void showDefaultLoginPanel(){
		// Uses the short height when each of the two panel flags is either empty or "0", in any
		// combination; anything else selects the tall height. For example, primary "0" with
		// secondary empty gives short, while primary "1" gives tall whatever the secondary holds.
		if (TextUtils.isEmpty(SdkSettings.getInstance().getPrimaryPanelFlag()) && TextUtils.isEmpty(SdkSettings.getInstance().getSecondaryPanelFlag())) {
			contentContainer.setLayoutParams(shortLayoutParams);
		}else if(TextUtils.equals(SdkSettings.getInstance().getPrimaryPanelFlag(),"0")&&TextUtils.isEmpty(SdkSettings.getInstance().getSecondaryPanelFlag())){
			contentContainer.setLayoutParams(shortLayoutParams);
		}else if(TextUtils.equals(SdkSettings.getInstance().getSecondaryPanelFlag(),"0")&&TextUtils.isEmpty(SdkSettings.getInstance().getPrimaryPanelFlag())){
			contentContainer.setLayoutParams(shortLayoutParams);
		}else if(TextUtils.equals(SdkSettings.getInstance().getPrimaryPanelFlag(),"0")&&TextUtils.equals(SdkSettings.getInstance().getSecondaryPanelFlag(),"0")){
			contentContainer.setLayoutParams(shortLayoutParams);
		}else{
			contentContainer.setLayoutParams(tallLayoutParams);
		}
		getViewControllerManager().hideSoftInput();
		isSubPage = false;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(ResourceIds.getStringId(getContext(), "bdp_account_login"));
		backButton.setVisibility(View.INVISIBLE);
		// Both back and close are hidden on the default panel, so neither title-bar button offers
		// a way out from here.
		closeButton.setVisibility(View.INVISIBLE);
		contentContainer.removeAllViews();
		contentContainer.addView(defaultPanel.createView());
		// -1 matches no case in onBackPressed or in either button listener, so no back or close
		// statistic is reported from this state.
		viewState = -1;
	}

	public void onDefaultLoginClick() {
		showDefaultLoginPanel();
	}

	public void onPhoneLoginClick() {
		showPhoneLoginPanel();
	}

	/**
	 * 显示注册面板
	 */
	private void showRegisterPanel() {
		if (contentContainer != null) {
			contentContainer.setLayoutParams(tallLayoutParams);
		}
		getViewControllerManager().hideSoftInput();
		isSubPage = true;
		titleView.setText(ResourceIds.getStringId(getContext(), "bdp_account_register"));
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.INVISIBLE);
		contentContainer.removeAllViews();
		contentContainer.addView(registerPanel.createView());
		viewState = 2;
		bottomBar.setVisibility(View.INVISIBLE);

		// 注册界面统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "register_bridetra ");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("register_bridetra ");
	}

	public void onRegisterClick() {
		showRegisterPanel();
	}

	public void onLoginNotice(String title, String btnLabel) {
		// Reports the click inside show91Dialog, so the click statistic is sent even when the
		// activity is finishing and no dialog appears.
		show91Dialog(title, btnLabel);
	}
	
	/**
	 * Shows a loading state, then on success reports the guest statistic and finishes the activity
	 * with result 0 and the passport-login message; on failure it only shows the server
	 * description.
	 */
	public void onGuestLoginClick() {
		//游客登陆统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "start_login_guest");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("start_login_guest");
		loadStatusShow(ResourceIds.getStringId(getContext(),"bdp_dialog_loading_login"));
		
		PassportApi.guestLogin(getContext(), new ResultCallback<Object>() {

			@Override
			public void onCallback(int resultCode, String resultDesc, Object data) {
				loadStatusHide();
				Context context = getContext();
				if (resultCode == 0) {
					//游客设置成功统计
					Hashtable<String, String> dataGuest = new Hashtable<String, String>();
					dataGuest.put("actionname", "guest_set");
					StatisticsReporter.report("", dataGuest);
					ActionLogger.getInstance(getActivity()).log("guest_set");
					setFinishActivityCallbackResult(0, context.getString(
							ResourceIds.getStringId(context, "bdp_passport_login")), null);
				} else {
					ToastUtil.show(getContext(), resultDesc);
				}
			}
		});

	}

	private void openNextPage() {

		ViewController loginPanel = new SelectAccountLoginController(manager);
		manager.showNextWithoutStack(loginPanel, null);

	}

	/**
	 * 开始下载
	 */
	private void startPluginDownload() {

		// An empty URL shows a toast and creates no downloader.
		String url = SdkSettings.getInstance().getPluginDownloadUrl();
		if (TextUtils.isEmpty(url)) {
			ToastUtil.showLong(getActivity(), "插件下载地址不合法!");
		} else {
			pluginDownloader = new ApkDownloader(getContext(), null);
			// The callback holds this controller weakly and runs in MODE_RETRY.
			pluginDownloader.startPlugDownload(url, new ControllerCallback(this, ControllerCallback.MODE_RETRY));
		}
	}

	/**
	 * 显示一个对话框
	 * 
	 * @param title
	 * @param btnLabel
	 */
	private void showInstallDialog(String title, String btnLabel) {
		// Does nothing while the activity is finishing, since showing a dialog on a finishing
		// activity cannot work.
		Activity context = getActivity();
		if(!context.isFinishing()){
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertDialog = new CommonDialog(context);
			alertDialog.setContent(title);
			alertDialog.setButtonA(
					context.getString(ResourceIds.getStringId(context,
							"bdp_paycenter_alipay_cancel")),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							//取消安装统计
							Hashtable<String, String> data = new Hashtable<String, String>();
							data.put("actionname", "login_install_cancel");
							StatisticsReporter.report("", data);
							ActionLogger.getInstance(getActivity()).log("login_install_cancel");
						}
					});
			// The confirm button starts the download and then sends both the begin and success
			// statistics at the moment of the tap, independent of the result later delivered to
			// ControllerCallback.
			alertDialog.setButtonB(btnLabel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					startPluginDownload();

					// 获取插件统计
					Hashtable<String, String> beginData = new Hashtable<String, String>();
					beginData.put("actionname", "login_install_begin");
					StatisticsReporter.report("", beginData);
					ActionLogger.getInstance(getActivity()).log("login_install_begin");
					
					// 获取插件成功统计
					Hashtable<String, String> afterData = new Hashtable<String, String>();
					afterData.put("actionname", "login_install_success");
					StatisticsReporter.report("", afterData);
					ActionLogger.getInstance(getActivity()).log("login_install_success");
				}
			});
			
			alertDialog.show();
			
		}
		
	}
	
		/**
	 * 显示一个对话框
	 * 
	 * @param title
	 * @param btnLabel
	 */
	private void show91Dialog(String title, String btnLabel) {
		// 91登录点击统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "login_91_click");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("login_91_click");
		
		Activity context = getActivity();
		if(!context.isFinishing()){
			if (notifyDialog != null) {
				notifyDialog.dismiss();
			}
			// Creates a fresh dialog each time; the notice statistic is sent only after show, and
			// only when the activity is not finishing.
			notifyDialog = new NoticeDialog(context);
			notifyDialog.setContent(title);
			notifyDialog.setButtonA(btnLabel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyDialog.dismiss();
					
					// 关闭提示统计
					Hashtable<String, String> afterData = new Hashtable<String, String>();
					afterData.put("actionname", "login_91_off");
					StatisticsReporter.report("", afterData);
					ActionLogger.getInstance(getActivity()).log("login_91_off");
					
				}
			});
			notifyDialog.show();
			
			// 提示显示统计
			Hashtable<String, String> dataAfter = new Hashtable<String, String>();
			dataAfter.put("actionname", "login_91_notice");
			StatisticsReporter.report("", dataAfter);
			ActionLogger.getInstance(getActivity()).log("login_91_notice");
			
		}
		
	}
	
	

	/**
	 * Returns true when it has shown an install or update dialog and false when the login may go
	 * ahead. With the helper installed at version code 3, a server minimum of "5" shows the update
	 * dialog and returns true, while "3" returns false. An empty or unparsable minimum shows a
	 * data-error toast and also returns false, so the login proceeds.
	 */
	private boolean needsWxInstallOrUpdate() {

		if (AppUtils.isAppInstalled(getActivity(), "com.baidu.platformsdk.wxpay")) {
			int versionCode = AppUtils.getVersionCode(getActivity(), "com.baidu.platformsdk.wxpay");
			String serverRequired = SdkSettings.getInstance().getMinHelperVersion();
			// Integer.parseInt throws on non-numeric text; the catch below turns that into the
			// data-error toast.
			if (!TextUtils.isEmpty(serverRequired)) {
				try {
					int serverCode = Integer.parseInt(serverRequired);
					if (serverCode > versionCode) {
						this.showInstallDialog(getActivity()
								.getString(ResourceIds.getStringId(getActivity(),
										"bdp_game_need_update_bdhelp")),
								getActivity().getString(ResourceIds.getStringId(getActivity(),
										"bdp_paycenter_weixin_app_update")));
						
						// 提醒升级统计
						Hashtable<String, String> data = new Hashtable<String, String>();
						data.put("actionname", "login_update");
						StatisticsReporter.report("", data);
						ActionLogger.getInstance(getActivity()).log("login_update");
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					ToastUtil.show(
							getActivity(),
							getActivity().getString(ResourceIds.getStringId(getActivity(),
									"bdp_request_data_error")));
					return false;
				}
			} else {
				ToastUtil.show(
						getActivity(),
						getActivity().getString(ResourceIds.getStringId(getActivity(),
								"bdp_request_data_error")));
				return false;
			}
		} else {
			this.showInstallDialog(getActivity().getString(ResourceIds.getStringId(
					getActivity(), "bdp_game_need_install_bdhelp")),
					getActivity().getString(ResourceIds.getStringId(getActivity(),
							"bdp_paycenter_weixin_app_install")));
			// 提醒安装统计
			Hashtable<String, String> data = new Hashtable<String, String>();
			data.put("actionname", "login_install");
			StatisticsReporter.report("", data);
			ActionLogger.getInstance(getActivity()).log("login_install");
			return true;
		}
	}



	@Override
	public void onLoginResult(int resultCode, String resultDesc, Object data) {
		if (resultCode == 0) {
			//百度登录成功统计
			Hashtable<String, String> dataSuccess = new Hashtable<String, String>();
			dataSuccess.put("actionname", "login_baidu_success");
			StatisticsReporter.report("", dataSuccess);
			Hashtable<String, String> dataLogin = new Hashtable<String, String>();
			dataLogin.put("actionname", "login_success");
			StatisticsReporter.report("", dataLogin);
			ActionLogger.getInstance(getActivity()).log("login_baidu_success");
			ActionLogger.getInstance(getActivity()).log("login_success");
			loginWithSapiSession();
		} else {
			LogUtils.error("BaiduPlatformSDK", "pass login fail");
			if (resultDesc == null) {
				resultDesc = getActivity().getString(ResourceIds.getStringId(getActivity(),
						"bdp_error_fail_login"));
			}
			ToastUtil.show(getContext(), resultDesc);
			resetLoginState();
			
		}
	}

	// 登录失败后的状态重置，目前无需处理
	private void resetLoginState() {
	}


	/**
	 * Expects SapiAccountManager to hold a current session, because the session is dereferenced
	 * without a null check; onLoginResult calls this only on success.
	 */
	private void loginWithSapiSession() {	
		loadStatusShow(ResourceIds.getStringId(getContext(),"bdp_dialog_loading_login"));
		SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
		String bduss = sapiAccount.bduss;
		String displayname = sapiAccount.username;
		PassportApi.loginWithBduss(getContext(), displayname, bduss, new ResultCallback<Object>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, Object data) {
				// Records the outcome as a boolean tag before the loading state is hidden,
				// whatever the result code.
				TagRecorder.onTag(getContext(), TagBuilder.create(204).withResult(resultCode == 0));
				loadStatusHide();

				// Success finishes the activity with result 0 and the passport-login message; code
				// 95 shows the error notice; other codes show the description as a toast.
				if (resultCode == 0) {
					Context context = getContext();
					setFinishActivityCallbackResult(0, context.getString(
							ResourceIds.getStringId(context, "bdp_passport_login")), null);
				} else if (resultCode == 95) {
					ErrorNoticeHelper.show(getActivity(), resultDesc, new NoticeCallback() {
						@Override
						public void onClosed() {
							resetLoginState();		
						}
					});
				} else {
					ToastUtil.show(getContext(), resultDesc);
					resetLoginState();
				}
				
			}
		});
		
	}
	private boolean fileExists(String savePath) {
		File file = new File(savePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Passes three gates in order: the Weixin client must be available, the helper package must be
	 * installed and new enough, and then authorization runs through BDPWXPaySDK.auth.
	 */
	private void loginWithWeixin() {
		//微信登陆统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "login_weixin_click");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("login_weixin_click");
		if (!AppUtils.isWeixinAvailable(getActivity())) {
			
			// 本机未安装微信统计
			Hashtable<String, String> dataWeixin = new Hashtable<String, String>();
			dataWeixin.put("actionname", "weixin_not_installed");
			StatisticsReporter.report("", dataWeixin);
			ActionLogger.getInstance(getActivity()).log("weixin_not_installed");
			ToastUtil.showLong(
					getActivity(),
					getActivity().getString(ResourceIds.getStringId(getContext(),
							"bdp_game_need_install_wx")));
			
		} else {
			if (!needsWxInstallOrUpdate()) {
				BDPWXPaySDK.auth(getActivity(), "", new IAuthCallback() {	
				
					@Override
					public void onCallback(int resultCode, String resultDes, String authCode, String token) {
						// The loading state is shown for every result code before the switch.
						// Codes 1, 2 and 3 hide it again; code 0 hides it in the weixinLogin
						// callback.
						loadStatusShow(ResourceIds.getStringId(getActivity(),"bdp_amazing_loading"));
						LogUtils.debug("result", "resultCode===" + resultCode);
						LogUtils.debug("result", "resultDes===" + resultDes);
						
						switch (resultCode) {
						case 0:
							PassportApi.weixinLogin(getActivity(), authCode, new ResultCallback<Object>() {
								@Override
								public void onCallback(int resultCode, String resultDesc, Object data) {
									LogUtils.debug("result", "resultCode===" + resultCode);
									LogUtils.debug("result", "resultDesc===" + resultDesc);
									loadStatusHide();
									if (resultCode == 0) {
										//登录成功统计
										Hashtable<String, String> dataSuccess = new Hashtable<String, String>();
										dataSuccess.put("actionname", "login_weixin_success");
										StatisticsReporter.report("", dataSuccess);
										Hashtable<String, String> dataLogin = new Hashtable<String, String>();
										dataLogin.put("actionname", "login_success");
										StatisticsReporter.report("", dataLogin);
										ActionLogger.getInstance(getActivity()).log("login_weixin_success");
										ActionLogger.getInstance(getActivity()).log("login_success");
										// As in the KK path, success hands the LoginUser to
										// VisitorBindController instead of finishing directly.
										new VisitorBindController(getViewControllerManager(), (LoginUser) data).startBind();
									}else if (resultCode == 95) {
										ErrorNoticeHelper.show(getActivity(),resultDesc,new NoticeCallback() {

											@Override
											public void onClosed() {
												
											}
										});
									} else {
										ToastUtil.show(getContext(), resultDesc);										
									}
								}
							});
							break;
						// Codes 1 and 2 repeat the helper check so its install or update dialog
						// can appear; the return value is not needed here.
						case 1:
							loadStatusHide();
							needsWxInstallOrUpdate();
							break;
						case 2:
							loadStatusHide();
							needsWxInstallOrUpdate();
							break;
						case 3:
							loadStatusHide();					
							break;
						default:
							break;
						}
					}
				});
			}
		}
	}

	/**
	 * Same gate and callback structure as loginWithWeixin, but checks the QQ client and calls
	 * qqAuth. The server login here needs both the auth code and the token.
	 */
	private void loginWithQq() {
		//QQ登陆统计
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("actionname", "login_qq_click");
		StatisticsReporter.report("", data);
		ActionLogger.getInstance(getActivity()).log("login_qq_click");
		if (!AppUtils.isQQClientAvailable(getActivity())) {
			
			//本机未安装QQ统计
			Hashtable<String, String> dataNullQQ = new Hashtable<String, String>();
			dataNullQQ.put("actionname", "qq_not_installed");
			StatisticsReporter.report("", dataNullQQ);
			ActionLogger.getInstance(getActivity()).log("qq_not_installed");
			ToastUtil.showLong(getActivity(),
					getActivity().getString(ResourceIds.getStringId(getContext(), "bdp_game_need_install_qq")));
		} else {
			if (!needsWxInstallOrUpdate()) {
				// The helper gate also applies to QQ, because authorization goes through the same
				// BDPWXPaySDK entry point.
				BDPWXPaySDK.qqAuth(getActivity(), "qq", new IAuthCallback() {
					@Override
			 		public void onCallback(int resultCode, String resultDes, String authCode, String token) {
						loadStatusShow(ResourceIds.getStringId(getActivity(),"bdp_amazing_loading"));
						LogUtils.debug("result", "resultCode===" + resultCode);
						LogUtils.debug("result", "resultDes===" + resultDes);
						switch (resultCode) {
						case 0:
							PassportApi.qqLogin(getActivity(), authCode, token, new ResultCallback<Object>() {
								@Override
								public void onCallback(int resultCode, String resultDesc, Object data) {
									LogUtils.debug("result", "resultCode===" + resultCode);
									LogUtils.debug("result", "resultDesc===" + resultDesc);
									loadStatusHide();
									if (resultCode == 0) {
										//QQ登陆成功统计
										Hashtable<String, String> dataSuccess = new Hashtable<String, String>();
										dataSuccess.put("actionname", "login_qq_success");
										StatisticsReporter.report("", dataSuccess);
										Hashtable<String, String> dataLogin = new Hashtable<String, String>();
										dataLogin.put("actionname", "login_success");
										StatisticsReporter.report("", dataLogin);
										ActionLogger.getInstance(getActivity()).log("login_qq_success");
										ActionLogger.getInstance(getActivity()).log("login_success");
										new VisitorBindController(getViewControllerManager(), (LoginUser) data).startBind();
									}else if (resultCode == 95) {
										ErrorNoticeHelper.show(getActivity(),resultDesc,new NoticeCallback() {

											@Override
											public void onClosed() {
												
											}
										});
									} else {
										ToastUtil.show(getContext(), resultDesc);
									}
								}
							});
							break;
						case 1:
							loadStatusHide();
							needsWxInstallOrUpdate();
							break;
						case 2:
							loadStatusHide();
							needsWxInstallOrUpdate();
							break;
						case 3:
							loadStatusHide();
							break;
						default:
							break;
						}						
						
					}
				});
				
			}
		}
	}

	

	/**
	 * PACKAGE_ADDED broadcasts carry a package: URI, so the filter must declare the package data
	 * scheme or it would match nothing.
	 */
	private void registerInstallReceiver() {
		if (this.getActivity() != null) {
			if (installReceiver == null) {
				installReceiver = new MyInstalledReceiver(this);
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addDataScheme("package");
			this.getActivity().registerReceiver(installReceiver, filter);
		}
	}
	
		
	/**
	 * Acts only while the KK install panel is showing. It returns to the default panel through
	 * onBackPressed and then deletes the downloaded APK; any failure to delete is ignored.
	 */
	private void onKkInstalled() {
		if(viewState == 6){
			onBackPressed();
			try {
				FileUtils.deleteFile(ApkDownloader.getWkSavePath());
			} catch (Exception e) {
			} 
		}
	}

	/**
	 * Static with a weak reference, so the activity's registration of this receiver does not keep
	 * the controller alive; broadcasts arriving after the controller is collected are dropped.
	 */
	public static class MyInstalledReceiver extends BroadcastReceiver {
		private final WeakReference<LoginBaiduViewNewControllerFt> controllerRef;
		public MyInstalledReceiver(LoginBaiduViewNewControllerFt controller) {
			controllerRef = new WeakReference<LoginBaiduViewNewControllerFt>(controller);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (controllerRef == null || controllerRef.get() == null) {
				return;
			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				// getDataString returns the package URI, for example "package:" followed by the
				// installed package name.
				String packageName = intent.getDataString();
				if (!TextUtils.isEmpty(packageName) && packageName.contains("")) {
					controllerRef.get().onKkInstalled();
					Hashtable<String, String> data = new Hashtable<String, String>();
					data.put("actionname", "login_kk_install_success");
					StatisticsReporter.report("", data);
					ActionLogger.getInstance(context).log("login_kk_install_success");
				}
			}
		}
	}

	private void unregisterInstallReceiver() {
		// Unregistering needs both the receiver and an activity; if registration never ran, there
		// is nothing to remove.
		if (installReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(installReceiver);
		}
	}

	@Override
	protected void onDestory() {
		super.onDestory();
		// Runs after the superclass teardown, so the receiver stops delivering onKkInstalled calls
		// once the controller is destroyed.
		unregisterInstallReceiver();
	}
	
	/**
	 * Download result callback that holds the controller weakly and returns early once the
	 * controller has been collected.
	 */
	private static class ControllerCallback implements IPayCallback {
		public static final int MODE_NONE = 0;
		public static final int MODE_RETRY = 1;
		private final WeakReference<LoginBaiduViewNewControllerFt> controllerRef;
		private final int mode;
		public ControllerCallback(LoginBaiduViewNewControllerFt controller, int mode) {
			controllerRef = new WeakReference<LoginBaiduViewNewControllerFt>(controller);
			this.mode = mode;
		}
		@Override
		public void onCallback(int resultCode, String msg) {
			if (controllerRef == null || controllerRef.get() == null) {
				return;
			}
			LoginBaiduViewNewControllerFt controller = controllerRef.get();
			// A zero result produces no visible action here; any other result shows the message as
			// a long toast.
			if (resultCode == 0) {
				if (mode != MODE_NONE) {
					if (mode == MODE_RETRY) {
						
					}
				}
			} else {
				// 失败时提示
				if (mode != MODE_NONE) {
					if (mode == MODE_RETRY) {
						
					}
				}
				ToastUtil.showLong(controller.getContext(), msg);
			}
		}
	}
	
	
}
