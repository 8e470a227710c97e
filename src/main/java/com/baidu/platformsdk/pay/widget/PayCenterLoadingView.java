package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceIds;

/**
 * 支付中心的加载视图：加载中显示进度，失败时显示原因和重试按钮
 */
public class PayCenterLoadingView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView messageView;
    private Button retryButton;
    /**
     * True from showFailure or showError until the next showLoading; hideLoading leaves it
     * unchanged.
     */
    private boolean errorShown;
    private OnRetryListener retryListener;

    public PayCenterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        retryButton = new Button(context);
        // Stacked top to bottom in this order: progress, message, retry button.
        addView(progressBar);
        addView(messageView);
        addView(retryButton);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void showLoading() {
        errorShown = false;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageView.setText(ResourceIds.getString(getContext(), "bdp_paycenter_loading"));
        // The retry button shows only in the failure state.
        retryButton.setVisibility(GONE);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }

    public void showError() {
        showFailure(getContext().getString(ResourceIds.getString(getContext(), "bdp_paycenter_load_fail")));
    }

    public void showFailure(String message) {
        errorShown = true;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        retryButton.setText(ResourceIds.getString(getContext(), "bdp_paycenter_retry"));
        retryButton.setVisibility(VISIBLE);
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    /**
     * Lasts only until the next showFailure, which sets the retry text again.
     */
    public void setBtnText(String text) {
        retryButton.setText(text);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
