/*
 * Checks that ChartSeries keeps its items sorted by x whatever order they are added in, with an
 * item that has an equal x going after the ones already there. getIndexForKey returns either the
 * index found or a negative insertion point. remove ignores indexes that are out of range. An
 * empty series reports a min above its max.
 */
package com.sellarel.mcloud.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChartSeriesTest {

    @Test
    public void itemsStayInXOrderWhateverOrderTheyComeIn() {
        // trend screens load pages newest first
        ChartSeries series = new ChartSeries("s");
        // Adding 300 before 100 and 200 must still leave them sorted by x.
        series.add(300, 3);
        series.add(100, 1);
        series.add(200, 2);
        // A second item at x 200 goes after the first one, so y 2 sits at index 1 and y 22 at
        // index 2.
        series.add(200, 22);
        assertEquals(100, series.getX(0), 0);
        assertEquals(2, series.getY(1), 0);
        assertEquals(22, series.getY(2), 0);
        assertEquals(300, series.getX(3), 0);
        assertEquals(100, series.getMinX(), 0);
        assertEquals(300, series.getMaxX(), 0);
        assertEquals(1, series.getMinY(), 0);
        assertEquals(22, series.getMaxY(), 0);
    }

    @Test
    public void indexForKeyFindsTheItemOrTellsWhereItWouldGo() {
        ChartSeries series = new ChartSeries("s");
        series.add(100, 1);
        series.add(200, 2);
        series.add(300, 3);
        assertEquals(1, series.getIndexForKey(200));
        // A missing key gives minus its insertion index minus one: 250 would go at index 2, giving
        // -3, and 50 at index 0 gives -1.
        assertEquals(-3, series.getIndexForKey(250));
        assertEquals(-1, series.getIndexForKey(50));
        series.remove(series.getIndexForKey(200));
        assertEquals(2, series.getItemCount());
        assertEquals(300, series.getX(1), 0);
    }

    @Test
    public void removingAKeyThatIsNotThereLeavesTheSeriesAlone() {
        ChartSeries series = new ChartSeries("s");
        series.add(100, 1);
        // The negative results for missing keys are passed straight to remove, which must do
        // nothing.
        series.remove(series.getIndexForKey(200));
        series.remove(series.getIndexForKey(50));
        // Index 1 is past the last item, so this is ignored too.
        series.remove(1);
        assertEquals(1, series.getItemCount());
        assertEquals(100, series.getX(0), 0);
    }

    @Test
    public void anEmptySeriesReportsARangeThatCoversNothing() {
        // the trend screens keep loading pages while the window lies outside [minX, maxX]
        ChartSeries series = new ChartSeries("s");
        // With no items, min stays at Double.MAX_VALUE and max at -Double.MAX_VALUE, so min is
        // greater than max.
        assertTrue(series.getMinX() > series.getMaxX());
        assertEquals(Double.MAX_VALUE, series.getMinX(), 0);
        assertEquals(-Double.MAX_VALUE, series.getMaxX(), 0);
    }
}
