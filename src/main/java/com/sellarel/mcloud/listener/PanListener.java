package com.sellarel.mcloud.listener;

/**
 * Told when a drag has moved the chart's window.
 */
public interface PanListener {
    void panApplied();
}
