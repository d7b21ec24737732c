package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the pulse wave of an oximeter as a line that runs from left to right. Samples arrive as
 * messages to {@link #waveHandler} whose obj is a string of comma separated values ("12,40,73");
 * the newest view made owns the handler. The line is scaled to the largest sample seen.
 */
public class WaveView extends View {

    /** Takes the samples for the view shown last; null when no wave view is shown. */
    public static Handler waveHandler;

    private final int[] samples;
    private int count;
    private int next;
    private int maxValue = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int viewHeight;
    private final Handler handler;

    public WaveView(Context context, AttributeSet attrs, int screenWidth, int screenHeight) {
        super(context, attrs);
        samples = new int[Math.max(2, screenWidth / 4)];
        viewHeight = Math.max(1, screenHeight / 5);
        paint.setColor(0xFF2BB3A1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof String) {
                    addSamples((String) msg.obj);
                }
            }
        };
        waveHandler = handler;
    }

    /** Adds the comma separated samples of data; parts that are not numbers are skipped. */
    public void addSamples(String data) {
        for (String part : data.split(",")) {
            try {
                int value = Integer.parseInt(part.trim());
                samples[next] = value;
                next = (next + 1) % samples.length;
                count = Math.min(count + 1, samples.length);
                maxValue = Math.max(maxValue, value);
            } catch (NumberFormatException e) {
                // not a sample
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(viewHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count < 2) {
            return;
        }
        float step = (float) getWidth() / (samples.length - 1);
        float usable = getHeight() - paint.getStrokeWidth() * 2;
        path.reset();
        int first = (next - count + samples.length) % samples.length;
        for (int i = 0; i < count; i++) {
            int value = samples[(first + i) % samples.length];
            float x = i * step;
            float y = getHeight() - paint.getStrokeWidth() - usable * value / maxValue;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (waveHandler == handler) {
            waveHandler = null;
        }
    }
}
