/*
 * Asks for the pay status by sending this app's package name with the PayBody parameters. It
 * returns the status, cash order serial and jump info. buildParams reads the package name from the
 * Context given to create. parseResponse requires only Status and copies the other two fields as
 * given.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据包名获取支付状态
 */
public class SdkPackageCoder extends PayBaseCoder<PayStatusResult> {

    private static final short REQUEST_CODE = 387;

    protected SdkPackageCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static SdkPackageCoder create(Context context, PayChannel<?> channel, PayBody body) {
        SdkPackageCoder coder = new SdkPackageCoder(context, channel, body);
        coder.setRequestType(4);
        coder.setRequestId(REQUEST_CODE);
        return coder;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        JSONObject params = super.buildParams(requestParams);
        // The package name comes from the coder's Context, so it is the name of the app that owns
        // that Context.
        params.put("SdkPackageName", getContext().getPackageName());
        return params;
    }

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode, CoderResult<String, PayStatusResult> coderResult, JSONObject jsonObject) {
        if (responseCode == 0) {
            Number statusNum = JsonUtils.getNumber(jsonObject, "Status");
            // A null from JsonUtils.getNumber fails the parse as an invalid Status. The serial and
            // jump info may be null or empty without error.
            if (null == statusNum) {
                coderResult.error = invalidFieldError("Status");
                return false;
            }
            String cashOrderSerial = JsonUtils.getString(jsonObject, "CashOrderSerial");
            String jumpInfo = JsonUtils.getString(jsonObject, "JumpInfo");

            PayStatusResult result = new PayStatusResult();
            // Status is narrowed with intValue, so a value such as 3.0 becomes 3.
            result.setStatus(statusNum.intValue());
            result.setCashOrderSerial(cashOrderSerial);
            result.setJumpInfo(jumpInfo);

            coderResult.data = result;
        }
        return true;
    }
}
