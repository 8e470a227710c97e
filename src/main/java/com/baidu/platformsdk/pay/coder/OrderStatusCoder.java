/*
 * Looks up a payment order's status by either its cash order serial or its cooperator order serial
 * and parses the reply into a TicketResult. The two factories differ only in the request code and
 * in keyName, the JSON key under which buildParams sends the serial next to the access token. On a
 * zero response code, parseResponse requires both serials, OrderMoney, OrderStatus and StatusMsg,
 * and takes ActivityInfo when present. It fails with a missing-field or invalid-field error at the
 * first problem.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.utils.JsonUtils;

public class OrderStatusCoder extends AsyncRequest<TicketResult> {
    /**
     * 请求参数
     */
    private String keyName;
    /**
     * The serial to look up, sent under keyName; it is a cash or a cooperator order serial
     * depending on the factory.
     */
    private String serialValue;
    private String accessToken;

    /**
     * Private, so every instance is made by one of the two factories, which set keyName.
     */
    private OrderStatusCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static OrderStatusCoder createCashOrderQuery(Context context, String accessToken, String serial) {
        OrderStatusCoder instance = new OrderStatusCoder(context, SdkConfig.BASE_URL, RequestParams.create());

        instance.setRequestMode(4);
        instance.setRequestCode((short)304);
        instance.keyName = "CashOrderSerial";
        instance.serialValue = serial;
        instance.accessToken = accessToken;
        return instance;
    }

    /**
     * Like createCashOrderQuery, but with its own request code and with the serial sent under
     * CooperatorOrderSerial.
     */
    public static OrderStatusCoder createCooperatorOrderQuery(Context context, String accessToken, String serial) {
        OrderStatusCoder instance = new OrderStatusCoder(context, SdkConfig.BASE_URL, RequestParams.create());

        instance.setRequestMode(4);
        instance.setRequestCode((short)305);
        instance.keyName = "CooperatorOrderSerial";
        instance.serialValue = serial;
        instance.accessToken = accessToken;
        return instance;
    }

    /** {@inheritDoc } */
    @Override
    protected boolean parseResponse(RequestParams headers, int respCode,
            CoderResult<String, TicketResult> result, JSONObject body) {
        if (respCode == 0) {
            TicketResult ticketResult = new TicketResult();

            // Both serials are required in the reply, whichever one was queried.
            final String cashOrderKey = "CashOrderSerial";
            String cashOrderSerial = JsonUtils.getString(body, cashOrderKey);
            if (TextUtils.isEmpty(cashOrderSerial)) {
                result.error = missingField(cashOrderKey);
                return false;
            }
            ticketResult.setCashOrderSerial(cashOrderSerial);

            final String cooperatorOrderKey = "CooperatorOrderSerial";
            String cooperatorOrderSerial = JsonUtils.getString(body, cooperatorOrderKey);
            if (TextUtils.isEmpty(cooperatorOrderSerial)) {
                result.error = missingField(cooperatorOrderKey);
                return false;
            }
            ticketResult.setCooperatorOrderSerial(cooperatorOrderSerial);

            final String orderMoneyKey = "OrderMoney";
            String orderMoney = JsonUtils.getString(body, orderMoneyKey);
            if (TextUtils.isEmpty(orderMoney)) {
                result.error = missingField(orderMoneyKey);
                return false;
            }
            // The money is trimmed, parsed as a double and converted by PayAmounts.toFen; a
            // non-numeric value such as "12a" fails as invalid.
            orderMoney = orderMoney.trim();
            try {
                ticketResult.setOrderMoney(PayAmounts.toFen(Double.parseDouble(orderMoney)));
            }
            catch (Exception e) {
                result.error = invalidField(orderMoneyKey);
                return false;
            }

            final String orderStatusKey = "OrderStatus";
            String orderStatus = JsonUtils.getString(body, orderStatusKey);
            if (TextUtils.isEmpty(orderStatus)) {
                result.error = missingField(orderStatusKey);
                return false;
            }
            try {
                // Only statuses 0, 1 and 2 are accepted. For example, " 2 " is trimmed and kept,
                // while 3 or a non-number fails as invalid.
                int val = Integer.parseInt(orderStatus.trim());
                if (val == 0
                        || val == 1
                        || val == 2) {
                    ticketResult.setOrderStatus(val);
                }
                else {
                    result.error = invalidField(orderStatusKey);
                    return false;
                }
            }
            catch (Exception e) {
                result.error = invalidField(orderStatusKey);
                return false;
            }

            final String statusMsgKey = "StatusMsg";
            String statusMsg = JsonUtils.getString(body, statusMsgKey);
            if (TextUtils.isEmpty(statusMsg)) {
                result.error = missingField(statusMsgKey);
                return false;
            }
            ticketResult.setStatusMsg(statusMsg);

            final String activityInfoKey = "ActivityInfo";
            // ActivityInfo is optional and is stored as the raw string; an empty value leaves the
            // TicketResult field unset.
            String activityInfo = JsonUtils.getString(body, activityInfoKey);
            if (!TextUtils.isEmpty(activityInfo)) {
                ticketResult.setActivityInfo(activityInfo);
            }

            result.value = ticketResult;
        }

        // Non-zero codes also return true, with no value set.
        return true;
    }

    /** {@inheritDoc } */
    @Override
    protected JSONObject buildParams(RequestParams headers) throws JSONException {
        JSONObject obj = new JSONObject();
        // The serial goes under the key chosen by the factory, so a cash query sends
        // CashOrderSerial and a cooperator query sends CooperatorOrderSerial.
        obj.put(keyName, serialValue);
        obj.put("AccessToken", accessToken);

        return obj;
    }

    /** {@inheritDoc } */
    @Override
    protected String getUrl() {
        // Prefers the configured base URL and falls back to the superclass URL when it is empty.
        if (!TextUtils.isEmpty(SdkConfig.BASE_URL)) {
            return SdkConfig.BASE_URL;
        }

        return super.getUrl();
    }
}
