package com.bridetra.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceIds;
import com.bridetra.platform.adapter.BackAdGridAdapter;
import com.bridetra.platform.ui.data.BackAdData;
import com.bridetra.platform.ui.util.DialogCallback;

/**
 * Exit dialog with recommended games: the BackAdData's ads in a grid (BackAdGridAdapter), then
 * "退出游戏" and "取消"; the callback hears true when the player exits.
 */
public class BackAdDialog extends Dialog {

	/**
	 * One count sets both the grid's columns and the adapter's, so the two agree.
	 */
	private static final int COLUMNS = 3;

	public BackAdDialog(Activity activity, BackAdData data, final DialogCallback callback) {
		super(activity);
		// Must come before setContentView; a window feature can't be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.getLayoutId(activity, "dk_dialog_back_ad"));
		((TextView) findViewById(ResourceIds.getId(activity, "dk_back_title"))).setText(data.getAdName());
		GridView grid = (GridView) findViewById(ResourceIds.getId(activity, "dk_back_grid"));
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new BackAdGridAdapter(data.getAdList(), activity, COLUMNS, this));
		findViewById(ResourceIds.getId(activity, "dk_back_btn_exit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons dismiss before reporting, true for exit and false for cancel.
				// Closing by the back key or by touching outside reports nothing.
				dismiss();
				callback.callBack(true);
			}
		});
		findViewById(ResourceIds.getId(activity, "dk_back_btn_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.callBack(false);
			}
		});
	}
}
