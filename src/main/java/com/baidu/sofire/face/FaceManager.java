/*
 * Keeps one process-wide manager that starts face verification, face comparison and video
 * recording tasks. The start methods are synchronized on the manager and refuse a new task while
 * the matching field is non-null. Verify and record also require the core manager, its context and
 * a passing Utils.isAvailable check. Each failure returns false or null and, when possible,
 * reports a negative code to the callback's onEnd on the UI thread.
 */
package com.baidu.sofire.face;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;

import com.baidu.sofire.ac.FaceCompareInfo;
import com.baidu.sofire.ac.FaceProcessCallback;
import com.baidu.sofire.ac.FaceVerifyInfo;
import com.baidu.sofire.ac.IVideoRecordProcess;
import com.baidu.sofire.ac.RecordCallback;
import com.baidu.sofire.core.CoreManager;
import com.baidu.sofire.utility.Utils;

/**
 * 人脸业务维护类，所有通过SDK接口调用的人脸业务操作都是经过此类调用相应人脸识别ac业务操作
 */
public final class FaceManager {
	public static String tag;
	private static FaceManager instance;
	public Context context;
	/**
	 * Shared by verification (mode 1) and comparison (mode 2), so neither can start while a task
	 * of either kind is held here.
	 */
	public VerifyTask verifyTask;
	/**
	 * Independent of verifyTask, so a recording may be started while a verification or comparison
	 * task is held.
	 */
	RecordTask recordTask;

	private FaceManager(Context context) {
		this.context = context;
	}

	/**
	 * A null context only returns the existing instance, never creates one.
	 */
	public static synchronized FaceManager getInstance(Context context) {
		if (context == null) {
			return instance;
		}
		if (instance == null) {
			instance = new FaceManager(context);
		}
		return instance;
	}

	public static synchronized FaceManager peekInstance() {
		return instance;
	}

	public synchronized boolean startFaceVerify(final Activity activity,
			SurfaceHolder surfaceHolderHost,
			final FaceProcessCallback callback, final int processTime,
			FaceVerifyInfo baseInfo, boolean recordDetectEvents) {
		if (CoreManager.getInstance() == null
				|| CoreManager.context == null) {
			reportError(activity, callback, -13);
			return false;
		}

		if (Utils.isAvailable(CoreManager.context) == false) {
			reportError(activity, callback, -14);
			return false;
		}

		// A held task yields code -1; nothing in these methods resets the field to null.
		if (verifyTask != null) {
			reportError(activity, callback, -1);
			return false;
		}
		verifyTask = new VerifyTask(this, activity, surfaceHolderHost,
				callback, processTime, baseInfo, 1, recordDetectEvents);
		verifyTask.start();
		return true;
	}

	public synchronized boolean startFaceCompare(final Activity activity,
			SurfaceHolder surfaceHolderHost,
			final FaceProcessCallback callback, final int processTime,
			FaceCompareInfo baseInfo, boolean recordDetectEvents) {
		if (verifyTask != null) {
			reportError(activity, callback, -1);
			return false;
		}
		verifyTask = new VerifyTask(this, activity, surfaceHolderHost,
				callback, processTime, baseInfo, 2, recordDetectEvents);
		verifyTask.start();
		return true;
	}

	private void reportError(Activity activity,
			final FaceProcessCallback callback, final int faceErrCode) {
		// With no activity or callback the error is dropped silently; the caller still gets false
		// or null.
		if (activity == null || callback == null) {
			return;
		}
		// Posting makes onEnd run after the start method has already returned.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onEnd(faceErrCode, null);
			}
		});
	}
	private void reportError(Activity activity, final RecordCallback callback,
			final int faceErrCode) {
		if (activity == null || callback == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onEnd(faceErrCode, null);
			}
		});
	}
	public synchronized IVideoRecordProcess startVideoRecord(
			final Activity activity, SurfaceHolder surfaceHolderHost,
			final RecordCallback callback, final int processTime) {
		if (CoreManager.getInstance() == null
				|| CoreManager.context == null) {
			reportError(activity, callback, -13);
			return null;
		}
		if (Utils.isAvailable(CoreManager.context) == false) {
			reportError(activity, callback, -14);
			return null;
		}
		if (recordTask != null) {
			reportError(activity, callback, -1);
			return null;
		}
		// Unlike verification, start() is not called here; the task itself is handed back as the
		// IVideoRecordProcess handle.
		recordTask = new RecordTask(this, activity, surfaceHolderHost,
				callback, processTime);
		return recordTask;
	}

}
