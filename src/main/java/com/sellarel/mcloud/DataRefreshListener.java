package com.sellarel.mcloud;

import com.sellarel.mcloud.gesture.ZoomGesture;

/**
 * Told when a pinch on the chart asks for a wider or narrower period, so the screen can reload
 * the chart for it.
 */
public interface DataRefreshListener {
    void onZoomStateChanged(ZoomGesture.ZoomState state);
}
