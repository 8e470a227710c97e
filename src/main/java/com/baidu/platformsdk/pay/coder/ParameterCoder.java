/*
 * Requests pay parameters for a channel and pay body through PayBaseCoder and reads the reply into
 * a ParameterResult. create sets the request code, mode and analytics type. On a zero response
 * code, both CashOrderSerial and Parameter must be non-empty strings, or parsing fails with a
 * missing-field error naming the first absent key.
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

/**
 * 参数请求响应的处理类
 */
public class ParameterCoder extends PayBaseCoder<ParameterResult> {

    /**
     * Protected rather than private, so subclasses can reuse the response parsing; create is the
     * path that sets the request code.
     */
    protected ParameterCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static ParameterCoder create(Context context, PayChannel<?> channel,
            PayBody body) {
        ParameterCoder instance = new ParameterCoder(context, channel, body);
        instance.setRequestCode((short) 367);
        instance.setRequestMode(4);
        instance.setAnalyticsType(5);
        return instance;
    }

    /** {@inheritDoc } */
    @Override
    protected boolean parseResponse(RequestParams headers, int respCode,
            CoderResult<String, ParameterResult> result, JSONObject body) {
        // A non-zero code returns true with no value; the Parameter value is kept as the raw
        // string.
        if (respCode == 0) {
            final String cashOrderSerialKey = "CashOrderSerial";
            String cashOrderSerialVal = JsonUtils.getString(body, cashOrderSerialKey);
            if (TextUtils.isEmpty(cashOrderSerialVal)) {
                result.error = missingField(cashOrderSerialKey);
                return false;
            }

            final String parameterKey = "Parameter";
            String parameterVal = JsonUtils.getString(body, parameterKey);
            if (TextUtils.isEmpty(parameterVal)) {
                result.error = missingField(parameterKey);
                return false;
            }

            ParameterResult paramResult = new ParameterResult();
            paramResult.setCashOrderSerial(cashOrderSerialVal);
            paramResult.setParameter(parameterVal);
            result.value = paramResult;
        }

        return true;
    }
}
