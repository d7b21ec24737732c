/*
 * Contract for storing a clock and reporting its display text through TimeTextCallback.
 */
package com.sellarel.cloud.clock.controller;

import com.sellarel.mcloud.data.bean.dbtable.Clock;

public interface ClockSaver {
    void addOrUpdateClock(Clock clock, TimeTextCallback callback);
}
