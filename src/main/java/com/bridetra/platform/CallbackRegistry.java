package com.bridetra.platform;

import android.util.SparseArray;

/**
 * 启动界面时登记的回调，按编号保存
 */
public class CallbackRegistry {

	private static final SparseArray<IDKSDKCallBack> callbacks = new SparseArray<IDKSDKCallBack>();
	private static int nextId = 0;

	public static synchronized int registerCallback(IDKSDKCallBack callback) {
		// Ids start at 1 and are never reused. Entries are never removed here, so each registered
		// callback stays held.
		nextId++;
		callbacks.put(nextId, callback);
		return nextId;
	}
}
