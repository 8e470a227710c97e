package com.baidu.platformsdk.net;

/**
 * 本地存储用的时间
 */
public class StoreConfig {

	public static long currentTime() {
		// Wall-clock milliseconds since the epoch. The value jumps if the device clock is changed.
		return System.currentTimeMillis();
	}
}
