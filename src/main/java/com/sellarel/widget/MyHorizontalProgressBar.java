/*
 * Draws a track and, over it, a filled part proportional to progress / max, measured 4 dp high.
 * setProgress clamps the value, redraws and reports to the listener. hideWithAnimation fades the
 * view and sets it GONE when the fade ends.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A thin horizontal progress bar. Its listener is told each change of progress and, once the
 * progress reaches the maximum, that it has finished.
 */
public class MyHorizontalProgressBar extends View {

    public interface OnProgressListener {
        void onProgressChanged(int progress);

        void onFinish();
    }

    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private int max = 100;
    private int progress;
    private OnProgressListener listener;

    public MyHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public MyHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE5E5E5);
        progressPaint.setColor(0xFF2BB3A1);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        // Negative maxima become 0, for which onDraw draws the track only.
        this.max = Math.max(0, max);
        invalidate();
    }

    public void setProgress(int value) {
        // Keeps the value within 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        int clamped = Math.max(0, Math.min(max, value));
        // A repeated value changes nothing and notifies no one, so onFinish comes once per arrival
        // at max, not once per call.
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress);
            // onFinish follows onProgressChanged for the same value.
            if (progress == max) {
                listener.onFinish();
            }
        }
    }

    /** Fades the bar out, then leaves it gone. */
    public void hideWithAnimation() {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade does not keep its end alpha, so without GONE the bar would show again
                // at full opacity.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(fade);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar is 4 dp tall unless the height spec demands otherwise, and its width is the one
        // the spec offers.
        int height = Math.round(4 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        if (max > 0) {
            // With width 400 px, progress 25 of 100 fills 100 px. The float product keeps width *
            // progress from being cut down by integer division.
            canvas.drawRect(0, 0, (float) getWidth() * progress / max, getHeight(), progressPaint);
        }
    }
}
