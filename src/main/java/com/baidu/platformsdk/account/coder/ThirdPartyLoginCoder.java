/*
 * Logs in through a third-party platform by sending its type, OAuth parameters and an OAuth
 * version under opcode 0x2F. A successful reply needs only AccountID. It becomes an account-type-2
 * token with no auto-login sign, and the user is marked as third party. Error codes 37100 and
 * 37101 instead produce a LoginContext with guide text and no account name.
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

public class ThirdPartyLoginCoder extends BaseLoginCoder {

    private final static short opCode = 0x2F;

    /**
     * Sent as "ThirdPlatformType".
     */
    private String thirdPlatformType;
    private String oauthParams;
    /**
     * When null or empty, buildRequestBody sends "2" in its place.
     */
    private String oauthVersion;

    private ThirdPartyLoginCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
        // Passes false to setSaveUser for every instance, because create is the only caller.
        setSaveUser(false);
    }

    public static ThirdPartyLoginCoder create(Context context, String thirdPlatformType,
            String oauthParams, String oauthVersion) {
        ThirdPartyLoginCoder coder = new ThirdPartyLoginCoder(context, SdkConfig.accountUrl,
                RequestParams.create());
        coder.setCryptType(4);

        coder.setOpCode(opCode);
        coder.thirdPlatformType = thirdPlatformType;
        coder.oauthParams = oauthParams;
        coder.oauthVersion = oauthVersion;

        return coder;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("ThirdPlatformType", this.thirdPlatformType);
        jo.put("OAuthParams", this.oauthParams);
        // Example: create(ctx, "qq", "p", null) sends OAuthVersion "2", while an oauthVersion of
        // "1" is sent as "1".
        if (!TextUtils.isEmpty(this.oauthVersion)) {
            jo.put("OAuthVersion", this.oauthVersion);
        } else {
            jo.put("OAuthVersion", "2");
        }

        return jo;
    }

    @Override
    protected CoderResult<Boolean, String> parseAccountInfo(LoginUser user,
            JSONObject response) {
        // The base class parses first. Unlike the other login replies, only AccountID is required
        // here. With it missing, the method returns first=false and its message, and the user is
        // not changed.
        super.parseAccountInfo(user, response);

        CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(true, null);

        String accountId = JsonUtils.getString(response, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            result.first = false;
            result.second = getMissingFieldMessage("AccountID");
            return result;
        }

        // Account type 2, with the sign explicitly null, since this reply is not checked for
        // AutoLoginSign.
        AutoLoginToken token = new AutoLoginToken();
        token.setAccountType(2);
        token.setAccountId(accountId);
        token.setAutoLoginSign(null);

        // The third-party flag is set before the token, and both are set only on success.
        user.setThirdParty(true);
        user.setAutoLoginToken(token);

        return result;
    }

    @Override
    protected boolean handleExtraResponse(RequestParams params, int errorCode,
            CoderResult<String, Object> result, JSONObject data) {
        // Codes 37100 and 37101 share one branch. Any other code leaves result unchanged.
        switch (errorCode) {
            case 37100:
            case 37101: {
                LoginContext lc = new LoginContext();
                lc.setAccessToken(JsonUtils.getString(data, "AccessToken"));
                // The account name is left null, and account type 2 matches the token set on
                // success.
                lc.setAccountName(null);
                lc.setAccountType(2);

                LoginGuide guide = new LoginGuide();
                guide.setTitle(JsonUtils.getString(data, "AlertMessageTitle"));
                guide.setBody(JsonUtils.getString(data, "AlertMessageBody"));
                lc.setLoginGuide(guide);

                result.second = lc;
                break;
            }
            default:
                break;
            }
        // Returns true for every error code.
        return true;
    }
}
