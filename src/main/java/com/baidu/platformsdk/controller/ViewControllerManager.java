package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.baidu.platformsdk.ResultCallback;

import java.util.LinkedList;

/**
 * 界面栈：在容器Activity中显示ViewController，并把结果交给调用方
 */
public class ViewControllerManager {

    /** 用户关闭界面，未设置结果 */
    public static final int RESULT_CLOSED = -20;

    private final Activity activity;
    private final FrameLayout container;
    /**
     * Earlier screens, most recent first; current is never in it.
     */
    private final LinkedList<ViewController> stack = new LinkedList<ViewController>();
    private ViewController current;
    private ProgressDialog loading;

    @SuppressWarnings("rawtypes")
    private ResultCallback callback;
    /**
     * Stays -20 unless a controller stores a result.
     */
    private int resultCode = RESULT_CLOSED;
    private String resultDesc;
    private Object resultData;

    @SuppressWarnings("rawtypes")
    public ViewControllerManager(Activity activity, FrameLayout container, ResultCallback callback) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Shows the controller on top; the current one stays on the stack for back.
     */
    public void showNext(ViewController controller, Bundle bundle) {
        // The current screen is kept, not destroyed, so back can show it again with its view.
        if (current != null) {
            stack.push(current);
        }
        show(controller, bundle);
    }

    /**
     * Replaces the current controller, which is destroyed and not kept for back.
     */
    public void showNextWithoutStack(ViewController controller, Bundle bundle) {
        if (current != null) {
            // Destroyed and dropped, so back then goes to the screen before it.
            current.onDestory();
        }
        show(controller, bundle);
    }

    /**
     * @return false when there is no previous screen
     */
    public boolean showPrevious(Bundle bundle) {
        if (stack.isEmpty()) {
            return false;
        }
        // current is set here, because the stack is only filled while a screen is current.
        current.onDestory();
        show(stack.pop(), bundle);
        return true;
    }

    public boolean canGoBack() {
        return !stack.isEmpty();
    }

    private void show(ViewController controller, Bundle bundle) {
        hideSoftInput();
        // Read before getContentView builds the view; after that it would always be false.
        boolean firstShow = !controller.isViewCreated();
        current = controller;
        // Only one screen's view is in the container at a time.
        container.removeAllViews();
        container.addView(controller.getContentView(bundle));
        controller.onResume(firstShow, bundle);
    }

    /**
     * Back goes to the screen first, then to the previous screen; with none left the container
     * closes.
     */
    public void onBackPressed() {
        if (current != null && current.onBackPressed()) {
            return;
        }
        // Back passes a null Bundle to the previous screen.
        if (!showPrevious(null)) {
            finishActivity();
        }
    }

    void onScreenOrientationChanged() {
        if (current != null) {
            current.onScreenOrientationChanged();
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showLoading(String text) {
        // One dialog is reused; the user cannot cancel it, only hideLoading closes it.
        if (loading == null) {
            loading = new ProgressDialog(activity);
            loading.setCancelable(false);
        }
        loading.setMessage(text);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    public void setActivityCallbackResult(int resultCode, String resultDesc, Object data) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.resultData = data;
    }

    public void setFinishActivityCallbackResult(int resultCode, String resultDesc, Object data) {
        setActivityCallbackResult(resultCode, resultDesc, data);
        finishActivity();
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * Called once as the container finishes: the stored result, or -20, goes to the caller.
     */
    @SuppressWarnings("unchecked")
    void deliverResult() {
        hideLoading();
        if (callback != null) {
            ResultCallback<Object> cb = callback;
            // Cleared before the call, so a second finish, or a callback that closes again, does
            // not deliver twice.
            callback = null;
            cb.onCallback(resultCode, resultDesc, resultData);
        }
    }

    void onDestroy() {
        if (current != null) {
            current.onDestory();
        }
        // Screens on the stack are destroyed too, not only the visible one.
        for (ViewController controller : stack) {
            controller.onDestory();
        }
        stack.clear();
    }
}
