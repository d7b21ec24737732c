/*
 * Launches the clock service with the "action_stop_alarm" action and finishes straight away during
 * preLoadData.
 */
package com.sellarel.cloud.clock;

import android.os.Bundle;

import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.mcloud.BaseActivity;

public class TransitActivity extends BaseActivity {

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        ClockController.launchClockService(this, "action_stop_alarm");
        finish();
    }

}
