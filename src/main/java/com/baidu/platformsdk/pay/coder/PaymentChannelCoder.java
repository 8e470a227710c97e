/*
 * Requests the list of payment channels and returns the whole reply object once it has a non-empty
 * PaymentChannel field. The body carries only the account preference taken from the request
 * parameters. The command code depends on SdkConfig.enableNewChannel at creation time.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChannelCoder extends AsyncRequest<JSONObject> {

    private static final short CHANNEL_CODE = 300;

    private PaymentChannelCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static PaymentChannelCoder create(Context context) {
        PaymentChannelCoder coder = new PaymentChannelCoder(context, SdkConfig.baseUrl, RequestParams.newInstance());
        // The flag is read once here; changing it later does not alter a coder that was already
        // created.
        if (SdkConfig.enableNewChannel) {
            coder.setCommandCode((short) 400);
        } else {
            coder.setCommandCode(CHANNEL_CODE);
        }

        coder.setRequestType(4);
        return coder;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, JSONObject> result,
            JSONObject json) {
        boolean hasError = false;
        if (resultCode == 0) {
            String paymentChannel = JsonUtils.getString(json, "PaymentChannel");
            if (!TextUtils.isEmpty(paymentChannel)) {
                // The full reply JSON is handed on, not just the PaymentChannel string, so callers
                // parse the channel data themselves.
                result.value = json;
            } else {
                result.error = missingField("PaymentChannel");
                hasError = true;
            }
        }
        return !hasError;
    }

    @Override
    protected JSONObject buildParams(RequestParams params) throws JSONException {
        JSONObject json = new JSONObject();
        // The preference is sent as its String.valueOf text.
        json.put("AccountPreferType", String.valueOf(params.getAccountPreference(getContext())));
        return json;
    }

    @Override
    protected String getUrl() {
        // The current non-empty SdkConfig.baseUrl wins over the constructor's URL.
        if (!TextUtils.isEmpty(SdkConfig.baseUrl)) {
            return SdkConfig.baseUrl;
        }

        return super.getUrl();
    }
}
