/*
 * Logs in with a single caller-given code sent as the request body, and maps the reply either onto
 * the LoginUser or onto a LoginContext for follow-up. The constructor is private, so instances
 * come only from create. create builds an anonymous subclass whose buildRequest captures the code,
 * sets crypt type and opcode, and keeps a copy of the code in a field. parseAccountInfo and
 * handleExtraResponse later read that copy, so create must finish before the request's reply is
 * handled.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCodeLoginCoder extends BaseLoginCoder {

    /**
     * Read after the reply arrives as login name, account name and the name of the passport to
     * delete. create assigns it.
     */
    private String code;

    private AbstractCodeLoginCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
        // Every instance passes false to setSaveUser, because create is the only path here.
        setSaveUser(false);
    }

    public static AbstractCodeLoginCoder create(Context context, final String code) {
        AbstractCodeLoginCoder coder = new AbstractCodeLoginCoder(context, SdkConfig.accountUrl,
                RequestParams.create()) {
            @Override
            protected JSONObject buildRequest(RequestParams params) throws JSONException {
                JSONObject jo = new JSONObject();
                jo.put("code", code);

                return jo;
            }
        };
        coder.setCryptType(4);

        // Opcode 76 selects this request. It is set on the coder before the code field is filled.
        coder.setOpCode((short) 76);
        coder.code = code;
        return coder;
    }

    /**
     * buildRequestBody returns whatever this gives. The one implementation, in create, yields
     * {"code": code}, and org.json drops the key when code is null.
     */
    protected abstract JSONObject buildRequest(RequestParams params) throws JSONException;

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        return buildRequest(params);
    }

    @Override
    protected CoderResult<Boolean, String> parseAccountInfo(LoginUser user,
            JSONObject response) {
        // After the base class parses, the reply must carry a non-empty AccountID and then a
        // non-empty AutoLoginSign. The first one missing ends the method with first=false and its
        // missing-field message, and the user gets no token.
        super.parseAccountInfo(user, response);

        CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(true, null);

        String accountId = JsonUtils.getString(response, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            result.first = false;
            result.second = getMissingFieldMessage("AccountID");
            return result;
        }

        String autoLoginSign = JsonUtils.getString(response, "AutoLoginSign");
        if (TextUtils.isEmpty(autoLoginSign)) {
            result.first = false;
            result.second = getMissingFieldMessage("AutoLoginSign");
            return result;
        }

        // The token uses account type 4 and carries both server values. It is set on the user
        // last, after the login name.
        AutoLoginToken token = new AutoLoginToken();
        token.setAccountType(4);
        token.setAccountId(accountId);
        token.setAutoLoginSign(autoLoginSign);

        // The code is the login name, when it is non-empty.
        if (!TextUtils.isEmpty(this.code)) {
            user.setLoginName(this.code);
        }

        user.setAutoLoginToken(token);

        return result;
    }

    @Override
    protected boolean handleExtraResponse(RequestParams params, int errorCode,
            CoderResult<String, Object> result, JSONObject data) {
        // For 41100 and 34100, a non-empty code also removes the stored type-4 passport with that
        // name. This runs before the context is built.
        if ((errorCode == 41100
                || errorCode  == 34100)
                && !TextUtils.isEmpty(code)) {
            PassportApi.deletePassportByName(getContext(), 4, this.code);
        }

        // These four codes put a LoginContext into result.second, holding the reply's AccessToken,
        // the code as account name when non-empty, account type 4 and the alert title and body.
        // Other codes change nothing here.
        if (errorCode == 41100
                || errorCode == 34100
                || errorCode == 41101
                || errorCode == 34101) {

            LoginContext lc = new LoginContext();
            lc.setAccessToken(JsonUtils.getString(data, "AccessToken"));

            if (!TextUtils.isEmpty(this.code)) {
                lc.setAccountName(this.code);
            }

            lc.setAccountType(4);

            LoginGuide guide = new LoginGuide();
            guide.setTitle(JsonUtils.getString(data, "AlertMessageTitle"));
            guide.setBody(JsonUtils.getString(data, "AlertMessageBody"));
            lc.setLoginGuide(guide);

            result.second = lc;
        }

        // Always true, even for codes this method does not handle.
        return true;
    }

}
