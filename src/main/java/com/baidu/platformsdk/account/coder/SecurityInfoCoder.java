/*
 * Fetches the security info of the account behind an access token under opcode 0x10. The body
 * carries only the token. An error code of 0 with a non-empty SecurityInfo string gives an "ok"
 * result holding a SecurityInfo of type 1.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityInfoCoder extends AsyncRequest<SecurityInfo> {

    private final static short opCode = 0x10;

    /**
     * The only request value, sent as "AccessToken".
     */
    private String accessToken;

    private SecurityInfoCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static SecurityInfoCoder create(Context context, String accessToken) {
        SecurityInfoCoder coder = new SecurityInfoCoder(context, SdkConfig.accountUrl,
                RequestParams.create());
        coder.setCryptType(4);

        coder.setOpCode(opCode);
        coder.accessToken = accessToken;

        return coder;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("AccessToken", this.accessToken);

        return jo;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int errcode,
            CoderResult<String, SecurityInfo> result, JSONObject data) {
        // The base class parses first. Success needs both errcode 0 and a non-empty SecurityInfo;
        // otherwise result keeps what the base class set.
        super.parseResponse(params, errcode, result, data);

        if (errcode == 0) {
            String securityInfo = JsonUtils.getString(data, "SecurityInfo");
            if (!TextUtils.isEmpty(securityInfo)) {
                result.first = "ok";

                SecurityInfo info = new SecurityInfo();
                info.setValue(securityInfo);
                // Type 1 tags info from this request.
                info.setType(1);
                result.second = info;
            }
        }

        // Returns true whether or not info was found.
        return true;
    }

    @Override
    protected String getUrl() {
        // Uses the current SdkConfig.accountUrl when it is non-empty, and otherwise the base class
        // URL.
        if (!TextUtils.isEmpty(SdkConfig.accountUrl)) {
            return SdkConfig.accountUrl;
        }

        return super.getUrl();
    }
}
