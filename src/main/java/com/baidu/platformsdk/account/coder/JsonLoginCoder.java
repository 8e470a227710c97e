/*
 * Logs in with a caller-built JSON body sent as is under opcode 0x1F, then reads the reply into
 * the LoginUser. On success it sets an account-type-0 token and, if a stored passport matches that
 * token, the user name from it. A reply missing AccountID or AutoLoginSign yields a failed result
 * with the matching message.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.Passport;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoginCoder extends BaseLoginCoder {

    private final static short opCode = 0x1F;

    /**
     * The caller's object, stored by reference. buildRequestBody returns this same instance, so
     * changes the caller makes before the body is built reach the request.
     */
    private JSONObject params;

    private JsonLoginCoder(Context context, String url, RequestParams reqParams) {
        super(context, url, reqParams);
    }

    public static JsonLoginCoder create(Context context, JSONObject params) {
        JsonLoginCoder coder = new JsonLoginCoder(context, SdkConfig.accountUrl,
                RequestParams.create());
        coder.setCryptType(4);

        coder.setOpCode(opCode);
        coder.params = params;

        return coder;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams reqParams) throws JSONException {
        // No fields are added or checked here. A null params gives a null body.
        return this.params;
    }

    @Override
    protected CoderResult<Boolean, String> parseAccountInfo(LoginUser user,
            JSONObject response) {
        // The base class parses first. After that, AccountID and then AutoLoginSign must be
        // non-empty, or the method returns first=false with the message for the missing field.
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

        // The account type here is 0. The token is set on the user before the passport lookup
        // below, which uses the same token.
        AutoLoginToken token = new AutoLoginToken();
        token.setAccountType(0);
        token.setAccountId(accountId);
        token.setAutoLoginSign(autoLoginSign);

        user.setAutoLoginToken(token);

        // 用已保存的通行证补全用户名
        Passport passport = getPassportManager().findPassport(getContext(), token);
        // With no matching passport, the user name stays as the base parse left it, and the result
        // is still a success.
        if (passport != null) {
            user.setUserName(passport.getUserName());
        }

        return result;
    }
}
