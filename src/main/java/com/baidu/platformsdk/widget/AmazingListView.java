package com.baidu.platformsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 订单列表的ListView，翻页由PagingAdapter完成
 */
public class AmazingListView extends ListView {

	/**
	 * Only this XML-inflation constructor exists.
	 */
	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
