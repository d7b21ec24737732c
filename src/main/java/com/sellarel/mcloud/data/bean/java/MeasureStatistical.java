package com.sellarel.mcloud.data.bean.java;

import java.io.Serializable;

/**
 * The header of a month in a measure history: its label, its first and last day (yyyy-MM-dd)
 * and how many readings, and abnormal readings, it holds.
 */
public class MeasureStatistical implements Serializable {

	private static final long serialVersionUID = 1L;

	private String measureMonth;
	private String measureMonthStart;
	private String measureMonthEnd;
	private String measureSumTimes;
	private String measureExceptionTimes;

	public String getMeasureMonth() {
		return measureMonth;
	}

	public void setMeasureMonth(String measureMonth) {
		this.measureMonth = measureMonth;
	}

	public String getMeasureMonthStart() {
		return measureMonthStart;
	}

	public void setMeasureMonthStart(String measureMonthStart) {
		this.measureMonthStart = measureMonthStart;
	}

	public String getMeasureMonthEnd() {
		return measureMonthEnd;
	}

	public void setMeasureMonthEnd(String measureMonthEnd) {
		this.measureMonthEnd = measureMonthEnd;
	}

	public String getMeasureSumTimes() {
		return measureSumTimes;
	}

	public void setMeasureSumTimes(String measureSumTimes) {
		this.measureSumTimes = measureSumTimes;
	}

	public String getMeasureExceptionTimes() {
		return measureExceptionTimes;
	}

	public void setMeasureExceptionTimes(String measureExceptionTimes) {
		this.measureExceptionTimes = measureExceptionTimes;
	}
}
