package com.sellarel.mcloud.chart;

import static org.junit.Assert.assertEquals;


import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.renderer.ChartRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The ticks of a plain axis: round steps, about as many as asked for. */
@RunWith(RobolectricTestRunner.class)
public class ChartTicksTest {

    @Test
    public void ticksTakeRoundStepsInsideTheRange() {
        ChartRendererBase chart = new PointRenderer(RuntimeEnvironment.getApplication(), new ChartData(),
                new ChartRenderer());
        // the fetal heart chart: 30 minutes' width at 5 labels gives a tick every 10
        assertEquals(Arrays.asList(-10.0, 0.0, 10.0), chart.computeTicks(-15, 15, 5));
        assertEquals(11, chart.computeTicks(0, 10, 11).size());
        assertEquals(Arrays.asList(0.2, 0.4, 0.6), chart.computeTicks(0.1, 0.7, 3));
        assertEquals(Collections.emptyList(), chart.computeTicks(0, 10, 0));
        assertEquals(Collections.emptyList(), chart.computeTicks(5, 5, 4));
    }
}
