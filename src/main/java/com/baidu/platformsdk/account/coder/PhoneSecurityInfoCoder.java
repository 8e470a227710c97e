/*
 * Asks for the phone-related security info of the account behind an access token, under opcode
 * 0x12. The body carries only the token. A reply with error code 0 and a non-empty SecurityInfo
 * string becomes an "ok" result holding a SecurityInfo of type 2.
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

public class PhoneSecurityInfoCoder extends AsyncRequest<SecurityInfo> {

    private final static short opCode = 0x12;

    /**
     * The only value this request sends, as "AccessToken".
     */
    private String accessToken;

    private PhoneSecurityInfoCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static PhoneSecurityInfoCoder create(Context context, String accessToken) {
        PhoneSecurityInfoCoder coder = new PhoneSecurityInfoCoder(context, SdkConfig.accountUrl,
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
    protected boolean parseResponse(RequestParams params, int errorCode,
            CoderResult<String, SecurityInfo> result, JSONObject data) {
        // The base class parses first. An error code of 0 alone is not enough: with an empty or
        // absent SecurityInfo, result.first and result.second keep what the base class set.
        super.parseResponse(params, errorCode, result, data);

        if (errorCode == 0) {
            String securityInfo = JsonUtils.getString(data, "SecurityInfo");
            if (!TextUtils.isEmpty(securityInfo)) {
                result.first = "ok";
                SecurityInfo info = new SecurityInfo();
                info.setValue(securityInfo);
                // Type 2 marks this value as coming from this request. Its meaning is defined by
                // SecurityInfo's users.
                info.setType(2);
                result.second = info;
            }
        }

        // Returns true whether or not the info was found.
        return true;
    }

    @Override
    protected String getUrl() {
        // Uses SdkConfig.accountUrl as it is at call time when it is non-empty, and otherwise the
        // base class URL.
        if (!TextUtils.isEmpty(SdkConfig.accountUrl)) {
            return SdkConfig.accountUrl;
        }

        return super.getUrl();
    }
}
