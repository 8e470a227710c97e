package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.LoginNotifier;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.resource.ResourceIds;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户（内存）与本机保存的通行证（应用偏好设置，最近登录的在前）
 */
public class BDPlatformPassportContext {

	/**
	 * Every method shares this one instance. Passports are kept as a JSON array with the most
	 * recent entry first.
	 */
	private static final BDPlatformPassportContext INSTANCE = new BDPlatformPassportContext();

	private static final String PREFS_NAME = "bdp_passport";

	private static final String KEY_PASSPORTS = "passports";

	/**
	 * Read without the lock. Only saveLoginUser writes it under the lock; setLoginUser and logout
	 * write it without.
	 */
	private volatile LoginUser loginUser;

	private ResultCallback<Void> changeAccountCallback;

	public static BDPlatformPassportContext getInstance() {
		return INSTANCE;
	}

	/** 通知账号将切换：防沉迷对话框（AntiAddictionDialogActivity.AuthenticationBroadcast）收到后关闭 */
	public static void broadcastLogin(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("broadcast_action_NAME_change"));
	}

	public LoginUser getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(LoginUser loginUser) {
		this.loginUser = loginUser;
	}

	public String getAccessToken() {
		// Read once, so the null check and the call see the same user even if another thread logs
		// out in between.
		LoginUser user = loginUser;
		return user == null ? null : user.getAccessToken();
	}

	public boolean isLogined() {
		return loginUser != null;
	}

	/** 退出登录，保存的通行证保留 */
	public boolean logout(Context context) {
		// Returns whether a user was logged in. Saved passports are not touched.
		boolean logined = loginUser != null;
		loginUser = null;
		return logined;
	}

	/** 设为当前用户，并把它的通行证存到最前 */
	public synchronized void saveLoginUser(Context context, LoginUser user) {
		// The user becomes current even when it has no token and nothing is stored. user must not
		// be null.
		loginUser = user;
		AutoLoginToken token = user.getAutoLoginToken();
		if (token == null) {
			return;
		}
		List<Passport> passports = load(context);
		// Drops any earlier entry with the same account type and ID, so each account is stored
		// once and moves to the front.
		removeMatching(passports, token);
		// Falls back to the display name when the account is null or empty.
		String name = !TextUtils.isEmpty(user.getAccount()) ? user.getAccount() : user.getDisplayName();
		passports.add(0, new Passport(name, user.isGuest(), token));
		store(context, passports);
	}

	public synchronized void deletePassport(Context context, AutoLoginToken token) {
		List<Passport> passports = load(context);
		removeMatching(passports, token);
		store(context, passports);
	}

	public synchronized void deletePassport(Context context, int accountType, String userName) {
		List<Passport> passports = load(context);
		// Walks backwards, so removing an entry does not shift the entries still to be visited.
		// userName must not be null.
		for (int i = passports.size() - 1; i >= 0; i--) {
			Passport p = passports.get(i);
			if (p.getAutoLoginToken().getAccountType() == accountType && userName.equals(p.getUserName())) {
				passports.remove(i);
			}
		}
		store(context, passports);
	}

	public Passport findPassport(Context context, AutoLoginToken token) {
		for (Passport p : load(context)) {
			if (p.matches(token)) {
				return p;
			}
		}
		return null;
	}

	/** 最近登录的正式账号 */
	public Passport getAutoLoginPassport(Context context) {
		// Relies on the list order: the first non-guest entry is the one saved most recently.
		for (Passport p : load(context)) {
			if (!p.isGuest()) {
				return p;
			}
		}
		return null;
	}

	/** 最近登录的游客 */
	public Passport getGuestAutoLoginPassport(Context context) {
		for (Passport p : load(context)) {
			if (p.isGuest()) {
				return p;
			}
		}
		return null;
	}

	/** 该平台类型（即账号类型）下保存的正式账号 */
	public List<Passport> loadManualLoginPassport(Context context, int platformType) {
		List<Passport> result = new ArrayList<Passport>();
		for (Passport p : load(context)) {
			if (!p.isGuest() && p.getAutoLoginToken().getAccountType() == platformType) {
				result.add(p);
			}
		}
		return result;
	}

	public Boolean existPassport(Context context, int platformType) {
		return !loadManualLoginPassport(context, platformType).isEmpty();
	}

	public ResultCallback<Void> getChangeAccountCallback() {
		return changeAccountCallback;
	}

	public void setChangeAccountCallback(ResultCallback<Void> changeAccountCallback) {
		this.changeAccountCallback = changeAccountCallback;
	}

	/** 提示当前用户需重新登录：用户名 + 名为 textName 的提示语 */
	public void notifyLoginAgain(Context context, String textName) {
		LoginNotifier.show(context, BDPlatformSDK.getInstance().getLoginUserInternal(context),
				context.getString(ResourceIds.getStringId(context, textName)));
	}

	private static void removeMatching(List<Passport> passports, AutoLoginToken token) {
		// Walks backwards for the same reason as deletePassport, and removes every match, not only
		// the first.
		for (int i = passports.size() - 1; i >= 0; i--) {
			if (passports.get(i).matches(token)) {
				passports.remove(i);
			}
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static List<Passport> load(Context context) {
		List<Passport> passports = new ArrayList<Passport>();
		try {
			// A missing key reads as an empty array. If one element is not an object, the entries
			// read before it are still returned.
			JSONArray array = new JSONArray(prefs(context).getString(KEY_PASSPORTS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				passports.add(Passport.fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// 数据损坏时视为没有保存的通行证
		}
		return passports;
	}

	private static void store(Context context, List<Passport> passports) {
		JSONArray array = new JSONArray();
		try {
			for (Passport p : passports) {
				// If any entry fails to serialize, nothing is written and the stored list stays as
				// it was.
				array.put(p.toJson());
			}
		} catch (JSONException e) {
			return;
		}
		// commit blocks until the new list is written.
		prefs(context).edit().putString(KEY_PASSPORTS, array.toString()).commit();
	}
}
