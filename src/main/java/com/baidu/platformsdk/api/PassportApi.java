/*
 * Static entry point for account, login and account-security calls. Each method builds one request
 * object from its arguments, often adding the access token or login user held by the
 * BDPlatformPassportContext singleton, and sends it one of three ways. Login-style calls wrap the
 * request and callback in a RequestTask, start a LoginFlow and return it as a Cancelable.
 * Account-security calls first require a non-empty stored access token, then send through the
 * NetworkManager singleton and return whether they sent. Local passport reads and writes run
 * inside a CallableTask, and platform-type helpers combine device orientation, a stored preference
 * and the RequestParams singleton.
 */
package com.baidu.platformsdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.BindPhoneUser;
import com.baidu.platformsdk.account.ModifyPasswordUser;
import com.baidu.platformsdk.account.Passport;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.account.coder.ThirdPartyConfig;
import com.baidu.platformsdk.account.coder.AutoLoginCoder;
import com.baidu.platformsdk.account.coder.GuestAutoLoginCoder;
import com.baidu.platformsdk.account.coder.UserNameLoginCoder;
import com.baidu.platformsdk.account.coder.BdussLoginCoder;
import com.baidu.platformsdk.account.coder.BdussSessionCoder;
import com.baidu.platformsdk.account.coder.LoginRequestBase;
import com.baidu.platformsdk.account.coder.TokenLogin;
import com.baidu.platformsdk.account.coder.ThirdPartyLoginCoder;
import com.baidu.platformsdk.account.coder.ThirdPartyConfigRequest;
import com.baidu.platformsdk.account.coder.PasswordLoginCoder;
import com.baidu.platformsdk.account.coder.MobileVerifyCoder;
import com.baidu.platformsdk.account.coder.PhoneVerifyCoder;
import com.baidu.platformsdk.account.coder.JsonLoginCoder;
import com.baidu.platformsdk.account.coder.SecurityInfoCoder;
import com.baidu.platformsdk.account.coder.BindAccountCoder;
import com.baidu.platformsdk.account.coder.PhoneSecurityInfoCoder;
import com.baidu.platformsdk.account.coder.SecurityCodeVerifyCoder;
import com.baidu.platformsdk.account.coder.SecurityCodeSubmitCoder;
import com.baidu.platformsdk.account.coder.AbstractCodeLoginCoder;
import com.baidu.platformsdk.account.coder.AbstractCodeAuthCoder;
import com.baidu.platformsdk.account.coder.AccessTokenPasswordCoder;
import com.baidu.platformsdk.account.coder.MobileCodeCoder;
import com.baidu.platformsdk.account.coder.PhoneCodeLogin;
import com.baidu.platformsdk.account.coder.UserNameLogin;
import com.baidu.platformsdk.account.coder.BindAccountRequest;
import com.baidu.platformsdk.account.coder.AccessTokenBdussCoder;
import com.baidu.platformsdk.account.coder.OpenApiTokenCoder;
import com.baidu.platformsdk.account.coder.BindPhoneRequest;
import com.baidu.platformsdk.account.coder.TokenStatusCoder;
import com.baidu.platformsdk.account.coder.AccountInfoCoder;
import com.baidu.platformsdk.account.coder.AccountStateCoder;
import com.baidu.platformsdk.account.coder.UserNameUpdateCoder;
import com.baidu.platformsdk.account.coder.BaiduAccessTokenCoder;
import com.baidu.platformsdk.account.AccountConfigFetcher;
import com.baidu.platformsdk.account.request.AccountLogRequest;
import com.baidu.platformsdk.account.request.FriendListRequest;
import com.baidu.platformsdk.account.authenticate.coder.AuthenticateCoder;
import com.baidu.platformsdk.account.authenticate.coder.AuthenticateResult;
import com.baidu.platformsdk.account.authenticate.coder.AuthenticateTokenCoder;
import com.baidu.platformsdk.net.NetworkManager;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.update.GameUpdateRequest;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.PrefsUtils;
import com.baidu.platformsdk.utils.DeviceUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 平台登录相关的api
 */
public class PassportApi {

    /**
     * LANDSCAPE and PORTRAIT have the same values as PLATFORM_TYPE_ONE and PLATFORM_TYPE_TWO (1
     * and 2). A switch may therefore list only one name for each value, because two case labels
     * with the same constant do not compile.
     */
    public static final int PLATFORM_TYPE_LANDSCAPE = 1;

    public static final int PLATFORM_TYPE_PORTRAIT = 2;

    public static final int PLATFORM_TYPE_UNKNOWN = 0;

    /**
     * The platform-type switches below accept only 0, 1 and 2. A value equal to PLATFORM_TYPE_FOUR
     * (4) falls into their default branches: getPlatformType sends it on to readPlatformType,
     * which logs it and replaces it with defaultPlatformType.
     */
    public static final int PLATFORM_TYPE_ONE = 1;

    public static final int PLATFORM_TYPE_TWO = 2;

    public static final int PLATFORM_TYPE_FOUR = 4;

    public static final int ERROR_CODE_LOGIN_32100 = 32100;

    public static final int ERROR_CODE_LOGIN_32101 = 32101;

    public static final int ERROR_CODE_LOGIN_42100 = 42100;

    public static final int ERROR_CODE_LOGIN_42101 = 42101;

    public static final int ERROR_CODE_LOGIN_33100 = 33100;

    public static final int ERROR_CODE_LOGIN_34100 = 34100;

    public static final int ERROR_CODE_LOGIN_34101 = 34101;

    public static final int ERROR_CODE_LOGIN_41100 = 41100;

    public static final int ERROR_CODE_LOGIN_41101 = 41101;

    public static final int ERROR_CODE_LOGIN_35100 = 35100;

    public static final int ERROR_CODE_LOGIN_36005 = 36005;

    public static final int ERROR_CODE_LOGIN_36100 = 36100;

    public static final String ACTION_TYPE_ONE = "1";

    public static final String ACTION_TYPE_THREE = "3";

    public static final String ACTION_TYPE_FOUR = "4";

