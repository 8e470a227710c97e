/*
 * Submits a bank card payment for a PayBody over a pay channel and reads back whether SMS
 * confirmation is needed, plus two order serials. create fills the card number, expiry, CVV2 and
 * phone. createWithRealName fills the card number, phone, id number and real name instead.
 * buildParams adds these fields to the PayBaseCoder parameters and sends the optional ones only
 * when set. parseResponse builds the SmsConfirmResult that SmsSendCoder and SmsValidateCoder later
 * take.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardPayCoder extends PayBaseCoder<SmsConfirmResult> {

    /**
     * 储蓄卡号
     */
    private String cardNo;

    /**
     * 有效期
     */
    private String validThru;

    /**
     * CVV2
     */
    private String cvv2;

    /**
     * 手机号
     */
    private String mobilePhone;

    /**
     * 证件号
     */
    private String idCard;

    /**
     * 真实姓名
     */
    private String realName;

    /**
     * Private, so instances come from the two factories, which differ in request id and in which
     * fields they set.
     */
    private BankCardPayCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static BankCardPayCoder create(Context context, String cardNo,
                                          String validThru, String cvv2, String mobilePhone,
                                          PayChannel<?> channel, PayBody body) {
        BankCardPayCoder payCoder = new BankCardPayCoder(context, channel, body);
        payCoder.setRequestId((short) 358);
        payCoder.setRequestType(4);
        payCoder.cardNo = cardNo;
        payCoder.validThru = validThru;
        payCoder.cvv2 = cvv2;
        payCoder.mobilePhone = mobilePhone;
        // Only create sets analytics type 8; createWithRealName does not call setAnalyticsType.
        payCoder.setAnalyticsType(8);
        return payCoder;
    }

    public static BankCardPayCoder createWithRealName(
    		Context context, String cardNo, String mobilePhone,
    		String idCard, String realName, PayChannel<?> channel,
    		PayBody body) {
    	BankCardPayCoder payCoder = new BankCardPayCoder(context, channel, body);
    	payCoder.setRequestId((short) 379);
    	payCoder.setRequestType(4);
    	payCoder.cardNo = cardNo;
    	payCoder.mobilePhone = mobilePhone;
    	payCoder.idCard = idCard;
    	payCoder.realName = realName;
        return payCoder;
	}

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode,
                                    CoderResult<String, SmsConfirmResult> coderResult, JSONObject jsonObject) {
        if (responseCode == 0) {
            SmsConfirmResult result = new SmsConfirmResult();

            // SmsConfirm arrives as a string and must parse as an integer. "0" means no SMS step,
            // and any other number, such as "2", means one is needed. A value like "yes" makes
            // parseInt throw and gives an invalid-field error.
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
            // Both serials are required. A missing one fails the parse even after SmsConfirm was
            // read successfully.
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

            // Set only after all three fields pass, so a failed parse never leaves a partly filled
            // result in coderResult.
            coderResult.data = result;
        }
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        // Starts from the parameters PayBaseCoder builds, then adds the card fields to the same
        // object.
        JSONObject params = super.buildParams(requestParams);

        // 卡号
        params.put("CardNo", cardNo);

        // 有效期
        if (!TextUtils.isEmpty(validThru)) {
            // Expiry and CVV2 are set only by create, so createWithRealName requests leave these
            // keys out. CardNo and MobilePhone are always put, and JSONObject.put with a null
            // value removes the key rather than sending null.
            params.put("ValidThru", validThru);
        }

        // CVV2
        if (!TextUtils.isEmpty(cvv2)) {
            params.put("Cvv2", cvv2);
        }

        // 绑定的手机号
        params.put("MobilePhone", mobilePhone);

        // 证件号
        if (!TextUtils.isEmpty(idCard)) {
            // IdCard and RealName are set only by createWithRealName, so requests from create omit
            // them.
            params.put("IdCard", idCard);
        }

        // 真实姓名
        if (!TextUtils.isEmpty(realName)) {
            params.put("RealName", realName);
        }

        return params;
    }

}
