/*
 * Handles channel-side startup and exit for BDGameSDK and relays their results to QuickSDK's init
 * and exit notifiers. init registers two listeners, one for account switches made from the
 * floating window and one for session expiry. Both forward into UserAdapter's shared instance, and
 * init then reports success straight away. exit hands control to the SDK's exit flow and reports
 * success only when that flow's listener fires. printThrowableInfo is shared by the adapters in
 * this package to log full stack traces.
 */
package com.quicksdk.apiadapter.baidu;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

	private static String tag = ActivityAdapter.TAG;

	/**
	 * 初始化方法
	 */
	@Override
	public void init(final Activity activity) {

		Log.d(tag, "init.");

		// =================百度特殊处理==================
		try {
			
			// 异常捕获回调(切换账号及登陆过期)
			BDGameSDK.setSuspendWindowChangeAccountListener(activity, new IResponse<Void>(){
			    // Code 0 means the switch went through: the float view is shown again and the
			    // SDK's current UID, used as both ID and name, plus its token are sent on for
			    // server verification; any other code is treated as a logout.
			    public void onResponse(int resultCode, String resultDesc, Void extraData){
			        switch(resultCode){
			        case 0:
			        	
			            BDGameSDK.showFloatView(activity);
			            //切换账号成功,刷新游戏账号状态
			            UserAdapter.getInstance().switchAccountSuccessed(activity,
							BDGameSDK.getLoginUid(), BDGameSDK.getLoginUid(), BDGameSDK.getLoginAccessToken());
			            
			            break;
			        default:
			        	
			        	 // Clears the stored user and fires the logout notifier, so the game drops
			        	 // the old account.
			        	 UserAdapter.getInstance().logoutSuccessed();
			            break;
			        }
			    }
			});
			
			BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
	            // Only code 0 is acted on: the player is told and logout runs, which ends the SDK
	            // session, hides the float view and clears the stored user; other codes are
	            // ignored.
	            public void onResponse(int resultCode, String resultDesc, Void extraData) {
	                switch(resultCode) {
	                case 0:
	                    //登陆token失效了
	                    Toast.makeText(activity.getApplicationContext(),
	                    		"会话失效，请重新登录" ,Toast.LENGTH_LONG).show();

	                    UserAdapter.getInstance().logout(activity);
	                    
	                    break;
	                }
	                
	            }
	        }
	        );

			// No SDK initialisation call is made in this method; it only registers listeners, so
			// success is reported right after registration.
			Log.d(tag, "闪屏中初始化,此处仅回调接口");

			initSuccessed();

		} catch (Exception e) {
			// Registration errors are recorded and reported through the init notifier instead of
			// propagating to the caller.
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	/**
	 * 退出游戏
	 */
	@Override
	public void exit(final Activity context) {
		Log.d(tag, "exit");
		
		try {
			
			// Success is reported only from this listener; if the SDK never calls onGameExit, the
			// game receives no exit result.
			BDGameSDK.gameExit(context, new OnGameExitListener() {
			    @Override
			    public void onGameExit() {
			    	exitSuccessed();
			    }
			});
			
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}

	}

	/**
	 * 渠道自带退出面板
	 */
	private boolean channelHasExitDialog = true;

	/**
	 * The field is private and never changed here, so this always returns true, telling callers
	 * the channel's own exit panel is used.
	 */
	@Override
	public boolean isShowExitDialog() {
		return channelHasExitDialog;
	}

	@Override
	public void checkUpdate(Activity context) {
	}

	/**
	 * Both version strings are hard-coded and must be changed by hand together with the bundled
	 * channel SDK.
	 */
	@Override
	public String getSdkSubVersion() {
		return "78";
	}

	@Override
	public String getChannelSdkVersion() {
		return "1.8.0.2";
	}

	/**
	 * 初始化成功回调
	 */
	public void initSuccessed() {
		Log.d(tag, "init successed");
		// When no init notifier is registered the result is dropped without any signal.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * 初始化失败回调(通过异常)
	 */
	public void initFailed(Throwable e) {
		Log.e(tag, "init failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// getMessage may be null and is forwarded unchanged, unlike the String overload, which
			// replaces null with an empty string.
			QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
		}
	}

	/**
	 * 初始化失败回调(通过渠道错误信息)
	 */
	public void initFailed(String msg) {
		Log.e(tag, "init failed:" + msg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 退出成功回调
	 */
	public void exitSuccessed() {
		Log.d(tag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	/**
	 * 退出失败回调(通过异常)
	 */
	public void exitFailed(Throwable e) {
		Log.e(tag, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
		}
	}

	/**
	 * 退出失败回调（通过渠道错误信息）
	 */
	public void exitFailed(String msg) {
		Log.e(tag, "exit failed :" + msg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 输出异常信息
	 */
	public static void printThrowableInfo(Throwable e) {
		// The whole trace, including causes, is collected into one string so it is logged as a
		// single entry between begin and end markers.
		Log.e(tag, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Log.e(tag, sw.toString());
		Log.e(tag, "====printThrowableInfo end====");
	}

	/**
	 * Holder class gives a lazily created singleton; the JVM creates it once on first getInstance.
	 */
	private static class AdapterHolder {
		private static SdkAdapter adapter = new SdkAdapter();
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.adapter;
	}

}
