package com.sellarel.mcloud.listener;

import android.view.MotionEvent;

/**
 * Told when the chart is tapped, after the tapped point (if any) has been selected.
 */
public interface TapListener {
    void onSingleTap(MotionEvent event);
}
