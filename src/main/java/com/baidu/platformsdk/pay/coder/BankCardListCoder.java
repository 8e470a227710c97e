/*
 * Requests the user's bound bank cards for a pay channel and turns the JSON reply into a list of
 * BankCard objects. A factory sets the request id, the request type, the pay id and the access
 * token. The AsyncRequest base then calls buildParams to form the body, sends it to getUrl and
 * hands the reply to parseResponse. The two factories give the same request apart from its id, 357
 * or 378.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardListCoder extends AsyncRequest<List<BankCard>> {

    private String accessToken;

    private String payId;

    /**
     * Private, so that instances come only from the factories, which fill payId and accessToken
     * before buildParams reads them.
     */
    private BankCardListCoder(Context context) {
        super(context, SdkConfig.url, RequestParams.defaultParams());
    }

    public static BankCardListCoder create(Context context, PayChannel<?> channel, String accessToken) {
        BankCardListCoder coder = new BankCardListCoder(context);
        coder.setRequestId((short) 357);
        coder.setRequestType(4);
        // The pay id is read from the channel now, at creation, and not when the request is built.
        coder.payId = channel.getPayId();
        coder.accessToken = accessToken;
        return coder;
    }

    public static BankCardListCoder createForYiBao(Context context, PayChannel<?> channel, String accessToken) {
		BankCardListCoder coder = new BankCardListCoder(context);
		coder.setRequestId((short) 378);
		coder.setRequestType(4);
		coder.payId = channel.getPayId();
		coder.accessToken = accessToken;
		return coder;
	}

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode, CoderResult<String, List<BankCard>> coderResult, JSONObject jsonObject) {
        // Only a zero response code is parsed. Any other code returns true with no data and no
        // error set here.
        if (responseCode == 0) {
            List<BankCard> bankCards = new ArrayList<>();

            // optJSONArray gives null when CardList is missing or is not an array. In that case
            // the result is an empty list rather than an error.
            JSONArray bankCardList = jsonObject.optJSONArray("CardList");
            if (bankCardList != null) {

                for (int i = 0; i < bankCardList.length(); i++) {
                    JSONObject bankCardItem = null;
                    try {
                        bankCardItem = bankCardList.getJSONObject(i);

                        // Each item must carry a non-empty BindId, CardLast and CardName, and the
                        // first missing field fails the whole parse, dropping cards already read.
                        // For example, if the second of three items lacks CardLast, the result is
                        // a CardLast error and no list.
                        String bindId = bankCardItem.optString("BindId");
                        if (TextUtils.isEmpty(bindId)) {
                            coderResult.error = missingFieldError("BindId");
                            return false;
                        }

                        String cardLast = bankCardItem.optString("CardLast");
                        if (TextUtils.isEmpty(cardLast)) {
                            coderResult.error = missingFieldError("CardLast");
                            return false;
                        }

                        String cardName = bankCardItem.optString("CardName");
                        if (TextUtils.isEmpty(cardName)) {
                            coderResult.error = missingFieldError("CardName");
                            return false;
                        }

                        BankCard bankCard = new BankCard();
                        bankCard.setBindId(bindId);
                        bankCard.setCardLast(cardLast);
                        bankCard.setCardName(cardName);
                        bankCards.add(bankCard);

                    } catch (JSONException e) {
                        // getJSONObject throws when an item is not a JSON object, such as a bare
                        // string, and this is reported as an invalid CardList field.
                        coderResult.error = invalidFieldError("CardList");
                        return false;
                    }
                }
            }

            coderResult.data = bankCards;
        }
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        JSONObject params = new JSONObject();

        // 应用的AccessToken
		params.put("AccessToken", accessToken);

        // 支付ID
		params.put("PayID", payId);

        return params;
    }

    @Override
    protected String getUrl() {
        // Uses SdkConfig.url when it is non-empty at send time, otherwise the base URL.
        return !TextUtils.isEmpty(SdkConfig.url) ? SdkConfig.url: super.getUrl();
    }
}
