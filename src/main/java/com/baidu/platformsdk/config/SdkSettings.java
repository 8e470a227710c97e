package com.baidu.platformsdk.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 登录界面开关：随SDK发布的sdk_settings.properties
 */
public final class SdkSettings {

    private static SdkSettings instance;

    private final Properties values = new Properties();

    /**
     * Created and loaded on the first call only; synchronized so two threads cannot both create
     * it.
     */
    public static synchronized SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
            instance.load();
        }
        return instance;
    }

    /**
     * Properties.load adds to the current values, so a second call overwrites matching keys and
     * keeps the rest. An IOException becomes an IllegalStateException.
     */
    public void load() {
        InputStream in = SdkSettings.class.getResourceAsStream("sdk_settings.properties");
        try {
            values.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String get(String key) {
        // A missing key reads as "" instead of null.
        return values.getProperty(key, "");
    }

    public String getBindType() {
        return get("bind_type");
    }

    public String getRegisterType() {
        return get("register_type");
    }

    public String getShowCreateAccount() {
        return get("show_create_account");
    }

    public String getLastLoginType() {
        return get("last_login_type");
    }

    /** 逗号分隔的登录方式 0..4 */
    public String getLoginTypes() {
        return get("login_types");
    }

    public String getLoginMode() {
        return get("login_mode");
    }

    public String getLoginStatMessage() {
        return get("login_stat_message");
    }

    public String getPrimaryPanelFlag() {
        return get("primary_panel_flag");
    }

    public String getSecondaryPanelFlag() {
        return get("secondary_panel_flag");
    }

    public String getPluginDownloadUrl() {
        return get("plugin_download_url");
    }

    public String getKkDownloadUrl() {
        return get("kk_download_url");
    }

    public String getMinHelperVersion() {
        return get("min_helper_version");
    }

    /**
     * Only the exact text "1" enables binding; "true" or " 1" do not.
     */
    public boolean isBindEnabled() {
        return "1".equals(get("bind_enabled"));
    }
}
