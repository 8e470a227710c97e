/*
 * Builds a pay request on PayBaseCoder for a given channel and pay body, and reads the reply into
 * a CashOrderJumpResult holding the cash order serial and the jump URL. create sets the request
 * code, mode and analytics type. On a zero response code both fields must be non-empty, or parsing
 * fails with a missing-field error.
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

public class CashOrderJumpCoder extends PayBaseCoder<CashOrderJumpResult> {

    /**
     * Private, so instances come only from create.
     */
    private CashOrderJumpCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static CashOrderJumpCoder create(Context context, PayChannel<?> channel, PayBody body) {
        CashOrderJumpCoder instance = new CashOrderJumpCoder(context, channel, body);
        instance.setRequestCode((short)355);
        instance.setRequestMode(4);
        instance.setAnalyticsType(6);
        return instance;
    }

    /** {@inheritDoc } */
    @Override
    protected boolean parseResponse(RequestParams headers, int respCode,
            CoderResult<String, CashOrderJumpResult> result, JSONObject body) {
        // Non-zero codes return true without a value. With code zero the serial is checked before
        // the URL, so a reply missing both reports CashOrderSerial.
        if (respCode == 0) {
            final String cashOrderSerialKey = "CashOrderSerial";
            String cashOrderSerial = JsonUtils.getString(body, cashOrderSerialKey);
            if (TextUtils.isEmpty(cashOrderSerial)) {
                result.error = missingField(cashOrderSerialKey);
                return false;
            }

            final String jumpUrlKey = "JumpURL";
            String jumpUrl = JsonUtils.getString(body, jumpUrlKey);
            if (TextUtils.isEmpty(jumpUrl)) {
                result.error = missingField(jumpUrlKey);
                return false;
            }

            CashOrderJumpResult resultHolder = new CashOrderJumpResult();
            resultHolder.setCashOrderSerial(cashOrderSerial);
            resultHolder.setJumpUrl(jumpUrl);

            result.value = resultHolder;
        }

        return true;
    }

}
