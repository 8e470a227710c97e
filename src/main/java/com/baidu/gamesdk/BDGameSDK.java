package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.AccountConfigFetcher;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.cashier.CashierController;
import com.baidu.platformsdk.pay.coder.AccountItem;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.widget.NoticeDialog;
import com.baidu.sofire.core.CoreManager;
import com.baidu.sso.SSOManager;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.InitProcessCallback;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.ui.BackAdDialog;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.data.BackAdData;
import com.bridetra.platform.ui.util.DialogCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏SDK入口：初始化、登录、支付、悬浮窗、退出等，转到平台SDK（com.baidu.platformsdk）和
 * 平台容器（com.bridetra.platform）。部分接口不带Context，使用保存的应用和游戏Activity。
 */
public class BDGameSDK {

    /**
     * Set by initApplication and used by the calls that take no Context.
     */
    private static Context appContext;
    /**
     * Set by init. login opens its screens from this activity, so init must succeed first.
     */
    private static Activity gameActivity;
    /**
     * Null until setSessionInvalidListener is called; onResume then sends no notice.
     */
    private static IResponse<Void> sessionInvalidListener;
    /** 游戏方登录成功后保存，logout时清空：平台的登录用户不在了即会话失效 */
    private static boolean gameLogined;

    public static void initApplication(Application application) {
        appContext = application;
        // The download service is set up here, so downLoad depends on initApplication having run.
        DownloadServiceManager.getInstance().init(application);
    }

    /**
     * AppID不大于0或AppKey为空时回调-10；否则初始化平台，完成后回调0
     */
    public static void init(Activity activity, BDGameSDKSetting setting, final IResponse<Void> response) {
        // The parameters are checked before anything is stored. On -10, gameActivity stays unset
        // and nothing is initialised.
        if (setting.getAppID() <= 0 || TextUtils.isEmpty(setting.getAppKey())) {
            response.onResponse(-10, "param error", null);
            return;
        }
        gameActivity = activity;
        SSOManager.sAppkey = setting.getAppKey();
        SSOManager.init(activity);
        CoreManager.init(activity);
        // Any domain but DEBUG, which means RELEASE, maps to the online domain.
        SdkConfig.domain = setting.getDomain() == BDGameSDKSetting.Domain.DEBUG
                ? BDPlatformSetting.Domain.DOMAIN_DEBUG : BDPlatformSetting.Domain.DOMAIN_ONLINE;
        // Only PORTRAIT gives the portrait platform type. LANDSCAPE, the setting's default, gives
        // landscape.
        PassportApi.defaultPlatformType = setting.getOrientation() == BDGameSDKSetting.Orientation.PORTRAIT
                ? PassportApi.PLATFORM_TYPE_PORTRAIT : PassportApi.PLATFORM_TYPE_LANDSCAPE;
        DKPlatformInternal.getInstance().init(activity, new InitProcessCallback() {
            @Override
            public void finishInitProcess(int code) {
                // The code from the init process is dropped, so the game always gets 0 here.
                response.onResponse(0, "init success", null);
            }
        });
    }

