/*
 * Sends a request to bind or unbind a user name to the account behind an access token. The two
 * factories differ only in opcode: 21 for bind and 38 for unbind. Both send the same two-field
 * body, and both report success as "ok" when the error code is 0.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountCoder extends AsyncRequest<Void> {

    /**
     * Sent as "AccessToken". Set by the factory after construction.
     */
    private String accessToken;

    /**
     * Sent as "BindUserName" in both the bind and the unbind request.
     */
    private String bindUserName;

    private BindAccountCoder(Context context) {
        super(context, SdkConfig.accountUrl, RequestParams.create());
    }

    public static BindAccountCoder createBind(Context context, String accessToken,
            String bindUserName) {
        BindAccountCoder coder = new BindAccountCoder(context);

        coder.setOpCode((short) 21);
        coder.setCryptType(4);
        coder.accessToken = accessToken;
        coder.bindUserName = bindUserName;

        return coder;
    }

    public static BindAccountCoder createUnbind(Context context, String accessToken,
            String bindUserName) {
        BindAccountCoder coder = new BindAccountCoder(context);

        coder.setOpCode((short) 38);
        coder.setCryptType(4);
        coder.accessToken = accessToken;
        coder.bindUserName = bindUserName;

        return coder;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int errorCode,
            CoderResult<String, Void> result, JSONObject data) {
        // The base class handles the reply first. This method then only marks errorCode 0 as "ok",
        // so for any other code result.first keeps whatever the base class set. It returns true in
        // every case.
        super.parseResponse(params, errorCode, result, data);

        if (errorCode == 0) {
            // 成功
            result.first = "ok";
        }

        return true;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("AccessToken", this.accessToken);
        jo.put("BindUserName", this.bindUserName);
        return jo;
    }

    @Override
    protected String getUrl() {
        // Reads SdkConfig.accountUrl at call time, not the value passed at construction. It falls
        // back to super.getUrl() only when that value is null or empty.
        if (!TextUtils.isEmpty(SdkConfig.accountUrl)) {
            return SdkConfig.accountUrl;
        }

        return super.getUrl();
    }

}
