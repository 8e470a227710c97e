/*
 * Asks the server whether an upgrade exists and records the answer in preferences. The constructor
 * sets the upgrade switch to true. checkUpdate then sends the device's info, and on a reply it
 * stores the reply in the shared static upgradeInfo, rewrites the switch from the reply's flag and
 * reports success to the listener.
 */
package com.bridetra.platform.update;

import android.content.Context;

import com.bridetra.platform.response.NetResponse;
import com.bridetra.platform.entity.UpgradeResponse;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.protocol.ProtocolBuilder;
import com.bridetra.platform.util.DeviceUtil;
import com.bridetra.platform.util.PreferenceUtil;

public class UpdateChecker {
	public static final int STATUS_IDLE = 0x01;
	public static final int STATUS_CHECKING = 0x01;
	public static final int STATUS_READY = 0x01;
	public static final int STATUS_PENDING = 0x01;
	public static final int STATUS_DONE = 0x01;
	public static final int STATUS_FAILED = 0x02;
	public static final int STATUS_CANCELLED = 0x03;

	public static String updateTimeKey = "dk_update_time";
	//开关
	public static String updateOpenKey = "dk_update_open";
	
	/**
	 * Three hours: 3 × 60 × 60 × 1000 = 10,800,000 ms.
	 */
	public static long updateInterval = 3 * 60 * 60 * 1000;


	/**
	 * Static, so the last reply is shared by every UpdateChecker and outlives the instance that
	 * fetched it.
	 */
	public static UpgradeResponse upgradeInfo = null;
	public static UpdateInfo config = null;
	private Context context, appContext;
	private UpdateCallback listener;

	public UpdateChecker(Context context, UpdateCallback listener) {
		this.context = context;
		this.appContext = context.getApplicationContext();
		this.listener = listener;
		// Written before any reply, so the switch reads true until a reply with another flag
		// arrives. A failed request leaves it true.
		PreferenceUtil.getInstance(context).putBoolean(updateOpenKey,true);
	}

	public void checkUpdate() {
		String deviceInfo = DeviceUtil.getDeviceInfo(context);

		String params = ProtocolBuilder.getInstance().buildUpgradeRequest(deviceInfo);
		NetManager.getHttpConnect().sendRequest("http://apk.plugin.example/sdkapi/sdkapkup/upgrade",
				NetManager.REQUEST_UPGRADE, params,
				new INetListener() {

					@Override
					public void onNetResponseErr(int httpReqType,
							int errorCode, int reqID, String message) {
						// Errors report false and leave upgradeInfo and the switch unchanged.
						listener.onResult(false);
					}

					@Override
					public void onNetResponse(int httpReqType,
							NetResponse responseBody,
							int reqID) {
						upgradeInfo = (UpgradeResponse) responseBody;
						int updateFlag = upgradeInfo.getUpdateFlag();
						//写入是否有升级更新
						if(updateFlag == 1){
							PreferenceUtil.getInstance(context).putBoolean(updateOpenKey,true);
						}else{
							PreferenceUtil.getInstance(context).putBoolean(updateOpenKey,false);
						}
						listener.onResult(true);
							
						

					}

					@Override
					public void onDownLoadStatus(DownLoadStatus downLoadStatus,
							int reqID) {

					}

					@Override
					public void onDownLoadProgressCurSize(long curSize,
							long maxSize, int reqID) {
					}

				});
	}

}
