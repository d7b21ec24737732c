/*
 * Immutable value and ARGB colour for one arc of FitChart; the value is measured against the
 * chart's min and max.
 */
package com.sellarel.cloud.measure.weight.chart;

/**
 * 环形图{@link FitChart}中的一段：数值与颜色。
 */
public class FitChartValue {

	private final float value;
	private final int color;

	public FitChartValue(float value, int color) {
		this.value = value;
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}
}
