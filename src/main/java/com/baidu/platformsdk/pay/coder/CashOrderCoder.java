/*
 * Creates a cash order for a PayBody and returns its serial. create passes null for the pay
 * channel, so PayBaseCoder works without one for this request. buildParams adds two fixed values
 * to the base parameters.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流水单
 */
public class CashOrderCoder extends PayBaseCoder<CashOrderResult> {

    private CashOrderCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static CashOrderCoder create(Context context, PayBody body) {
        CashOrderCoder coder = new CashOrderCoder(context, null, body);
        coder.setRequestId((short) 369);
        coder.setRequestType(4);
        coder.setAnalyticsType(0);
        return coder;
    }

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode, CoderResult<String, CashOrderResult> coderResult, JSONObject jsonObject) {
        if (responseCode == 0) {
            // A null or empty serial fails the parse. Other response codes return true without
            // data.
            String cashOrderSerial = JsonUtils.getString(jsonObject, "CashOrderSerial");
            if (TextUtils.isEmpty(cashOrderSerial)) {
                coderResult.error = missingFieldError("CashOrderSerial");
                return false;
            }

            CashOrderResult result = new CashOrderResult();
            result.setCashOrderSerial(cashOrderSerial);

            coderResult.data = result;
        }
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        JSONObject params = super.buildParams(requestParams);

        // MergePayment is always an empty string and CpRate is always the string "0", not a
        // number, whatever the body holds.
        params.put("MergePayment", "");    //是否合并支付
        params.put("CpRate", "0");         //CP佣金比例

        return params;
    }
}
