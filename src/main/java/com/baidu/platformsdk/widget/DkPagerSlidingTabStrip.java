package com.baidu.platformsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标题，选中页下方画指示条
 */
public class DkPagerSlidingTabStrip extends LinearLayout {

    private ViewPager pager;
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    public DkPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default. Without this line the indicator is never drawn.
        setWillNotDraw(false);
        // 3 dp in pixels, truncated: density 1.5 gives 4.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds one more listener to the pager. Redrawing on page selection moves the
        // indicator.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // The pager must already have an adapter, because the tabs are built now.
        notifyDataSetChanged();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        // Rebuilding replaces every tab, so call this after the adapter's page count or titles
        // change.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for -1 or an index out of range, so nothing is drawn before
        // setViewPager or while tabs are missing.
        View tab = getChildAt(pager == null ? -1 : pager.getCurrentItem());
        if (tab != null) {
            // The bar spans the selected tab along the bottom edge. It jumps on selection and does
            // not follow scrolling.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
