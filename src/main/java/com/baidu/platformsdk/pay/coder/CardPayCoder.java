/*
 * Pays with a card number and password through a channel carrying ChannelBankInfo, and returns the
 * cash order serial. create copies only the bank id from the channel info. The caller must call
 * setCardNo and setCardPwd before the request is built, because buildParams reads them at that
 * point. A successful reply must carry a non-empty CashOrderSerial.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.card.ChannelBankInfo;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神州付点卡支付接口
 */
public class CardPayCoder extends PayBaseCoder<CardPayResult> {

    /**
     * 银行Id
     */
    private String bankId;

    /**
     * 点卡卡号
     */
    private String cardNo;

    /**
     * 点卡密码
     */
    private String cardPwd;

    private CardPayCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    /**
     * getInfo must return non-null here because the bank id is copied at creation. Analytics type
     * 2 is set.
     */
    public static CardPayCoder create(Context context, PayChannel<ChannelBankInfo> channel, PayBody body) {
        CardPayCoder coder = new CardPayCoder(context, channel, body);
        coder.setRequestId((short) 362);
        coder.setRequestType(4);
        coder.bankId = channel.getInfo().getBankId();
        coder.setAnalyticsType(2);
        return coder;
    }

    /**
     * Not set by create. Until it is called, buildParams puts a null CardNo, and JSONObject drops
     * that key.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        JSONObject params = super.buildParams(requestParams);
        params.put("BankId", bankId);
        params.put("CardNo", cardNo);
        params.put("CardPwd", cardPwd);
        return params;
    }

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode,
                                    CoderResult<String, CardPayResult> coderResult, JSONObject jsonObject) {
        if (responseCode == 0) {

            // A null or empty value from JsonUtils.getString counts as missing. Non-zero response
            // codes skip this block and return true with no data.
            String cashOrderSerial = JsonUtils.getString(jsonObject, "CashOrderSerial");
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
