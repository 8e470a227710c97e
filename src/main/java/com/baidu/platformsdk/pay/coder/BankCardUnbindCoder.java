/*
 * Asks the server to unbind one bound bank card for a pay channel. The factory stores the channel,
 * token and card. buildParams reads the pay id and bind id from them only when the request is
 * built, so the channel and card must be non-null by then. The reply body is not read.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑银行卡
 */
public class BankCardUnbindCoder extends AsyncRequest<Void> {

    /**
     * accessToken
     */
    private String accessToken;

    /**
     * 支付渠道
     */
    private PayChannel<?> channel;

    /**
     * 银行卡信息
     */
    private BankCard bankCard;

    private BankCardUnbindCoder(Context context) {
        super(context, SdkConfig.url, RequestParams.defaultParams());
    }

    /**
     * create and createForYiBao differ only in request id, 364 versus 383.
     */
    public static BankCardUnbindCoder create(Context context, PayChannel<?> channel,
                                             BankCard bankCard, String token) {
        BankCardUnbindCoder unbindCoder = new BankCardUnbindCoder(context);
        unbindCoder.setRequestId((short) 364);
        unbindCoder.setRequestType(4);
        unbindCoder.channel = channel;
        unbindCoder.accessToken = token;
        unbindCoder.bankCard = bankCard;
        return unbindCoder;
    }

    public static BankCardUnbindCoder createForYiBao(Context context, PayChannel<?> channel,
            BankCard bankCard, String token) {
    	BankCardUnbindCoder unbindCoder = new BankCardUnbindCoder(context);
    	unbindCoder.setRequestId((short) 383);
    	unbindCoder.setRequestType(4);
    	unbindCoder.channel = channel;
    	unbindCoder.accessToken = token;
    	unbindCoder.bankCard = bankCard;
    	return unbindCoder;
	}

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode,
                                    CoderResult<String, Void> coderResult, JSONObject jsonObject) {
        // Returns true for every response code and sets neither data nor an error here.
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        JSONObject params = new JSONObject();

        params.put("AccessToken", accessToken);

        // 支付ID
        params.put("PayID", channel.getPayId());

        // The bind id is the value taken from the card list reply, and it selects which binding
        // the request names.
        params.put("BindId", bankCard.getBindId());
        return params;
    }

    @Override
    protected String getUrl() {
        // Uses SdkConfig.url when it is non-empty at send time, otherwise the base URL.
        return !TextUtils.isEmpty(SdkConfig.url) ? SdkConfig.url : super.getUrl();
    }
}
