/*
 * Looks up single named values in a versioned basic config that is cached on the device, and
 * serves announcement lists that are refreshed on a configurable interval. Each public fetch
 * method wraps a config key in ConfigValueRequest and starts it through LoginFlow. The request's
 * onStart reads the expected config version; BasicConfigChecker then serves the cached JSON when
 * the stored version matches and the cache loads, or otherwise fetches the config over the network
 * and saves it together with the version. Announcements first resolve the AnnounceTimeInterval
 * value, then pick a network fetch or the cached copy by the time elapsed since the last saved
 * fetch.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.LoginFlow;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.api.ThreadBoundTask;
import com.baidu.platformsdk.net.BasicConfig;
import com.baidu.platformsdk.net.BasicConfigCoder;
import com.baidu.platformsdk.net.NetworkManager;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.StoreConfig;
import com.baidu.platformsdk.pay.coder.AccountItem;
import com.baidu.platformsdk.pay.coder.AnnouncementConfig;
import com.baidu.platformsdk.pay.coder.RawJsonCoder;
import com.baidu.platformsdk.utils.DeviceUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 在线参数读取器。
 */
public class AccountConfigFetcher extends AccountConfigBase {

    /**
     * Storage key for the cached basic config; loadJsonConfig and saveJsonConfig use the same key, so
     * changing it orphans any config already cached on the device.
     */
    private static final String BASIC_KEY = "bdp_basic";

    /**
     * Storage key for the cached announcement JSON; it is also embedded in the format-error
     * message that loadCachedAnnouncements reports.
     */
    private static final String ANNOUNCEMENT_KEY = "bdp_announcement";

    /**
     * Returns the version recorded for the cached basic config, or 0 when the stored string cannot
     * be parsed as an integer, because the parse exception is swallowed; loadCachedConfig also
     * writes "0" when no cached JSON exists.
     */
    protected int getStoredVersion(Context context) {
        String version = DeviceUtil.getBasicConfigVersion(context);
        int storedVersion = 0;
        try {
            storedVersion = Integer.parseInt(version);
        } catch (Exception e) {}
        return storedVersion;
    }

    /**
     * Records which version the saved basic config belongs to; BasicConfigChecker compares it with
     * the requested version on its next run.
     */
    protected void saveStoredVersion(Context context, String version) {
        DeviceUtil.setBasicConfigVersion(context, version);
    }

    /**
     * 异步获取支付设置Url。
     */
    public void fetchPayPasswordUrl(Context context, int accountType, final ResultCallback<String> callback) {
        // Maps the account type to a config key; any type other than 0 or 2 leaves the key null
        // and throws below, before any request is started.
        String configField = null;
        switch (accountType) {
            case 0:
                configField = "GetPassword_PayBaidu";
                break;
            case 2:
                configField = "GetPassword_Pay91";
                break;
        }
        if (TextUtils.isEmpty(configField)) {
            throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
        }

        // The key lookup is handed to LoginFlow as its task; the looked-up value or an error code
        // reaches callback through ConfigValueRequest.
        ThreadBoundTask requestTask = new ConfigValueRequest(context, configField, callback);
        new LoginFlow(context, requestTask).start();
    }

    /**
     * 异步获取客服电话链接。
     */
    public void fetchServicePhoneUrl(Context context, final ResultCallback<String> callback) {
        ThreadBoundTask requestTask = new ConfigValueRequest(context, "BaiduServicePhone", callback);
        new LoginFlow(context, requestTask).start();
    }

    /**
     * 异步获取用户中心css Url。
     */
    public void fetchUserCssUrl(Context context, final ResultCallback<String> callback) {
        ThreadBoundTask requestTask = new ConfigValueRequest(context, "BaiduUserCssUrl", callback);
        new LoginFlow(context, requestTask).start();
    }

