package com.baidu.sso.net;

import android.content.Context;

import com.baidu.sso.config.SdkConfig;
import com.baidu.sso.util.CryptoUtils;
import com.baidu.sso.util.SdkUtils;

import java.nio.charset.StandardCharsets;

/**
 * Builds the SSO request URLs on the server base and encodes request bodies.
 */
public class RequestHelper {

    private static volatile RequestHelper instance;

    private final Context context;

    private RequestHelper(Context context) {
        // Application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static RequestHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestHelper.class) {
                if (instance == null) {
                    instance = new RequestHelper(context);
                }
            }
        }
        return instance;
    }

    /** server base + "/sso/" + path, with the check value (already URL-encoded) as "c". */
    public String buildUrl(String path, String check) {
        // check goes in as given, so the caller must encode it. The server base is read from
        // SdkConfig on every call, so a changed server applies to the next URL.
        return SdkConfig.getInstance(context).getServer() + "/sso/" + path + "?c=" + check;
    }

    /** The 16-byte key, then the data encrypted with it; null when it cannot be encrypted. */
    public byte[] encodeBody(byte[] key, String data) {
        try {
            // Layout is the key bytes, then the ciphertext. With a 16-byte key, 20 bytes of UTF-8
            // data pad to 32, giving a 48-byte body.
            byte[] sealed = CryptoUtils.encrypt(key, data.getBytes(StandardCharsets.UTF_8));
            byte[] body = new byte[key.length + sealed.length];
            System.arraycopy(key, 0, body, 0, key.length);
            System.arraycopy(sealed, 0, body, key.length, sealed.length);
            return body;
        } catch (Exception e) {
            // Any failure, such as a key that is not 16, 24 or 32 bytes, is logged and gives null,
            // so callers must check.
            SdkUtils.logError(e);
            return null;
        }
    }
}
