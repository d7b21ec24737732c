/*
 * Draws bar charts in two layouts: DEFAULT places each series' bar side by side around the shared
 * x position, and STACKED centers every series' bar on it. Points arrive as a flat list of x,y
 * screen pairs. computeBarWidth derives half a bar's width from their spacing, and createHitAreas,
 * drawSeries and drawChartValues all use that same width so touch areas, bars and value labels
 * line up. drawSeries goes through drawBar, which picks the horizontal span, and then
 * drawBarSegment, which fills either a solid rectangle or a gradient band.
 */
package com.sellarel.mcloud.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer;

import java.util.List;

/**
 * 用于创建条形图的图表。
 */
public class BarChartRenderer extends ChartRendererBase {

	/**
	 * Layout in use; the no-argument constructor keeps DEFAULT.
	 */
	protected BarStyle mode = BarStyle.DEFAULT;

	BarChartRenderer() {

	}

	/**
	 * creates a new BarChartRenderer
	 * 
	 * @param chartData
	 *            the chart data
	 * @param chartStyle
	 * @param barStyle
	 *            the bar style
	 */
	public BarChartRenderer(Context context, ChartData chartData,
			ChartRenderer chartStyle, BarStyle barStyle) {
		super(context, chartData, chartStyle);
		mode = barStyle;
	}

	/**
	 * creates a new BarChartRenderer
	 * 
	 * @param barStyle
	 *            the bar style
	 */
	BarChartRenderer(BarStyle barStyle) {
		this.mode = barStyle;
	}

	@Override
	protected BarItem[] createHitAreas(List<Float> points, List<Double> values,
			float zeroY, int seriesNr, int pointNr) {
		// Despite its name, seriesIndex holds the total series count, not this series' number.
		int seriesIndex = dataset.getSeriesCount();
		int length = points.size();
		// There is one hit area per x,y pair, and values is read at the same indices, so it must
		// hold two numbers per point.
		BarItem[] bars = new BarItem[length / 2];
		float barWidth = computeBarWidth(points, length, seriesIndex);

		for (int i = 0; i < length; i += 2) {
			float x = points.get(i);
			float y = points.get(i + 1);
			if (mode == BarStyle.STACKED) {
				// The rectangle spans barWidth on each side of x and runs between the point and
				// zeroY in whichever order keeps top above bottom, so bars for negative values
				// still get a positive height.
				bars[i / 2] = new BarItem(new RectF(x - barWidth, Math.min(y,
						zeroY), x + barWidth, Math.max(y, zeroY)), values
						.get(i).doubleValue(), values.get(i + 1).doubleValue());
			} else {
				// Example with 3 series, barWidth 5 and x 100: series 0 spans 85..95, series 1
				// spans 95..105 and series 2 spans 105..115, so the group is centered on x.
				x = x - seriesIndex * barWidth + seriesNr * 2 * barWidth;
				bars[i / 2] = new BarItem(new RectF(x, Math.min(y, zeroY), x
						+ 2 * barWidth, Math.max(y, zeroY)), values.get(i)
						.doubleValue(), values.get(i + 1).doubleValue());
			}
		}
		return bars;
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
			BaseSeriesRenderer chartSeries, float zeroY, int seriesNr,
			int startIndex) {
		int seriesIndex = dataset.getSeriesCount();
		int length = points.size();
		paint.setColor(chartSeries.getColor());
		paint.setStyle(Paint.Style.FILL);
		float barWidth = computeBarWidth(points, length, seriesIndex);
		for (int i = 0; i < length; i += 2) {
			float x = points.get(i);
			float y = points.get(i + 1);
			// Arguments match drawBar's parameters by position, not by name: zeroY goes into
			// yAxisPoint, the point's y into seriesNr, the series count into length, and this
			// series' number into startIndex.
			drawBar(canvas, x, zeroY, x, y, barWidth, seriesIndex, seriesNr,
					paint);
		}
		paint.setColor(chartSeries.getColor());
	}

