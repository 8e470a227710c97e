/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk;

import org.json.JSONObject;

/** Result of an extend function the host called with a callback. */
public interface BaseCallBack {
    void onSuccess(JSONObject result);

    void onFailed(String message);
}
