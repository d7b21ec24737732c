// Stand-in for the pie chart library no registry serves (com.github.mikephil.charting): the
// values of a pie, one slice each, with the slice colours (used in turn when there are fewer
// colours than slices).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private boolean highlightEnabled = true;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size());
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    /** Sum of the values of the set. */
    public float getYValueSum() {
        float sum = 0;
        for (Entry e : yVals) {
            sum += e.getVal();
        }
        return sum;
    }
}
