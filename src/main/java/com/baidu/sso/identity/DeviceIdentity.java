package com.baidu.sso.identity;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.sso.account.BdussProvider;
import com.baidu.sso.config.SdkConfig;
import com.baidu.sso.session.UidProvider;
import com.baidu.sso.util.DeviceUtils;
import com.baidu.sso.util.ErrorFormatter;
import com.baidu.sso.util.SdkUtils;

/**
 * Device identity facade.
 *
 * <p>Resolves device and session identifiers. The last successfully resolved
 * BDUSS and UID values are cached and may be reused when {@code returnCache}
 * is set.
 */
public class DeviceIdentity {

    /**
     * Holds the last BDUSS that getBduss returned; only a non-empty value is ever stored here.
     */
    private static String bdussCache;
    /**
     * Holds the last UID that getUid returned; only a non-empty value is ever stored here.
     */
    private static String uidCache;

    /**
     * Returns the stable device identifier.
     */
    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * Returns the device name.
     */
    public static String getDeviceName(Context context) {
        return DeviceUtils.getDeviceName(context);
    }

    /**
     * Returns the current session BDUSS.
     *
     * <p>Returns a formatted error instead: -1000 when the SDK is disabled,
     * -1002 when the value may not be read, -1003 when none is available.
     *
     * @param context       context
     * @param returnCache   whether a cached or stored value may be returned
     * @param shortError    passed on to the error formatter
     */
    public static String getBduss(Context context, boolean returnCache, boolean shortError) {
        // Disabled by configuration
        if (!SdkConfig.getInstance(context).isEnabled()) {
            return ErrorFormatter.formatError(
                    "-1000",
                    shortError
            );
        }

        // Serve from cache if allowed
        if (returnCache && !TextUtils.isEmpty(bdussCache)) {
            return bdussCache;
        }

        String raw = "";
        // When the check is disabled in config, the provider is read without asking
        // SdkUtils.isAllowed.
        if (SdkConfig.getInstance(context).isCheckDisabled()) {
            raw = BdussProvider.getBduss(context);
        } else if (SdkUtils.isAllowed(context)) {
            raw = BdussProvider.getBduss(context);
        } else if (!returnCache) {
            return ErrorFormatter.formatError(
                    "-1002",
                    shortError
            );
        }

        // With returnCache false an empty provider result fails at once, and the value stored in
        // config is never consulted.
        if (TextUtils.isEmpty(raw)) {
            if (!returnCache) {
                return ErrorFormatter.formatError(
                        "-1003",
                        shortError
                );
            }
            // Falls back to the value persisted by an earlier successful read.
            raw = SdkConfig.getInstance(context).getBduss();
        } else {
            // A fresh provider value is persisted so that a later call that is denied or gets
            // nothing can still return it.
            SdkConfig.getInstance(context).setBduss(raw);
        }

        if (TextUtils.isEmpty(raw)) {
            return ErrorFormatter.formatError(
                    "-1003",
                    shortError
            );
        }

        // Only a non-empty value reaches this line, so the cache never holds an error string.
        bdussCache = raw;
        return bdussCache;
    }

    /**
     * Returns the current session UID.
     *
     * <p>Returns a formatted error instead: -1000 when the SDK is disabled,
     * -1002 when the value may not be read, -1003 when none is available.
     *
     * @param context       context
     * @param returnCache   whether a cached value may be returned
     * @param shortError    passed on to the error formatter
     */
    public static String getUid(Context context, boolean returnCache, boolean shortError) {
        if (!SdkConfig.getInstance(context).isEnabled()) {
            return ErrorFormatter.formatError(
                    "-1000",
                    shortError
            );
        }

        if (returnCache && !TextUtils.isEmpty(uidCache)) {
            return uidCache;
        }

        // Unlike getBduss, a denied read fails even when returnCache is set, because the UID has
        // no persisted fallback.
        if (!SdkUtils.isAllowed(context)) {
            return ErrorFormatter.formatError(
                    "-1002",
                    shortError
            );
        }
        String raw = UidProvider.getInstance().getUid();
        if (TextUtils.isEmpty(raw)) {
            return ErrorFormatter.formatError(
                    "-1003",
                    shortError
            );
        }

        uidCache = raw;
        return uidCache;
    }
}
