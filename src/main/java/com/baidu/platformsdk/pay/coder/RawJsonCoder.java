/*
 * Sends a request with command code 371 and request type 0, using the body that AsyncRequest
 * builds by default, and hands back the reply JSON unchanged.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RawJsonCoder extends AsyncRequest<JSONObject> {

    private RawJsonCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static RawJsonCoder create(Context context) {
        RawJsonCoder coder = new RawJsonCoder(context, SdkConfig.baseUrl, RequestParams.newInstance());
        coder.setRequestType(0);
        coder.setCommandCode((short) 371);
        return coder;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, JSONObject> result,
            JSONObject json) {
        // Only result code 0 stores the reply, and no field is checked. The method returns true in
        // every case, so this coder never reports a missing-field or parse error.
        if (resultCode == 0) {
            result.value = json;
        }

        return true;
    }

    // inherit
    @Override
    protected JSONObject buildParams(RequestParams params) throws JSONException {
        return super.buildParams(params);
    }
    
    @Override
    protected String getUrl() {
        // Same URL rule as the other coders: the current non-empty SdkConfig.baseUrl takes
        // precedence.
        if (!TextUtils.isEmpty(SdkConfig.baseUrl)) {
            return SdkConfig.baseUrl;
        }

        return super.getUrl();
    }
}
