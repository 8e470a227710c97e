package com.baidu.platformsdk.listener;

/**
 * 列表适配器有无数据的变化
 */
public interface OnAdapterEmptyViewListener {

	/**
	 * true when the adapter has no data, false once it has some.
	 */
	void onEmptyViewChanged(boolean isEmpty);
}
