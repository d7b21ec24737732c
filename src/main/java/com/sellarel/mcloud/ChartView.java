/*
 * Draws a chart inside the view's padding and turns touches into changes on its renderer. A
 * touch-down marks the pressed point when clicks are enabled. A move past the touch slop becomes a
 * drag that shifts the axis bounds, and a second finger starts a pinch handled by zoomGesture.
 * Lifting a finger that neither dragged nor pinched selects a point. Pan listeners hear of each
 * shifted window, and of a pinch's end when x zoom is enabled; the data refresh listener gets the
 * final zoom state only when external zoom is on.
 */
package com.sellarel.mcloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sellarel.mcloud.chart.ChartRendererBase;
import com.sellarel.mcloud.gesture.ZoomGesture;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.model.ChartPoint;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.renderer.ChartRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The view showing a chart. One finger drags the window (as far as the renderer allows panning),
 * a tap selects the nearest data point, two fingers pinch to zoom.
 */
public class ChartView extends View {
    /**
     * Read from the chart once, in the constructor; panning writes new axis bounds into it, and
     * zoomGesture is built on it.
     */
    private final ChartRendererBase chart;
    private final ChartRenderer renderer;
    private final Paint paint = new Paint();
    private final ZoomGesture zoomGesture;
    private final List<PanListener> panListeners = new ArrayList<PanListener>();
    private final List<TapListener> tapListeners = new ArrayList<TapListener>();
    private ChartGestureListener gestureListener;
    private DataRefreshListener dataRefreshListener;
    private PointInfo selectedPoint;
    private final int touchSlop;
    /**
     * downX and downY keep the touch-down position for the slop test; lastX and lastY keep the
     * previous event, so each move pans only by the step since the last one.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Both flags are reset on every touch-down; once pinching is set, one-finger moves stop
     * panning until the next touch-down.
     */
    private boolean dragging;
    private boolean pinching;

    public ChartView(Context context, ChartRendererBase chart) {
        super(context);
        this.chart = chart;
        this.renderer = chart.getRenderer();
        this.zoomGesture = new ZoomGesture(renderer);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are the view's size less its padding, so the chart is drawn only inside
        // the padded area.
        chart.drawItem(canvas, getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom(), paint);
    }

    /** Redraws the chart; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    /** The point chosen by the last tap, or null if it hit none. */
    public PointInfo getSelectedPoint() {
        return selectedPoint;
    }

    public void addPanListener(PanListener listener) {
        panListeners.add(listener);
    }

    public void addTapListener(TapListener listener) {
        tapListeners.add(listener);
    }

