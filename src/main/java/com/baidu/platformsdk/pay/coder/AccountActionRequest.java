package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付账号操作：解绑（372）、绑定（373）、更新（377）。请求体为 AccessToken 与 Account，回复无数据。
 */
public class AccountActionRequest extends AsyncRequest<Void> {

    private String accessToken;
    private String account;

    /**
     * Private, so each instance comes from a factory that fixes the request code. The reply
     * carries no data, hence Void.
     */
    private AccountActionRequest(Context context, short requestCode, String accessToken, String account) {
        super(context, SdkConfig.baseUrl, RequestParams.newInstance());
        setRequestCode(requestCode);
        setRequestMode(4);
        this.accessToken = accessToken;
        this.account = account;
    }

    public static AccountActionRequest createUnbind(Context context, String accessToken, String account) {
        return new AccountActionRequest(context, (short) 372, accessToken, account);
    }

    public static AccountActionRequest createBind(Context context, String accessToken, String account) {
        return new AccountActionRequest(context, (short) 373, accessToken, account);
    }

    public static AccountActionRequest createUpdate(Context context, String accessToken, String account) {
        return new AccountActionRequest(context, (short) 377, accessToken, account);
    }

    @Override
    protected JSONObject buildParams(RequestParams params) throws JSONException {
        // JSONObject.put with a null value leaves the key out, so a null token or account is not
        // sent.
        return new JSONObject().put("AccessToken", accessToken).put("Account", account);
    }
}
