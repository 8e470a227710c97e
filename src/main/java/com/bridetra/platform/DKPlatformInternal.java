package com.bridetra.platform;

import android.app.Activity;

import com.bridetra.platform.update.UpdateCallback;
import com.bridetra.platform.update.UpdateChecker;
import com.bridetra.platform.view.ViewManager;

/**
 * 平台入口：持有ViewManager（也管理SDK的Activity）和游戏Activity。
 * 初始化：getInstance().init(activity, callback)，升级检测答复后callback.finishInitProcess(1)。
 * 打开界面：getViewManager().startWithCallback(context, intent, callback)，intent带function_code。
 */
public class DKPlatformInternal {

	private static DKPlatformInternal instance;

	private ViewManager viewManager = new ViewManager();
	private Activity gameActivity;

	public static synchronized DKPlatformInternal getInstance() {
		if (instance == null) {
			instance = new DKPlatformInternal();
		}
		return instance;
	}

	public void init(final Activity activity, final InitProcessCallback callback) {
		// The game activity stays referenced until the next init.
		gameActivity = activity;
		viewManager.initSdk(activity);
		// Initialization continues whatever the check answers. isSuccess is ignored, so a failed
		// check still initializes.
		new UpdateChecker(activity, new UpdateCallback() {
			@Override
			public void onResult(boolean isSuccess) {
				viewManager.getBridge().initialize(activity, callback);
			}
		}).checkUpdate();
	}

	public ViewManager getViewManager() {
		return viewManager;
	}

	/**
	 * Same object as getViewManager, because the ViewManager also manages the SDK's activities.
	 */
	public ViewManager getActivityManager() {
		return viewManager;
	}

	public Activity getGameActivity() {
		return gameActivity;
	}
}
