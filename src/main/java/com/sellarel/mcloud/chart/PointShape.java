package com.sellarel.mcloud.chart;

/**
 * Marker drawn at each point of a series. POINT means no marker.
 */
public enum PointShape {
    POINT, CIRCLE
}
