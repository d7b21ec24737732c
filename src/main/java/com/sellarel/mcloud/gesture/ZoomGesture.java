package com.sellarel.mcloud.gesture;

import com.sellarel.mcloud.renderer.ChartRenderer;

/**
 * A two-finger pinch on a chart. While zooming is enabled it narrows or widens the visible x
 * window around the point between the fingers, within the renderer's zoom and pan limits. When
 * the fingers lift it tells whether they were pinched together (ZoomIn) or spread apart
 * (ZoomOut) by more than a quarter of their starting distance.
 */
public class ZoomGesture {

    public enum ZoomState {
        ZoomIn, ZoomOut
    }

    private static final float THRESHOLD = 1.25f;

    private final ChartRenderer renderer;
    private float startDistance;
    private float lastDistance;
    private double startMin;
    private double startMax;

    public ZoomGesture(ChartRenderer renderer) {
        this.renderer = renderer;
    }

    public void begin(float distance) {
        startDistance = Math.max(distance, 1);
        lastDistance = startDistance;
        startMin = renderer.getXAxisMin();
        startMax = renderer.getXAxisMax();
    }

    /**
     * Follows the fingers: with zoom enabled on x, the window keeps the x value under centerX in
     * place and its span changes by the inverse of how far the fingers moved apart.
     *
     * @param centerValue the x value between the fingers
     */
    public void apply(float distance, double centerValue) {
        lastDistance = Math.max(distance, 1);
        if (!renderer.isZoomXEnabled() || Double.isNaN(startMin) || Double.isNaN(startMax)) {
            return;
        }
        double span = (startMax - startMin) * startDistance / lastDistance;
        if (renderer.getZoomMax() > renderer.getZoomMin()) {
            span = Math.max(renderer.getZoomMin(), Math.min(renderer.getZoomMax(), span));
        }
        double ratio = (centerValue - renderer.getXAxisMin())
                / (renderer.getXAxisMax() - renderer.getXAxisMin());
        double min = centerValue - span * ratio;
        double max = min + span;
        double[] limits = renderer.getPanLimits();
        if (limits != null && limits[0] != limits[1]) {
            min = Math.max(min, limits[0]);
            max = Math.min(max, limits[1]);
        }
        if (max > min) {
            renderer.setXAxisMin(min);
            renderer.setXAxisMax(max);
        }
    }

    /** The pinch's direction once the fingers lift, or null when they hardly moved. */
    public ZoomState end() {
        float ratio = lastDistance / startDistance;
        if (ratio < 1 / THRESHOLD) {
            return ZoomState.ZoomIn;
        } else if (ratio > THRESHOLD) {
            return ZoomState.ZoomOut;
        }
        return null;
    }
}
