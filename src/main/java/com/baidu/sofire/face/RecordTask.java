package com.baidu.sofire.face;

import android.app.Activity;
import android.view.SurfaceHolder;

import com.baidu.sofire.ac.IVideoRecordProcess;
import com.baidu.sofire.ac.RecordCallback;

import org.json.JSONObject;

import facedevice.FaceDevice;

/**
 * 视频录制：startRecord 开始在预览上录制，最长 processTime 毫秒，stopRecord 提前结束；
 * 结束后释放 recordTask，在UI线程回调：0 与录制的帧数，或 -2 未录到画面
 */
class RecordTask extends Thread implements IVideoRecordProcess {
	private final FaceManager manager;
	private final Activity activity;
	private final RecordCallback callback;
	private final int processTime;
	private final FaceDevice device;

	RecordTask(FaceManager manager, Activity activity, SurfaceHolder holder,
			RecordCallback callback, int processTime) {
		this.manager = manager;
		this.activity = activity;
		this.callback = callback;
		this.processTime = processTime;
		device = new FaceDevice(holder);
	}

	@Override
	public void startRecord() {
		start();
	}

	@Override
	public void stopRecord() {
		device.stop();
	}

	@Override
	public void run() {
		int code = -2;
		JSONObject result = null;
		try {
			int frames = device.takePreview(processTime);
			if (frames > 0) {
				result = new JSONObject().put("frames", frames);
				code = 0;
			}
		} catch (Exception e) {
			result = null;
		}
		synchronized (manager) {
			manager.recordTask = null;
		}
		final int resultCode = code;
		final JSONObject report = result;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onEnd(resultCode, report);
			}
		});
	}
}
