package com.baidu.platformsdk.widget;

import android.view.View;

/**
 * PagingAdapter的行：initView查找子View，applyClick把行的点击交给适配器的onItemClick
 */
public abstract class ItemHolder {

	/**
	 * Set by PagingAdapter.getView before binding, so a recycled row reports the position it shows
	 * now.
	 */
	int position;

	public abstract void initView(View itemView);

	public void applyClick(View itemView, final PagingAdapter adapter) {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads position when clicked, not when the listener was attached.
				adapter.onItemClick(position);
			}
		});
	}
}
