/*
 * Renders a time-based line chart. It formats x ticks as "MM-dd", a localized "today" or "HH:mm",
 * and draws each series as segments with filled dots, as dots only, or as one lone dot, depending
 * on the series' point mode. After each stroked polyline it fills the renderer's horizontal bands
 * across the plot. initBounds stores the plot edges and the y scale and offset that toY uses for
 * the bands, so it has to run before any series is drawn. Tick positions come either from the
 * first series' x values or from power-of-two fractions or multiples of a day, aligned to a cached
 * day start.
 */
package com.sellarel.mcloud.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Xfermode;

import com.sellarel.mcloud.chart.PointRenderer;
import com.sellarel.mcloud.model.ChartBand;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartPoint;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartStyle;
import com.sellarel.mcloud.renderer.DashStyle;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer.Orientation;
import com.sellarel.mcloud.renderer.SeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeSpecialRenderer extends LineRenderer {

	/**
	 * Computed on the first time-tick pass and reused afterwards, so later calls with a different
	 * minX keep the first alignment anchor.
	 */
	private Double dayStart;

	/**
	 * Plot edges captured in initBounds; bottom anchors toY, and left and right give the
	 * horizontal extent of the bands.
	 */
	private int left, right, top, bottom;

	private double scale;

	private double offset;

	/**
	 * Reused for every segment instead of allocating a point per segment.
	 */
	private ChartPoint startPoint = new ChartPoint();

	private ChartPoint endPoint = new ChartPoint();

	private ChartPoint tmpPoint = new ChartPoint();

	private float ratio;

	private float inverseRatio;

	private String label;

	/**
	 * Only this constructor sets ratio (0.33) and inverseRatio (0.67); the public constructor
	 * leaves both at 0.
	 */
	TimeSpecialRenderer() {
		ratio = 0.33f;
		inverseRatio = 1 - ratio;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Builds a new line chart instance.
	 * 
	 * @param context
	 *            the context.
	 * @param chartSeries
	 *            曲线集合
	 * @param chartStyle
	 *            曲线风格
	 */
	public TimeSpecialRenderer(Context context, ChartData chartSeries,
			ChartRenderer chartStyle) {
		super(context, chartSeries, chartStyle);
	}

	@Override
	protected void drawTimeTicks(List<Double> xLabels, Double[] xTextLabels,
			Canvas canvas, Paint paint, int left, int top, int bottom,
			double xPixelsPerUnit, double minX, double maxX) {
		int length = xLabels.size();
		float originalStrokeWidth = paint.getStrokeWidth();
		// Stroke width comes from the first series' line width; if that lookup throws, the trace
		// is printed and the current width is kept.
		try {
			paint.setStrokeWidth(((SeriesRenderer) renderer.getSeriesRendererAt(0))
					.getLineWidth());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (length > 0) {
			boolean showLables = renderer.isShowLabels();
			boolean showGrid = renderer.isShowGrid();
			for (int i = 0; i < length; i++) {
				// Ticks are rounded to whole milliseconds before mapping, e.g. left 40,
				// xPixelsPerUnit 0.001 and label-minX 60000 give x = 100.
				long label = Math.round((xLabels.get(i)));
				float xLabel = (float) (left + xPixelsPerUnit
						* (label - minX));
				if (showLables) {
					paint.setColor(renderer.getXLabelsColor());
					String tag = formatTime(label);
					drawText(canvas, tag, xLabel, bottom
							+ renderer.getLabelsTextSize()
							* 4 / 3 + renderer.getXLabelsPadding(), paint,
							renderer.getXLabelsAngle());
				}
				// Color, style and path effect are saved and restored around each grid line, so
				// labels and later ticks keep their own paint settings.
				if (showGrid) {
					int color = paint.getColor();
					Style style = paint.getStyle();
					PathEffect pe = paint.getPathEffect();

					paint.setColor(renderer.getGridColor());
					if (renderer.isGridDashed()) {
						paint.setPathEffect(dashEffect);
					}
					path.reset();
					path.moveTo(xLabel, bottom);
					paint.setStyle(Style.STROKE);

					path.lineTo(xLabel, top);
					path.close();
					canvas.drawPath(path, paint);
					paint.setPathEffect(pe);
					paint.setColor(color);
					paint.setStyle(style);
				}
			}
		}
		// Text labels are drawn after all ticks, whether or not any tick exists; the stroke width
		// is restored afterwards.
		drawXTextLabels(xTextLabels, canvas, paint, true, left, top, bottom,
				xPixelsPerUnit, minX, maxX);
		paint.setStrokeWidth(originalStrokeWidth);
	}

	/**
	 * Midnight ticks show the date, or a "today" label (Chinese under zh_CN or zh locales) when
	 * the tick falls on the current calendar day; all other ticks show hours and minutes, e.g.
	 * 14:30 gives "14:30". Both Calendar instances use the device's default time zone.
	 */
	private String formatTime(long timeInMillis) {
		Calendar _sysDate = Calendar.getInstance();
		Calendar _cal = Calendar.getInstance();
		_cal.setTimeInMillis(timeInMillis);
		SimpleDateFormat time = new SimpleDateFormat("MM-dd", Locale.CHINA);

		if (_cal.get(Calendar.HOUR_OF_DAY) == 0
				&& _cal.get(Calendar.MINUTE) == 0) {

			if (_cal.get(Calendar.YEAR) == _sysDate.get(Calendar.YEAR)
					&& _cal.get(Calendar.MONTH) == _sysDate.get(Calendar.MONTH)
					&& _cal.get(Calendar.DATE) == _sysDate.get(Calendar.DATE)) {

				if (Locale.getDefault().toString()
						.equals(Locale.CHINA.toString())
						|| Locale.getDefault().toString()
								.equals(Locale.CHINESE.toString())) {

					return "今天";
				} else {
					return "today";
				}
			}
			return time.format(_cal.getTime());
		} else {
			// Replaces the date pattern on the same formatter so that non-midnight ticks show only
			// the time.
			time.applyLocalizedPattern("HH:mm");
			return time.format(new Date(timeInMillis));
		}
	}

	@Override
	public boolean hasMarkers(BaseSeriesRenderer r) {
		// Always false, so drawSeriesItem never reaches the point renderer; dots come from drawDot
		// instead.
		return false;
	}

	@Override
	protected int drawLabels(Canvas canvas, ChartStyle chartStyle,
			String[] titles, int left, int x, int y, int width, int height,
			int padding, Paint paint, boolean calculate) {
		float currentX = left;
		float currentY = 32;
		int length = titles.length;
		float currentTextHeight = 32;
		int color = paint.getColor();
		if (chartStyle.isShowLegend()) {
			currentX = left;
			currentY = y + height - padding + 32;
			paint.setTextAlign(Align.LEFT);
			paint.setTextSize(chartStyle.getLegendTextSize());
			// The last two series never get a legend entry; with fewer than three titles or
			// renderers the count is zero or negative and nothing is drawn.
			int sLength = Math.min(length - 2, chartStyle.getSeriesRendererCount()
					- 2);
			for (int i = 0; i < sLength; i++) {
				BaseSeriesRenderer r = chartStyle
						.getSeriesRendererAt(i);
				float yIncrement = getItemWidth(i);
				if (r.isShowLegendItem()) {
					String text = titles[i];
					// Series colors are used only when every renderer has a title; otherwise every
					// entry is light gray.
					if (length == chartStyle.getSeriesRendererCount()) {
						paint.setColor(r.getColor());
					} else {
						paint.setColor(Color.LTGRAY);
					}
					float[] widths = new float[text.length()];
					paint.getTextWidths(text, widths);
					float sum = 0f;
					for (float value : widths) {
						sum += value;
					}
					// Each entry takes 10 px plus the 30-px item width plus the text's measured
					// width.
					float currentLineWidth = 10 + yIncrement + sum;
					float nextX = currentX + currentLineWidth;
					// Wraps to a new row (except for the first entry) by one legend text size; the
					// row counter starts at 32, so one wrap with size 20 returns 32+20+20 = 72.
					if (i > 0
							&& exceedsBounds(nextX, chartStyle, x,
									width)) {
						currentX = left;
						currentY += chartStyle.getLegendTextSize();
						currentTextHeight += chartStyle.getLegendTextSize();
						nextX = currentX + currentLineWidth;
					}
					// An entry that still doesn't fit after wrapping is cut with breakText to the
					// remaining width and gets "..." appended.
					if (exceedsBounds(nextX, chartStyle, x, width)) {
						float maxWidth = x
								- currentX
								- yIncrement
								- 10;
						if (createLegend(chartStyle)) {
							maxWidth = width
									- currentX
									- yIncrement - 10;
						}
						int nr = paint.breakText(text, true, maxWidth, widths);
						text = text.substring(0, nr) + "...";
					}
					// When calculate is true this only measures, so the returned height can be
					// used for layout before anything is painted.
					if (!calculate) {
						drawMultilineText(canvas, text, currentX, currentY, paint);
						drawItemMarker(canvas, r, currentX
								+ yIncrement + 5, currentY, i, paint);
					}
					currentX += currentLineWidth;
				}
			}
		}
		paint.setColor(color);
		return Math.round(currentTextHeight + chartStyle.getLegendTextSize());
	}

	@Override
	protected void initBounds(int top, int bottom, int left, int right,
			double[] mRange, double[] pRange, double[] sRange, double[] sTick) {
		// Each layout sets the edges and the toY mapping, so a resized view or a new y range moves
		// the bands with it.
		this.bottom = bottom;

		this.top = top;
		this.left = left;
		this.right = right;

		// The first entries of sRange and sTick become the pixels-per-unit factor and the value
		// shown at the bottom edge, both read by toY.
		scale = sRange[0];
		offset = sTick[0];
	}

	/**
	 * Used both to apply a dash style and to put back the settings saved before it.
	 */
	private void applyPaintStyle(Cap cap, Join join, float miter, Style style,
			PathEffect pe, Paint paint) {
		paint.setStrokeCap(cap);
		paint.setStrokeJoin(join);
		paint.setStrokeMiter(miter);
		paint.setPathEffect(pe);
		paint.setStyle(style);
	}

	@Override
	protected void drawSeriesItem(ChartSeries data, Canvas canvas,
			Paint paint, List<Float> points, BaseSeriesRenderer series, float yAxisValue,
			int seriesIndex, Orientation orientation, int xAxisValue) {
		DashStyle dashStyle = series.getDashStyle();
		// The current stroke settings are saved first so that the dash style can be undone once
		// this series is done.
		Cap cap = paint.getStrokeCap();
		Join join = paint.getStrokeJoin();
		float miter = paint.getStrokeMiter();
		PathEffect pe = paint.getPathEffect();
		Style style = paint.getStyle();
		if (dashStyle != null) {
			DashPathEffect dash = null;
			// With no intervals the path effect is set to null, which clears any existing dash.
			if (dashStyle.getIntervals() != null) {
				dash = new DashPathEffect(dashStyle.getIntervals(),
						dashStyle.getPhase());
			}
			applyPaintStyle(dashStyle.getCap(),
					dashStyle.getJoin(), dashStyle.getMiter(), Style.FILL_AND_STROKE, dash,
					paint);
		}

		int seriesType = data.getPointMode();
		// Mode 2 draws a single dot, mode 1 draws dots without connecting lines, and any other
		// mode draws the full line through drawSeries.
		if (seriesType == 2) {
			drawMarkerDot(data, canvas, paint, points, series);
		} else if (seriesType == 1) {
			float originalStrokeWidth = paint.getStrokeWidth();
			paint.setStrokeWidth(((SeriesRenderer) series).getLineWidth());
			paint.setColor(series.getColor());
			paint.setStyle(Style.STROKE);
			int i = 0;
			// Dots every point except the last; the last is drawn separately below, so the list
			// needs at least one pair or that read fails.
			while (i < points.size() && i + 3 < points.size()) {
				startPoint.setX(points.get(i));
				startPoint.setY(points.get(i + 1));

				endPoint.setX(points.get(i + 2));
				endPoint.setY(points.get(i + 3));

				drawDot(canvas, points.get(i), points.get(i + 1),
						renderer.getPointSize(), paint);

				i += 2;
			}
			// draw the end point

			drawDot(canvas, points.get(points.size() - 2),
					points.get(points.size() - 1), renderer.getPointSize(),
					paint);
			paint.setStrokeWidth(originalStrokeWidth);
		} else {
			drawSeries(canvas, paint, points, series, yAxisValue,
					seriesIndex, xAxisValue);
		}
		if (hasMarkers(series)) {
			PointRenderer pointRenderer = getPointRenderer();
			if (pointRenderer != null) {
				pointRenderer.drawSeries(canvas, paint, points, series,
						yAxisValue, seriesIndex, xAxisValue);
			}
		}

		paint.setTextSize(series.getChartValuesTextSize());
		// The orientation sets a default alignment, but it is overridden by the series' own
		// alignment whenever values are displayed.
		if (orientation == Orientation.HORIZONTAL) {
			paint.setTextAlign(Align.CENTER);
		} else {
			paint.setTextAlign(Align.LEFT);
		}
		if (series.isDisplayChartValues()) {
			paint.setTextAlign(series.getChartValuesTextAlign());

			drawChartValues(canvas, data, series, paint, points, seriesIndex, xAxisValue);
		}

		// Restores only when a dash style changed the paint, since otherwise nothing was altered.
		if (dashStyle != null) {
			applyPaintStyle(cap, join, miter, style, pe, paint);
		}
	}

	/**
	 * Same fill and stroke sequence as the parent class, but both drawPolylineList calls reach the
	 * override below, so the stroked call also draws dots and bands.
	 */
	@Override
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
			BaseSeriesRenderer chartSeries, float yAxisValue, int seriesIndex,
			int startIndex) {
		int length = points.size();
		SeriesRenderer r = (SeriesRenderer) chartSeries;
		float originalStrokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(r.getLineWidth());
		// 设置线宽

		if (r.isFillBelowLine()) {
			paint.setColor(r.getFillBelowLineColor());
			List<Float> fillPoints = new ArrayList<Float>();
			for (Float pt : points) {
				fillPoints.add(pt);
			}

			// the starting point
			fillPoints.set(0, points.get(0) + 1);
			// end points
			fillPoints.add(fillPoints.get(length - 2));
			fillPoints.add(yAxisValue);
			fillPoints.add(fillPoints.get(0));
			fillPoints.add(fillPoints.get(length + 1));

			for (int i = 0; i < length + 4; i += 2) {
				if (fillPoints.get(i + 1) < 0) {
					fillPoints.set(i + 1, 0f);
				}
			}
			paint.setStyle(Style.FILL);

			drawPolylineList(canvas, fillPoints, paint, true);
		}
		paint.setColor(chartSeries.getColor());
		paint.setStyle(Style.STROKE);

		drawPolylineList(canvas, points, paint, false);
		paint.setStrokeWidth(originalStrokeWidth);
	}

	@Override
	protected void drawPolylineList(Canvas canvas, List<Float> points, Paint paint,
			boolean circular) {
		// The fill polygon is built as one closed path; the k + 1 bound ignores a trailing
		// unpaired value.
		if (circular) {
			path.reset();
			path.moveTo(points.get(0), points.get(1));
			for (int k = 2; k + 1 < points.size(); k += 2) {
				path.lineTo(points.get(k), points.get(k + 1));
			}
			path.close();
			canvas.drawPath(path, paint);
			return;
		}
		paint.setStyle(Style.STROKE);
		int i = 0;
		// Each segment gets a dot at its start; the final point's dot is added after the loop.
		while (i < points.size() && i + 3 < points.size()) {
			startPoint.setX(points.get(i));
			startPoint.setY(points.get(i + 1));

			endPoint.setX(points.get(i + 2));
			endPoint.setY(points.get(i + 3));

			drawSegment(canvas, paint, startPoint, endPoint);

			drawDot(canvas, points.get(i), points.get(i + 1),
					renderer.getPointSize(), paint);

			i += 2;
		}
		// draw the end point
		drawDot(canvas, points.get(points.size() - 2),
				points.get(points.size() - 1), renderer.getPointSize(),
				paint);
		// Bands are painted after the line and dots, so they are drawn on top of them; this runs
		// once for each stroked polyline.
		drawBands(canvas, paint, left, right);
	}

	private void drawSegment(Canvas canvas, Paint paint, ChartPoint start,
			ChartPoint end) {
		canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), paint);
	}

	private float toY(double yLabel) {
		// Larger values map higher up, e.g. bottom 400, scale 2, offset 10 and yLabel 60 give 400
		// - 2*50 = 300.
		return (float) (bottom - scale * (yLabel - offset));
	}

	private void drawBands(Canvas canvas, Paint paint, float left, float right) {
		// A null or empty band list draws nothing.
		if ((renderer.getBands() == null)
				|| (renderer.getBands().size() == 0)) {
			return;
		}
		for (ChartBand band : renderer.getBands()) {
			Style style = paint.getStyle();
			int color = paint.getColor();
			paint.setStyle(Style.FILL);
			paint.setColor(band.color);
			// Each band spans the plot horizontally, with high mapped to the upper edge and low to
			// the lower edge; paint style and color are restored after each band.
			canvas.drawRect(left, toY(band.high), right, toY(band.low),
					paint);
			paint.setStyle(style);
			paint.setColor(color);
		}
	}

	/**
	 * Draws a filled circle.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param paint
	 *            the paint
	 */
	private void drawDot(Canvas canvas, float x, float y, float pointWidth,
			Paint paint) {
		// Style and transfer mode are saved and restored so that the caller's stroke style
		// survives the fill.
		Style style = paint.getStyle();
		Xfermode mode = paint.getXfermode();

		paint.setStyle(Style.FILL);

		canvas.drawCircle(x, y, pointWidth, paint);

		paint.setStyle(style);
		paint.setXfermode(mode);
	}

	private void drawMarkerDot(ChartSeries data, Canvas canvas, Paint paint,
			List<Float> points, BaseSeriesRenderer series) {

		if (points != null) {
			// Draws only when the series has exactly one point, using the series data's own color
			// and point size instead of the renderer's.
			if (points.size() == 2) {
				int color = paint.getColor();
				paint.setColor(data.getColor());
				drawDot(canvas, points.get(0), points.get(1), data.getPointSize(),
						paint);
				paint.setColor(color);
			}
		}
	}

	@Override
	public String getChartType() {
		return "TimeSpecialChart";
	}
	
	@Override
	protected List<Double> computeTicks(double minX, double maxX, int nbCells) {
		List<Double> xLabels = new ArrayList<Double>();
		// Without time ticks, labels are the first series' x values that lie within [minX, maxX].
		if (!renderer.isTimeTicks()) {
			// 使用第一组数据的横坐标作为刻度
			if (dataset.getSeriesCount() > 0) {
				ChartSeries ds = dataset.getSeriesAt(0);
				int count = ds.getItemCount();
				int realCount = 0;
				int firstIndex = -1;
				double time = -1;
				for (int k = 0; k < count; k++) {
					time = ds.getX(k);
					if ((minX <= time) && (time <= maxX)) {
						realCount++;
						if (firstIndex < 0) {
							firstIndex = k;
						}
					}
				}
				// With fewer visible values than cells, all of them are used, taken as a
				// contiguous run starting at the first visible index.
				if (realCount < nbCells) {
					for (int j = firstIndex; j < firstIndex + realCount; j++) {
						xLabels.add(ds.getX(j));
					}
				} else {
					int add = 0;
					// Otherwise indices are sampled from 0 at a spacing of realCount/nbCells, e.g.
					// 20 visible values and 5 cells give indices 0, 4, 8, 12 and 16, keeping only
					// those in range.
					float skpPoint = realCount / (float) nbCells;
					int skpIndex = 0;
					for (int addIndex = 0; addIndex < count; addIndex++) {
						if (add >= nbCells) {
							break;
						}
						skpIndex = Math.round(addIndex * skpPoint);
						double x = ds.getX(skpIndex);
						if ((minX <= x) && (x <= maxX)) {
							xLabels.add(x);
							add++;
						}
					}
				}
			} else {
				xLabels = super.computeTicks(minX, maxX, nbCells);
			}

		} else {
			if (dayStart == null) {
				// Rounds minX down to a UTC midnight, adds a day, then applies
				// Date.getTimezoneOffset in minutes (-480 at UTC+8) to move that instant to a
				// local midnight.
				dayStart = minX - minX % (24 * 60 * 60 * 1000.0) + 24 * 60
						* 60 * 1000 + (new Date(Math.round(minX)))
						.getTimezoneOffset() * 60 * 1000;
			}
			// At most 25 cells are used; a zero or negative step returns no ticks.
			double step = (maxX - minX)
					/ (nbCells > 25 ? 25 : nbCells);
			if (step <= 0) {
				return xLabels;
			}
			double span = 1000.0 * 60 * 60 * 24;

			if (renderer.getTickSpacing() == null) {
				// Starting from one day, the span is halved while the step is below half the span,
				// or doubled while the step exceeds it; e.g. a 72-minute step goes 24h, 12h, 6h,
				// 3h and stops at 90 minutes. An explicit tick spacing skips this search.
				if (step <= span) {
					while (step < span / 2) {
						span /= 2;
					}
				} else {
					while (step > span) {
						span *= 2;
					}
				}
			} else {
				span = renderer.getTickSpacing();
			}
			// Steps back from dayStart by whole spans to the first tick at or after minX, then
			// adds ticks up to, but not including, maxX.
			double realStart = dayStart - Math.floor((dayStart - minX) / span)
					* span;
			while (realStart < maxX) {
				xLabels.add(realStart);
				realStart += span;
			}
		}
		return xLabels;
	}
}
