/*
 * Builds the wallet order request and parses its reply into a WeixinOrderInfo. create picks the
 * command id from SdkConfig.isCloudGame, sets encryption and compression, and stores three
 * strings. getRequestJson adds these to the parent's JSON, plus a cloud-game token when that flag
 * is set. parseResponse reads four fields and returns true in every case.
 */
package com.baidu.platformsdk.pay.channel.weixin;

import android.content.Context;

import com.baidu.platformsdk.account.model.AccountInfo;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.coder.PayBaseCoder;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinOrderRequest extends PayBaseCoder<WeixinOrderInfo> {

    private String cashOrderSerialParam;
    private String upgradeUrlParam;
    private String parameterParam;

    /**
     * Private, so instances come only from create, which fills in the command, encryption and
     * values.
     */
    private WeixinOrderRequest(Context context, PayChannel<?> payChannel,
            PayBody orderInfo) {
        super(context, payChannel, orderInfo);
    }

    public static WeixinOrderRequest create(Context context,
            PayChannel<?> payChannel, PayBody orderInfo,
            String cashOrderSerial, String parameter, String upgradeUrl) {
        WeixinOrderRequest request = new WeixinOrderRequest(context,
                payChannel, orderInfo);
        // Cloud-game builds use command 402 and all others 386. The same flag is read again when
        // the JSON is built.
        if (SdkConfig.isCloudGame) {
            request.setCommandId((short) 402);
        } else {
            request.setCommandId((short) 386);
        }
        request.setEncryptType(4);
        request.setCompressType(0);
        request.cashOrderSerialParam = cashOrderSerial;
        request.parameterParam = parameter;
        request.upgradeUrlParam = upgradeUrl;
        return request;
    }

    @Override
    protected JSONObject getRequestJson(RequestParams params) throws JSONException {
        JSONObject jsonObject = super.getRequestJson(params);
        jsonObject.put("", cashOrderSerialParam);
        jsonObject.put("", parameterParam);
        jsonObject.put("", upgradeUrlParam);
        if (SdkConfig.isCloudGame) {
            jsonObject.put("", AccountInfo.cloudGameToken);
        }
        return jsonObject;
    }

    /**
     * No field is checked for presence. The strings are stored as JsonUtils returns them, and
     * upgradeVersion is set only when the number exists, otherwise staying 0.
     */
    @Override
    protected boolean parseResponse(RequestParams params, int resultCode,
            CoderResult<String, WeixinOrderInfo> result, JSONObject json) {
        String cashOrderSerial = JsonUtils.getString(json, "CashOrderSerial");
        String parameter = JsonUtils.getString(json, "Parameter");
        String upgradeUrl = JsonUtils.getString(json, "UpgradeUrl");
        Number upgradeVersion = JsonUtils.getNumber(json, "UpgradeVersion");
        WeixinOrderInfo orderInfo = new WeixinOrderInfo();
        orderInfo.setCashOrderSerial(cashOrderSerial);
        orderInfo.setParameter(parameter);
        orderInfo.setUpgradeUrl(upgradeUrl);
        if (upgradeVersion != null) {
            orderInfo.setUpgradeVersion(upgradeVersion.intValue());
        }
        result.data = orderInfo;
        return true;
    }
}
