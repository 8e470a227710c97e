/*
 * Common base for payment requests. The constructor captures the access token from the passport
 * context along with the pay channel and order body, and optional setters add action,
 * merge-payment and callback details. buildParams writes all of these into one JSON body that
 * subclasses extend. After a response, onResult hands on to AsyncRequest and, for result code 0
 * with a non-zero analytics type, posts a pay-success report to the main thread. The setters must
 * be called before the request builds its parameters to take effect.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.analytics.AnalyticsReporter;
import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBaseCoder<T> extends AsyncRequest<T> {

    /**
     * Used for the login uid lookup in buildParams; the analytics report uses getContext() from
     * the base class instead.
     */
    private Context context;

    // 分析统计
    private int analyticsType = 0;

    private String accessToken;
    private PayChannel<?> payChannel;
    private PayBody payOrder;
    private ActionInfo actionInfo;
    private ChannelInfo mergePayment;
    private PayAmount callbackInfo;

    protected PayBaseCoder(Context context, PayChannel<?> payChannel, PayBody payOrder) {
        super(context, SdkConfig.baseUrl, RequestParams.newInstance());

        // Read once at construction, so a token that changes after the coder is made is not picked
        // up.
        accessToken = BDPlatformPassportContext.getInstance().getAccessToken();

        this.payChannel = payChannel;
        this.payOrder = payOrder;
        this.context = context;
    }

    private PayBaseCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    @Override
    protected JSONObject buildParams(RequestParams params) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        // Without a pay channel, PayType and PayID are left out entirely, while most other keys
        // below fall back to an empty string.
        if (payChannel != null) {
            json.put("PayType", payChannel.getPayType());
            json.put("PayID", payChannel.getPayId());
        }
        if (payOrder != null) {
            json.put("CooperatorOrderSerial", payOrder.getCooperatorOrderSerial());
            json.put("MerchandiseName", payOrder.getMerchandiseName());
            // Amounts and the rate are sent as their String.valueOf text rather than as JSON
            // numbers.
            json.put("TotalAmount", String.valueOf(payOrder.getTotalAmount()));
            json.put("BankAmount", String.valueOf(payOrder.getBankAmount()));
            json.put("CpRate", String.valueOf(payOrder.getCpRate()));
            json.put("CpUid", payOrder.getCpUid());
        } else {
            // CpUid is always present, empty when there is no order body, whereas the other order
            // fields are then omitted.
            json.put("CpUid", "");
        }
        json.put("Uid", BDPlatformSDK.getInstance().getLoginUid(context));

        if (actionInfo != null) {
            // Sent as the ActionInfo's toString text, not as a nested object.
            json.put("ActionInfo", actionInfo.toString());
        } else {
            json.put("ActionInfo", "");
        }

        if (mergePayment != null) {
            // MergePayment is the only nested object in the body; when no channel info was set, it
            // becomes an empty string instead.
            JSONObject mergeJson = new JSONObject();
            mergeJson.put("Ver", mergePayment.getVer());
            mergeJson.put("PayID", mergePayment.getPayId());
            json.put("MergePayment", mergeJson);
        } else {
            json.put("MergePayment", "");
        }

        if (callbackInfo != null) {

            // the callback URL is only sent against the debug domain
            if (SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
                String url = callbackInfo.getCallbackUrl();
                if (TextUtils.isEmpty(url)) {
                    json.put("CallbackURL", "");
                } else {
                    json.put("CallbackURL", url);
                }
            } else {
                json.put("CallbackURL", "");
            }

            // ExtInfo is forwarded in every domain, unlike the callback URL.
            if (!TextUtils.isEmpty(callbackInfo.getExtInfo())) {
                json.put("ExtInfo", callbackInfo.getExtInfo());
            } else {
                json.put("ExtInfo", "");
            }
        } else {
            json.put("CallbackURL", "");
            json.put("ExtInfo", "");
        }

        return json;
    }

    /**
     * Zero, the default, turns reporting off; the payment factories set a non-zero type for each
     * payment kind.
     */
    protected final void setAnalyticsType(int analyticsType) {
        this.analyticsType = analyticsType;
    }

    @Override
    protected final void onResult(int resultCode, String msg, T obj) {
        super.onResult(resultCode, msg, obj);
        if (resultCode == 0) {
            reportPayAnalytics();
        }
    }

    private void reportPayAnalytics() {
        if (analyticsType != 0) {
            // Posted to the main looper so the report runs on the UI thread, whatever thread
            // delivers the result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    AnalyticsReporter.reportPaySuccess(getContext(), analyticsType);
                }
            });

        }
    }

    public final void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public final void setChannelInfo(ChannelInfo mergePayment) {
        this.mergePayment = mergePayment;
    }

    /**
     * Supplies the callback URL and ExtInfo; without it, both keys are sent empty.
     */
    public final void setPayAmount(PayAmount callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    @Override
    protected String getUrl() {
        // Prefers the current non-empty SdkConfig.baseUrl over the URL given at construction.
        if (!TextUtils.isEmpty(SdkConfig.baseUrl)) {
            return SdkConfig.baseUrl;
        }

        return super.getUrl();
    }
}