    public static final String ACTION_TYPE_FIVE = "5";

    public static final int ERROR_CODE_ACTION_37103 = 37103;

    public static final int ERROR_CODE_ACTION_37100 = 37100;

    public static final int ERROR_CODE_ACTION_37101 = 37101;

    public static final int ERROR_CODE_ACTION_53003 = 53003;

    /**
     * 默认平台类型
     */
    public static int defaultPlatformType = PLATFORM_TYPE_UNKNOWN;

    public static int defaultPlatformFlag = 2;

    /**
     * This key is used both to read the stored platform type and in the warning logged when the
     * chosen value is out of range, so the log names the same key that was read.
     */
    private static final String PLATFORM_TYPE_KEY = "BDPlatformType";

    /**
     * 执行http请求
     * 
     * @param context 上下文对象
     * @param requestTask 包含请求实体对象和回调函数的Task
     * @return 可取消的请求对象
     */
    public static Cancelable executeRequest(Context context, SapiInitTask requestTask) {

        // This is the same construction every Cancelable-returning method uses, except that the
        // caller supplies a ready-made SapiInitTask. The flow is started before it is returned, so
        // the caller gets a handle to work already under way and can cancel it through the
        // Cancelable interface.
        LoginFlow loginFlow = new LoginFlow(context, requestTask);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 获取平台类型，设备返回的值无效时读取配置
     */
    public static int getPlatformType(Context context) {
        // The orientation value from DeviceUtil is used as the platform type without any mapping
        // when it is 0, 1 or 2. Only other values trigger the fallback below.
        int requestType = DeviceUtil.getOrientation(context);
        switch (requestType) {
            case PLATFORM_TYPE_UNKNOWN:
            case PLATFORM_TYPE_ONE:
            case PLATFORM_TYPE_TWO:
                break;
            // For example, a device value of 3 or -1 lands here and is replaced by the result of
            // readPlatformType, which can only return 0, 1, 2 or defaultPlatformType.
            default:
                // 值无效，读取配置
                requestType = readPlatformType(context);
                break;
        }
        return requestType;
    }


    /**
     * 读取系统或远程配置平台类型
     */
    public static int readPlatformType(Context context) {
        // defaultPlatformType is passed as the fallback argument, so changing that public static
        // before this call changes what a missing preference yields.
        int prefType = PrefsUtils.getInt(context, PLATFORM_TYPE_KEY, defaultPlatformType);
        int remoteType = RequestParams.getInstance().getPlatformType();

        int requestType = prefType;
        // The two tests together equal remoteType >= prefType, so the larger of the two values
        // wins. For example, pref 1 and remote 2 give 2; pref 2 and remote 0 give 2; pref 0 and
        // remote 0 give 0. On a tie the remote value is taken, which is the same number.
        if (remoteType > prefType || (prefType == remoteType)) {
            requestType = remoteType;
        }
        // Validation happens after the larger value is chosen, so one bad source spoils the result
        // only if it is the larger one. For example, pref 1 with remote 4 picks 4, logs a warning
        // and returns defaultPlatformType. defaultPlatformType itself is returned without being
        // checked.
        switch (requestType) {
            case PLATFORM_TYPE_UNKNOWN:
            case PLATFORM_TYPE_ONE:
            case PLATFORM_TYPE_TWO:
                break;
            default:
                LogUtils.w("BaiduPlatformSDK", "Manifest: invalid " + PLATFORM_TYPE_KEY + " value, use default");
                requestType = defaultPlatformType; // 重置为默认值
                break;
        }

        return requestType;
    }

    /**
     * 根据平台类型获取信息
     * 
     * @param context 上下文对象
     * @param platformType 平台类型
     * @param callback 回调
     */
    public static void fetchSdkInfo(final Context context, final int platformType,
            final ResultCallback<String> callback) {

        // The application context is passed instead of the caller's context, and the typed
        // callback is adapted through CallbackAdapter before it reaches the fetcher. The
        // platformType argument is forwarded to fetchUserPasswordUrl unchanged.
        new AccountConfigFetcher().fetchUserPasswordUrl(context.getApplicationContext(), platformType,
                CallbackAdapter.adapt(callback));
    }

    /**
     * 获取平台类型
     * 
     * @param context Context
     * @return 平台类型：0、1或2
     */
    public static int resolvePlatformType(Context context) {
        // Unlike getPlatformType, this skips the DeviceUtil orientation check and goes straight to
        // the preference and remote comparison in readPlatformType.
        return readPlatformType(context);
    }

    /**
     * 通过BDUSS登录
     * 
     * @param context 上下文环境
     * @param userId 用户ID
     * @param bduss BDUSS
     * @param callback 登录结果回调
     * @return 可取消的请求对象
     */
    public static Cancelable loginWithBduss(Context context, String userId, String bduss,
            ResultCallback<Object> callback) {
        // Every LoginFlow method below follows these three steps: build a coder with a static
        // factory, pair it with the context and callback in a RequestTask, then start a LoginFlow.
        // The userId and bduss reach the BdussSessionCoder factory without checks here.
        BdussSessionCoder requestCoder = BdussSessionCoder.createBdussSessionLogin(context, userId, bduss);
        RequestTask<BdussSessionCoder, Object> taskcallback = new RequestTask<BdussSessionCoder, Object>(context,
                requestCoder, callback);

        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 通过json数据登录
     * 
     * @param context 上下文环境
     * @param jsonObj json数据
     * @param callback 登录结果回调
     * @return 可取消的请求对象
     */
    public static Cancelable loginWithJson(Context context, JSONObject jsonObj,
            ResultCallback<Object> callback) {
        // The JSONObject is handed to JsonLoginCoder.create as it is; any parsing or checking of
        // its fields happens in the coder, not in this method.
        JsonLoginCoder requestCoder = JsonLoginCoder.create(context, jsonObj);
        RequestTask<JsonLoginCoder, Object> taskcallback = new RequestTask<JsonLoginCoder, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 通过账号名、密码登录
     * 
     * @param context 上下文环境
     * @param loginName 用户名
     * @param password 密码
     * @param callback 用户名登录结果回调
     */
    public static Cancelable loginWithAccount(Context context, String loginName, String password,
            ResultCallback<Object> callback) {
        // Login and registerWithAccount build the same coder class from the same arguments. The
        // only difference is the factory, createUserNameLogin here and createUapAutoLogin there.
        UserNameLoginCoder requestCoder = UserNameLoginCoder.createUserNameLogin(context, loginName, password);
        RequestTask<UserNameLoginCoder, Object> taskcallback = new RequestTask<UserNameLoginCoder, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 通过账号名、密码注册
     * 
     * @param context 上下文环境
     * @param loginName 用户名
     * @param password 密码
     * @param callback 结果回调
     */
    public static Cancelable registerWithAccount(Context context, String loginName, String password,
            ResultCallback<Object> callback) {
        // Registration reuses UserNameLoginCoder through the createUapAutoLogin factory and then
        // follows the same RequestTask and LoginFlow path as loginWithAccount, so the callback
        // receives an Object result in both cases.
        UserNameLoginCoder requestCoder = UserNameLoginCoder.createUapAutoLogin(context, loginName, password);
        RequestTask<UserNameLoginCoder, Object> taskcallback = new RequestTask<UserNameLoginCoder, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * Bduss登录
     * 
     * @param context 上下文环境
     * @param loginContext 登录上下文
     * @param loginParam 登录参数
     * @param callback 登录结果回调
     */
    public static Cancelable loginWithContext(Context context, LoginContext loginContext, String loginParam,
            ResultCallback<Object> callback) {
        // The caller's LoginContext and loginParam string go to the BdussLoginCoder factory.
        // loginWithCredential takes the same three arguments but builds a TokenLogin, so the coder
        // type alone decides which request is made.
        BdussLoginCoder requestCoder = BdussLoginCoder.createBdussLogin(context, loginContext, loginParam);
        RequestTask<BdussLoginCoder, Object> taskcallback = new RequestTask<BdussLoginCoder, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 通过手机号、密码登录
     * 
     * @param context 上下文环境
     * @param loginName 用户名
     * @param password 密码
     * @param callback 登录结果回调
     */
    public static Cancelable loginWithSms(Context context, String loginName, String password,
            ResultCallback<Object> callback) {
        // LoginRequestBase is built with createWithUserName from the phone-number login name and
        // password. registerWithSms uses the same class with a different factory.
        LoginRequestBase requestCoder = LoginRequestBase.createWithUserName(context, loginName, password);
        RequestTask<LoginRequestBase, Object> taskcallback = new RequestTask<LoginRequestBase, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 通过手机号、密码注册
     * 
     * @param context 上下文环境
     * @param loginName 用户名
     * @param password 密码
     * @param callback 结果回调
     */
    public static Cancelable registerWithSms(Context context, String loginName, String password,
            ResultCallback<Object> callback) {
        // This uses the same coder class as loginWithSms but a different factory,
        // createWithBridetraToken. Only the factory choice separates registering from logging in.
        LoginRequestBase requestCoder = LoginRequestBase.createWithBridetraToken(context, loginName, password);
        RequestTask<LoginRequestBase, Object> taskcallback = new RequestTask<LoginRequestBase, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * Token登录
     * 
     * @param context 上下文环境
     * @param loginContext 登录上下文
     * @param loginParam 登录参数
     * @param callback 登录结果回调
     */
    public static Cancelable loginWithCredential(Context context, LoginContext loginContext, String loginParam,
            ResultCallback<Object> callback) {
        // Same argument shape as loginWithContext, but the request is a TokenLogin created through
        // newInstance.
        TokenLogin requestCoder = TokenLogin.newInstance(context, loginContext, loginParam);
        RequestTask<TokenLogin, Object> taskcallback = new RequestTask<TokenLogin, Object>(context, requestCoder,
                callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * 用accessToken自动登录
     * 
     * @param context 上下文环境
     * @param displayname 用户名
     * @param autoLoginToken 用于登录的accessToken
     * @param callback 自动登录结果回调
     */
    public static Cancelable autoLogin(Context context, String displayname, AutoLoginToken autoLoginToken,
            ResultCallback<Object> callback) {
        // autoLogin and guestAutoLogin take identical arguments. The only difference is the coder
        // built, AutoLoginCoder here and GuestAutoLoginCoder in the guest variant, which fixes
        // which saved-token login is attempted.
        AutoLoginCoder requestCoder = AutoLoginCoder.createAutoLogin(context, displayname, autoLoginToken);
        RequestTask<AutoLoginCoder, Object> taskcallback = new RequestTask<AutoLoginCoder, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * 游客用accessToken自动登录
     * 
     * @param context 上下文环境
     * @param displayname 用户名
     * @param autoLoginToken 用于登录的accessToken
     * @param callback 自动登录结果回调
     */
    public static Cancelable guestAutoLogin(Context context, String displayname, AutoLoginToken autoLoginToken,
            ResultCallback<Object> callback) {
        // The guest variant passes the same display name and AutoLoginToken to
        // GuestAutoLoginCoder.createGuestAutoLogin and otherwise runs through the same LoginFlow
        // path.
        GuestAutoLoginCoder requestCoder = GuestAutoLoginCoder.createGuestAutoLogin(context, displayname, autoLoginToken);
        RequestTask<GuestAutoLoginCoder, Object> taskcallback = new RequestTask<GuestAutoLoginCoder, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 获取第三方登录信息
     * 
     * @param context 上下文环境
     * @param oauthtype 第三方的登录类型
     * @param callback 请求回调接口实例
     * @return Cancelable接口对象，可随时终止发生的请求回调，该类对象不为空
     */
    public static Cancelable fetchThirdPartyConfig(Context context, String oauthtype,
            ResultCallback<ThirdPartyConfig> callback) {
        // The third factory argument is fixed to null, so this entry point never supplies it. The
        // RequestTask is typed so the callback receives a ThirdPartyConfig rather than a plain
        // Object.
        ThirdPartyConfigRequest requestCoder = ThirdPartyConfigRequest.newInstance(context, oauthtype, null);
        RequestTask<ThirdPartyConfigRequest, ThirdPartyConfig> taskcallback = new RequestTask<ThirdPartyConfigRequest, ThirdPartyConfig>(
                context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 第三方登录
     * 
     * @param context 上下文环境
     * @param oauthtype 第三方的登录类型
     * @param oauthParams 第三方登录信息
     * @param callback callback 请求回调接口实例
     * @return Cancelable接口对象，可随时终止发生的请求回调，该类对象不为空
     */
    public static Cancelable loginWithOther(Context context, String oauthtype, String oauthParams,
            ResultCallback<Object> callback) {
        // As in fetchThirdPartyConfig, the last factory argument is always null. oauthtype and
        // oauthParams pass through unchanged.
        ThirdPartyLoginCoder requestCoder = ThirdPartyLoginCoder.create(context, oauthtype, oauthParams, null);
        RequestTask<ThirdPartyLoginCoder, Object> taskcallback = new RequestTask<ThirdPartyLoginCoder, Object>(context,
                requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 判断用户是否已登录
     * 
     * @param context 上下文环境
     * @return 用户是否已登录
     */
    public static boolean isLogined(Context context) {
        // The context parameter is not consulted; the answer comes entirely from the state held in
        // the BDPlatformPassportContext singleton.
        return BDPlatformPassportContext.getInstance().isLogined();
    }


    /**
     * 登出
     * 
     * @param context 上下文环境
     * @return 登出结果
     */
    public static boolean logout(Context context) {
        // The boolean result is whatever the passport context's logout reports; this method adds
        // no checks or side effects of its own.
        return BDPlatformPassportContext.getInstance().logout(context);
    }


    /**
     * 异步删除缓存的passport
     * 
     * @param context 上下文环境
     * @param accountToken 自动登录的token
     */
    public static void deletePassportAsync(final Context context, final AutoLoginToken accountToken) {
        // A null callback is given to CallableTask, so the caller gets no completion signal or
        // error report from this path.
        new CallableTask<Void>(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // The Callable delegates to deletePassportByToken, so the asynchronous and direct
                // variants share one deletion path through the passport context.
                PassportApi.deletePassportByToken(context, accountToken);
                return null;
            }
        }, null).execute();
    }

    /**
     * 删除缓存的passport
     * 
     * @param context 上下文环境
     * @param accountToken 自动登录的token
     */
    public static void deletePassportByToken(final Context context, final AutoLoginToken accountToken) {
        // This runs on the caller's thread. Use deletePassportAsync to do the same work off the
        // caller's path.
        BDPlatformPassportContext.getInstance().deletePassport(context, accountToken);
    }


    /**
     * 删除缓存的passport，username为空时不处理
     * 
     * @param context 上下文环境
     * @param type 类型
     * @param username 用户名
     */
    public static void deletePassportByName(final Context context, int type, final String username) {
        // TextUtils.isEmpty is true for both null and "", so either value returns silently without
        // touching stored passports. The type argument is only forwarded when a name is present.
        if (!TextUtils.isEmpty(username)) {
            BDPlatformPassportContext.getInstance().deletePassport(context, type, username);
        }
    }


    /**
     * 读取自动登录的passport
     * 
     * @param context Context
     * @param callback 回调
     */
    public static void loadAutoLoginPassport(final Context context, ResultCallback<Passport> callback) {
        // The Callable returns the passport context's auto-login passport, and CallbackAdapter
        // wraps the typed callback for CallableTask. A null return from the context is passed
        // along as is.
        new CallableTask<Passport>(new Callable<Passport>() {

            @Override
            public Passport call() throws Exception {
                return BDPlatformPassportContext.getInstance().getAutoLoginPassport(context);
            }
        }, CallbackAdapter.adapt(callback)).execute();
    }


    /**
     * 读取游客自动登录的passport
     * 
     * @param context Context
     * @param callback 回调
     */
    public static void loadGuestAutoLoginPassport(final Context context, ResultCallback<Passport> callback) {
        // Identical to loadAutoLoginPassport except that it asks the passport context for the
        // guest auto-login passport.
        new CallableTask<Passport>(new Callable<Passport>() {

            @Override
            public Passport call() throws Exception {
                return BDPlatformPassportContext.getInstance().getGuestAutoLoginPassport(context);
            }
        }, CallbackAdapter.adapt(callback)).execute();
    }


    /**
     * 读取手动登录的passport列表
     * 
     * @param context Context
     * @param platformType 平台类型
     * @param callback 回调
     */
    public static void loadManualLoginPassports(final Context context, final int platformType,
            ResultCallback<List<Passport>> callback) {
        // platformType is captured as a final local so the anonymous Callable can pass it to
        // loadManualLoginPassport when the task runs.
        new CallableTask<List<Passport>>(new Callable<List<Passport>>() {

            @Override
            public List<Passport> call() throws Exception {
                return BDPlatformPassportContext.getInstance().loadManualLoginPassport(context, platformType);
            }
        }, CallbackAdapter.adapt(callback)).execute();
    }


    /**
     * 获取绑定手机用户信息，未登录或游客账号时返回null
     * 
     * @param context Context
     * @return BindPhoneUser
     */
    public static BindPhoneUser getBindPhoneUser(Context context) {
        // The context argument is not used. Both a missing login user and a guest user yield null,
        // so callers must null-check before reading phone-binding fields.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user != null && !user.isGuest()) {
            return BindPhoneUser.fromLoginUser(user);
        } else {
            return null;
        }
    }


    /**
     * 发送绑定手机的验证码
     * 
     * @param context Context
     * @param phoneNo 手机号
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean sendBindPhoneVerifyCode(Context context, String phoneNo, ResultCallback<Void> callback) {
        // Every method with this guard reads the access token of the current session. A null or
        // empty token returns false before any request is built, so nothing is sent and the
        // callback is never invoked; a true result only means the request was handed to
        // NetworkManager.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // The coder and the adapted callback go to the NetworkManager singleton. No LoginFlow or
        // Cancelable is created, so this request cannot be cancelled through this class.
        PhoneVerifyCoder requestCoder = PhoneVerifyCoder.create(context, accessToken, phoneNo);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 绑定手机号
     * 
     * @param context Context
     * @param phoneNo 手机号
     * @param code 验证码
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean bindPhone(Context context, String phoneNo, String code, ResultCallback<Void> callback) {
        // Same guard and dispatch as sendBindPhoneVerifyCode. BindPhoneRequest.newSimple carries
        // the phone number and the code the user received.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        BindPhoneRequest request = BindPhoneRequest.newSimple(context, accessToken, phoneNo, code);
        NetworkManager.getInstance().send(request, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 获取安全手机信息
     * 
     * @param context Context
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean getSecurityInfo(Context context, ResultCallback<SecurityInfo> callback) {
        // This sends only the stored token. The result is typed as SecurityInfo through the
        // adapted callback.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        SecurityInfoCoder requestCoder = SecurityInfoCoder.create(context, accessToken);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 验证安全手机
     * 
     * @param context Context
     * @param securityCode 验证码
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean verifyPhone(Context context, String securityCode, ResultCallback<Void> callback) {
        // The caller's security code goes to SecurityCodeVerifyCoder together with the stored
        // token; the code itself is not checked for emptiness here.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        SecurityCodeVerifyCoder requestCoder = SecurityCodeVerifyCoder.create(context, accessToken, securityCode);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 发送绑定手机的验证码（经邮箱验证）
     * 
     * @param context Context
     * @param phoneNo 手机号
     * @param emailCode 邮箱验证码
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean sendBindPhoneVerifyCodeByEmail(Context context, String phoneNo, String emailCode, ResultCallback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // This uses the same coder as sendBindPhoneVerifyCode but the createWithEmailCode factory, with the
        // e-mail code as the security code.
        PhoneVerifyCoder requestCoder = PhoneVerifyCoder.createWithEmailCode(context, accessToken, phoneNo, emailCode);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 绑定手机号（经邮箱验证）
     * 
     * @param context Context
     * @param phoneNo 手机号
     * @param phoneCode 验证码
     * @param emailCode 邮箱验证码
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean bindPhoneByEmail(Context context, String phoneNo, String phoneCode, String emailCode,
            ResultCallback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // This uses the same request class as bindPhone but the newWithEmailCode factory,
        // which also carries emailCode.
        BindPhoneRequest request = BindPhoneRequest.newWithEmailCode(context, accessToken, phoneNo, phoneCode, emailCode);
        NetworkManager.getInstance().send(request, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 发送验证码到已绑定的手机
     * 
     * @param context Context
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean sendBindedPhoneVerifyCode(Context context, ResultCallback<SecurityInfo> callback) {
        // Despite sending a code, this method builds a PhoneSecurityInfoCoder from the token
        // alone, and its callback is typed SecurityInfo rather than Void.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        PhoneSecurityInfoCoder requestCoder = PhoneSecurityInfoCoder.create(context, accessToken);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 验证已绑定手机的验证码
     * 
     * @param context Context
     * @param verifyCode 验证码
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean checkBindedPhoneVerifyCode(Context context, String verifyCode, ResultCallback<Void> callback) {
        // This is the submit step that pairs with sendBindedPhoneVerifyCode: the user's code goes
        // to SecurityCodeSubmitCoder with the stored token.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        SecurityCodeSubmitCoder requestCoder = SecurityCodeSubmitCoder.create(context, accessToken, verifyCode);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 发送绑定手机的验证码（经原手机验证）
     * 
     * @param context Context
     * @param phoneNo 手机号
     * @param oldPhoneCode 原手机验证码
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean sendBindPhoneVerifyCodeByOldPhone(Context context, String phoneNo, String oldPhoneCode, ResultCallback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // This uses the same coder as sendBindPhoneVerifyCode but the createWithOldPhoneCode factory, with
        // the old phone's code as the security code.
        PhoneVerifyCoder requestCoder = PhoneVerifyCoder.createWithOldPhoneCode(context, accessToken, phoneNo, oldPhoneCode);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 绑定手机号（经原手机验证）
     * 
     * @param context Context
     * @param phoneNo 手机号
     * @param phoneCode 手机验证码
     * @param oldPhoneNo 原手机号
     * @param oldPhoneCode 原手机验证码
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean bindPhoneByOldPhone(Context context, String phoneNo, String phoneCode, String oldPhoneNo,
            String oldPhoneCode, ResultCallback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // newWithMaskedPhone receives both the new number and code and the old number and code, in
        // that order after the token.
        BindPhoneRequest request =
                BindPhoneRequest.newWithMaskedPhone(context, accessToken, phoneNo, phoneCode, oldPhoneNo, oldPhoneCode);
        NetworkManager.getInstance().send(request, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 修改用户名
     * 
     * @param context Context
     * @param newName 用户名
     * @param bduss oldBduss
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean setUserName(Context context, String newName, String bduss, ResultCallback<Void> callback) {
        // newName and bduss are forwarded unchecked; only the stored access token is required.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        UserNameUpdateCoder requestCoder = UserNameUpdateCoder.create(context, accessToken, newName, bduss);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 获取修改密码用户信息，未登录或游客账号时返回null
     * 
     * @return ModifyPasswordUser
     */
    public static ModifyPasswordUser getModifyPasswordUser() {
        // The same null-or-guest rule as getBindPhoneUser applies, but no context parameter is
        // taken because the login user comes from the singleton.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user != null && !user.isGuest()) {
            return ModifyPasswordUser.fromLoginUser(user);
        } else {
            return null;
        }
    }


    /**
     * 是否为游客账号
     * 
     * @param context Context
     * @return 未登录时返回false
     */
    public static boolean isGuestUser(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        // A null user gives false instead of an exception.
        return user == null ? false : user.isGuest();
    }


    /**
     * 绑定账号（游客转正）
     * 
     * @param context Context
     * @param bindUserName 绑定的用户名
     * @param callback 请求回调接口实例
     * @return 非游客账号或accessToken为空时返回false
     */
    public static boolean bindDevice(Context context, String bindUserName, ResultCallback<Void> callback) {
        // The guest check comes first, so a logged-in regular account returns false even when a
        // token exists. A missing user also returns false before the token is read.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null || !user.isGuest()) {
            return false;
        }
        // The stored token of the guest session goes first, and the caller's bindUserName goes
        // second as the account to bind to.
        String guestAccessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(guestAccessToken)) {
            return false;
        }
        // createBind receives the guest session token and the caller's bindUserName; the request
        // is sent without a Cancelable handle.
        BindAccountCoder requestCoder = BindAccountCoder.createBind(context, guestAccessToken, bindUserName);

        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 使用指定的accessToken绑定
     * 
     * @param context Context
     * @param bindUserName 手机号
     * @param accessToken 用户的accessToken
     * @param callback 请求回调接口实例
     * @return accessToken为空时返回false
     */
    public static boolean bindPassport(Context context, String bindUserName, String accessToken,
            ResultCallback<Void> callback) {
        // Unlike bindDevice, this consults neither the stored session nor guest status. Only the
        // caller-supplied token must be non-empty, and the request is built with
        // BindAccountCoder.createUnbind.
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // The caller's token goes first here, and bindUserName goes second.
        BindAccountCoder requestCoder = BindAccountCoder.createUnbind(context, accessToken, bindUserName);

        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }

    /**
     * 提交验证码（游客账号）
     * 
     * @param context
     * @param bindUserName 用户名
     * @param bindCode 验证码
     * @param password 密码
     * @param callback 回调
     * @return 非游客账号或accessToken为空时返回false
     */
    public static boolean submitVerifyCode(Context context, String bindUserName, String bindCode, String password,
            ResultCallback<Object> callback) {
        // The same two guards as bindDevice apply in the same order: the user must exist and be a
        // guest, then the stored token must be non-empty.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null || !user.isGuest()) {
            return false;
        }
        String guestAccessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(guestAccessToken)) {
            return false;
        }
        // createWithGuide is used for the guest path. submitVerifyCodeWithType sends the same four
        // values through createWithoutGuide with a caller-supplied token.
        BindAccountRequest requestCoder =
                BindAccountRequest.createWithGuide(context, guestAccessToken, bindUserName, bindCode, password);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 使用指定的accessToken提交验证码
     * 
     * @param context
     * @param bindUserName 用户名
     * @param bindCode 验证码
     * @param password 密码
     * @param accessToken 用户的accessToken
     * @param callback 回调
     * @return accessToken为空时返回false
     */
    public static boolean submitVerifyCodeWithType(Context context, String bindUserName, String bindCode, String password,
            String accessToken, ResultCallback<Object> callback) {
        // Only the caller's token is checked. The stored login user is not read, so this also
        // works for non-guest accounts.
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        BindAccountRequest requestCoder =
                BindAccountRequest.createWithoutGuide(context, accessToken, bindUserName, bindCode, password);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }


    /**
     * 身份认证
     * 
     * @param context
     * @param realName 实名
     * @param idNumber 身份证号
     * @param callback 回调
     * @return 可取消的请求对象
     */
    public static Cancelable authenticate(Context context, String realName, String idNumber,
            ResultCallback<AuthenticateResult> callback) {
        // No token check is made; the coder is built from the name and ID number alone, and the
        // callback receives an AuthenticateResult.
        AuthenticateCoder requestCoder = AuthenticateCoder.create(context, realName, idNumber);
        RequestTask<AuthenticateCoder, AuthenticateResult> taskcallback =
                new RequestTask<AuthenticateCoder, AuthenticateResult>(context, requestCoder, callback);


        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * 检查游戏更新
     * 
     * @param context
     * @param callback 回调
     * @return 可取消的请求对象
     */
    public static Cancelable checkGameUpdate(final Context context, ResultCallback<GameUpdateModel> callback) {
        // The update request is built from the context only and runs through a LoginFlow, so it
        // can be cancelled like a login.
        GameUpdateRequest requestCoder = GameUpdateRequest.create(context);
        RequestTask<GameUpdateRequest, GameUpdateModel> requestTask =
                new RequestTask<GameUpdateRequest, GameUpdateModel>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, requestTask);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 身份认证
     * 
     * @param context
     * @param realName 实名
     * @param idNumber 身份证号
     * @param accessToken authtoken
     * @param callback 回调
     * @return 可取消的请求对象
     */
    public static Cancelable authenticateWithToken(Context context, String realName, String idNumber, String accessToken,
            ResultCallback<AuthenticateResult> callback) {
        // Same as authenticate but with a caller-supplied token passed to AuthenticateTokenCoder;
        // the token is not checked for emptiness.
        AuthenticateTokenCoder requestCoder = AuthenticateTokenCoder.create(context, realName, idNumber, accessToken);
        RequestTask<AuthenticateTokenCoder, AuthenticateResult> taskcallback =
                new RequestTask<AuthenticateTokenCoder, AuthenticateResult>(context, requestCoder, callback);


        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 检查是否存在该平台类型的passport
     * 
     * @param context 上下文环境
     * @param platformType 平台类型
     * @param callback 回调
     */
    public static void checkPassportExists(final Context context, final int platformType,
            ResultCallback<Boolean> callback) {
        // The Boolean from existPassport is delivered through the adapted callback; platformType
        // is captured as a final local for the Callable.
        new CallableTask<Boolean>(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return BDPlatformPassportContext.getInstance().existPassport(context, platformType);
            }
        }, CallbackAdapter.adapt(callback)).execute();
    }


    /**
     * 通过AccountConfigFetcher获取信息
     * 
     * @param context 上下文环境
     * @param callback 回调
     */
    public static void fetchDeviceId(Context context, ResultCallback<String> callback) {
        // This asks AccountConfigFetcher for fetchUserCssUrl with the application context and an
        // adapted callback; the string handed back is whatever that fetch yields.
        new AccountConfigFetcher().fetchUserCssUrl(context.getApplicationContext(), CallbackAdapter.adapt(callback));
    }

    /**
     * 清空当前登录用户的自动登录token并保存
     * 
     * @param context 上下文环境
     */
    private static void clearLoginToken(Context context) {
        // When nobody is logged in, nothing is changed or saved. Otherwise the auto-login sign is
        // set to "" on the in-memory user first, then the same user object is saved, so the stored
        // copy also has an empty sign.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user != null) {
            user.getAutoLoginToken().setAutoLoginSign("");
            BDPlatformPassportContext.getInstance().saveLoginUser(context, user);
        }
    }


    /**
     * 清除登录信息
     * 
     * @param context 上下文环境
     * @param callback 回调
     */
    public static void clearLoginUser(final Context context, ResultCallback<Void> callback) {
        // clearLoginToken is private and reached only through this task, so clearing always goes
        // through CallableTask with the adapted Void callback.
        new CallableTask<Void>(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                PassportApi.clearLoginToken(context);
                return null;
            }
        }, CallbackAdapter.adapt(callback)).execute();
    }


    /**
     * 保存登录信息到本地
     * 
     * @param context 上下文环境
     * @param loginUser 登录用户
     */
    public static void saveLoginUser(final Context context, final LoginUser loginUser) {
        // With a null callback, the caller cannot learn when or whether the save finished.
        // loginUser is handed to the passport context as it is.
        new CallableTask<Void>(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                BDPlatformPassportContext.getInstance().saveLoginUser(context, loginUser);
                return null;
            }
        }, null).execute();
    }

    /**
     * 获取用户信息
     * 
     * @param context
     * @param callback 回调
     */
    public static void fetchUserInfo(final Context context, ResultCallback<String> callback) {
        // Unlike fetchSdkInfo and fetchDeviceId, this passes the caller's context directly and the
        // raw callback without CallbackAdapter to fetchPassportRegisterUrl.
        new AccountConfigFetcher().fetchPassportRegisterUrl(context, callback);
    }

    /**
     * 游客登录
     * 
     * @param context
     * @param callback
     */
    public static Cancelable guestLogin(Context context, ResultCallback<Object> callback) {
        // Guest login needs no credentials: AccountInfoCoder is built from the context alone and
        // run through a LoginFlow.
        AccountInfoCoder requestCoder = AccountInfoCoder.create(context);
        RequestTask<AccountInfoCoder, Object> taskcallback =
                new RequestTask<AccountInfoCoder, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 请求短信验证码
     * 
     * @param context
     * @param callback
     */
    public static Cancelable requestSmsCode(Context context, String phone, String type, String v3Code,
            ResultCallback<Object> callback) {
        // phone, type and v3Code reach PasswordLoginCoder.create unchanged; none is checked for
        // empty values here.
        PasswordLoginCoder requestCoder = PasswordLoginCoder.create(context, phone, type, v3Code);
        RequestTask<PasswordLoginCoder, Object> taskcallback =
                new RequestTask<PasswordLoginCoder, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * 通过手机号、验证码登录
     * 
     * @param context
     * @param callback
     */
    public static Cancelable loginWithPhoneCode(Context context, String phoneNo, String code, ResultCallback<Object> callback) {
        // newWithoutAccessToken is used here. queryUserInfo builds the same class with
        // newWithAccessToken and the stored token.
        PhoneCodeLogin requestCoder = PhoneCodeLogin.newWithoutAccessToken(context, phoneNo, code);
        RequestTask<PhoneCodeLogin, Object> taskcallback =
                new RequestTask<PhoneCodeLogin, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * 查询帐号，accessToken为空时返回false
     * 
     * @param context
     * @param requestCallback
     */
    public static boolean queryAccount(Context context, String mobileNo, String verifyCode, ResultCallback<Object> requestCallback) {
        // Same token guard as the NetworkManager methods, but the request runs through a LoginFlow
        // that is started and not returned. The true result only reports that the guard passed,
        // and the flow cannot be cancelled by the caller.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        MobileCodeCoder requestCoder = MobileCodeCoder.createMobileCodeLogin(context, accessToken, mobileNo, verifyCode);
        RequestTask<MobileCodeCoder, Object> taskcallback =
                new RequestTask<MobileCodeCoder, Object>(context, requestCoder, requestCallback);

        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return true;

    }


    /**
     * 获取帐号状态
     * 
     * @param context
     * @param callback
     */
    public static boolean queryAccountState(Context context, String token, String expireTime,
            ResultCallback<Object> callback) {
        // No token guard is applied, so this always returns true. token and expireTime come from
        // the caller, not from the passport context.
        AccountStateCoder requestCoder = AccountStateCoder.create(context, token, expireTime);
        RequestTask<AccountStateCoder, Object> taskcallback =
                new RequestTask<AccountStateCoder, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return true;
    }


    /**
     * 获取用户信息
     * 
     * @param context
     * @param requestCallback
     */
    public static boolean queryUserInfo(Context context, String phoneNo, String code,
            ResultCallback<Object> requestCallback) {
        // The stored access token is read inline without an emptiness check, so a null or empty
        // token is passed to newWithAccessToken as it is, and the method still returns true.
        PhoneCodeLogin requestCoder =
                PhoneCodeLogin.newWithAccessToken(context, phoneNo, code,
                        BDPlatformPassportContext.getInstance().getAccessToken());
        RequestTask<PhoneCodeLogin, Object> taskcallback =
                new RequestTask<PhoneCodeLogin, Object>(context, requestCoder, requestCallback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return true;
    }


    /**
     * 获取实名状态，accessToken为空时返回false
     * 
     * @param context
     * @param requestCallback
     */
    public static boolean queryRealName(Context context, String userName, String password,
            ResultCallback<Object> requestCallback) {
        // Follows the queryAccount pattern: the stored token is guarded, then
        // AccessTokenPasswordCoder is run through a LoginFlow whose handle is discarded.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        AccessTokenPasswordCoder requestCoder =
                AccessTokenPasswordCoder.createPasswordLogin(context, accessToken, userName, password);
        RequestTask<AccessTokenPasswordCoder, Object> taskcallback =
                new RequestTask<AccessTokenPasswordCoder, Object>(context, requestCoder, requestCallback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return true;
    }


    /**
     * 获取绑定状态，accessToken为空时返回false
     * 
     * @param context
     * @param requestCallback
     */
    public static boolean queryBindState(Context context, String userName, String password,
            ResultCallback<Object> requestCallback) {
        // The same guard-then-LoginFlow pattern, with UserNameLogin.newInstance given the stored
        // token, userName and password.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        UserNameLogin requestCoder = UserNameLogin.newInstance(context, accessToken, userName, password);
        RequestTask<UserNameLogin, Object> taskcallback =
                new RequestTask<UserNameLogin, Object>(context, requestCoder, requestCallback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return true;
    }


    /**
     * 获取登录记录，accessToken为空时返回false
     * 
     * @param context
     * @param requestCallback
     */
    public static boolean queryLoginHistory(Context context, String userName, String bduss,
            ResultCallback<Object> requestCallback) {
        // The stored token, userName and caller bduss all go to createAccessTokenBdussLogin; only
        // the stored token is checked.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        AccessTokenBdussCoder requestCoder =
                AccessTokenBdussCoder.createAccessTokenBdussLogin(context, accessToken, userName, bduss);
        RequestTask<AccessTokenBdussCoder, Object> taskcallback =
                new RequestTask<AccessTokenBdussCoder, Object>(context, requestCoder, requestCallback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return true;
    }


    /**
     * 查询设备信息，accessToken为空时返回false
     * 
     * @param context
     * @param callback
     */
    public static boolean queryDevice(Context context, String openApiAccessToken, ResultCallback<Object> callback) {
        // Two tokens are sent: the stored session token, which must be non-empty, and the caller's
        // openApiAccessToken, which is not checked.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        OpenApiTokenCoder requestCoder = OpenApiTokenCoder.createOpenApiLogin(context, accessToken, openApiAccessToken);
        RequestTask<OpenApiTokenCoder, Object> taskcallback =
                new RequestTask<OpenApiTokenCoder, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return true;
    }

    /**
     * 发送手机验证码
     * 
     * @param context
     * @param callback
     */
    public static boolean sendPhoneCode(Context context, String mobileNo, String option, ResultCallback<Void> callback) {
        // An empty string is passed in the factory's second position, where the token-guarded
        // methods pass the access token, and no guard runs, so this always sends and returns true.
        MobileVerifyCoder requestCoder = MobileVerifyCoder.createWithOption(context, "", mobileNo, option);
        NetworkManager.getInstance().send(requestCoder, CallbackAdapter.adapt(callback));
        return true;
    }

    /**
     * QQ登录
     * 
     * @param context
     * @param callback
     */
    public static Cancelable qqLogin(Context context, String authCode, String token,
            ResultCallback<Object> callback) {
        // authCode and token from the caller are passed to TokenStatusCoder.create; nothing is
        // read from the passport context.
        TokenStatusCoder requestCoder = TokenStatusCoder.create(context, authCode, token);
        RequestTask<TokenStatusCoder, Object> taskcallback =
                new RequestTask<TokenStatusCoder, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * 微信登录
     * 
     * @param context
     * @param callback
     */
    public static Cancelable weixinLogin(Context context, String authCode, ResultCallback<Object> callback) {
        // Only the caller's authCode is passed; nothing is read from the passport context.
        AbstractCodeAuthCoder requestCoder = AbstractCodeAuthCoder.create(context, authCode);
        RequestTask<AbstractCodeAuthCoder, Object> taskcallback =
                new RequestTask<AbstractCodeAuthCoder, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * 玩刻登录
     * 
     * @param context
     * @param callback
     */
    public static Cancelable kkLogin(Context context, String code, ResultCallback<Object> callback) {
        // Only the caller's code is passed, to AbstractCodeLoginCoder, and the LoginFlow is
        // returned as the cancel handle.
        AbstractCodeLoginCoder requestCoder = AbstractCodeLoginCoder.create(context, code);
        RequestTask<AbstractCodeLoginCoder, Object> taskcallback =
                new RequestTask<AbstractCodeLoginCoder, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 获取帐号日志
     * 
     * @param context
     * @param requestCallback
     */
    public static Cancelable queryAccountLog(Context context, String accessToken, ResultCallback<Object> requestCallback) {
        // The caller supplies the token; the stored session token is not read or checked.
        AccountLogRequest requestCoder = AccountLogRequest.create(context, accessToken);
        RequestTask<AccountLogRequest, Object> taskcallback =
                new RequestTask<AccountLogRequest, Object>(context, requestCoder, requestCallback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }


    /**
     * ticket登录
     * 
     * @param context
     * @param requestCallback
     */
    public static Cancelable ticketLogin(Context context, String ticket,
            ResultCallback<Object> requestCallback) {
        // The ticket argument is passed as it is, with no check for null or empty.
        BaiduAccessTokenCoder requestCoder = BaiduAccessTokenCoder.createBaiduAccessTokenLogin(context, ticket);
        RequestTask<BaiduAccessTokenCoder, Object> taskcallback =
                new RequestTask<BaiduAccessTokenCoder, Object>(context, requestCoder, requestCallback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

    /**
     * 获取用户好友列表
     * 
     * @param context
     * @param callback
     */
    public static Cancelable queryFriendList(Context context, String accessToken, ResultCallback<Object> callback) {
        // Same pattern as weixinLogin: the caller's accessToken is passed without a check and the
        // LoginFlow handle is returned.
        FriendListRequest requestCoder = FriendListRequest.create(context, accessToken);
        RequestTask<FriendListRequest, Object> taskcallback =
                new RequestTask<FriendListRequest, Object>(context, requestCoder, callback);
        LoginFlow loginFlow = new LoginFlow(context, taskcallback);
        loginFlow.start();
        return loginFlow;
    }

}
