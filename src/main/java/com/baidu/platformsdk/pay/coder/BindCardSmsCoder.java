/*
 * Sends a bound card's bind id together with the PayBaseCoder pay body parameters. It reads back
 * the SMS confirmation flag and two order serials. The two factories differ in request id and
 * analytics type. buildParams adds BindId to the base parameters. parseResponse fills a
 * SmsConfirmResult, which SmsSendCoder and SmsValidateCoder take as input.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardSmsCoder extends PayBaseCoder<SmsConfirmResult> {

    /**
     * 银行卡信息
     */
    private BankCard bankCard;

    private BindCardSmsCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    /**
     * Sets analytics type 8. createForYiBao does not set it.
     */
    public static BindCardSmsCoder create(Context context, BankCard bankCard,PayChannel<?> channel,
                                          PayBody body) {
        BindCardSmsCoder bindCardSmsCoder = new BindCardSmsCoder(context, channel, body);
        bindCardSmsCoder.setRequestId((short) 359);
        bindCardSmsCoder.setRequestType(4);
        bindCardSmsCoder.setBankCard(bankCard);
        bindCardSmsCoder.setAnalyticsType(8);
        return bindCardSmsCoder;
    }

    public static BindCardSmsCoder createForYiBao(Context context, BankCard bankCard,PayChannel<?> channel,
            PayBody body) {
    	BindCardSmsCoder bindCardSmsCoder = new BindCardSmsCoder(context, channel, body);
    	bindCardSmsCoder.setRequestId((short) 380);
    	bindCardSmsCoder.setRequestType(4);
    	bindCardSmsCoder.setBankCard(bankCard);
    	return bindCardSmsCoder;
	}

    /**
     * Private, so the card is fixed when the factory runs. Null is accepted here and handled in
     * buildParams.
     */
    private void setBankCard(BankCard bankCard) {
        this.bankCard = bankCard;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {

        JSONObject params = super.buildParams(requestParams);
        // A null card does not stop the request: it is logged, and the parameters go out without
        // BindId.
        if (bankCard == null) {
            LogUtils.log(BindCardSmsCoder.class.getSimpleName(), "bank card null");
            return params;
        }
        params.put("BindId", bankCard.getBindId());
        return params;
    }

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode,
                                    CoderResult<String, SmsConfirmResult> coderResult, JSONObject jsonObject) {
        if (responseCode == 0) {
            SmsConfirmResult result = new SmsConfirmResult();

            // SmsConfirm must parse as an integer. "0" means no SMS step, any other number such as
            // "1" means one is needed, and a non-numeric value gives an invalid-field error.
            String smsConfirm = jsonObject.optString("SmsConfirm");
            if (TextUtils.isEmpty(smsConfirm)) {
                coderResult.error = missingFieldError("SmsConfirm");
                return false;
            }
            try {
                result.setSmsConfirm(Integer.parseInt(smsConfirm) != 0);
            } catch (Exception e) {
                coderResult.error = invalidFieldError("SmsConfirm");
                return false;
            }

            // 流水号 
			String cashOrderSerial = jsonObject.optString("CashOrderSerial");
            // The first missing serial returns false with its own name in the error, and
            // coderResult.data stays unset.
            if (TextUtils.isEmpty(cashOrderSerial)) {
                coderResult.error = missingFieldError("CashOrderSerial");
                return false;
            }
            result.setCashOrderSerial(cashOrderSerial);

            String bankOrderSerial = jsonObject.optString("BankOrderSerial");
            if (TextUtils.isEmpty(bankOrderSerial)) {
                coderResult.error = missingFieldError("BankOrderSerial");
                return false;
            }
            result.setBankOrderSerial(bankOrderSerial);

            // Set only after all three fields pass, so callers never get a partly filled result.
            coderResult.data = result;
        }
        return true;
    }
}
