/*
 * Requests the pay parameters for a PayBody on a channel and returns them with the cash order
 * serial. SdkConfig.ipEnabled is read twice: once by create to choose request id 403 or 352, and
 * once by buildParams to decide whether to add IP. So the id reflects the flag at creation, and
 * the IP field reflects it at build time.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.model.AccountInfo;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数
 */
public class PayParameterCoder extends PayBaseCoder<ParameterResult> {

    private PayParameterCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static PayParameterCoder create(Context context, PayChannel<?> channel, PayBody payBody) {
        PayParameterCoder coder = new PayParameterCoder(context, channel, payBody);
        if (SdkConfig.ipEnabled) {
        	coder.setRequestId((short) 403);
		} else {
			coder.setRequestId((short) 352);
		}
        coder.setRequestType(4);
        coder.setAnalyticsType(4);
        return coder;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        JSONObject params = super.buildParams(requestParams);
        if (SdkConfig.ipEnabled) {
			// AccountInfo.ip is read when the parameters are built. A null value makes put drop
			// the key.
			params.put("IP", AccountInfo.ip);
		}
        return params;
    }

    @Override
    protected boolean parseResponse(RequestParams requestParams,
            int responseCode,
            CoderResult<String, ParameterResult> coderResult,
            JSONObject jsonObject) {

        if (responseCode == 0) {
            // Both CashOrderSerial and Parameter must be non-empty. The serial is checked first,
            // so a reply missing both reports CashOrderSerial.
            String cashOrderSerial = JsonUtils.getString(jsonObject, "CashOrderSerial");//流水号 
			if (TextUtils.isEmpty(cashOrderSerial)) {
                coderResult.error = missingFieldError("CashOrderSerial");
                return false;
            }

            String parameter = JsonUtils.getString(jsonObject, "Parameter");
            if (TextUtils.isEmpty(parameter)) {
                coderResult.error = missingFieldError("Parameter");
                return false;
            }

            // Parameter is stored as an opaque string; nothing here parses it.
            ParameterResult parameterResult = new ParameterResult();
            parameterResult.setCashOrderSerial(cashOrderSerial);
            parameterResult.setParameter(parameter);
            coderResult.data = parameterResult;
        }
        return true;
    }
}
