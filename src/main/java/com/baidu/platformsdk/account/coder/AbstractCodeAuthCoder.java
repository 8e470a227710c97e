/*
 * Sends a request whose body holds only a caller-given code, then turns the reply into a
 * saved-login token or a follow-up login context. The constructor is private, so create is the
 * only way to get an instance. It builds an anonymous subclass whose buildRequest captures the
 * code, and it also copies the code into a field for the response handlers. On success
 * parseAccountInfo fills the LoginUser. On the four error codes in handleExtraResponse, a
 * LoginContext with guide text goes into the result instead.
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

public abstract class AbstractCodeAuthCoder extends BaseLoginCoder {

    /**
     * Set only by create, after construction. Used as the login name, as the account name and as
     * the name of the stored passport to delete.
     */
    private String code;

    private AbstractCodeAuthCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
        // Runs for every instance, because create is the only caller of this constructor.
        setSaveUser(false);
    }

    public static AbstractCodeAuthCoder create(Context context, final String code) {
        AbstractCodeAuthCoder coder = new AbstractCodeAuthCoder(context, SdkConfig.accountUrl,
                RequestParams.create()) {
            @Override
            protected JSONObject buildRequest(RequestParams params) throws JSONException {
                JSONObject jo = new JSONObject();
                jo.put("code", code);

                return jo;
            }
        };
        coder.setCryptType(4);

        // The opcode and crypt type are set after construction and before the code field, so all
        // three are in place before create returns the coder.
        coder.setOpCode((short) 77);
        coder.code = code;
        return coder;
    }

    /**
     * Only the anonymous class in create implements this, and buildRequestBody delegates to it.
     * The body is therefore {"code": code}; with a null code, org.json leaves the key out and the
     * body is {}.
     */
    protected abstract JSONObject buildRequest(RequestParams params) throws JSONException;

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        return buildRequest(params);
    }

    @Override
    protected CoderResult<Boolean, String> parseAccountInfo(LoginUser user,
            JSONObject response) {
        // The base class parses first. The checks below then need both AccountID and
        // AutoLoginSign, and return (false, message) for the first one missing without touching
        // the user further. Example: a reply with AccountID "123" and no AutoLoginSign gives
        // first=false and the message for "AutoLoginSign".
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

        // The token is tagged with account type 4. It is attached to the user only after both
        // fields passed their checks.
        AutoLoginToken token = new AutoLoginToken();
        token.setAccountType(4);
        token.setAccountId(accountId);
        token.setAutoLoginSign(autoLoginSign);

        // The login name is set only from a non-empty code.
        if (!TextUtils.isEmpty(this.code)) {
            user.setLoginName(this.code);
        }

        user.setAutoLoginToken(token);

        return result;
    }

    @Override
    protected boolean handleExtraResponse(RequestParams params, int errorCode,
            CoderResult<String, Object> result, JSONObject data) {
        // Only 41100 and 34100 also delete the stored passport named by code, and only when code
        // is non-empty. This happens before the context below is built.
        if ((errorCode == 41100
                || errorCode  == 34100)
                && !TextUtils.isEmpty(code)) {
            PassportApi.deletePassportByName(getContext(), 4, this.code);
        }

        // All four codes build a LoginContext from the reply's AccessToken and its alert title and
        // body, with account type 4. Any other code leaves result unchanged here.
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

        // Returns true for every error code, whether it was handled or not.
        return true;
    }

}
