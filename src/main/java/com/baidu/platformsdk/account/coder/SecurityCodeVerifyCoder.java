/*
 * Sends an access token and a security code to be verified under opcode 0x11. It builds the same
 * two-field body, and reports "ok" when the error code is 0. create is the only way to build one.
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

public class SecurityCodeVerifyCoder extends AsyncRequest<Void> {

    private final static short opCode = 0x11;

    /**
     * Sent as "AccessToken".
     */
    private String accessToken;
    /**
     * Sent as "SecurityCode". org.json omits the key when this is null.
     */
    private String securityCode;

    private SecurityCodeVerifyCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static SecurityCodeVerifyCoder create(Context context, String accessToken, String securityCode) {
        SecurityCodeVerifyCoder coder = new SecurityCodeVerifyCoder(context, SdkConfig.accountUrl,
                RequestParams.create());
        // Each coder gets the same crypt type, then opcode 0x11, then the two values.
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
        // The base class parses first. Only errcode 0 is turned into "ok". Other codes keep the
        // base result, and true is returned either way.
        super.parseResponse(params, errcode, result, data);

        if (errcode == 0) {
            // 成功
            result.first = "ok";
        }

        return true;
    }

    @Override
    protected String getUrl() {
        // SdkConfig.accountUrl, if non-empty when this is called, is used in place of the URL
        // captured at construction.
        if (!TextUtils.isEmpty(SdkConfig.accountUrl)) {
            return SdkConfig.accountUrl;
        }

        return super.getUrl();
    }

}
