/*
 * Builds a stacked bar chart of how one long-term blood oxygen record's readings split across five
 * saturation bands. The constructor binds a record controller to the account that is current at
 * that moment and creates one renderer that is kept for the object's life. buildChart first calls
 * fillDataSet, which looks the record up by measure id and turns each band's rate into one bar at
 * x positions 1 to 5. It then styles the renderer, adds one colored series renderer per band in
 * the same order, labels both axes and hands data and renderer to ChartFactory. When no record is
 * found, every bar is zero.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.chart;

import android.content.Context;
import android.graphics.Color;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongAccountController;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.BarChartRenderer;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.ChartBuilder;

public class BloodOxygenLongChart extends ChartBuilder {

	private ChartRenderer options;

	private String measureId;// 测量对应的id

	private Context context;

	private ChartData dataSet;

	private BloodOxygenLongAccountController repository;

	public BloodOxygenLongChart(Context context, String measureId) {
		this.context = context;
		repository = new BloodOxygenLongAccountController();
		// The account is read once here, so a later account switch does not change which account
		// this chart queries.
		repository.setAccount(AccountProxy.getInstance().getCurrentAccount());
		options = new ChartRenderer();
		this.measureId = measureId;
	}

	public void fillDataSet() {

		dataSet = new ChartData();
		ChartSeries seriesUnder80 = new ChartSeries("under80");
		ChartSeries seriesBetween80And84 = new ChartSeries("between80_84");
		ChartSeries seriesBetween85And89 = new ChartSeries("between85_89");
		ChartSeries seriesBetween90And94 = new ChartSeries("between90_94");
		ChartSeries seriesBetween95And99 = new ChartSeries("between95_99");

		// A null result takes the else branch below, which still adds one zero point per band so
		// the chart keeps all five bars.
		BloodOxygenLong bloodOxygenLong = repository.findByMeasureUid(measureId);

		if (bloodOxygenLong != null) {
			// Each band sits on its own x position so the stacked bars never overlap; the rate is
			// multiplied by 100 to fit the 0 to 100 y axis, so a rate of 0.25 becomes a bar of
			// height 25.
			seriesUnder80.add(1.0, bloodOxygenLong.getScopeRate(0.0, 80.0, null) * 100.0);
			seriesBetween80And84.add(2.0, bloodOxygenLong.getScopeRate(80.0, 85.0, null) * 100.0);
			seriesBetween85And89.add(3.0, bloodOxygenLong.getScopeRate(85.0, 90.0, null) * 100.0);
			seriesBetween90And94.add(4.0, bloodOxygenLong.getScopeRate(90.0, 95.0, null) * 100.0);
			seriesBetween95And99.add(5.0, bloodOxygenLong.getScopeRate(95.0, 100.0, null) * 100.0);

		} else {
			seriesUnder80.add(1.0, 0);
			seriesBetween80And84.add(2.0, 0);
			seriesBetween85And89.add(3.0, 0);
			seriesBetween90And94.add(4.0, 0);
			seriesBetween95And99.add(5.0, 0);
		}
		// Series are added in band order because buildChart adds series renderers by index in the
		// same order, and the i-th renderer colors the i-th series.
		dataSet.addSeries(seriesUnder80);
		dataSet.addSeries(seriesBetween80And84);
		dataSet.addSeries(seriesBetween85And89);
		dataSet.addSeries(seriesBetween90And94);
		dataSet.addSeries(seriesBetween95And99);

	}

	/**
	 * 设置图表的基本样式
	 */
	private ChartRenderer applyChartStyle(ChartRenderer mOptions) {
		mOptions.setApplyBackgroundColor(true);
		mOptions.setBackgroundColor(0);
		mOptions.setMarginsColor(Color.WHITE);
		mOptions.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
		mOptions.setShowGrid(true);

		mOptions.setShowAxes(true);
		mOptions.setShowLegend(false);
		// Only horizontal panning is turned on; zoom is off on both axes and its buttons are
		// hidden.
		mOptions.setPanEnabled(true, false);
		mOptions.setPanLimits(new double[] { 0, 0, 0, 0 });

		mOptions.setZoomEnabled(false, false);
		mOptions.setZoomButtonsVisible(false);

		mOptions.setMargins(new int[] { 10, 50, 10, 10 });

		return mOptions;
	}

	public ChartView buildChart() {
		fillDataSet();

		// Colors line up with the series order: the under-80 band gets its own color, the three
		// middle bands share one color and the 95-99 band gets a third.
		int[] colors = new int[] { Color.parseColor("#F97956"), Color.parseColor("#769AE3"), Color.parseColor("#769AE3"),
				Color.parseColor("#769AE3"), Color.parseColor("#79C8FF") };

		// 统一设置
		applyChartStyle(options);

		int length = colors.length;
		// Five renderers are added, one per series filled in fillDataSet; changing the band count
		// means changing both lists together.
		for (int i = 0; i < length; ++i) {
			SeriesRenderer seriesRenderer = new SeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			options.addSeriesRenderer(seriesRenderer);
		}


		options.setAxisTitleTextSize(context.getResources().getDimension(R.dimen.histogram_axis_size));

		options.setBarWidth(context.getResources().getDimension(R.dimen.histogram_width));

		options.setChartTitleTextSize(context.getResources().getDimension(R.dimen.histogram_axis_size));
		options.setLabelsTextSize(context.getResources().getDimension(R.dimen.histogram_label_text_size));
		options.setLabelsColor(Color.parseColor("#7E848E"));
		options.setShowGrid(true);

		options.setOrientation(ChartRenderer.Orientation.HORIZONTAL);

		options.setXLabels(0);
		options.setYLabels(5);
		// Text labels sit at quarter steps of the 0 to 100 scale, but only 50 and 100 carry
		// visible text.
		options.addYTextLabel(0, "");
		options.addYTextLabel(25, "");
		options.addYTextLabel(50, "50%");
		options.addYTextLabel(75, "");
		options.addYTextLabel(100, "100%");

		options.addXTextLabel(1, "<80");
		options.addXTextLabel(2, "80-84");
		options.addXTextLabel(3, "85-89");
		options.addXTextLabel(4, "90-94");
		options.addXTextLabel(5, "95-99");
		// The "%" label sits at 5.5, the right end of the x range passed to fillChartInfo below.
		options.addXTextLabel(5.5, "%");
		options.setYAxisMax(100.0);
		options.setYAxisMin(0.0);

		// An x range of 0.5 to 5.5 leaves half a unit of space beside the bars at 1 and 5, and a y
		// range up to 105 leaves room above a full 100 bar.
		fillChartInfo(options, "", "", "", 0.5, 5.5, 0d, 105d, Color.LTGRAY, Color.LTGRAY);
		return ChartFactory.getBarChartView(context, dataSet, options, BarChartRenderer.BarStyle.STACKED);

	}
}
