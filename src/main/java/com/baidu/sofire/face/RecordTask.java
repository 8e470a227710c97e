package com.baidu.sofire.face;

import android.app.Activity;
import android.view.SurfaceHolder;

import com.baidu.sofire.ac.IVideoRecordProcess;
import com.baidu.sofire.ac.RecordCallback;

/**
 * 视频录制（mode 0）：startRecord 开始在预览上录制，最长 processTime 毫秒，stopRecord 提前结束；
 * 结束后释放 recordTask，回调同 VerifyTask
 */
class RecordTask extends VerifyTask implements IVideoRecordProcess {

	RecordTask(FaceManager manager, Activity activity, SurfaceHolder holder,
			RecordCallback callback, int processTime) {
		// Mode 0, no info, no detect events. Recording lasts at most processTime ms.
		super(manager, activity, holder, callback, processTime, null, 0, false);
	}

	@Override
	public void startRecord() {
		// Thread.start: a second call on the same task throws IllegalThreadStateException.
		start();
	}

	@Override
	public void stopRecord() {
		device.stop();
	}

	@Override
	void release() {
		// Frees only recordTask. verifyTask is left untouched.
		manager.recordTask = null;
	}
}
