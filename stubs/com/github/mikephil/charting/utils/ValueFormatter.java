// Stand-in for the pie chart library no registry serves (com.github.mikephil.charting): turns a
// value into the text drawn on the chart.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
