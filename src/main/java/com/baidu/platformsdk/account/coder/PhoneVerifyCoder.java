/*
 * Sends a phone number for verification with an access token under opcode 0xA. The three public
 * factories choose the SecurityType sent, and all three go through createInternal. create leaves
 * the type null, and the body then says "0" with no code. The email-code factory sends "1" and the
 * old-phone-code factory sends "2", each with the given code. Success is reported as "ok" on error
 * code 0.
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

public class PhoneVerifyCoder extends AsyncRequest<Void> {

    private final static short opCode = 0xA;

    /**
     * Sent as "AccessToken" with every variant.
     */
    private String accessToken;
    private String phoneNo;

    /**
     * Null only when built by create. The two code-based factories always set "1" or "2".
     */
    private String securityType = null;
    private String securityCode;

    private PhoneVerifyCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static PhoneVerifyCoder createWithEmailCode(Context context, String accessToken,
            String phoneNo, String securityCode) {
        // Type "1" goes with a code received by email.
        return createInternal(context, accessToken, phoneNo, "1", securityCode);
    }

    public static PhoneVerifyCoder createWithOldPhoneCode(Context context, String accessToken,
            String phoneNo, String securityCode) {
        // Type "2" goes with a code from the old phone.
        return createInternal(context, accessToken, phoneNo, "2", securityCode);
    }

    public static PhoneVerifyCoder create(Context context, String accessToken, String phoneNo) {
        // Null type and code: the body falls back to SecurityType "0".
        return createInternal(context, accessToken, phoneNo, null, null);
    }

    private static PhoneVerifyCoder createInternal(Context context, String accessToken,
            String phoneNo, String securityType, String securityCode) {
        // The single construction path for all three factories. The URL given here may later be
        // overridden by getUrl.
        PhoneVerifyCoder coder = new PhoneVerifyCoder(context, SdkConfig.accountUrl,
                RequestParams.create());
        coder.setCryptType(4);

        coder.setOpCode(opCode);
        coder.accessToken = accessToken;
        coder.phoneNo = phoneNo;
        coder.securityType = securityType;
        coder.securityCode = securityCode;

        return coder;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("AccessToken", this.accessToken);
        jo.put("PhoneNo", this.phoneNo);
        // Example: createWithOldPhoneCode(ctx, "t", "p", "123") gives
        // {"AccessToken":"t","PhoneNo":"p","SecurityType":"2","SecurityCode":"123"}. create(ctx,
        // "t", "p") gives SecurityType "0" and no SecurityCode.
        if (this.securityType == null) {
            jo.put("SecurityType", "0");
        } else {
            jo.put("SecurityType", this.securityType);
            jo.put("SecurityCode", this.securityCode);
        }

        return jo;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int errorCode,
            CoderResult<String, Void> result, JSONObject data) {
        // The base class parses first. Only errorCode 0 sets "ok", and the method returns true
        // every time.
        super.parseResponse(params, errorCode, result, data);

        if (errorCode == 0) {
            // 成功
            result.first = "ok";
        }

        return true;
    }

    @Override
    protected String getUrl() {
        // A non-empty SdkConfig.accountUrl at call time wins, and super.getUrl() is used
        // otherwise.
        if (!TextUtils.isEmpty(SdkConfig.accountUrl)) {
            return SdkConfig.accountUrl;
        }

        return super.getUrl();
    }

}
