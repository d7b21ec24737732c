/*
 * Abstract base holding drawing helpers shared by chart types: background blocks, a wrapping
 * legend, multi-line text, number formatting, polylines clipped to the canvas, and checks for
 * unplottable values. Subclasses supply drawItem and the legend marker through drawItemMarker and
 * getItemWidth, which drawLabels calls for each visible legend item. drawLabels both lays out and
 * measures the legend; with showOnly set it returns the same height without drawing. Polylines go
 * segment by segment through clipSegment, which moves endpoints lying above or below the canvas
 * onto its top or bottom edge.
 */
package com.sellarel.mcloud.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.sellarel.mcloud.model.ChartPoint;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartStyle;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;

/**
 * 图表渲染器基类。
 * 
 */
public abstract class ChartRenderer implements Serializable {

	protected void drawBlock(ChartStyle chartStyle, Canvas canvas, int x, int y,
			int width, int height, Paint paint, boolean highlight,
			int highlightColor) {
		// Nothing is drawn when the background is off and the block is not highlighted. When
		// highlighted, the highlight color takes precedence over the background color.
		if ((chartStyle.isBackgroundEnabled()) || (highlight)) {
			if (highlight) {
				paint.setColor(highlightColor);
			} else {
				paint.setColor(chartStyle.getBackgroundColor());
			}
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
	}

	/**
	 * 绘制图例，超出边界的文本会被截断并加上省略号。
	 * 
	 * @param canvas
	 * @param chartStyle
	 * @param labels
	 *            所有序列名的数组。 <br/>
	 * @param paint
	 *            the paint used to do the drawing.<br/>
	 * @param showOnly
	 *            为true时只计算图例高度，不进行绘制
	 * @return the legend height.<br/>
	 */
	protected int drawLabels(Canvas canvas, ChartStyle chartStyle,
			String[] labels, int left, int right, int top, int bottom,
			int width, int height, Paint paint, boolean showOnly) {

		// 图例高度将直接影响边缘的计算，确定图例区域的边缘
		float topPading = 32;
		// offsetX advances along a row and resets to left on each wrap, while offsetY and
		// topPading each grow by one legend text size per wrapped row.
		float offsetX = left;
		float offsetY = top + width - height + topPading; // 初始位置的文本

		if (chartStyle.isShowLegend()) {
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(chartStyle.getLegendTextSize());

			// Bounded by both counts, so a mismatch between labels and series renderers cannot
			// index past either one.
			int count = Math.min(labels.length, chartStyle.getSeriesRendererCount());

			// 遍历所有系列名字，绘制
			for (int i = 0; i < count; i++) {
				BaseSeriesRenderer series = chartStyle.getSeriesRendererAt(i);

				float markerLength = getItemWidth(i);
				// Hidden items are skipped entirely, taking neither width nor a row.
				if (series.isShowLegendItem()) {
					String text = labels[i];
					// Series colors are used only when there is exactly one label per renderer;
					// otherwise every item is light gray.
					if (labels.length == chartStyle.getSeriesRendererCount()) {
						paint.setColor(series.getColor());
					} else {
						paint.setColor(Color.LTGRAY);
					}

					// 测量文本宽度
					float[] widths = new float[text.length()];
					paint.getTextWidths(text, widths);
					float sum = 0;
					for (float w : widths) {
						sum += w;
					}
					// 图例项的总宽度
					float itemLength = 10 + markerLength + sum;
					// 现在我们可以得到边界
					float currentBorder = offsetX + itemLength;

					// 超出边界时换行
					if ((i > 0) && (exceedsBounds(currentBorder, chartStyle,
							right, bottom))) { // 移动坐标到下一排
						// Wrapping is never applied to the first item. Each wrap adds one text
						// size to topPading, which is what the returned height counts.
						offsetX = left;
						offsetY += chartStyle.getLegendTextSize();
						topPading += chartStyle.getLegendTextSize();

						// 重新计算位置和边界
						currentBorder = offsetX + itemLength;
					}
					// An item still too wide after any wrap is cut with breakText to the width
					// left after the marker and a 10-pixel gap, then given "..."; in vertical
					// orientation the limit is bottom rather than right.
					if (exceedsBounds(currentBorder, chartStyle, right, bottom)) {
						// 截断放不下的文本并加上省略号
						float allowedWidth = right - offsetX - markerLength
								- 10;

						if (createLegend(chartStyle)) {
							allowedWidth = bottom - offsetX - markerLength - 10;
						}
						text = text.substring(0, paint.breakText(text, true,
								allowedWidth, widths)) + "...";
					}
					// With showOnly the layout and truncation above still run, so the returned
					// height matches what drawing would use.
					if (!showOnly) {
						drawItemMarker(canvas, series, offsetX, offsetY, i,
								paint);
						drawMultilineText(canvas, text, offsetX + markerLength
								+ 5, offsetY + 5, paint);
					}
					// 增加偏移量
					offsetX += itemLength;
				}
			}
		}
		// 得到空间的图例
		int result = Math.round(topPading + chartStyle.getLegendTextSize());
		// Text size 20 with one wrap gives 32 + 20 + 20 = 72; with the legend hidden, the result
		// is 32 plus the text size.
		return result;
	}

	/**
	 * 多行文本框
	 * 
	 * @param canvas
	 * @param text
	 *            文本(必须是正确的使用\ n)
	 * @param x
	 * @param y
	 * @param paint
	 *            绘制的画笔。
	 */
	protected void drawMultilineText(Canvas canvas, String text, float x,
			float y, Paint paint) {
		// A null text draws nothing.
		if (text != null) {
			String[] lines = text.split("\n");
			Rect bounds = new Rect();
			int height = 0;
			for (int i = 0; i < lines.length; i++) {
				canvas.drawText(lines[i], x, y + height, paint);
				paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
				// Each following line starts below the previous one by that line's measured height
				// plus 5 pixels, so lines of different heights do not overlap.
				height += bounds.height() + 5;
			}
		}
	}

	public abstract void drawItemMarker(Canvas canvas, BaseSeriesRenderer chartSeries,
			float markerStartX, float markerStartY, int seriesIndex, Paint paint);

	/**
	 * 如果值超出图例区域的边界，返回一个真值。
	 * 
	 * @param value
	 *            坐标值
	 * @param chartStyle
	 * @param right
	 * @param bottom
	 * @return 布尔得到结果
	 */
	protected boolean exceedsBounds(float value, ChartStyle chartStyle,
			int right, int bottom) {
		// In vertical orientation the limit is bottom instead of right.
		boolean result = value > right;

		if (createLegend(chartStyle)) {
			result = (value > bottom);
		}

		return result;
	}

	public boolean createLegend(ChartStyle renderer) {
		// This is true only for a style of the renderer package's ChartRenderer type that is set
		// to VERTICAL; any other ChartStyle gives false.
		return renderer instanceof com.sellarel.mcloud.renderer.ChartRenderer
				&& ((com.sellarel.mcloud.renderer.ChartRenderer) renderer).getOrientation() == com.sellarel.mcloud.renderer.ChartRenderer.Orientation.VERTICAL;
	}

	/**
	 * 数字格式化。
	 * 
	 * @param format
	 *            一个数字格式。
	 * @param value
	 *            数值
	 * @return 返回格式化后的值。
	 */
	protected String formatValue(NumberFormat format, double value) {
		String text = "";
		if (format != null) {
			text = format.format(value);
		} else if (value == Math.round(value)) {
			text += Math.round(value);
		} else {
			text += value;
		}
		return text;
	}

	/**
	 * 将线段的两个端点裁剪到画布的可见范围内。
	 */
	private static float[] clipSegment(float pt1X, float pt1Y, float pt2X,
			float pt2Y, int maxYValue, int maxXValue) {
		float ratio;
		float x1, y1, x2, y2;
		// An endpoint with y past maxYValue is moved along the line to where it meets y =
		// maxYValue. If that x falls off the canvas, x is clamped to 0 or maxXValue and y is taken
		// from the line at that x.
		if (pt1Y > maxYValue) {
			ratio = (pt2Y - pt1Y) / (pt2X - pt1X);
			// These two steps amount to x = pt1X + (maxYValue - pt1Y) / ratio, the point where the
			// line crosses the edge.
			x1 = ratio * pt1X + (maxYValue - pt1Y);
			x1 = x1 / ratio;
			y1 = maxYValue;
			if (x1 < 0) {
				x1 = 0;
				y1 = pt1Y - ratio * pt1X;
			} else if (x1 > maxXValue) {
				x1 = maxXValue;
				y1 = ratio * maxXValue + pt1Y - ratio * pt1X;
			}
		} else if (pt1Y < 0) {
			// Same treatment for y above 0. Example: pt1 (0,-10) and pt2 (10,10) give ratio 2 and
			// x1 = (0 + 10) / 2 = 5, with y1 = 0.
			ratio = (pt2Y - pt1Y) / (pt2X - pt1X);
			x1 = ratio * pt1X + (-pt1Y);
			x1 = x1 / ratio;
			y1 = 0;
			if (x1 < 0) {
				x1 = 0;
				y1 = pt1Y - ratio * pt1X;
			} else if (x1 > maxXValue) {
				x1 = maxXValue;
				y1 = ratio * maxXValue + pt1Y - ratio * pt1X;
			}
		} else {
			// An endpoint inside the vertical range is kept as is, even when its x lies outside
			// the canvas.
			x1 = pt1X;
			y1 = pt1Y;
		}
		if (pt2Y > maxYValue) {
			ratio = (pt2Y - pt1Y) / (pt2X - pt1X);
			// The second endpoint's crossing is computed from pt1, which lies on the same line, so
			// the edge-point formula is unchanged.
			x2 = ratio * pt1X + (maxYValue - pt1Y);
			x2 = x2 / ratio;
			y2 = maxYValue;
			if (x2 < 0) {
				x2 = 0;
				y2 = pt1Y - ratio * pt1X;
			} else if (x2 > maxXValue) {
				x2 = maxXValue;
				y2 = ratio * maxXValue + pt1Y - ratio * pt1X;
			}
		} else if (pt2Y < 0) {
			ratio = (pt2Y - pt1Y) / (pt2X - pt1X);
			x2 = ratio * pt1X + (-pt1Y);
			x2 = x2 / ratio;
			y2 = 0;
			if (x2 < 0) {
				x2 = 0;
				y2 = pt1Y - ratio * pt1X;
			} else if (x2 > maxXValue) {
				x2 = maxXValue;
				y2 = ratio * maxXValue + pt1Y - ratio * pt1X;
			}
		} else {
			x2 = pt2X;
			y2 = pt2Y;
		}
		return new float[] { x1, y1, x2, y2 };
	}

	protected void drawPolylineList(Canvas canvas, List<Float> points,
			Paint paint, boolean circular) {
		Path path = new Path();
		int maxYValue = canvas.getHeight();
		int maxXValue = canvas.getWidth();
		float[] clipSegment;
		// Fewer than four floats, meaning fewer than two points, draws nothing.
		if (points.size() >= 4) {
			clipSegment = clipSegment(points.get(0), points.get(1),
					points.get(2), points.get(3), maxYValue, maxXValue);
			path.moveTo(clipSegment[0], clipSegment[1]);
			path.lineTo(clipSegment[2], clipSegment[3]);
			for (int i = 4, length = points.size(); i < length; i += 2) {
				// Segments lying wholly above the top or wholly below the bottom are skipped.
				if ((points.get(i - 1) < 0) && (points.get(i + 1) < 0)) {
					continue;
				}
				if ((points.get(i - 1) > maxYValue)
						&& (points.get(i + 1) > maxYValue)) {
					continue;

				}

				clipSegment = clipSegment(points.get(i - 2),
						points.get(i - 1), points.get(i), points.get(i + 1),
						maxYValue, maxXValue);

				// Without circular, each segment starts its own subpath, so a skipped segment
				// leaves a gap. With circular, the path stays connected and finally closes back to
				// the first point, unclipped.
				if (!circular) {
					path.moveTo(clipSegment[0], clipSegment[1]);
				}
				path.lineTo(clipSegment[2], clipSegment[3]);
			}
			if (circular) {
				path.lineTo(points.get(0), points.get(1));
			}
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Same algorithm as drawPolylineList, applied to a float array.
	 */
	protected void drawPolylineArray(Canvas canvas, float[] points,
			Paint paint, boolean circular) {
		Path path = new Path();
		int maxYValue = canvas.getHeight();
		int maxXValue = canvas.getWidth();
		float[] clipSegment;
		if (points.length >= 4) {
			clipSegment = clipSegment(points[0], points[1], points[2],
					points[3], maxYValue, maxXValue);

			path.moveTo(clipSegment[0], clipSegment[1]);
			path.lineTo(clipSegment[2], clipSegment[3]);
			for (int i = 4, length = points.length; i < length; i += 2) {
				if ((points[i - 1] < 0) && (points[i + 1] < 0)) {
					continue;
				}
				if ((points[i - 1] > maxYValue)
						&& (points[i + 1] > maxYValue)) {
					continue;

				}

				clipSegment = clipSegment(points[i - 2], points[i - 1],
						points[i], points[i + 1], maxYValue, maxXValue);

				if (!circular) {
					path.moveTo(clipSegment[0], clipSegment[1]);
				}
				path.lineTo(clipSegment[2], clipSegment[3]);
			}
			if (circular) {
				path.lineTo(points[0], points[1]);
			}
			canvas.drawPath(path, paint);
		}
	}

	public abstract void drawItem(Canvas canvas, int startX, int startY,
			int topX, int topY, Paint paint);

	public abstract int getItemWidth(int i);

	public boolean isInvalidValue(double value) {
		// Double.MAX_VALUE counts as invalid alongside NaN and the infinities, so such values get
		// no label.
		return Double.isNaN(value) || Double.isInfinite(value)
				|| (value == Double.MAX_VALUE);
	}

	/**
	 * The result is the configured legend height, replaced by width when the legend is shown and
	 * that height is 0. When the legend is hidden but labels are shown, it becomes labels text
	 * size times 4/3 plus scale, for example 15 and 2 give 22.
	 */
	protected int resolveWidth(ChartStyle renderer, int width, float scale) {
		int result = renderer.getLegendHeight();
		if (renderer.isShowLegend()) {
			if (result == 0) {
				result = width;
			}
		}
		if (!renderer.isShowLegend() && renderer.isShowLabels()) {
			result = (int) (renderer.getLabelsTextSize() * 4 / 3f + scale);
		}
		return result;
	}

	public PointInfo createPointInfo(ChartPoint chartPoint) {
		// The base implementation returns null.
		return null;
	}
}
