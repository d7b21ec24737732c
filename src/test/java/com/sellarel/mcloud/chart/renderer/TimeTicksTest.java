/*
 * Checks where TimeSpecialRenderer.computeTicks puts x ticks on a time axis. With a label interval
 * set on the ChartRenderer, ticks fall on local midnights, and the interval decides how many there
 * are. Without one, ticks sit on the x values of the first series that lie inside the window.
 */
package com.sellarel.mcloud.chart.renderer;

import static org.junit.Assert.assertEquals;


import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Where the time chart puts its x ticks. */
@RunWith(RobolectricTestRunner.class)
public class TimeTicksTest {
    /**
     * One day in milliseconds, used both as the label interval and to widen the window.
     */
    private static final long DAY = 86400000L;

    /**
     * Puts the given series first in a new ChartData, since the no-interval case takes its ticks
     * from the first series.
     */
    private static TimeSpecialRenderer chart(ChartRenderer renderer, ChartSeries first) {
        ChartData data = new ChartData();
        data.addSeries(first);
        return new TimeSpecialRenderer(RuntimeEnvironment.getApplication(), data, renderer);
    }

    @Test
    public void withALabelIntervalTicksFallOnLocalMidnights() {
        ChartRenderer renderer = new ChartRenderer();
        renderer.setXLabelInterval(DAY);
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MARCH, 3, 15, 20, 0);
        double min = start.getTimeInMillis();
        // A window from 15:20 on the 3rd to 15:20 on the 10th holds the midnights of the 4th to
        // the 10th, so 7 ticks come back even though 9 were asked for.
        List<Double> ticks = chart(renderer, new ChartSeries("s")).computeTicks(min, min + 7 * DAY, 9);
        assertEquals(7, ticks.size());
        for (Double tick : ticks) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.round(tick));
            assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, c.get(Calendar.MINUTE));
        }
        // The 3rd's own midnight lies before the window start, so the first tick is on the 4th.
        assertEquals(4, dayOf(ticks.get(0)));
    }

    private static int dayOf(double millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.round(millis));
        return c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void withoutOneTicksSitOnTheFirstSeriesPointsInTheWindow() {
        ChartSeries first = new ChartSeries("s");
        for (int i = 0; i < 6; i++) {
            first.add(1000 * i, i);
        }
        // Points at 0, 1000 … 5000 and a window of 1500 to 4500 leave 2000, 3000 and 4000. The
        // count of 5 is not filled up.
        List<Double> ticks = chart(new ChartRenderer(), first).computeTicks(1500, 4500, 5);
        assertEquals(Arrays.asList(2000.0, 3000.0, 4000.0), ticks);
    }
}
