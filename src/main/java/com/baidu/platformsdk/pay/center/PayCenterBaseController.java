/*
 * Builds the shared pay-center screen frame and fills it once the page's data is in. The frame
 * holds a title bar, a loading bar, a content area and optional activity notices. onCreateView
 * inflates the frame and a landscape or portrait title. onInitView looks up the views, shows
 * loading, and either asks the PayPage to deliver its data or calls onDataNotReady. onLoadData
 * calls loadContentOnce, which builds the content through the subclass hooks in a fixed order and
 * then hides loading; the contentLoaded flag limits this to one build until forceReload clears it.
 */
package com.baidu.platformsdk.pay.center;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.ActivityNoticesView;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.LogUtils;

public abstract class PayCenterBaseController extends OrientationViewController {

    /**
     * Host activity from the manager; used for resource lookups and to reach the main looper.
     */
    protected Activity activity;
    private PayPage payPage;
    protected LayoutInflater layoutInflater;
    private FrameLayout titleContainer;
    private ScreenSizeObRelativeLayout screenLayout;
    private LinearLayout contentContainer;
    private TextView titleView;
    protected PayCenterLoadingView loadingView;
    protected View rootView;
    /**
     * True once loadContentOnce has built the content; stops repeated data deliveries from
     * rebuilding it.
     */
    private boolean contentLoaded = false;
    /**
     * Selects landscape or portrait layouts for both the title and the content; read when those
     * layouts are inflated, so set it through setLandscape beforehand.
     */
    private boolean landscape;
    protected View backButton;
    protected View closeButton;
    /**
     * Raw title; updateTitle derives the displayed text from it.
     */
    private String title;
    protected LinearLayout noticesContainer;
    protected ActivityNoticesView activityNotices;
    /**
     * Bound to the main looper, so the click re-enable and keyboard callbacks posted here run on
     * the UI thread.
     */
    protected Handler handler;

    public PayCenterBaseController(
            ViewControllerManager viewControllerManager, PayPage payPage) {
        super(viewControllerManager, payPage);
        this.activity = viewControllerManager.getActivity();
        handler = new Handler(activity.getMainLooper());
        this.payPage = payPage;
    }


