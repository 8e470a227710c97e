/*
 * Runs the bean order list screen. onCreateView inflates the layout, finds the title frame, the
 * list and the empty text, and builds the title bar. onInitView then attaches a BeanDetailAdapter,
 * links its empty-state listener to switch between the list and the empty text, and starts the
 * first load. The title bar is built again on each orientation change, and both its back and close
 * buttons leave by finishing the activity.
 */
package com.baidu.platformsdk.pay.orderlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.listener.OnAdapterEmptyViewListener;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AppInfoUtils;
import com.baidu.platformsdk.widget.AmazingListView;

public class BeanDetailController extends ViewController implements OnClickListener {

	private TextView titleText;
	private FrameLayout titleFrame;
	private View backButton, closeButton;
	private AmazingListView listView;
	private TextView emptyView;
	private BeanDetailAdapter adapter;
	protected LayoutInflater layoutInflater;

	public BeanDetailController(ViewControllerManager parentManager) {
		super(parentManager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(ResourceIds.getLayout(getContext(), "bdp_view_controller_pay_baidu_bean_detail"), null);
		// Kept in a field for setupTitleBar, which also runs later on orientation changes.
		layoutInflater = LayoutInflater.from(getContext());
		titleFrame = (FrameLayout) view.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_title_frame"));
		listView = (AmazingListView) view.findViewById(ResourceIds.getId(getContext(), "alsv_baidu_bean"));
		emptyView = (TextView) view.findViewById(ResourceIds.getId(getContext(), "txt_empty"));

		// Needs titleFrame and layoutInflater, which are set above, so it runs last.
		setupTitleBar();

		return view;
	}

	@Override
	protected void onInitView(Activity activity, View contentView) {
		adapter = new BeanDetailAdapter(getContext());
		listView.setAdapter(adapter);

		// Only one of the list and the empty text is visible at a time.
		adapter.setOnAdapterEmptyViewListener(new OnAdapterEmptyViewListener() {
			@Override
			public void onEmptyViewChanged(boolean isEmpty) {
				if (isEmpty) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Started only after the adapter is attached and its empty-state listener is set.
		adapter.startLoad();

		super.onInitView(activity, contentView);
	}

	@Override
	protected void onScreenOrientationChanged() {
		setupTitleBar();

		super.onScreenOrientationChanged();
	}

	private void setupTitleBar() {

		// 方向值为1时使用横屏标题栏
		int layoutId = AppInfoUtils.getOrientation(getContext()) == 1 ? ResourceIds.getLayout(getContext(),
				"bdp_paycenter_title_land") : ResourceIds.getLayout(getContext(), "bdp_paycenter_title");

		// Old title views are removed first, so each call leaves a single title bar in the frame.
		titleFrame.removeAllViews();
		titleFrame.addView(layoutInflater.inflate(layoutId, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Title, back and close are looked up again because each call inflates new views; onClick
		// compares against these fields.
		titleText = (TextView) titleFrame.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_tv_title"));
		backButton = titleFrame.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_btn_back"));
		closeButton = titleFrame.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_iv_close"));

		titleText.setText(ResourceIds.getString(getContext(), "bdp_paycenter_order_list_title_baidu_bean"));
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The check is by identity against the current title bar's buttons, and either one
		// finishes the activity.
		if (v == backButton || v == closeButton) {
			finishActivityFromController();
		}
	}
}
