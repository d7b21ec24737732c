package com.sellarel.cloud.measure.electrocardiogram.widget.patch;

/**
 * Serves a {@link SingleChannelChart} the heart rates of a record: a minute's or a second's rate
 * by its index from the record start, and learns where the chart's cursor is.
 */
public interface ChartDataProvider {

	enum ChartDataType {
		/** One rate a minute. */
		TYPE_MINUTE,
		/** One rate a second. */
		TYPE_SECOND
	}

	/** The rates of indexes minIndex..maxIndex, or null while they are not at hand. */
	float[] getData(int minIndex, int maxIndex, ChartDataType type);

	/** The cursor is at time (seconds from the record start), where the rate is heartRate. */
	void onCursorMoved(int time, float heartRate);
}