    /**
     * 跳转进入时调用，加载主框架和标题栏
     */
    @Override
    protected View onCreateView(Activity activity) {
        layoutInflater = LayoutInflater.from(this.activity);
        rootView = layoutInflater.inflate(ResourceIds.getLayout(activity,
                "bdp_paycenter_main_frame"), null);
        screenLayout = (ScreenSizeObRelativeLayout) rootView.findViewById(ResourceIds.getId(this.activity, "bdp_paycenter_layout_main_frame"));
        titleContainer = (FrameLayout) rootView.findViewById(ResourceIds.getId(this.activity, "bdp_paycenter_title_frame"));
        // The title layout is picked from the landscape flag at the moment of inflation.
        int layoutId = landscape ? ResourceIds.getLayout(this.activity, "bdp_paycenter_title_land") : ResourceIds.getLayout(this.activity, "bdp_paycenter_title");
        titleContainer.addView(layoutInflater.inflate(layoutId, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    /**
     * 跳转进入后调用，界面跳转完成后会先显示Loading，此处加载Loading
     */
    @Override
    protected void onInitView(Activity activity, View contentView) {
        // Must run first: it finds loadingView and contentContainer, which building the content
        // and hiding loading both depend on.
        initViews();
        if (payPage.isDataReady()) {
            payPage.deliverData();
        } else {
            // Subclasses react here, for example with a failure view; the loading bar stays
            // visible.
            onDataNotReady();
        }
    }

    protected void onDataNotReady() {
    }

    /**
     * Old children are removed first, so a forced reload does not stack a second layout. Then the
     * subclass prepares its views, the orientation layout is added, fillContent populates the
     * container, and setupData runs last.
     */
    private void buildContent() {
        clearContent();
        setupViews();
        addContentLayout();
        fillContent(contentContainer);
        setupData();
    }

    private void initViews() {
        loadingView = (PayCenterLoadingView) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_loading_bar"));
        contentContainer = (LinearLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_content"));
        titleView = (TextView) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_title"));
        updateTitle();
        backButton = rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_back"));
        closeButton = rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_iv_close"));
        // Close starts hidden; INVISIBLE keeps its space in the title bar.
        closeButton.setVisibility(View.INVISIBLE);
        NavClickListener clickListener = new NavClickListener();
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // Stays visible until loadContentOnce hides it.
        loadingView.showLoading();
    }

    /**
     * Finds the notice area and appends a new notice view; each call adds another view and
     * repoints activityNotices to the newest one.
     */
    private void addNotices(com.baidu.platformsdk.pay.coder.ActivityInfo accNotice){
        noticesContainer = (LinearLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_content_activity_area"));
        activityNotices = new ActivityNoticesView(activity, accNotice);
        noticesContainer.addView(activityNotices, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the stored title, or empty text when it is null or empty, and appends "(DEBUG)" on the
     * debug domain: title "Pay" there shows "Pay(DEBUG)". It can be called before initViews,
     * because the text is applied only once titleView exists.
     */
    private void updateTitle() {
        String text = "";
        if (!TextUtils.isEmpty(title)) {
            text = title;
        }

        if (SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
            text = text + "(DEBUG)";
        }
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Inflates the landscape or portrait layout from the subclass and adds it to contentContainer.
     * fillContent then receives that container, so subclasses search it for views in this layout.
     */
    private void addContentLayout(){
        final ViewGroup rlView =
                (ViewGroup) layoutInflater.inflate(landscape ? getLandscapeLayoutId() : getPortraitLayoutId(), null);
        contentContainer.addView(rlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void clearContent(){
        contentContainer.removeAllViews();
    }

    protected abstract void setupViews();
    protected abstract void setupData();

    protected boolean isContentLoaded() {
        return contentLoaded;
    }

    /**
     * Synchronized with the flag so concurrent callers build at most once; the flag is set only
     * after building and hiding loading.
     */
    protected synchronized void loadContentOnce() {
        if (!contentLoaded) {
            buildContent();
            loadingView.hideLoading();
            contentLoaded = true;
        }
    }

    /**
     * Re-requests delivery only when the data is ready and nothing has been built yet.
     */
    protected void reloadIfNeeded() {
        if (payPage.isDataReady() && !contentLoaded) {
            payPage.deliverData();
        }
    }

    @Override
    protected <T> void onLoadData(T data) {
        super.onLoadData(data);
        loadContentOnce();
    }

    /**
     * Clearing the flag makes loadContentOnce run buildContent again.
     */
    protected void forceReload() {
        contentLoaded = false;
        loadContentOnce();
    }

    /**
     * Disables clicks on v for 1000 ms, then re-enables them through the main-looper handler.
     */
    protected void doMoreClickLimit(final View v) {
        v.setClickable(false);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 1000);
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Content that was not built before the orientation change is requested again; content
        // already built is left as is.
        reloadIfNeeded();
    }

    /**
     * Hides the keyboard first. It then exits the pay center or passes back to the manager, as
     * shouldHandleBackInside decides.
     */
    public void handleBack() {
        getViewControllerManager().hideSoftInput();
        if (shouldHandleBackInside()) {
            payPage.exitPayCenter();
        } else {
            getViewControllerManager().onBackPressed();

        }
    }

    /**
     * 子ViewController可重写，返回true时Back交给支付页处理
     */
    protected boolean shouldHandleBackInside() {
        return false;
    }

    protected abstract int getLandscapeLayoutId();

    protected abstract int getPortraitLayoutId();

    /**
     * A null listener leaves the layout's listener untouched. Each keyboard change is logged and
     * re-posted to the handler, so the listener runs on the main thread.
     */
    protected void setOnPortraitInputSoftModeListener(final ScreenSizeObRelativeLayout.OnInputSoftModeListener listener) {
        if (null != listener) {
            screenLayout.setOnInputSoftModeListener(new ScreenSizeObRelativeLayout.OnInputSoftModeListener() {
                @Override
                public void onInputSoftModeChanged(final boolean openInputMode) {
                    LogUtils.d(getClass().getSimpleName(), "onInputModeOpen " + openInputMode);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.onInputSoftModeChanged(openInputMode);
                            }
                        }
                    });
                }
            });
        }
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    protected boolean isLandscape() {
        return landscape;
    }

    // fill the content area for subclass to implement
    protected abstract void fillContent(ViewGroup contentView);

    protected void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    /**
     * Adds a notice view, and when the notice has at least one activity it clears the title,
     * leaving only the debug suffix, if any.
     */
    protected void setNotices(com.baidu.platformsdk.pay.coder.ActivityInfo accNotice){
        addNotices(accNotice);
        if (!accNotice.getActivities().isEmpty()) {
            title = "";
            updateTitle();
        }
    }

    /**
     * Does nothing until setNotices has created the notice view.
     */
    protected void setNoticesVisible(boolean visible){
        if(activityNotices != null){
            activityNotices.setVisibility(visible);
        }
    }

    /**
     * Each button records its own analytics tag first. Close then exits the pay center outright,
     * while back goes through handleBack.
     */
    private class NavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                TagRecorder.onTag(getContext(), TagIds.of(75));
                payPage.exitPayCenter();
            } else if (v == backButton) {
                TagRecorder.onTag(getContext(), TagIds.of(76));
                handleBack();
            }
        }
    }
}
