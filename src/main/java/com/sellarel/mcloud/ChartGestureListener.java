package com.sellarel.mcloud;

import android.view.MotionEvent;

/**
 * Told when a drag on the chart starts and when it ends.
 */
public interface ChartGestureListener {

    /** The touch that started a drag. */
    class ChartGestureEvent {
        public final MotionEvent event;

        public ChartGestureEvent(MotionEvent event) {
            this.event = event;
        }
    }

    void onGestureStart(ChartGestureEvent event);

    void onGestureEnd();
}
