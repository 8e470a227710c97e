/*
 * Base for full-screen pay-center dialogs on a white rounded background, centred vertically.
 * Subclasses supply the view in createContentView and may wire it in onInitView; onCreate calls
 * both, once each, before setContentView. Every show recomputes the window width from the current
 * orientation, or uses a fixed 278 dp when isFixedWidth returns true.
 */
package com.baidu.platformsdk.pay.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AppInfoUtils;

public abstract class PayCenterDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected Handler handler;

    public PayCenterDialog(Context context) {
        super(context, ResourceIds.getStyle(context, "bdp_dialog_style"));
        this.context = context;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    private void setupContent() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = createContentView(inflater);
        onInitView(rootView);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(
                context.getResources().getDrawable(
                        ResourceIds.getDrawable(context, "bdp_bg_white_round")));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Not cancellable, so the back key does not cancel it; onBackPressed dismisses the dialog
        // itself instead.
        setCancelable(false);
    }

    protected void onInitView(View rootView) {
    }

    protected abstract View createContentView(LayoutInflater inflater);

    @Override
    public void show() {
        super.show();
        updateLayout();
    }

    /**
     * Landscape (1) uses the screen height minus two 11 dp margins, times 1.15; portrait (0) uses
     * the screen width minus the margins. At 3x density, a 1080 px height gives (1080 - 66) * 1.15
     * = 1166 px. Any other orientation value leaves the width at 0. Returns the orientation it
     * read.
     */
    public int updateLayout() {
        int orientation = AppInfoUtils.getOrientation(context);
        int windowMargin = AppInfoUtils.dp2px(context, 11);
        int dialogWidth = 0;
        // 1 为横屏，0 为竖屏
        if (orientation == 1) {
            dialogWidth = (int) ((AppInfoUtils.getScreenHeight(context) - 2 * windowMargin) * 1.15F);
        } else if (orientation == 0) {
            dialogWidth = AppInfoUtils.getScreenWidth(context) - 2 * windowMargin;
        }

        if (isFixedWidth()) {
            getWindow().setLayout(AppInfoUtils.dp2px(context, 278), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return orientation;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    // 返回true时对话框使用固定宽度，不根据横竖屏而改变
    protected abstract boolean isFixedWidth();
}
