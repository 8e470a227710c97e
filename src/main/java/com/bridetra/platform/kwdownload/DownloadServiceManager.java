/*
 * Process-wide holder of the Application, a MessagePump and the bound DownloadService. init must
 * run first, because binding needs the Application it stores. Once the connection arrives, the
 * service reference is kept and its initResumeTask is called with the Application.
 */
package com.bridetra.platform.kwdownload;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.kwdownload.message.MessagePump;

public class DownloadServiceManager {

	private Application application;


	public static boolean downloadNetWorkDialogShow = false;
	public static final int REQUESTCODE_STORAGE = 1003;

	private MessagePump mMessagePump;

	private DownloadService mDownloadService;

	private ServiceConnection mServiceConnection;

	public static DownloadServiceManager getInstance() {
		// The holder class is initialised on the first call, and JVM class initialisation makes
		// that single instance visible to every thread.
		return DownloadServiceManagerInstance.instance;
	}

	public Application getApplication() {
		return application;
	}

	private DownloadServiceManager() {
	}

	/**
	 * The entry of downloads: runs once from the SDK's application init (BDGameSDK.initApplication);
	 * binds DownloadService, which then resumes the saved downloads.
	 */
	public void init(Application application) {
		this.application = application;
		mMessagePump = new MessagePump();
		bindDownloadService();
	}

	private void bindDownloadService() {

		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				try {
					// A binder of any other type is ignored, which leaves mDownloadService null.
					if (service instanceof DownloadService.Binder) {
						mDownloadService = ((DownloadService.Binder) service)
								.getDownloadService();
						mDownloadService.initResumeTask(getApplication());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// mServiceConnection stays set, so getDownloadService will not rebind after a
				// disconnect.
				mDownloadService = null;
			}

		};

		application.bindService(
				new Intent(application, DownloadService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);

	}

	private void unBindService() {
		application.unbindService(mServiceConnection);
	}

	public MessagePump getMessagePump() {
		// The pump is also created here, so callers get one even if init has not run.
		if (mMessagePump == null) {
			mMessagePump = new MessagePump();
		}
		return mMessagePump;
	}

	public DownloadService getDownloadService() {
		// Binding completes asynchronously, so a call that starts binding returns the current
		// value, normally null. The service appears only after onServiceConnected runs.
		if (mServiceConnection == null) {
			bindDownloadService();
		}
		return mDownloadService;
	}

	private static class DownloadServiceManagerInstance {
		static final DownloadServiceManager instance = new DownloadServiceManager();
	}

	PermissionListener mlistener;

	public interface PermissionListener {
		 void permissCallback();
	}

}
