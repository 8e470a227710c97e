package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.net.SdkConfig;

import java.net.URI;

/**
 * 网页地址
 */
public class WebUrlUtils {

    /**
     * 服务器给出的相对地址以服务器地址补全；完整地址不变。
     */
    public static String buildUrl(Context context, String url) {
        // A relative url is resolved against SdkConfig.baseUrl. A malformed base or url throws
        // IllegalArgumentException.
        return URI.create(SdkConfig.baseUrl).resolve(url).toString();
    }
}
