/*
 * Fetches one page of consumption orders. create stores the access token, filters and paging
 * values; buildParams sends them as a flat JSON body; parseResponse turns a successful reply into
 * a ConsumeOrderPage. A reply is accepted only when TotalPage is a number and OrderList is an
 * array whose every entry has nine non-empty text fields, with the voucher amount optional. It
 * extends AsyncRequest directly, so unlike the payment coders it carries no pay channel, order
 * body or analytics reporting.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeOrderPageCoder extends AsyncRequest<ConsumeOrderPage> {

    private static final short CONSUME_PAGE_CODE = 303;
    /**
     * Passed in by the caller, unlike PayBaseCoder, which reads the token from the passport
     * context itself.
     */
    private String accessToken;
    private String orderType;
    private String orderTime;
    /**
     * Paging values are ints and go into the body as JSON numbers; OrderPageCoder sends the same
     * keys as strings.
     */
    private int pageSize;
    private int pageIndex;

    protected ConsumeOrderPageCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static ConsumeOrderPageCoder create(Context context, String accessToken, String orderType, String orderTime,
            int pageSize, int pageIndex) {
        // The base URL is read now, but getUrl reads SdkConfig.baseUrl again when the request is
        // made, so a later change to it still applies.
        ConsumeOrderPageCoder coder = new ConsumeOrderPageCoder(context, SdkConfig.baseUrl,
                RequestParams.newInstance());
        coder.setRequestType(4);
        coder.setCommandCode(CONSUME_PAGE_CODE);
        coder.accessToken = accessToken;
        coder.orderType = orderType;
        coder.orderTime = orderTime;
        coder.pageSize = pageSize;
        coder.pageIndex = pageIndex;
        return coder;
    }

    @Override
    protected JSONObject buildParams(RequestParams params) throws JSONException {
        // Built from scratch rather than from a base payload, so only these five keys are sent;
        // JSONObject.put with a null orderType or orderTime leaves that key out.
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("OrderType", orderType);
        json.put("OrderTime", orderTime);
        json.put("PageSize", pageSize);
        json.put("PageIndex", pageIndex);

        return json;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, ConsumeOrderPage> result,
            JSONObject json) {
        boolean hasError = false;
        if (resultCode == 0) {
            // Any JSON number is accepted; intValue below truncates a fractional value, so 2.7
            // becomes 2.
            Number pageCount = JsonUtils.getNumber(json, "TotalPage");
            if (pageCount == null) {
                result.error = missingField("TotalPage");
                hasError = true;
            } else {
                JSONArray orderArray = JsonUtils.getJSONArray(json, "OrderList");

                if (orderArray == null) {
                    result.error = missingField("OrderList");
                    hasError = true;
                } else {
                    List<ConsumeOrder> orderList = new ArrayList<ConsumeOrder>();
                    // An empty OrderList is valid and yields a page with an empty list and the
                    // reported TotalPage.
                    if (orderArray.length() > 0) {
                        for (int i = 0; i < orderArray.length(); i++) {
                            try {
                                // getJSONObject throws when element i is not an object; the catch
                                // below maps that to a parse error on OrderList.
                                JSONObject obj = orderArray.getJSONObject(i);

                                /*** app名称 */
                                String cpName = JsonUtils.getString(obj, "AppName");
                                // Each required field is checked in turn, and the first empty one
                                // ends the whole parse with false, discarding the entries already
                                // built for this page.
                                if (TextUtils.isEmpty(cpName)) {
                                    result.error = missingField("AppName");
                                    return false;
                                }

                                /*** 订单类型 */
                                String orderType = JsonUtils.getString(obj, "OrderType");
                                // The orderType read just above is a local that hides the request
                                // field of the same name, so the entry's own type goes into the
                                // ConsumeOrder.
                                if (TextUtils.isEmpty(orderType)) {
                                    result.error = missingField("OrderType");
                                    return false;
                                }

                                /*** 订单序列号 */
                                String orderSerial = JsonUtils.getString(obj, "CashOrderSerial");
                                if (TextUtils.isEmpty(orderSerial)) {
                                    result.error = missingField("CashOrderSerial");
                                    return false;
                                }

                                /*** 商品名称 */
                                String orderDetail = JsonUtils.getString(obj, "ItemName");
                                if (TextUtils.isEmpty(orderDetail)) {
                                    result.error = missingField("ItemName");
                                    return false;
                                }

                                /*** 综合总价 */
                                String totalCash = JsonUtils.getString(obj, "Amount");
                                if (TextUtils.isEmpty(totalCash)) {
                                    result.error = missingField("Amount");
                                    return false;
                                }

                                /*** 订单起始时间 */
                                String orderDate = JsonUtils.getString(obj, "StartDateTime");
                                if (TextUtils.isEmpty(orderDate)) {
                                    result.error = missingField("StartDateTime");
                                    return false;
                                }

                                /*** 订单状态代码 */
                                String orderStatus = JsonUtils.getString(obj, "OrderStatus");
                                if (TextUtils.isEmpty(orderStatus)) {
                                    result.error = missingField("OrderStatus");
                                    return false;
                                }

                                /*** 订单状态消息 */
                                String stateMsg = JsonUtils.getString(obj, "StateMsg");
                                if (TextUtils.isEmpty(stateMsg)) {
                                    result.error = missingField("StateMsg");
                                    return false;
                                }

                                /*** 支付渠道名称 */
                                String payName = JsonUtils.getString(obj, "PayName");
                                if (TextUtils.isEmpty(payName)) {
                                    result.error = missingField("PayName");
                                    return false;
                                }

                                /*** 代金券 */
                                String voucher = JsonUtils.getString(obj, "VoucherOutMoney");

                                // VoucherOutMoney is read without a check, so the ConsumeOrder
                                // gets whatever JsonUtils.getString returns when that key is
                                // absent or empty.
                                ConsumeOrder consumeOrder = new ConsumeOrder(cpName, orderType, orderSerial,
                                        orderDetail, totalCash, orderDate, orderStatus, stateMsg, payName, voucher);

                                orderList.add(consumeOrder);
                            } catch (JSONException e) {
                                result.error = parseError("OrderList");
                                return false;
                            }
                        }
                    }
                    // Built only after every entry passed, so a page never holds a partly valid
                    // list.
                    result.value = new ConsumeOrderPage(orderList, pageCount.intValue());
                }
            }
        }
        // Reaches here with false only for a missing TotalPage or OrderList; a non-zero result
        // code returns true with nothing set.
        return !hasError;
    }

    @Override
    protected String getUrl() {
        // Prefers the current SdkConfig.baseUrl and falls back to the base class's URL only when
        // it is null or empty.
        if (!TextUtils.isEmpty(SdkConfig.baseUrl)) {
            return SdkConfig.baseUrl;
        }

        return super.getUrl();
    }
}
