package com.baidu.sofire.face;

import android.app.Activity;
import android.view.SurfaceHolder;

import com.baidu.sofire.ac.FaceProcessCallback;

import org.json.JSONObject;

import facedevice.FaceDevice;

/**
 * 人脸核验（mode 1）或比对（mode 2）任务，也是录制（mode 0）的基础：在预览上采集 processTime 毫秒，结束后释放 verifyTask，
 * 在UI线程回调：0 与采集结果，或 -2 未采集到画面
 */
class VerifyTask extends Thread {
	final FaceManager manager;
	private final Activity activity;
	private final FaceProcessCallback callback;
	private final int processTime;
	private final int mode;
	final FaceDevice device;

	VerifyTask(FaceManager manager, Activity activity, SurfaceHolder holder,
			FaceProcessCallback callback, int processTime, Object info, int mode,
			boolean recordDetectEvents) {
		this.manager = manager;
		this.activity = activity;
		this.callback = callback;
		this.processTime = processTime;
		this.mode = mode;
		device = new FaceDevice(holder);
	}

	/** 释放 FaceManager 中本任务的位置，之后可再开始 */
	void release() {
		manager.verifyTask = null;
	}

	@Override
	public void run() {
		// Stays -2 unless at least one frame was captured, including when an exception is thrown.
		int code = -2;
		JSONObject result = null;
		try {
			int frames = device.takePreview(processTime);
			if (frames > 0) {
				// Example: mode 1 with 30 frames gives {"mode":1,"frames":30}.
				result = new JSONObject().put("mode", mode).put("frames", frames);
				code = 0;
			}
		} catch (Exception e) {
			// 被中断：按未采集到画面回调
		}
		// The slot is freed under the manager lock before the callback is posted, so a new task
		// can be started from within onEnd.
		synchronized (manager) {
			release();
		}
		final int resultCode = code;
		final JSONObject report = result;
		// The callback always runs on the UI thread, on success and on failure.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onEnd(resultCode, report);
			}
		});
	}
}
