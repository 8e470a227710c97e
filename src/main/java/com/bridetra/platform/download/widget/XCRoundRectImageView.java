package com.bridetra.platform.download.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside rounded corners (a tenth of its width).
 */
public class XCRoundRectImageView extends ImageView {

    private final Path mPath = new Path();

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200-pixel-wide view gets 20-pixel corners. Width 0 before layout gives square
        // corners.
        float radius = getWidth() / 10f;
        // The path is reused every frame, so it must be reset before the new rectangle goes in.
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the corners.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
