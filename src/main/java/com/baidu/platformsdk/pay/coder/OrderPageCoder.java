/*
 * Fetches one page of bean orders in the same shape as the consumption-order request. create
 * stores the token, filters and paging; buildParams sends them as a flat JSON body; parseResponse
 * builds a BaiduBeanOrderPage from TotalPage and OrderList. Each entry needs an OrderType number
 * and non-empty OrderSerial, Amount, StartDateTime and Channel, while OrderMoney and ItemName are
 * passed on unchecked. The first bad entry fails the whole page.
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

public class OrderPageCoder extends AsyncRequest<BaiduBeanOrderPage> {
    private static final short ORDER_PAGE_CODE = 302;
    private String accessToken;
    private String orderType;
    private String orderTime;
    /**
     * Page size and index are kept as strings and sent as JSON strings, not numbers.
     */
    private String pageSize;
    private String pageIndex;

    protected OrderPageCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static OrderPageCoder create(Context context, String accessToken, String orderType, String orderTime,
            String pageSize, String pageIndex) {
        // Request type 4 and command code 302. The URL given here is superseded by getUrl whenever
        // SdkConfig.baseUrl is non-empty.
        OrderPageCoder coder = new OrderPageCoder(context, SdkConfig.baseUrl, RequestParams.newInstance());
        coder.setRequestType(4);
        coder.setCommandCode(ORDER_PAGE_CODE);
        coder.accessToken = accessToken;
        coder.orderType = orderType;
        coder.orderTime = orderTime;
        coder.pageSize = pageSize;
        coder.pageIndex = pageIndex;
        return coder;
    }

    @Override
    protected JSONObject buildParams(RequestParams params) throws JSONException {
        // Only these five keys are sent; there is no common payment payload.
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("OrderType", orderType);
        json.put("OrderTime", orderTime);
        json.put("PageSize", pageSize);
        json.put("PageIndex", pageIndex);

        return json;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, BaiduBeanOrderPage> result, JSONObject json) {
        boolean hasError = false;
        if (resultCode == 0) {
            // Truncated with intValue when the page is built, so a fractional TotalPage loses its
            // fraction.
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
                    List<BaiduBeanOrder> orderList = new ArrayList<BaiduBeanOrder>();
                    if (orderArray.length() > 0) {
                        for (int i = 0; i < orderArray.length(); i++) {
                            try {
                                // Throws JSONException when element i is not an object, which the
                                // catch turns into a parse error on OrderList.
                                JSONObject obj = orderArray.getJSONObject(i);

                                // Read with getNumber rather than getString, unlike the
                                // consumption-order parser, then truncated to an int; null counts
                                // as missing.
                                Number orderType = JsonUtils.getNumber(obj, "OrderType");
                                if (orderType == null) {
                                    result.error = missingField("OrderType");
                                    return false;
                                }
                                int nOrderType = orderType.intValue();

                                String orderSerial = JsonUtils.getString(obj, "OrderSerial");
                                if (TextUtils.isEmpty(orderSerial)) {
                                    result.error = missingField("OrderSerial");
                                    return false;
                                }

                                String amount = JsonUtils.getString(obj, "Amount");
                                if (TextUtils.isEmpty(amount)) {
                                    result.error = missingField("Amount");
                                    return false;
                                }

                                String startDateTime = JsonUtils.getString(obj, "StartDateTime");
                                if (TextUtils.isEmpty(startDateTime)) {
                                    result.error = missingField("StartDateTime");
                                    return false;
                                }

                                String channel = JsonUtils.getString(obj, "Channel");
                                if (TextUtils.isEmpty(channel)) {
                                    result.error = missingField("Channel");
                                    return false;
                                }

                                // These two have no check and reach BaiduBeanOrder exactly as
                                // JsonUtils.getString returns them.
                                String orderMoney = JsonUtils.getString(obj, "OrderMoney");
                                String itemName = JsonUtils.getString(obj, "ItemName");

                                BaiduBeanOrder baiduBeanOrder = new BaiduBeanOrder(
                                        nOrderType, orderSerial, amount,
                                        startDateTime, channel, orderMoney, itemName);

                                orderList.add(baiduBeanOrder);
                            } catch (JSONException e) {
                                result.error = parseError("OrderList");
                                return false;
                            }
                        }
                    }
                    // Reached only when every entry passed; an empty OrderList gives an empty page
                    // with the reported page count.
                    result.value = new BaiduBeanOrderPage(orderList, pageCount.intValue());
                }
            }
        }
        // A non-zero result code skips parsing and returns true with no value or error.
        return !hasError;
    }

    @Override
    protected String getUrl() {
        if (!TextUtils.isEmpty(SdkConfig.baseUrl)) {
            return SdkConfig.baseUrl;
        }

        return super.getUrl();
    }
}