    /**
     * 获取游戏公告。
     */
    public void loadAnnouncements(final Context context, final ResultCallback<List<AccountItem>> callback) {
        fetchAnnounceInterval(context, new ResultCallback<Long>() {
            @Override
            public void onCallback(int resultCode, String resultText, Long interval) {
                // The interval arrives in milliseconds. A null interval (lookup failed or value
                // unparsable) or a non-positive one goes straight to the cache, with no network
                // request.
                if (interval != null && interval > 0) {
                    long lastFetchTime = DeviceUtil.getAnnouncementTime(context);
                    // Example: an interval of 1,800,000 ms with the last fetch at 1,000,000 and
                    // now at 2,500,000 gives 1,500,000 passed, so the cache is used; at 2,800,000
                    // the remote fetch runs. A stored time of 0 means nothing valid was cached and
                    // forces a fetch.
                    long passedTime = lastFetchTime != 0 ? StoreConfig.currentTime() - lastFetchTime : 0;
                    if (lastFetchTime == 0 || passedTime >= interval) {
                        fetchRemoteAnnouncements(context, callback);
                    } else {
                        loadCachedAnnouncements(context, callback);
                    }
                } else {
                    loadCachedAnnouncements(context, callback);
                }
            }
        });
    }

    /**
     * Serves announcements from the stored JSON, filtered by the current time through getItems. If
     * the JSON is missing or fails to parse, the last-fetch time is reset to 0 so that the next
     * load with a positive interval goes to the network, and the caller gets -2 with a null list.
     */
    private static void loadCachedAnnouncements(Context context, final ResultCallback<List<AccountItem>> callback) {
        JSONObject announceConfig = loadJsonConfig(context, ANNOUNCEMENT_KEY);
        AnnouncementConfig announce = null;
        if (announceConfig != null) {
            announce = AnnouncementConfig.parse(announceConfig);
        }
        if (announceConfig == null || announce == null) {
            DeviceUtil.setAnnouncementTime(context, 0);
        }
        if (announce != null) {
            callback.onCallback(0, "", announce.getItems(StoreConfig.currentTime()));
        } else {
            callback.onCallback(-2, ANNOUNCEMENT_KEY + ": format error", null);
        }
    }

