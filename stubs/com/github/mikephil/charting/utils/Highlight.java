// Stand-in for the pie chart library no registry serves (com.github.mikephil.charting): a
// highlighted value; the app only clears highlights (PieChart.highlightValues(null)).
package com.github.mikephil.charting.utils;

public class Highlight {
}
