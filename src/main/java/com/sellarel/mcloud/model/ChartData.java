package com.sellarel.mcloud.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series a chart draws, in drawing order. Series i is styled by the renderer's series
 * renderer i.
 */
public class ChartData {
    private final List<ChartSeries> series = new ArrayList<ChartSeries>();

    public synchronized void addSeries(ChartSeries s) {
        series.add(s);
    }

    public synchronized ChartSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }
}
