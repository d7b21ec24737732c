package com.sellarel.mcloud.util;

import android.content.Context;
import android.graphics.Paint;

import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.widget.chart.R;

/**
 * Base for chart screens. createChart builds a clickable renderer with one series per color, and
 * fillChartInfo sets titles, axis ranges and label counts.
 */
public abstract class ChartBuilder {

	protected ChartRenderer createChart(Context context, int[] colors, PointShape[] pointStyles) {
		ChartRenderer mRenderer = new ChartRenderer();
		mRenderer.setClickEnabled(true);

		applyChartStyle(context, mRenderer, colors, pointStyles);

		return mRenderer;
	}

	/**
	 * 对图表进行必要的初始化
	 * 
	 * @param mRenderer
	 * @param colors
	 * @param pointStyles
	 */
	protected void applyChartStyle(Context context, ChartRenderer mRenderer, int[] colors, PointShape[] pointStyles) {
		mRenderer.setChartTitleTextSize(16);// 曲线上方的文本标题字体大小
		mRenderer.setAxisTitleTextSize(20);// 坐标轴标题文字大小
		// The values are in top, left, bottom, right order. getDimension returns pixels as a
		// float, which is truncated to int here.
		mRenderer.setMargins(new int[] { (int)context.getResources().getDimension(R.dimen.chart_margin_top), (int)context.getResources().getDimension(R.dimen.chart_margin_left), (int)context.getResources().getDimension(R.dimen.chart_margin_bottom),(int)context.getResources().getDimension(R.dimen.chart_margin_right) });// 图表四边的留白大小
		mRenderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.chart_labels_text_size));// 数轴刻度字体大小
		mRenderer.setValuesTextSize(15);// 坐标轴数字字体大小
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setPointSize(context.getResources().getDimension(R.dimen.chart_point_size));// 点的大小
		// colors must not be null. Each color adds one series in array order, so the series count
		// equals colors.length.
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SeriesRenderer r = new SeriesRenderer();
			r.setColor(colors[i]);// 曲线颜色
			// pointStyles is optional. When given, it must be at least as long as colors, or
			// indexing throws.
			if (pointStyles != null) {
				r.setPointStyle(pointStyles[i]);// 点方块的样式
			}
			r.setLineWidth(context.getResources().getDimension(R.dimen.chart_line_width));// 曲线宽度
			mRenderer.addSeriesRenderer(r);// 添加一个曲线到图表
		}
	}

	/**
	 * 填充图表数据
	 * 
	 * @param mRenderer
	 *            图表
	 * @param title
	 *            图表名字
	 * @param xTitle
	 *            X轴名称
	 * @param yTitle
	 *            Y轴名称
	 * @param minX
	 *            X轴最小值（可选）
	 * @param maxX
	 *            X轴最大值（可选）
	 * @param minY
	 *            Y轴最小值（可选）
	 * @param maxY
	 *            Y轴最大值（可选）
	 * @param xSum
	 *            X轴坐标值数量
	 * @param ySum
	 *            Y轴坐标值数量
	 */
	protected void fillChartInfo(ChartRenderer mRenderer, String title, String xTitle, String yTitle, Double minX, Double maxX, Double minY, Double maxY, int xSum, int ySum) {

		mRenderer.setChartTitle(title);// 图表名字

		mRenderer.setXTitle(xTitle);// X轴名称
		mRenderer.setYTitle(yTitle);// y轴名称

		// A null bound leaves the renderer's current value for that axis limit unchanged.
		if (minX != null)
			mRenderer.setXAxisMin(minX);// X轴最小值，在该视图窗口中显示的X轴的最小值，而不必是真实数据的最小值
		if (maxX != null)
			mRenderer.setXAxisMax(maxX);// x轴最大值，在该视图窗口中显示的X轴的最大值，而不必是真实数据的最大值

		if (minY != null)
			mRenderer.setYAxisMin(minY);// y轴最小值
		if (maxY != null)
			mRenderer.setYAxisMax(maxY);// y轴最大值

		// Label counts are always applied, unlike the optional bounds above.
		mRenderer.setXLabels(xSum);// x轴坐标值数量
		mRenderer.setYLabels(ySum);// y轴坐标值数量

	}

}
