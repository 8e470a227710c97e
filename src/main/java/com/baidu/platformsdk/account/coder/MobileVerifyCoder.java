/*
 * Sends a mobile number with an access token under opcode 0x42, with an "option" field that
 * defaults to "0". The two public factories both go through createInternal. create leaves option
 * null, and createWithOption passes the given option. Success is reported as "ok" when the error
 * code is 0.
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

public class MobileVerifyCoder extends AsyncRequest<Void> {

    private final static short opCode = 0x42;

    /**
     * Sent as "AccessToken" in every request built by this class.
     */
    private String accessToken;
    private String mobileNo;
    /**
     * Null means that buildRequestBody sends "0" and no SecurityCode.
     */
    private String option = null;
    private String securityCode;

    private MobileVerifyCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    /**
     * Leaves option null, so the body carries option "0".
     */
    public static MobileVerifyCoder create(Context context, String accessToken, String mobileNo) {
        return createInternal(context, accessToken, mobileNo, null, null);
    }

    public static MobileVerifyCoder createWithOption(Context context, String accessToken,
            String mobileNo, String option) {
        // securityCode is passed as null on this path.
        return createInternal(context, accessToken, mobileNo, option, null);
    }

    private static MobileVerifyCoder createInternal(Context context, String accessToken,
            String mobileNo, String option, String securityCode) {
        // Every factory ends here. The URL captured at construction can later be replaced by
        // getUrl.
        MobileVerifyCoder coder = new MobileVerifyCoder(context, SdkConfig.accountUrl,
                RequestParams.create());
        coder.setCryptType(4);

        coder.setOpCode(opCode);
        coder.accessToken = accessToken;
        coder.mobileNo = mobileNo;
        coder.option = option;
        coder.securityCode = securityCode;

        return coder;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("AccessToken", this.accessToken);
        jo.put("mobileNo", this.mobileNo);
        // Example: create gives {"AccessToken", "mobileNo", "option":"0"}. createWithOption with
        // "3" gives option "3", and SecurityCode is put too; org.json drops that key when the
        // value is null.
        if (option == null) {
            jo.put("option", "0");
        } else {
            jo.put("option", option);
            jo.put("SecurityCode", securityCode);
        }

        return jo;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int errorCode,
            CoderResult<String, Void> result, JSONObject data) {
        // After the base parse, only errorCode 0 sets result.first to "ok". The method always
        // returns true.
        super.parseResponse(params, errorCode, result, data);

        if (errorCode == 0) {
            // 成功
            result.first = "ok";
        }

        return true;
    }

    @Override
    protected String getUrl() {
        // Prefers the current SdkConfig.accountUrl whenever it is non-empty, and otherwise uses
        // the base class's URL.
        if (!TextUtils.isEmpty(SdkConfig.accountUrl)) {
            return SdkConfig.accountUrl;
        }

        return super.getUrl();
    }

}
