/*
 * Builds a rounded-rectangle clip path whenever the size changes, and applies it around
 * ImageView's own drawing in onDraw.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners, the radius being a
 * fifth of the shorter side.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 100x60 view gets radius 12.
        float radius = Math.min(w, h) / 5f;
        bounds.set(0, 0, w, h);
        clipPath.reset();
        // The path is built here rather than in onDraw, so each frame reuses it instead of making
        // a new one.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring drops the clip, so later drawing of the view, such as scrollbars, is not
        // clipped. The background is drawn before onDraw, so it stays square.
        canvas.restoreToCount(save);
    }
}
