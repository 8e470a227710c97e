/*
 * Hosts the consume-order list screen: a title bar that follows the device orientation, the paged
 * order list and an empty-state text. onCreateView inflates the screen and its title and moves the
 * title below a translucent status bar. onInitView attaches an OrderDetailAdapter, swaps the list
 * and the empty text as the adapter reports emptiness, and starts loading. Back and close both
 * finish the activity.
 */
package com.baidu.platformsdk.pay.orderlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.listener.OnAdapterEmptyViewListener;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AppInfoUtils;
import com.baidu.platformsdk.utils.StatusBarUtils;
import com.baidu.platformsdk.widget.AmazingListView;

public class OrderDetailController extends ViewController implements View
        .OnClickListener {

    private View backButton;
    private View closeButton;
    protected LayoutInflater inflater;
    private OrderDetailAdapter adapter;
    private TextView titleView;
    private FrameLayout titleContainer;
    private AmazingListView orderList;
    private TextView emptyView;

    public OrderDetailController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate
                (ResourceIds.getLayout(getContext(),
                "bdp_view_controller_pay_order_detail"), null);
        // Kept for setupTitleBar, which inflates a title layout again on every orientation change.
        inflater = LayoutInflater.from(getContext());
        titleContainer = (FrameLayout) v.findViewById(ResourceIds.getId(getContext(),
                "bdp_paycenter_title_frame"));
        orderList = (AmazingListView) v.findViewById(ResourceIds.getId(getContext(),
                "alsv_order"));
        emptyView = (TextView) v.findViewById(ResourceIds.getId(
                getContext(), "txt_empty"));
        setupTitleBar();

        // With a translucent status bar the title would be drawn under it, so its top margin is
        // set to the status bar height.
        if (StatusBarUtils.isTranslucentStatusBar(activity)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(activity);
            titleContainer.setLayoutParams( layoutParams);
        }

        return v;
    }

    @Override
    protected void onInitView(Activity activity, View contentView) {
        adapter = new OrderDetailAdapter(getContext());
        orderList.setAdapter(adapter);
        adapter.setOnAdapterEmptyViewListener(new OnAdapterEmptyViewListener() {

            @Override
            public void onEmptyViewChanged(boolean emptyViewVisible) {
                // Exactly one of the list and the empty text is visible at a time.
                if (emptyViewVisible) {
                    emptyView.setVisibility(View.VISIBLE);
                    orderList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    orderList.setVisibility(View.VISIBLE);
                }

            }
        });
        // Adapter and listener are in place before startLoad, so any empty-state change during
        // loading reaches the listener.
        adapter.startLoad();
        super.onInitView(activity, contentView);
    }

    @Override
    protected void onScreenOrientationChanged() {
        // The title is rebuilt for the new orientation before the base class handles the change.
        setupTitleBar();
        super.onScreenOrientationChanged();
    }

    /**
     * Orientation 1 selects the landscape title. Because the old title views are removed, the
     * title text and both button listeners are bound again each time.
     */
    private void setupTitleBar() {
        // 1 为横屏
        int layoutId = AppInfoUtils
                .getOrientation(getContext()) == 1 ?
                ResourceIds.getLayout(getContext(), "bdp_paycenter_title_land") :
                ResourceIds.getLayout(getContext(), "bdp_paycenter_title");
        // Clearing first leaves exactly one title bar after each rebuild.
        titleContainer.removeAllViews();
        titleContainer.addView(inflater.inflate(layoutId, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) titleContainer.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_tv_title"));
        backButton = titleContainer.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_btn_back"));
        closeButton = titleContainer.findViewById(ResourceIds.getId(getContext(), "bdp_paycenter_iv_close"));
        titleView.setText(ResourceIds.getString(getContext(), "bdp_paycenter_order_list_title_consume"));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Back and close do the same thing here: both finish the activity.
        if (v == backButton || v == closeButton) {
            finishActivityFromController();
        }
    }
}
