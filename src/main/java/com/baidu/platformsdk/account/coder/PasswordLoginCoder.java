/*
 * Logs in with user name, password and a verification code under opcode 0x41. A successful reply
 * becomes an account-type-1 token on the LoginUser, and the user name becomes the login name. A
 * reply without AccountID or AutoLoginSign gives a failed result naming the missing field.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginCoder extends BaseLoginCoder {

    private final static short opCode = 0x41;

    /**
     * Sent as "userName" in the body and later copied to the user as login name.
     */
    private String userName;
    private String password;
    /**
     * Sent as "VerCode". A null value is left out of the body by org.json.
     */
    private String verCode;

    private PasswordLoginCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static PasswordLoginCoder create(Context context, String userName, String password,
            String verCode) {
        PasswordLoginCoder coder = new PasswordLoginCoder(context, SdkConfig.accountUrl,
                RequestParams.create());
        coder.setCryptType(4);

        coder.setOpCode(opCode);
        coder.userName = userName;
        coder.password = password;
        coder.verCode = verCode;

        return coder;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        // Key names differ in case: "userName" and "password" are lower camel case, while
        // "VerCode" starts with a capital.
        JSONObject jo = new JSONObject();
        jo.put("userName", this.userName);
        jo.put("password", this.password);
        jo.put("VerCode", this.verCode);

        return jo;
    }

    @Override
    protected CoderResult<Boolean, String> parseAccountInfo(LoginUser user,
            JSONObject response) {
        // The base class parses first. The two checks then run in order and stop at the first
        // empty field, returning first=false and that field's message.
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

        // The token uses account type 1 and keeps both server values.
        AutoLoginToken token = new AutoLoginToken();
        token.setAccountType(1);
        token.setAccountId(accountId);
        token.setAutoLoginSign(autoLoginSign);

        // Set without an emptiness check, so whatever user name was passed to create becomes the
        // login name, even an empty one.
        user.setLoginName(this.userName);
        user.setAutoLoginToken(token);

        return result;
    }

}
