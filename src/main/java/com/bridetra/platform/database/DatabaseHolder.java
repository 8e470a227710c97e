/*
 * Keeps one lazily created instance. Creation is guarded by a lock object, so concurrent first
 * calls still create only one.
 */
package com.bridetra.platform.database;

import android.content.Context;

public class DatabaseHolder {
	
	private static DatabaseHolder instance;
	private static final Object lock = new Object();
	private Context context;

	private DatabaseHolder() {
	}
	
	private static DatabaseHolder getInstance() {
		synchronized (lock) {
			if(instance == null) {
				instance = new DatabaseHolder();
			}
		}
		return instance;
	}
}