	protected void drawBar(Canvas canvas, float xAxisPoint, float yAxisPoint,
			float seriesPoint, float seriesNr, float barWidth, int length,
			int startIndex, Paint paint) {

		// The series' scale number travels on through the color parameter, and drawBarSegment uses
		// it as the scale index for toScreenPoint.
		int color = dataset.getSeriesAt(startIndex).getScaleNumber();
		if (mode == BarStyle.STACKED) {
			drawBarSegment(canvas, xAxisPoint - barWidth, seriesNr,
					seriesPoint + barWidth, yAxisPoint, color, startIndex, paint);
		} else {
			// This is the same shift as in createHitAreas, so each drawn bar matches its hit area.
			xAxisPoint = xAxisPoint - length * barWidth + startIndex * 2
					* barWidth;
			drawBarSegment(canvas, xAxisPoint, seriesNr, xAxisPoint + 2
					* barWidth, yAxisPoint, color, startIndex, paint);
		}
	}

	@SuppressWarnings("deprecation")
	private void drawBarSegment(Canvas canvas, float xAxisPoint,
			float yAxisPoint, float seriesPoint, float seriesNr, int color,
			int seriesSighPoint, Paint paint) {
		// seriesSighPoint carries the series number and is used to look up that series' renderer.
		BaseSeriesRenderer series = renderer.getSeriesRendererAt(seriesSighPoint);
		if (series.isGradientEnabled()) {
			// Screen y of the gradient's stop and start values on this series' scale.
			float baseY = (float) toScreenPoint(new double[] { 0, series.getGradientStopValue() }, color)[1];
			float maxY = (float) toScreenPoint(new double[] { 0, series.getGradientStartValue() }, color)[1];
			// bottomY and topY clamp the bar's two ends into the gradient range; the
			// GradientDrawable covers only the part of the bar between them.
			float bottomY = Math.max(baseY, Math.min(yAxisPoint, seriesNr));
			float topY = Math.min(maxY, Math.max(yAxisPoint, seriesNr));
			int lowColor = series.getGradientStopColor();

			int highColor = series.getGradientStartColor();
			int bottom = lowColor;
			// The part of the bar beyond baseY is filled solid with the stop color. Otherwise the
			// band's bottom color is interpolated: baseY 200, maxY 100 and bottomY 150 give
			// (100-150)/(100-200) = 0.5, an even mix of the two colors.
			if (yAxisPoint < baseY) {
				paint.setColor(lowColor);
				canvas.drawRect(Math.round(xAxisPoint), Math.round(yAxisPoint),
						Math.round(seriesPoint), Math.round(bottomY), paint);
			} else {
				bottom = blendColor(lowColor, highColor, (maxY - bottomY)
						/ (maxY - baseY));
			}
			int top = highColor;
			// This mirrors the step above for the end beyond maxY, which is filled solid with the
			// start color.
			if (seriesNr > maxY) {
				paint.setColor(highColor);
				canvas.drawRect(Math.round(xAxisPoint), Math.round(topY),
						Math.round(seriesPoint), Math.round(seriesNr), paint);
			} else {
				top = blendColor(highColor, lowColor, (topY - baseY)
						/ (maxY - baseY));
			}
			GradientDrawable gradient = new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP, new int[] { top, bottom });
			gradient.setBounds(Math.round(xAxisPoint), Math.round(bottomY),
					Math.round(seriesPoint), Math.round(topY));
			gradient.draw(canvas);
		} else {
			// A bar less than one pixel tall is stretched to exactly one pixel from yAxisPoint so
			// it stays visible. For example, ends at 100.3 and 100.0 become 100.3 and 99.3.
			if ((Math.abs(yAxisPoint - seriesNr) < 1)) {
				if (yAxisPoint < seriesNr) {
					seriesNr = yAxisPoint + 1;
				} else {
					seriesNr = yAxisPoint - 1;
				}
			}
			canvas.drawRect(Math.round(xAxisPoint), Math.round(yAxisPoint),
					Math.round(seriesPoint), Math.round(seriesNr), paint);
		}
	}

	/**
	 * For each channel, including alpha, factor weights the first argument and 1 - factor weights
	 * the second, and the result is rounded. For example, factor 0.25 with reds of 200 and 0 gives
	 * 50.
	 */
	private int blendColor(int high, int low, float factor) {
		int alpha = Math.round(factor * Color.alpha(high) + (1 - factor)
				* Color.alpha(low));
		int red = Math.round(factor * Color.red(high) + (1 - factor)
				* Color.red(low));
		int green = Math.round(factor * Color.green(high) + (1 - factor)
				* Color.green(low));
		int blue = Math.round(factor * Color.blue(high) + (1 - factor)
				* Color.blue(low));
		return Color.argb(alpha, red, green, blue);
	}

	@Override
	protected void drawChartValues(Canvas canvas, ChartSeries chartData,
			BaseSeriesRenderer series, Paint paint, List<Float> points,
			int seriesNr, int startIndex) {
		int length = dataset.getSeriesCount();
		int pointsTotal = points.size();
		float barWidth = computeBarWidth(points, pointsTotal, length);
		for (int i = 0; i < pointsTotal; i += 2) {
			// Point pair i/2 maps to data index i/2 + startIndex, since the points are offset from
			// the series data by startIndex.
			double value = chartData.getY(i / 2 + startIndex);
			if (!isInvalidValue(value)) {
				float x = points.get(i);
				if (mode == BarStyle.DEFAULT) {
					// Example with 3 series, barWidth 5 and seriesNr 1: x moves by 10 - 7.5 = 2.5.
					x += seriesNr * 2 * barWidth - (length - 1.5f) * barWidth;
				}
				// Values of zero or more are labeled above the point by the value spacing.
				// Negative ones go below it by the text size plus the spacing, minus 3 pixels.
				if (value >= 0) {
					drawText(canvas,
							formatValue(series.getValueFormat(), value),
							x,
							points.get(i + 1) - series.getValueSpacing(), paint, 0);
				} else {
					drawText(canvas,
							formatValue(series.getValueFormat(), value),
							x,
							points.get(i + 1) + series.getChartValuesTextSize()
									+ series.getValueSpacing() - 3, paint, 0);
				}
			}
		}
	}

	public enum BarStyle {
		DEFAULT, STACKED;
	}

	@Override
	public int getItemWidth(int i) {

		// This equals the 12-pixel marker width drawn by drawItemMarker, and drawLabels reserves
		// it ahead of the legend text.
		return 12;
	}

	@Override
	protected boolean isDrawable() {
		return true;
	}

	@Override
	public String getChartType() {
		return "Bar";
	}

	@Override
	public void drawItemMarker(Canvas canvas, BaseSeriesRenderer chartSeries,
			float markerStartX, float markerStartY, int seriesIndex, Paint paint) {
		// The marker is 12 wide and 12 tall, centered vertically on markerStartY.
		canvas.drawRect(markerStartX, // x1
				markerStartY - 6, // y1
				markerStartX + 12, // x2
				markerStartY + 6, // y2
				paint);
	}

	protected float computeBarWidth(List<Float> points, int length,
			int seriesIndex) {
		float barWidth;
		// A fixed width from the style skips all spacing-based sizing below.
		if (renderer.isFixedBarWidth()) {
			barWidth = renderer.getBarWidth();
		} else {
			// length counts floats, so length - 2 is twice the number of gaps between points and
			// averageValue comes out as half the mean x spacing. For example, x values 0, 40 and
			// 80 give length 6, divisor 4 and 80/4 = 20.
			int divisor = length;
			if (length > 2) {
				divisor = length - 2;
			}
			float averageValue = (points.get(length - 2) - points.get(0))
					/ divisor;
			// A single point (length 2), or all points at one x, gives zero spacing, so 10 is used
			// instead.
			if (averageValue == 0) {

				averageValue = 10;
			}
			if (mode != BarStyle.STACKED) {
				// Side-by-side bars share one slot; 20 split across 3 series gives about 6.67.
				averageValue /= seriesIndex;
			}
			// Bar spacing shrinks the width: with spacing 0.5 and factor 1, 6.67 becomes about
			// 4.44. The result is half the drawn width, since bars span 2 * barWidth.
			barWidth = (float) (averageValue / (getWidthFactor() * (1.0 + renderer
					.getBarSpacing())));
		}
		return barWidth;
	}

	/**
	 * Divisor applied in computeBarWidth; 1 here leaves the width unchanged.
	 */
	protected float getWidthFactor() {
		return 1f;
	}
}