    /**
     * Requests the raw announcement JSON. A non-zero code, null data or a parse failure falls back
     * to the cached copy instead of reporting the network error to the caller.
     */
    private static void fetchRemoteAnnouncements(final Context context, final ResultCallback<List<AccountItem>> callback) {
        RawJsonCoder coder = RawJsonCoder.create(context);
        NetworkManager.getInstance().sendRequest(coder, new ResultCallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultText, JSONObject data) {
                if (resultCode == 0 && data != null) {
                    AnnouncementConfig announce = AnnouncementConfig.parse(data);
                    if (announce != null) {
                        // The fetch time is stamped only if the JSON was saved, so a failed save
                        // keeps the old time and the next load retries the network.
                        if (saveJsonConfig(context, data, ANNOUNCEMENT_KEY)) {
                            DeviceUtil.setAnnouncementTime(context, StoreConfig.currentTime());
                        }
                        callback.onCallback(0, "", announce.getItems(StoreConfig.currentTime()));
                        return;
                    }
                }
                loadCachedAnnouncements(context, callback);
            }
        });
    }

    /**
     * 获取用户修改密码Url。
     */
    public void fetchUserPasswordUrl(Context context, int accountType, final ResultCallback<String> callback) {
        // Account types 0, 1 and 2 each map to their own key; any other type throws before a
        // request is made.
        String configField = null;
        switch (accountType) {
            case 0:
                configField = "GetPassword_UserBaidu";
                break;
            case 1:
                configField = "GetPassword_UserBridetra";
                break;
            case 2:
                configField = "GetPassword_User91";
                break;
        }
        if (TextUtils.isEmpty(configField)) {
            throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
        }

        ThreadBoundTask requestTask = new ConfigValueRequest(context, configField, callback);
        new LoginFlow(context, requestTask).start();
    }

    /**
     * 获取手机助手站点 Url。
     */
    public void fetchPhoneAssistantSiteUrl(Context context, final ResultCallback<String> callback) {
        ThreadBoundTask requestTask = new ConfigValueRequest(context, "BaiduPhoneAssistant_SiteUrl", callback);
        new LoginFlow(context, requestTask).start();
    }

    /**
     * 获取注册通行证Url。
     */
    public void fetchPassportRegisterUrl(Context context, final ResultCallback<String> callback) {
        ThreadBoundTask requestTask = new ConfigValueRequest(context, "BaiduPassportReigster_Url", callback);
        new LoginFlow(context, requestTask).start();
    }

    /**
     * 获取任务功能是否开启。
     */
    public void checkTaskOpen(final Context context, final ResultCallback<Boolean> callback) {
        // 平台类型不为 0 时直接返回未开启，不查询在线参数 Task_IsOpen
        int authPlat = PassportApi.readPlatformType(context);
        // Exits before any config lookup and still reports success with FALSE; a null callback
        // makes this a no-op.
        if (authPlat != 0) {
            if (callback != null) {
                callback.onCallback(0, null, Boolean.FALSE);
            }
            return;
        }

        ResultCallback<String> configCallback = new ResultCallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultText, String data) {
                if (callback != null) {
                    if (resultCode != 0) {
                        callback.onCallback(resultCode, resultText, null);
                    } else {
                        // Only the exact string "1" counts as open; any other non-empty value
                        // reports FALSE with code 0. Lookup errors pass their code through with
                        // null data.
                        if ("1".equals(data)) {
                            callback.onCallback(0, null, Boolean.TRUE);
                        } else {
                            callback.onCallback(0, null, Boolean.FALSE);
                        }
                    }
                }
            }
        };
        ThreadBoundTask requestTask = new ConfigValueRequest(context, "Task_IsOpen", configCallback);
        new LoginFlow(context, requestTask).start();
    }

    /**
     * Resolves the AnnounceTimeInterval value to milliseconds. A lookup error is not forwarded as
     * such: data is null in that case, so the callback receives -2 with the format-error text.
     */
    private void fetchAnnounceInterval(Context context, final ResultCallback<Long> callback) {
        ResultCallback<String> configCallback = new ResultCallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultText, String data) {
                if (callback != null) {
                    parseAnnounceInterval(data, callback);
                }
            }

            // 在线参数以分钟为单位，回调时换算为毫秒
            private void parseAnnounceInterval(String interval, final ResultCallback<Long> callback) {
                if (!TextUtils.isEmpty(interval)) {
                    try {
                        // Example: "15" gives 15 * 60 * 1000 = 900,000 ms. A non-numeric string
                        // throws and falls through to -2; a negative number is passed on, and
                        // loadAnnouncements treats it as no interval.
                        callback.onCallback(0, "", Long.parseLong(interval) * 60 * 1000);
                        return;
                    } catch (Exception e) {
                    }
                }
                callback.onCallback(-2, "AnnounceTimeInterval: format error", null);
            }
        };
        ThreadBoundTask requestTask = new ConfigValueRequest(context, "AnnounceTimeInterval", configCallback);
        new LoginFlow(context, requestTask).start();
    }

    /**
     * Runs the version and cache check through the inherited runTask; the callback fires either
     * from that check or later from the network response.
     */
    private void loadBasicConfig(final Context context, final String configVersion, final ResultCallback<BasicConfig> callback) {
        Runnable checker = new BasicConfigChecker(context, configVersion, callback);
        runTask(checker);
    }

    private static boolean saveBasicConfig(Context context, JSONObject data) {
        return saveJsonConfig(context, data, BASIC_KEY);
    }

    private static JSONObject readBasicConfig(Context context) {
        return loadJsonConfig(context, BASIC_KEY);
    }

    /**
     * Decides whether the cached basic config can be served or must be fetched again.
     */
    private class BasicConfigChecker implements Runnable {

        private String configVersion;

        private Context appContext;

        private ResultCallback<BasicConfig> callback;

        BasicConfigChecker(Context appContext, String configVersion, ResultCallback<BasicConfig> callback) {
            this.configVersion = configVersion;
            this.appContext = appContext;
            this.callback = callback;
        }

        @Override
        public void run() {
            int storedVersion = getStoredVersion(appContext);
            // The network is used when the stored version differs from the requested one, or when
            // they match but no cached JSON loads; short-circuiting means the cache is read only
            // when the versions agree. Example: requested "5", stored 5 and JSON present gives a
            // cache callback and no request.
            if (!this.configVersion.equals(String.valueOf(storedVersion)) || !tryUseCachedConfig()) {
                fetchConfigFromServer();
            }
        }

        private boolean tryUseCachedConfig() {
            return loadCachedConfig();
        }

        /**
         * On success the JSON is saved first, and the version is recorded only if that save
         * worked, so a version is never stored without its data; the callback gets the fresh
         * config either way. On failure the code is passed through with null data.
         */
        private void fetchConfigFromServer() {
            BasicConfigCoder coder  = BasicConfigCoder.create(appContext);
            NetworkManager.getInstance().sendRequest(coder, new ResultCallback<BasicConfig>() {
                @Override
                public void onCallback(int resultCode, String resultText, BasicConfig data) {
                    if (resultCode != 0 || data == null) {
                        if (callback != null) {
                            callback.onCallback(resultCode, resultText, null);
                        }
                    } else {
                        if (saveBasicConfig(appContext, data.getJson())) {
                            saveStoredVersion(appContext, configVersion);
                        }
                        if (callback != null) {
                            callback.onCallback(0, "", data);
                        }
                    }
                }
            });
        }

        /**
         * A missing cache resets the stored version to "0" so it no longer refers to absent data.
         * When the cache is present, the callback fires with it, and returning true prevents a
         * network fetch.
         */
        private boolean loadCachedConfig() {
            boolean loadSuccess = false;
            JSONObject basicConfig = readBasicConfig(appContext);
            if (basicConfig == null) {
                saveStoredVersion(appContext, "0");
            } else {
                if (callback != null) {
                    callback.onCallback(0, "", new BasicConfig(basicConfig));
                }
                loadSuccess = true;
            }
            return loadSuccess;
        }
    }

    /**
     * Task that resolves one key from the basic config for its callback. onCancel and onSuccess do
     * nothing, so results arrive only through onError and the config callback chain.
     */
    private class ConfigValueRequest extends ThreadBoundTask {

        private String configKey;

        private ResultCallback<String> callback;

        public ConfigValueRequest(Context context, String configKey, ResultCallback<String> callback) {
            super(context);
            this.configKey = configKey;
            this.callback = callback;
        }

        @Override
        public void onCancel() {

        }

        @Override
        protected void onError(Context context, int errorCode, String errorMsg) {
            if (callback != null) {
                callback.onCallback(errorCode, errorMsg, null);
            }
        }

        @Override
        protected void onSuccess(Context context) {

        }

        @Override
        protected void onStart(Context context) {
            String configVersion = RequestParams.getInstance().getBasicConfigVersion();
            // An empty expected version reports -2 without touching the cache or the network.
            if (TextUtils.isEmpty(configVersion)) {
                if (callback != null) {
                    callback.onCallback(-2, "BasicConfigVer : format error", null);
                }
            } else {
                loadBasicConfig(context, configVersion, new ResultCallback<BasicConfig>() {
                    @Override
                    public void onCallback(int resultCode, String resultText, BasicConfig data) {
                        onConfigParsed(resultCode, resultText, data);
                    }
                });
            }
        }

        private void onConfigParsed(int resultCode, String resultText, BasicConfig configObj) {
            if (callback != null) {
                if (configObj == null) {
                    // A null config with code 0 would look like success, so the code is replaced
                    // with Integer.MIN_VALUE to keep the result an error.
                    resultCode = (resultCode != 0 ? resultCode : Integer.MIN_VALUE);
                    callback.onCallback(resultCode, resultText, null);
                } else {
                    String configValue = configObj.getValue(configKey);
                    // A key that is absent or empty in the config reports -2, with the key named
                    // in the message.
                    if (TextUtils.isEmpty(configValue)) {
                        callback.onCallback(-2, configKey + ": format error", null);
                    } else {
                        callback.onCallback(0, "", configValue);
                    }
                }
            }
        }
    }

}
