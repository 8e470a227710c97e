/*
 * Sends a card number and password with the pay body over a channel carrying ChannelCardInfo, and
 * returns the cash order serial from the reply. It follows the same steps as CardPayCoder,
 * differing in channel info type, request id 361 and analytics type 3. create fills only the bank
 * id, so setCardNo and setCardPwd must be called before the request is built.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.card.ChannelCardInfo;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神州付点卡带密码支付接口
 */
public class CardPayWithPwdCoder extends PayBaseCoder<CardPayResult> {

    /**
     * 银行Id
     */
    private String bankId;

    /**
     * 卡号
     */
    private String cardNo;

    /**
     * 卡密码
     */
    private String cardPwd;

    private CardPayWithPwdCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    /**
     * getInfo must return non-null here, because its bank id is read at creation rather than when
     * parameters are built.
     */
    public static CardPayWithPwdCoder create(Context context, PayChannel<ChannelCardInfo> channel, PayBody body) {
        CardPayWithPwdCoder coder = new CardPayWithPwdCoder(context, channel, body);
        coder.setRequestId((short) 361);
        coder.setRequestType(4);
        coder.bankId = channel.getInfo().getBankId();
        coder.setAnalyticsType(3);
        return coder;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        // The keys are added to the PayBaseCoder parameters. A card number or password never set
        // is null, and JSONObject.put drops it rather than sending null.
        JSONObject params = super.buildParams(requestParams);
        params.put("BankId", bankId);// 银行Id
        params.put("CardNo", cardNo);// 卡号
        params.put("CardPwd", cardPwd);// 卡密码
        return params;
    }

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode,
                                    CoderResult<String, CardPayResult> coderResult, JSONObject jsonObject) {
        // Any non-zero code skips parsing and returns true with no data.
        if (responseCode == 0) {

            String cashOrderSerial = JsonUtils.getString(jsonObject, "CashOrderSerial");// 流水单号 
			// A null or empty serial from JsonUtils.getString is treated as missing.
			if (TextUtils.isEmpty(cashOrderSerial)) {
                coderResult.error = missingFieldError("CashOrderSerial");
                return false;
            }

            CardPayResult result = new CardPayResult();
            result.setCashOrderSerial(cashOrderSerial);

            coderResult.data = result;
        }
        return true;
    }
}
