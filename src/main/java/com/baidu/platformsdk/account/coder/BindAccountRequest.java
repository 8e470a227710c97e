/*
 * Builds and decodes an account-binding request that sends an access token, bind user name, bind
 * code and password as a JSON body. Two factories pick one of two request types and set a flag
 * that decides whether setResult later replaces the result's second value with a LoginContext. The
 * no-guide variant also turns user saving off. parseAccountInfo requires AccountID and
 * AutoLoginSign in the response and turns them into an AutoLoginToken of account type 0 on the
 * LoginUser, with the bind user name as its login name.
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

/**
 * 账号绑定请求
 */
public class BindAccountRequest extends BaseLoginCoder {
    /**
     * access token
     */
    private String accessToken;
    /**
     * 绑定用户名
     */
    private String bindUserName;
    /**
     * 绑定code
     */
    private String bindCode;
    /**
     * 密码
     */
    private String password;

    /**
     * Set only by the factories: true for createWithGuide and false for createWithoutGuide. When
     * false, setResult attaches a LoginContext built from the parsed user.
     */
    private boolean showGuide;

    /**
     * Private, so instances come only from the two factories, which set the request type, retry
     * count and fields after construction.
     */
    private BindAccountRequest(Context context) {
        super(context, SdkConfig.serverUrl, RequestParams.create());
    }

    /**
     * 创建BindAccountRequest(请求类型0x16)
     */
    public static BindAccountRequest createWithGuide(Context context,
            String accessToken, String bindUserName, String bindCode,
            String password) {
        BindAccountRequest request = new BindAccountRequest(context);
        request.setRequestType((short) 0x16);
        request.setRetryCount(4);

        request.accessToken = accessToken;
        request.bindUserName = bindUserName;
        request.bindCode = bindCode;
        request.password = password;

        request.showGuide = true;

        return request;
    }

    /**
     * 创建BindAccountRequest(请求类型0x27，不保存用户)
     */
    public static BindAccountRequest createWithoutGuide(Context context,
            String accessToken, String bindUserName, String bindCode,
            String password) {

        BindAccountRequest request = new BindAccountRequest(context);
        request.setRequestType((short) 0x27);
        request.setRetryCount(4);

        request.accessToken = accessToken;
        request.bindUserName = bindUserName;
        request.bindCode = bindCode;
        request.password = password;

        request.showGuide = false;
        // Only this variant calls setSaveUser; createWithGuide never touches the save flag.
        request.setSaveUser(false);

        return request;
    }

    @Override
    protected JSONObject buildRequestBody(RequestParams requestParams)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("AccessToken", accessToken);
        jsonObject.put("BindUserName", bindUserName);
        jsonObject.put("BindCode", bindCode);
        jsonObject.put("PassWord", password);

        return jsonObject;
    }

    @Override
    protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
            JSONObject jsonObject) {

        super.parseAccountInfo(loginUser, jsonObject);

        CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
                true, null);

        String accountId = JsonUtils.getString(jsonObject, "AccountID");

        // Checks run in order and stop at the first missing field: with no AccountID the sign is
        // never read. On either failure the LoginUser gets no token or login name, result.first is
        // false, and second names the absent field.
        if (TextUtils.isEmpty(accountId)) {
            result.first = false;
            result.second = getMissingFieldMessage("AccountID");
        } else {
            String autoLoginSign = JsonUtils
                    .getString(jsonObject, "AutoLoginSign");

            if (TextUtils.isEmpty(autoLoginSign)) {
                result.first = false;
                result.second = getMissingFieldMessage("AutoLoginSign");
            } else {
                AutoLoginToken autoLoginToken = new AutoLoginToken();
                autoLoginToken
                        .setAccountType(0);
                autoLoginToken.setAccountId(accountId);
                autoLoginToken.setAutoLoginSign(autoLoginSign);
                // The login name comes from the request's own bindUserName rather than from any
                // response field.
                loginUser.setLoginName(bindUserName);

                loginUser.setAutoLoginToken(autoLoginToken);
            }
        }

        return result;
    }

    @Override
    protected void setResult(RequestParams requestParams, int resultCode,
            CoderResult<String, Object> coderResult, Object object,
            JSONObject response) {
        super.setResult(requestParams, resultCode, coderResult, object,
                response);
        // Only the no-guide path replaces coderResult.second, after the base setResult has run. It
        // casts object to LoginUser and reads the account type from the AutoLoginToken that
        // parseAccountInfo placed on that user.
        if (!showGuide) {
            // 组装LoginContext用于通知外部
            LoginUser loginUser = (LoginUser) object;
            LoginContext loginContext = new LoginContext();
            loginContext.setAccessToken(loginUser.getAccessToken());
            loginContext.setAccountName(loginUser.getDisplayName());
            loginContext.setAccountType(loginUser.getAutoLoginToken().getAccountType());

            LoginGuide loginGuide = new LoginGuide();
            // The alert title and body are copied exactly as read from the response, with no
            // emptiness check.
            String alertMessageTitle = JsonUtils.getString(response,
                    "AlertMessageTitle");
            String alertMessageBody = JsonUtils.getString(response,
                    "AlertMessageBody");
            loginGuide.setTitle(alertMessageTitle);
            loginGuide.setBody(alertMessageBody);
            loginContext.setLoginGuide(loginGuide);
            loginContext.setBindInfo(loginUser);
            coderResult.second = loginContext;
        }
    }
}
