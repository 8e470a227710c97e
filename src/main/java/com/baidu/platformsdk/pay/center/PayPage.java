package com.baidu.platformsdk.pay.center;

import android.app.Activity;
import android.content.Context;

/**
 * 支付页的数据宿主：加载数据，就绪后交给页面，失败时给出原因和重试
 */
public interface PayPage {

    /**
     * True only when every part of the data has arrived.
     */
    boolean isDataReady();

    /**
     * Hands the loaded data to the page, which builds its content from it.
     */
    void deliverData();

    boolean isLoadFailed();

    String getFailureInfo();

    void retryLoad();

    /**
     * Leaves the pay center; the caller is told the payment was cancelled.
     */
    void exitPayCenter();

    /**
     * In CashierParams this finishes the activity without setting a result.
     */
    void finishActivityFromController();

    Activity getActivity();

    Context getContext();

    void showLoading();

    void hideLoading();
}
