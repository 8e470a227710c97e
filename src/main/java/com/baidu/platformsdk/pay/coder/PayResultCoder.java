/*
 * Queries the result of a payment and returns its status together with the serial, the pay
 * parameter and the jump info. Only Status is required. The other three fields are copied as
 * JsonUtils.getString returns them, possibly null or empty. The serial and parameter are wrapped
 * in a ParameterResult inside the PayResult.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 查询支付结果
 */
public class PayResultCoder extends PayBaseCoder<PayResult> {

    private static final short REQUEST_CODE = 388;

    /**
     * Protected, so a subclass can extend this coder; create is the only factory here.
     */
    protected PayResultCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static PayResultCoder create(Context context, PayChannel<?> channel, PayBody body) {
        PayResultCoder coder = new PayResultCoder(context, channel, body);
        coder.setRequestType(4);
        coder.setRequestId(REQUEST_CODE);

        return coder;
    }

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode,
                                    CoderResult<String, PayResult> coderResult, JSONObject jsonObject) {
        if (responseCode == 0) {
            // When JsonUtils.getNumber gives null, the parse fails with an invalid Status error
            // and nothing is stored.
            Number statusNum = JsonUtils.getNumber(jsonObject, "Status");
            if (null == statusNum) {
                coderResult.error = invalidFieldError("Status");
                return false;
            }
            String cashOrderSerial = JsonUtils.getString(jsonObject, "CashOrderSerial");
            String parameter = JsonUtils.getString(jsonObject, "Parameter");
            String jumpInfo = JsonUtils.getString(jsonObject, "JumpInfo");

            ParameterResult parameterResult = new ParameterResult();
            parameterResult.setCashOrderSerial(cashOrderSerial);
            parameterResult.setParameter(parameter);

            PayResult result = new PayResult();
            // For a Double, intValue truncates, so a status of 2.7 becomes 2.
            result.setStatus(statusNum.intValue());
            result.setJumpInfo(jumpInfo);
            result.setPayParameter(parameterResult);

            coderResult.data = result;
        }
        return true;
    }
}
