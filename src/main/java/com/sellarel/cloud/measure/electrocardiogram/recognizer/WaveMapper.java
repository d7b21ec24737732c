package com.sellarel.cloud.measure.electrocardiogram.recognizer;

/**
 * Maps ECG samples (index, value) onto a drawing: the index runs from xStart at xScale pixels a
 * sample and wraps at the drawing's width, the value range [yMin, yMax] fills the band
 * [top, top + height] (the larger value higher up).
 */
public class WaveMapper {

	/** A point of the drawing in pixels. */
	public static class WavePoint {
		public int x;
		public int y;

		public WavePoint(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	private final int xStart;
	private final int xEnd;
	private final int left;
	private final int width;
	private final float xScale;
	private final int yMin;
	private final int yMax;
	private final int top;
	private final int height;
	private final float gridStep;

	/**
	 * @param xStart   first sample index drawn
	 * @param xEnd     last sample index drawn, -1 for no end
	 * @param left     left edge in pixels
	 * @param width    width in pixels, where the trace wraps
	 * @param xScale   pixels a sample
	 * @param yMin     smallest value
	 * @param yMax     largest value
	 * @param top      top edge in pixels
	 * @param height   height of the value band in pixels
	 * @param gridStep pixels between the grid's major lines
	 */
	public WaveMapper(int xStart, int xEnd, int left, int width, float xScale, int yMin, int yMax, int top,
			int height, float gridStep) {
		this.xStart = xStart;
		this.xEnd = xEnd;
		this.left = left;
		this.width = width;
		this.xScale = xScale;
		this.yMin = yMin;
		this.yMax = yMax;
		this.top = top;
		this.height = height;
		this.gridStep = gridStep;
	}

	public WavePoint map(int index, int value) {
		int i = xEnd >= 0 ? Math.min(index, xEnd) : index;
		int x = (int) ((i - xStart) * xScale);
		if (width > 0) {
			x = ((x % width) + width) % width;
		}
		int clamped = Math.max(yMin, Math.min(yMax, value));
		int y = top + height - (int) ((long) (clamped - yMin) * height / Math.max(1, yMax - yMin));
		return new WavePoint(left + x, y);
	}

	public float getGridStep() {
		return gridStep;
	}
}
