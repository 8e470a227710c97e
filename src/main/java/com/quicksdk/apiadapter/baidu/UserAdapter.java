/*
 * Drives login, logout and account switching against BDGameSDK and keeps the current UserInfo that
 * PayAdapter reads. login runs BDGameSDK.login on the UI thread. On success it builds UserInfo
 * from the SDK's UID and token and hands it to Connect for server verification with the login
 * notifier. switchAccountSuccessed does the same with the switch-account notifier. logoutSuccessed
 * clears the stored user, so getUserInfo returns null before any login and after logout. The
 * failure and cancel helpers forward to the matching QuickSDK notifier only when one is
 * registered.
 */
package com.quicksdk.apiadapter.baidu;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

	/**
	 * Null until a login or account switch succeeds, and null again after logout.
	 */
	private UserInfo userInfo = null;
	private String tag = ActivityAdapter.TAG;

	/**
	 * 登陆
	 */
	@Override
	public void login(final Activity activity) {
		Log.d(tag, "login");
		try {
			
			// The SDK call is posted to the UI thread, so this try only covers the posting;
			// exceptions thrown later inside run() are not caught here.
			activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	BDGameSDK.login(new IResponse<Void>(){
	        		    public void onResponse(int resultCode, String resultDesc, Void extraData) {
	        		    	 // 0 means success, -20 means the player left the login page and is
	        		    	 // reported as a cancel, and any other code is a failure formatted as
	        		    	 // "code:description", e.g. -21 with "timeout" gives "-21:timeout".
	        		    	 switch(resultCode) {
	        		            case 0:
	        		                //登陆成功
	        		                Toast.makeText(activity, "登录成功 dk", Toast.LENGTH_SHORT).show();
	        		                Log.d(tag, "baidu" + " ===> " + "token:" + BDGameSDK.getLoginAccessToken());
	        		                Log.d(tag, "baidu" + " ===> " + "uid:" + BDGameSDK.getLoginUid());
	        		                // The UID is passed as both user ID and user name; the float
	        		                // view is shown after the user has been handed to
	        		                // verification.
	        		                loginSuccessed(activity, BDGameSDK.getLoginUid(), BDGameSDK.getLoginUid(), BDGameSDK.getLoginAccessToken());
	        		                BDGameSDK.showFloatView(activity);
	        		                break;
	        		                case -20:
	        		                	UserAdapter.getInstance().loginCanceled();
	        		                    //登陆页面退出
	        		                    break;
	        		                default:
	        		                	UserAdapter.getInstance().loginFailed(resultCode + ":" + resultDesc);
	        		                    break;
	        		        }
	        		        }
	        		});
					
				}
			});
			
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}

	}

	/**
	 * 登出
	 */
	@Override
	public void logout(Activity activity) {
		Log.d(tag, "logout");
		try {
			
			// Ends the SDK session and hides the float view, then reports success at once without
			// waiting for any SDK confirmation.
			BDGameSDK.logout();
			BDGameSDK.closeFloatView(activity);
			logoutSuccessed();
			
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}

	}

	/**
	 * Role info is only logged; nothing is passed to the channel.
	 */
	@Override
	public void setGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo, boolean mCreate) {
		Log.d(tag, "setGameRoleInfo");
	}

	/**
	 * 获取用户信息
	 */
	@Override
	public UserInfo getUserInfo(Activity context) {
		return userInfo;
	}

	/**
	 * 登陆成功 回调
	 * 
	 * @param userID
	 *            渠道用户ID
	 * @param userName
	 *            渠道用户昵称
	 * @param token
	 *            渠道登陆的验证标识 需要将此信息发送给服务器进行验证 详情见开发文档
	 */
	public void loginSuccessed(Activity context, String userID, String userName, String token) {
		Log.d(tag, "login successed");
		// A new UserInfo replaces any earlier one instead of updating it, so references obtained
		// earlier keep the old values.
		userInfo = new UserInfo();
		userInfo.setUID(userID);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		// 登陆成功之后向服务器发起验证
		Connect.getInstance().login(context, userInfo, QuickSDK.getInstance().getLoginNotifier());
	}

	/**
	 * 登陆失败回调(通过异常)
	 */
	public void loginFailed(Throwable e) {
		Log.e(tag, "login failed");
		SdkAdapter.printThrowableInfo(e);
		// getMessage may be null and is forwarded as is.
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
		}
	}

	/**
	 * 登陆失败回调(通过渠道错误信息)
	 */
	public void loginFailed(String msg) {
		Log.e(tag, "login failed content：" + msg);
		// A null message becomes an empty string before reaching the notifier.
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 登陆取消回调
	 */
	public void loginCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}
	
	/**
	 * 切换成功 回调
	 * 
	 * @param userID
	 *            渠道用户ID
	 * @param userName
	 *            渠道用户昵称
	 * @param token
	 *            渠道登陆的验证标识 需要将此信息发送给服务器进行验证 详情见开发文档
	 */
	public void switchAccountSuccessed(Activity context, String userID, String userName, String token) {
		Log.d(tag, "switchAccount successed");
		// Same steps as loginSuccessed, but verification reports through the switch-account
		// notifier.
		userInfo = new UserInfo();
		userInfo.setUID(userID);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		// 登陆成功之后向服务器发起验证
		Connect.getInstance().login(context, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	/**
	 * 切换失败回调(通过渠道错误信息)
	 */
	public void switchAccountFailed(String msg) {
		// Reports through the switch-account notifier; a null message becomes an empty string.
		Log.e(tag, "login failed content：" + msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 切换取消回调
	 */
	public void switchAccountCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * 登出 成功回调
	 */
	public void logoutSuccessed() {
		Log.d(tag, "logout successed");
		// Cleared before notifying, so a listener that calls getUserInfo already sees no user.
		userInfo = null;

		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/**
	 * 登出 失败回调(通过异常)
	 */
	public void logoutFailed(Throwable e) {
		Log.e(tag, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
		}
	}

	/**
	 * 登出 失败回调(通过渠道错误信息)
	 */
	public void logoutFailed(String msg) {
		Log.e(tag, "logout failed content：" + msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * Holder class gives a lazily created singleton shared by SdkAdapter's listeners and
	 * PayAdapter.
	 */
	private static class AdapterHolder {
		private static UserAdapter adapter = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}

}
