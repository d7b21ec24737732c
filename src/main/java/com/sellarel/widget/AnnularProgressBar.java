/*
 * Draws a ring: a full circle in the background colour, with an arc in the arc colour on top that
 * starts at 12 o'clock and sweeps clockwise in proportion to progress over max. The ring fits the
 * smaller of the view's width and height and is inset by half the stroke so the stroke stays
 * inside the view. setProgress clamps to max, notifies the listener and redraws.
 */
package com.sellarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条
 */
public class AnnularProgressBar extends View {

    /** 进度最大值 */
    private int max = 100;

    /** 当前进度 */
    private int progress = 50;

    /** 画笔 */
    private Paint paint = new Paint();

    /**
     * Reused on every draw to hold the arc bounds.
     */
    private RectF arcRect = new RectF();

    private int backgroundColor = Color.LTGRAY;
    // f46a8c
    private int arcColor = Color.parseColor("#f46a8c");

    /**
     * Stroke width in pixels, shared by the circle and the arc.
     */
    private float strokeWidth = 10;

    /** 进度监听回调 */
    private ProgressListener listener;

    public AnnularProgressBar(Context context) {
        super(context);
    }

    public AnnularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public AnnularProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        readAttributes(context, attrs, style);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取圆形的坐标
        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;
        // 圆形的半径
        int radius = xCenter > yCenter ? yCenter : xCenter;

        // A stroke is centred on its path, so insetting by half of it keeps the whole stroke
        // inside the view.
        float arcWidth = strokeWidth / 2;

        // draw the background arc
        paint.setColor(backgroundColor);
        paint.setDither(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(xCenter, yCenter, radius - arcWidth, paint);

        // draw the progress arc
        paint.setColor(arcColor);

        arcRect.top = yCenter - radius + arcWidth;
        arcRect.bottom = yCenter + radius - arcWidth;
        arcRect.left = xCenter - radius + arcWidth;
        arcRect.right = xCenter + radius - arcWidth;
        // The float cast avoids integer division; e.g. progress 25 of max 100 gives 90 degrees.
        float sweepAngle = (float) progress / max * 360;
        // -90 degrees is 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(arcRect, -90, sweepAngle, false, paint);

        canvas.save();
    }

    public void setMax(int max) {
        // Negative values become 0, and the current progress is not clamped again until the next
        // setProgress.
        this.max = max < 0 ? 0 : max;
    }

    public void setProgress(int progress) {
        // Only the upper bound is enforced, e.g. 130 with max 100 becomes 100; the listener gets
        // the clamped value and its fraction of max.
        this.progress = progress > max ? max : progress;
        if (listener != null) {
            listener.onProgressChanged(max, this.progress, (float) this.progress / max);
        }
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    private void readAttributes(Context context, AttributeSet attrs, int style) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                R.styleable.AnnularProgressBar);
        // Only the arc colour is read from XML, with the current field value as its default.
        arcColor = attributeArray.getColor(R.styleable.AnnularProgressBar_arc_color, arcColor);
        attributeArray.recycle();
    }

    public interface ProgressListener {
        public void onProgressChanged(int max, int progress, float percent);
    }

}
