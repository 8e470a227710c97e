/*
 * Submits a security code together with an access token under opcode 0x13. The body is just those
 * two fields, and the reply is reported as "ok" when the error code is 0. Instances come only from
 * create, because the constructor is private.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCodeSubmitCoder extends AsyncRequest<Void> {

    private final static short opCode = 0x13;

    /**
     * Sent as "AccessToken".
     */
    private String accessToken;
    /**
     * Sent as "SecurityCode". A null value is left out of the body by org.json.
     */
    private String securityCode;

    private SecurityCodeSubmitCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static SecurityCodeSubmitCoder create(Context context, String accessToken, String securityCode) {
        SecurityCodeSubmitCoder coder = new SecurityCodeSubmitCoder(context, SdkConfig.accountUrl,
                RequestParams.create());
        // Crypt type and opcode are set on each new coder before the two body values.
        coder.setCryptType(4);

        coder.setOpCode(opCode);
        coder.accessToken = accessToken;
        coder.securityCode = securityCode;
        return coder;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("AccessToken", this.accessToken);
        jo.put("SecurityCode", this.securityCode);

        return jo;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int errcode,
            CoderResult<String, Void> result, JSONObject data) {
        // The base class parses first. This method changes result.first only for errcode 0 and
        // returns true in every case.
        super.parseResponse(params, errcode, result, data);

        if (errcode == 0) {
            // 成功
            result.first = "ok";
        }

        return true;
    }

    @Override
    protected String getUrl() {
        // Reads the static URL each time it is called, falling back to the base URL when it is
        // null or empty.
        if (!TextUtils.isEmpty(SdkConfig.accountUrl)) {
            return SdkConfig.accountUrl;
        }

        return super.getUrl();
    }

}
