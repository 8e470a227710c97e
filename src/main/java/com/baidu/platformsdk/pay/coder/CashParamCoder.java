/*
 * Sends a PayBaseCoder payment request and, on result code 0, requires both CashOrderSerial and
 * Parameter to be non-empty, returning them together in a ParameterResult. The factory is the only
 * way to build an instance. It sets request type 4 and analytics type 9, so a successful result is
 * reported through PayBaseCoder.onResult.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

public class CashParamCoder extends PayBaseCoder<ParameterResult> {
    private CashParamCoder(Context context, PayChannel<?> payChannel, PayBody payOrder) {
        super(context, payChannel, payOrder);
    }

    /**
     * No buildParams override, so the request body is only the common payment fields from
     * PayBaseCoder.
     */
    public static CashParamCoder create(Context context, PayChannel<?> payChannel, PayBody payOrder) {
        CashParamCoder coder = new CashParamCoder(context, payChannel, payOrder);
        coder.setCommandCode((short) 351);
        coder.setRequestType(4);
        coder.setAnalyticsType(9);
        return coder;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, ParameterResult> result, JSONObject json) {
        boolean hasError = false;
        // Any non-zero result code returns true without setting a value or an error.
        if (resultCode == 0) {
            String cashSerial = JsonUtils.getString(json, "CashOrderSerial");
            // The serial is checked first; if it is missing, Parameter is not read and only the
            // serial error is reported.
            if (TextUtils.isEmpty(cashSerial)) {
                result.error = missingField("CashOrderSerial");
                hasError = true;
            } else {
                String cashParam = JsonUtils.getString(json, "Parameter");
                if (TextUtils.isEmpty(cashParam)) {
                    result.error = missingField("Parameter");
                    hasError = true;
                } else {
                    ParameterResult parameterResult = new ParameterResult();
                    parameterResult.setCashOrderSerial(cashSerial);
                    parameterResult.setParameter(cashParam);
                    result.value = parameterResult;
                }
            }
        }
        return !hasError;
    }

}
