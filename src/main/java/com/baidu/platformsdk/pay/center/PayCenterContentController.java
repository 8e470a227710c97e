/*
 * Turns the pay-center frame into a content area made of a subclass-filled top section and a
 * bottom area, and turns load failures into failure views on the loading bar. fillContent finds
 * the paycontent layout inside the built content and inflates the layout from setContentLayoutId
 * into it after fillTopArea. It then calls fillBottomArea. Failure views come from onDataNotReady
 * when the page reports a failed load, and from operation states 0 and 1, which offer retrying or
 * leaving.
 */
package com.baidu.platformsdk.pay.center;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;

public abstract class PayCenterContentController extends PayCenterBaseController {

    /**
     * Inflated by addContentView during the content build, so setContentLayoutId must be called
     * before the content is built.
     */
    private int contentLayoutId;
    private int secondaryLayoutId;
    private PayPage payPage;

    public PayCenterContentController(ViewControllerManager viewControllerManager, PayPage payPage) {
        super(viewControllerManager, payPage);
        this.payPage = payPage;
        // The default title is stored during construction, before any view exists; initViews
        // applies it once it finds the title view.
        setTitle(ResUtils.getString(activity, "bdp_paycenter_title"));
    }

    @Override
    protected void setTitle(String title){
        super.setTitle(title);
    }

    @Override
    protected void setNotices(com.baidu.platformsdk.pay.coder.ActivityInfo notices){
        super.setNotices(notices);
    }

    @Override
    protected void setNoticesVisible(boolean visible) {
        super.setNoticesVisible(visible);
    }

    @Override
    protected void fillContent(ViewGroup contentView) {
        LinearLayout llContentLayout = (LinearLayout) contentView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_paycontent"));
        addContentView(llContentLayout, contentView);
        fillBottomArea(contentView);
    }

    /**
     * The top area is filled before the inflated layout is attached to the paycontent layout.
     */
    private void addContentView( LinearLayout llContentLayout, ViewGroup contentView) {
        final ViewGroup rlContentLayout = (ViewGroup) layoutInflater.inflate(contentLayoutId, null);
        if(null != rlContentLayout) {
            fillTopArea(rlContentLayout);
            llContentLayout.addView(rlContentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void addSecondaryView(LinearLayout llContentLayout, ViewGroup contentView) {
        final ViewGroup rlSecondaryLayout = (ViewGroup) layoutInflater.inflate(secondaryLayoutId, null);
        if(null != rlSecondaryLayout) {
            fillContentArea(rlSecondaryLayout, llContentLayout);
            llContentLayout.addView(rlSecondaryLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setContentLayoutId(int id) {
        this.contentLayoutId = id;
    }

    public void setSecondaryLayoutId(int id) {
        this.secondaryLayoutId = id;
    }

    @Override
    protected void onDataNotReady() {
        super.onDataNotReady();
        // Only a failed load shows the retry view; otherwise loading keeps showing.
        if(payPage.isLoadFailed()) {
            showFailureWithRetry();
        }
    }

    @Override
    protected void onPartOperationUnCurrShowViewCtrl(int state) {
        // Forwards to onPartOperation, so states are handled the same whether or not this
        // controller is on screen.
        super.onPartOperationUnCurrShowViewCtrl(state);
        onPartOperation(state);
    }

    @Override
    protected void onPartOperation(int state) {
        super.onPartOperation(state);
        // State 0 offers retry, 1 offers only going back, and any other state changes nothing
        // here.
        if (state == 0){
            showFailureWithRetry();
        } else if (state == 1){
            showFailureWithBack();
        }
    }

    /**
     * Shows the page's failure info; the button asks the page to load again.
     */
    private void showFailureWithRetry() {
        loadingView.showFailure(payPage.getFailureInfo());
        loadingView.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                payPage.retryLoad();
            }
        });
    }

    /**
     * Reuses the retry button with back text; pressing it finishes the activity instead of
     * retrying.
     */
    private void showFailureWithBack(){
        loadingView.showFailure(payPage.getFailureInfo());
        loadingView.setBtnText(ResUtils.getString(activity, "bdp_paycenter_tips_back"));

        loadingView.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                payPage.finishActivityFromController();
            }
        });
    }

    protected abstract void fillTopArea(ViewGroup contentView);

    protected abstract void fillContentArea(ViewGroup contentView, LinearLayout llContentLayout);

    protected abstract void fillBottomArea(ViewGroup contentView);
}
