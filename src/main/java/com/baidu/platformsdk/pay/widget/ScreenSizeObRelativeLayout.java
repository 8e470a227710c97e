package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 观察自身高度变化的布局：高度明显变小视为软键盘弹出，恢复视为收起
 */
public class ScreenSizeObRelativeLayout extends RelativeLayout {

    /**
     * Null means no listener; size changes are then ignored.
     */
    private OnInputSoftModeListener listener;

    public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputSoftModeListener(OnInputSoftModeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change of less than a quarter of the height (or the first layout) is not the keyboard.
        if (listener != null && oldh != 0 && w == oldw && Math.abs(h - oldh) > oldh / 4) {
            // Only height changes at an unchanged width count, so rotation is never reported.
            // Example: oldh 1000 to h 700 differs by 300, which is more than 250, so it reports
            // true (shrunk).
            listener.onInputSoftModeChanged(h < oldh);
        }
    }

    public interface OnInputSoftModeListener {
        void onInputSoftModeChanged(boolean openInputMode);
    }
}
