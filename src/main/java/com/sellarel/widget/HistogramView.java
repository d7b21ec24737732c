package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the pulse strength of an oximeter as a bar whose height follows the latest sample.
 * Samples arrive as messages to {@link #histogramHandler} whose obj is a string of comma separated
 * values; the newest view made owns the handler. The bar is scaled to the largest sample seen.
 */
public class HistogramView extends View {

    /** Takes the samples for the view shown last; null when no histogram view is shown. */
    public static Handler histogramHandler;

    private int latest;
    private int maxValue = 1;
    private final Paint paint = new Paint();
    private final int viewWidth;
    private final int viewHeight;
    private final Handler handler;

    public HistogramView(Context context, AttributeSet attrs, int screenWidth, int screenHeight) {
        super(context, attrs);
        viewWidth = Math.max(1, screenWidth / 20);
        viewHeight = Math.max(1, screenHeight / 5);
        paint.setColor(0xFF1E88E5);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof String) {
                    addSamples((String) msg.obj);
                }
            }
        };
        histogramHandler = handler;
    }

    /** Takes the comma separated samples of data; the last number sets the bar. */
    public void addSamples(String data) {
        for (String part : data.split(",")) {
            try {
                latest = Integer.parseInt(part.trim());
                maxValue = Math.max(maxValue, latest);
            } catch (NumberFormatException e) {
                // not a sample
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec), resolveSize(viewHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getHeight() - (float) getHeight() * latest / maxValue;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (histogramHandler == handler) {
            histogramHandler = null;
        }
    }
}
