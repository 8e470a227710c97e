package com.bridetra.platform.floatview;

import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.view.ViewType;

/**
 * 浮点预留窗口：同悬浮平台的H5页面
 */
public class FloatReservedView extends FloatView {

	public FloatReservedView(DKContainerActivity activity) {
		super(activity);
	}

	@Override
	public ViewType getViewType() {
		// Returns its own ViewType constant even though it shows the floating platform's page.
		return ViewType.VT_FloatReservedView;
	}
}