    public void setOnChartGestureListener(ChartGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setDataRefreshListener(DataRefreshListener listener) {
        this.dataRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                pinching = false;
                if (renderer.isClickEnabled()) {
                    // The pressed highlight appears at once; clearPressed removes it when a drag
                    // or pinch starts, and on lift or cancel.
                    chart.setPressedPoint(chart.createPointInfo(new ChartPoint(downX, downY)));
                    invalidate();
                }
                if (getParent() != null) {
                    // With panning enabled, the parent is asked not to take over the gesture; with
                    // it disabled, passing false leaves the parent free to intercept.
                    getParent().requestDisallowInterceptTouchEvent(renderer.isPanEnabled());
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, so a third finger does not restart it;
                // the starting span is measured between pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    clearPressed();
                    zoomGesture.begin(distance(event));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float centerX = (event.getX(0) + event.getX(1)) / 2;
                    // The pixel x midway between the two fingers is turned into a real x value to
                    // anchor the zoom; only element 0 of the result is used.
                    zoomGesture.apply(distance(event), chart.toRealPoint(centerX, 0, 0)[0]);
                    invalidate();
                } else if (!pinching) {
                    // With a slop of 8 px, a move from (100,100) to (105,105) is about 7.1 px and
                    // stays a tap; a move to (106,106) is 8.5 px and starts the drag, which that
                    // same move then pans.
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        clearPressed();
                        if (gestureListener != null) {
                            gestureListener.onGestureStart(new ChartGestureListener.ChartGestureEvent(event));
                        }
                    }
                    if (dragging) {
                        pan(lastX, lastY, event.getX(), event.getY());
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift always clears the highlight, then ends a pinch, reports a drag's end, or
                // else taps.
                clearPressed();
                if (pinching) {
                    endPinch();
                }
                if (dragging) {
                    if (gestureListener != null) {
                        gestureListener.onGestureEnd();
                    }
                } else if (!pinching) {
                    tap(event);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPressed();
                // A cancelled touch never selects a point.
                if (dragging && gestureListener != null) {
                    gestureListener.onGestureEnd();
                }
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void clearPressed() {
        chart.setPressedPoint(null);
        invalidate();
    }

    private void endPinch() {
        ZoomGesture.ZoomState state = zoomGesture.end();
        // Pan listeners are told after a pinch only when x zoom is enabled; the refresh listener
        // also needs a non-null state.
        if (renderer.isZoomXEnabled()) {
            for (PanListener listener : panListeners) {
                listener.panApplied();
            }
        }
        if (state != null && renderer.isExternalZoomEnabled() && dataRefreshListener != null) {
            dataRefreshListener.onZoomStateChanged(state);
        }
    }

    private void tap(MotionEvent event) {
        performClick();
        // Replaced on every tap, so a tap that hits no point clears the earlier selection.
        selectedPoint = chart.createPointInfo(new ChartPoint(event.getX(), event.getY()));
        for (TapListener listener : tapListeners) {
            listener.onSingleTap(event);
        }
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Moves the window by the drag from (fromX, fromY) to (toX, toY), keeping it inside the pan
     * limits, and tells the pan listeners.
     */
    private void pan(float fromX, float fromY, float toX, float toY) {
        boolean moved = false;
        double[] limits = renderer.getPanLimits();
        if (renderer.isPanXEnabled() && chart.getXPixelsPerUnit() > 0
                && !Double.isNaN(renderer.getXAxisMin()) && !Double.isNaN(renderer.getXAxisMax())) {
            // Dragging left gives a positive delta: a 20 px drag left at 10 px per unit turns the
            // window [0, 10] into [2, 12].
            double delta = (fromX - toX) / chart.getXPixelsPerUnit();
            double min = renderer.getXAxisMin() + delta;
            double max = renderer.getXAxisMax() + delta;
            // The limits are read as x min, x max, y min, y max, and an equal pair means no limit
            // for that axis. Clamping shifts the window back and keeps its width: [2, 12] against
            // limits [0, 10] becomes [0, 10].
            if (limits != null && limits[0] != limits[1]) {
                if (min < limits[0]) {
                    max += limits[0] - min;
                    min = limits[0];
                }
                if (max > limits[1]) {
                    min -= max - limits[1];
                    max = limits[1];
                }
            }
            renderer.setXAxisMin(min);
            renderer.setXAxisMax(max);
            moved = true;
        }
        if (renderer.isPanYEnabled()) {
            for (int scale = 0; scale < renderer.getScalesCount(); scale++) {
                double perUnit = chart.getYPixelsPerUnit(scale);
                if (perUnit <= 0 || Double.isNaN(renderer.getYAxisMin(scale))
                        || Double.isNaN(renderer.getYAxisMax(scale))) {
                    continue;
                }
                // Screen y grows downward, so dragging down 30 px at 10 px per unit adds 3 to both
                // bounds.
                double delta = (toY - fromY) / perUnit;
                double min = renderer.getYAxisMin(scale) + delta;
                double max = renderer.getYAxisMax(scale) + delta;
                // Each scale moves by its own pixels per unit but is clamped to the same y limits;
                // the y limits apply only when the array holds at least four values.
                if (limits != null && limits.length > 3 && limits[2] != limits[3]) {
                    if (min < limits[2]) {
                        max += limits[2] - min;
                        min = limits[2];
                    }
                    if (max > limits[3]) {
                        min -= max - limits[3];
                        max = limits[3];
                    }
                }
                renderer.setYAxisMin(min, scale);
                renderer.setYAxisMax(max, scale);
                moved = true;
            }
        }
        // Listeners are told, and the view redrawn, only when at least one axis actually moved.
        if (moved) {
            for (PanListener listener : panListeners) {
                listener.panApplied();
            }
            invalidate();
        }
    }
}
