package com.baidu.platformsdk.net;

import android.content.Context;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 公共请求参数，以及服务器回复带回的公共值；当前用户的存取经由这里。
 */
public class RequestParams {

	/**
	 * One shared instance. Every factory method below returns it, so state written through any of
	 * them is seen by all callers.
	 */
	private static final RequestParams INSTANCE = new RequestParams();

	/**
	 * Both fields are volatile, so values written by update are visible to readers on other
	 * threads.
	 */
	private volatile String basicConfigVersion;

	private volatile int platformType;

	public static RequestParams getInstance() {
		return INSTANCE;
	}

	public static RequestParams create() { return INSTANCE; }
	public static RequestParams newInstance() { return INSTANCE; }
	public static RequestParams defaultParams() { return INSTANCE; }

	/** 随每个请求发送的公共参数 */
	JSONObject getCommonParams() {
		String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
		// A missing token is sent as an empty string, so the AccessToken key is always present.
		return new JSONObject(Collections.singletonMap("AccessToken", accessToken == null ? "" : accessToken));
	}

	public String getPublicParams() {
		return getCommonParams().toString();
	}

	/** 记下回复里的公共值 */
	void update(JSONObject reply) {
		// The current values act as fallbacks, so a reply without a key keeps the last value it
		// had.
		basicConfigVersion = reply.optString("BasicConfigVer", basicConfigVersion);
		platformType = reply.optInt("PlatformType", platformType);
	}

	public String getBasicConfigVersion() {
		return basicConfigVersion;
	}

	public int getPlatformType() {
		return platformType;
	}

	/** 当前用户的账号类型，未登录为 0 */
	public int getAccountPreference(Context context) {
		LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
		// A logged-in user with no auto-login token also yields 0.
		return user == null || user.getAutoLoginToken() == null ? 0 : user.getAutoLoginToken().getAccountType();
	}

	/** 保存用户的通行证并设为当前用户 */
	public void storeLoginUser(Context context, LoginUser user) {
		BDPlatformPassportContext.getInstance().saveLoginUser(context, user);
	}

	/**
	 * Same as storeLoginUser.
	 */
	public void saveLoginUser(Context context, LoginUser user) { storeLoginUser(context, user); }

	public void setCurrentUser(Context context, LoginUser user) {
		// Only switches the current user. Unlike storeLoginUser, nothing is saved, and context is
		// not used.
		BDPlatformPassportContext.getInstance().setLoginUser(user);
	}

	/** 删除用户保存的通行证 */
	public void clearLoginUser(Context context, LoginUser user) {
		// user must not be null. Its auto-login token selects the passport that is deleted.
		BDPlatformPassportContext.getInstance().deletePassport(context, user.getAutoLoginToken());
	}
}
