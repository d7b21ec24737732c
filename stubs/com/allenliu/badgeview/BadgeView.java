/*
 * Stand-in for the badge view of the "badgeview" UI library (not served by a registry): a small
 * count drawn over a corner of a target view. bind puts the target in a frame, in the target's
 * place in its parent, with the badge on top at the set gravity.
 */
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BadgeView extends View {

    /** Shape value for a round badge; any other value gives a rounded square. */
    public static final int SHAPE_CIRCLE = 1;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int width = 20;
    private int height = 20;
    private int gravity = Gravity.RIGHT | Gravity.TOP;
    private int shape = SHAPE_CIRCLE;
    private String text = "";

    public BadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFFF0000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public BadgeView setWidthAndHeight(int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
        return this;
    }

    public BadgeView setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    /** Size in sp. */
    public BadgeView setTextSize(int size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    public BadgeView setShape(int shape) {
        this.shape = shape;
        invalidate();
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BadgeView setBadgeCount(int count) {
        text = String.valueOf(count);
        invalidate();
        return this;
    }

    public BadgeView bind(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(frame, index, params);
        }
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(dp(width), dp(height), gravity));
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        if (shape == SHAPE_CIRCLE) {
            canvas.drawOval(bounds, backgroundPaint);
        } else {
            canvas.drawRoundRect(bounds, dp(4), dp(4), backgroundPaint);
        }
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