    /**
     * 打开登录界面：0 登录成功，-20 关闭登录界面，其它为失败
     */
    public static void login(final IResponse<Void> response) {
        BDPlatformSDK.getInstance().login(gameActivity, new ResultCallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void extraData) {
                // Only code 0 marks the game as logged in. -20 or a failure clears the flag, so
                // onResume then reports nothing.
                gameLogined = resultCode == 0;
                response.onResponse(resultCode, resultDesc, extraData);
            }
        });
    }

    public static void logout() {
        // The flag is cleared first so that the next onResume does not report this logout as an
        // invalid session.
        gameLogined = false;
        PassportApi.logout(appContext);
    }

    public static String getLoginUid() {
        return BDPlatformSDK.getInstance().getLoginUid(appContext);
    }

    public static String getLoginAccessToken() {
        return BDPlatformPassportContext.getInstance().getAccessToken();
    }

    public static void showFloatView(Activity activity) {
        Intent intent = new Intent(activity, DKContainerActivity.class);
        intent.putExtra("function_code", 10001);
        // The container's response string is dropped, so the caller gets no result.
        DKPlatformInternal.getInstance().getViewManager().startWithCallback(activity, intent, new IDKSDKCallBack() {
            @Override
            public void onResponse(String paramString) {
            }
        });
    }

    /** 悬浮窗容器收到此广播后关闭 */
    public static void closeFloatView(Activity activity) {
        activity.sendBroadcast(new Intent("com.bridetra.close"));
    }

    /**
     * 切换账号（升级对话框中的"账号登录"）的结果：0 切换成功，其它为已登出
     */
    public static void setSuspendWindowChangeAccountListener(Activity activity, final IResponse<Void> response) {
        BDPlatformPassportContext.getInstance().setChangeAccountCallback(new ResultCallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void extraData) {
                // This follows the same rule as login: only 0 keeps the game marked as logged in.
                gameLogined = resultCode == 0;
                response.onResponse(resultCode, resultDesc, extraData);
            }
        });
    }

    public static void setSessionInvalidListener(IResponse<Void> response) {
        // Replaces any earlier listener; passing null turns the notice off.
        sessionInvalidListener = response;
    }

    /**
     * 实名状态：extraData 0 未实名，1..5 为年龄段
     */
    public static void queryLoginUserAuthenticateState(Activity activity, final IResponse<Integer> response) {
        // uid and token are read at call time. With no logged-in user, getLoginUid returns null.
        boolean started = PassportApi.queryRealName(activity, getLoginUid(), getLoginAccessToken(),
                new ResultCallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object extraData) {
                        // Anything but an Integer in extraData is reported as 0, the not-verified
                        // state.
                        response.onResponse(resultCode, resultDesc,
                                extraData instanceof Integer ? (Integer) extraData : 0);
                    }
                });
        // When the query does not start, the caller gets -1 with state 0 right away, on this
        // thread.
        if (!started) {
            response.onResponse(-1, "not login", 0);
        }
    }

    /** 有公告时用提示对话框显示第一条 */
    public static void getAnnouncementInfo(final Activity activity) {
        new AccountConfigFetcher().loadAnnouncements(activity, new ResultCallback<List<AccountItem>>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, final List<AccountItem> items) {
                // A null or empty list, or a finishing activity, shows nothing. The result code
                // itself is not checked.
                if (items == null || items.isEmpty() || activity.isFinishing()) {
                    return;
                }
                // the config worker has no Looper: the dialog is built and shown on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final NoticeDialog dialog = new NoticeDialog(activity);
                        dialog.setContent(items.get(0).getName());
                        dialog.setButtonA(activity.getString(ResourceIds.getStringId(activity, "bdp_dialog_ok")),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                });
            }
        });
    }

    public static void onPause(Activity activity) {
    }

    /** 回到游戏时平台的登录用户已不在（被平台登出），通知会话失效 */
    public static void onResume(Activity activity) {
        // This fires at most once per login, because the flag is cleared before the listener runs.
        if (gameLogined && !PassportApi.isLogined(activity) && sessionInvalidListener != null) {
            gameLogined = false;
            sessionInvalidListener.onResponse(0, "session invalid", null);
        }
    }

    /** 退出对话框（推荐游戏）：玩家点"退出游戏"时回调 */
    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        // The dialog gets an empty ad list. Only result true calls the listener; any other close
        // does nothing.
        new BackAdDialog(activity, new BackAdData("0", "", new ArrayList<BackADInfo>()), new DialogCallback() {
            @Override
            public void callBack(boolean result) {
                if (result) {
                    listener.onGameExit();
                }
            }
        }).show();
    }

    /**
     * 打开收银台支付订单：0 成功，-30 取消，-31 失败，-32 已提交（结果等服务端通知）
     */
    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, final IResponse<PayOrderInfo> response) {
        CashierController.pay(activity, order, new ResultCallback<PayOrderInfo>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, PayOrderInfo extraData) {
                // Code mapping: 0 stays 0, -3002 becomes -30, -3003 becomes -32, and any other
                // code becomes -31 (for example, -3001 gives -31).
                response.onResponse(resultCode == 0 ? 0 : resultCode == -3002 ? -30 : resultCode == -3003 ? -32 : -31,
                        resultDesc, extraData);
            }
        });
    }

    /** version、extra 槽位分别是应用地址和图标地址 */
    public static void downLoad(String url, String name, String savePath, String pkg, String version, String extra) {
        DownloadServiceManager.getInstance().getDownloadService().addDownloadTask(url, name, savePath, pkg, extra);
    }
}
