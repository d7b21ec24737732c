/*
 * Draws a horizontally pannable time chart of body measurements for the current account, showing
 * weight, body fat or muscle depending on selectItemType. getView builds the renderer, the three
 * series and the listeners. resetData and uploadData then pull pages of WeightEntity records from
 * the controller into allData, allDataList and the series, and panning calls uploadDataIfNecessary
 * to fetch more pages until the loaded data spans the visible window. The base series carries
 * every positive value, abnormalSeries repeats the unhealthy ones in the abnormal color, and
 * selectedSeries holds the one highlighted point whose entity is passed to iConvertDataListener.
 * changeItem swaps the Y axis setup and rebuilds the series from allDataList.
 */
package com.sellarel.cloud.measure.weight.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.controller.WeightRecordController;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.model.WeightModel;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.util.DataMath;
import com.sellarel.mcloud.util.DataMath.TimePeriod;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity.FactorItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 体重趋势图 满足体重、体脂、肌肉等趋势切换
 */
public class WeightTrendChart extends CloudChart<WeightEntity> {

	/**
	 * Set only by getView, so invalidate does nothing before the chart view exists.
	 */
	private ChartView view;

	private ChartData dataset;

	/**
	 * Holds every positive value of the chosen measurement; it is series index 0 in the dataset
	 * and is drawn with normalColor.
	 */
	private ChartSeries series = new ChartSeries("matrix");
	/**
	 * Index 1 in the dataset, colored abnormalColor, holding the subset of points judged unhealthy
	 * so they are drawn over the base line.
	 */
	private ChartSeries abnormalSeries = new ChartSeries("");
	/**
	 * Index 2 in the dataset; holds at most one point, the selection, and is recolored for each
	 * selection by that entity's health.
	 */
	private ChartSeries selectedSeries = new ChartSeries("");

	private int normalColor = Color.parseColor("#28a8e7");
	private int abnormalColor = Color.parseColor("#fa8b28");

	/**
	 * Every entity loaded, in load order; changeItem replays it to rebuild the series for a new
	 * measurement.
	 */
	private List<WeightEntity> allDataList = new ArrayList<>();

	/**
	 * Below 18 every measurement counts as healthy; getRange sets it from the account's birthday.
	 */
	private int age = 18;

	private TimePeriod state = TimePeriod.Week_two;

	/**
	 * Passed to the model's readMin and readMax when drawWeight sizes the weight axis.
	 */
	private final static int RECENT_DATA = 30;

	/**
	 * Used both as the span at or below which labels step by 1 and as the target label count for
	 * wider spans.
	 */
	private final static int MAX_LABELS = 8;

	private static final int DEFAULT_LABELS = 5;
	private final static double MAXY = 12;// 标准Y轴最大值
	private final static double MINY = 0;// 标准Y轴最小值
	private static final String format = "HH:mm";

	/**
	 * Tens-rounded bounds from getRange: minY is about 0.6, max1Y about 1.4 and max2Y about 1.8
	 * times the weight implied by the average BMI and the account's height.
	 */
	private int max1Y, max2Y, minY;

	/**
	 * Filled by drawWeight as {axis min, axis max, label count, step}; weights outside range[0] to
	 * range[1] are clamped to it before plotting.
	 */
	private double[] range;

	// 是否上下8代表的行距相同
	boolean isYHeightEq;

	/**
	 * Initial Y limits set in initRenderer; drawWeight, which runs right after them, replaces
	 * them.
	 */
	private static final double CEILY = 100;

	private static final double FLOORY = 0;
	/**
	 * 0 is weight, 1 body fat, 2 muscle; for 1 and 2 it is also the index into
	 * getShowFactorItemList.
	 */
	private int selectItemType = 0;

	public WeightTrendChart(Context context) {
		super(context);
		// Runs in the constructor so age and the Y bounds are known before any data is filled.
		getRange();
	}

	@Override
	protected void initController() {
		controller = new WeightRecordController();
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	public WeightRecordController getController() {
		return (WeightRecordController) controller;
	}

	/**
	 * The order matters: resetData clears and loads the first page for the new period,
	 * uploadDataIfNecessary then fills out the visible window, and loadFirstSelected picks a point
	 * only once data is present.
	 */
	@Override
	public void setInterval(TimePeriod state) {
		super.setInterval(state);
		this.state = state;
		resetData();
		uploadDataIfNecessary();
		loadFirstSelected();
		invalidate();
	}

	@Override
	protected void uploadDataIfNecessary() {
		double min = renderer.getXAxisMin();
		double max = renderer.getXAxisMax();

		// Loads one page per pass while the series does not cover the window, and stops on the
		// first empty page so the loop ends once the local data runs out.
		while (true) {
			Log.d("seriesRange", "min:" + DateUtils.formatDateTime((long) min) + ",max:"
					+ DateUtils.formatDateTime((long) max) + "," + DateUtils.formatDateTime((long) series.getMinX()) + ","
					+ DateUtils.formatDateTime((long) series.getMaxX()));

			if (min <= series.getMinX() || series.getMaxX() >= max) {
				if (!uploadData(false)) {
					Log.d("matrix", "本地数据已经全部加载");
					break;
				}
			} else {
				Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
				break;
			}
		}

		super.uploadDataIfNecessary();

		convertChoosedEvent();

	}

	/**
	 * The Day period, or no period, uses reloadLegacy; other periods use loadLegacyPage. Measure
	 * times are multiplied by 1000 to give the millisecond key the time axis uses. Returns true
	 * only for a non-empty page, which drives the loop in uploadDataIfNecessary.
	 */
	private boolean uploadData(boolean isInit) {
		List<WeightEntity> list = null;
		if (state == null || state == TimePeriod.Day) {
			list = controller.reloadLegacy(isInit);
		} else {
			list = controller.loadLegacyPage(isInit);
		}

		int length = list == null ? 0 : list.size();
		for (int i = 0; i < length; i++) {
			WeightEntity event = list.get(i);
			double timestamp = event.getMeasureTime() * 1000L;
			allData.put(timestamp, event);
			allDataList.add(event);
			fillSeriesData(timestamp, event);

		}

		// Runs after each page, so a selection is made as soon as a newest point is loaded and is
		// kept afterwards while its key still exists.
		loadFirstSelected();
		return list != null && list.size() != 0 ? true : false;
	}

	/**
	 * 为图表类型填充结果集
	 * 
	 * @param timestamp
	 *            时间戳
	 * @param event
	 *            测量数据
	 */
	private void fillSeriesData(double timestamp, WeightEntity event) {
		switch (selectItemType) {
		case 0:// 体重
			fillWeightData(timestamp, event);
			break;
		case 1:// 体脂
			fillFatData(timestamp, event);
			break;
		case 2:// 肌肉
			fillMuscleData(timestamp, event);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取画图表时的Y值
	 * 
	 * @param y
	 * @return
	 */
	private float getChartHeightValue(float y) {
		// 如果Y轴低于起始值
		if (y < minY) {
			y = minY;
		}
		// 如果大于最大值
		if (y >= max2Y) {
			y = max2Y - 0.2f;
		}

		// 如果值在 上八-上十 之间，且两段高度不等，压缩到上八之上10个单位的范围内
		if (!isYHeightEq && y <= max2Y && y > max1Y) {
			y = max1Y + (y - max1Y) * 10.0f / (max2Y - max1Y);
		}
		return y;
	}

	/**
	 * Non-positive weights are skipped. With range {50, 75, ...}, a weight of 80 is plotted at 75
	 * and one of 45 at 50, so outliers sit on the axis edge instead of leaving the chart.
	 */
	private void fillWeightData(double timestamp, WeightEntity event) {
		float value = event.getWeight();
		if (value <= 0) {
			return;
		}
		// 限制在Y轴范围内
		if (range != null) {
			if (value > range[1]) {
				value = (float) range[1];
			}
			if (value < range[0]) {
				value = (float) range[0];
			}
		}
		series.add(timestamp, value);

		// Unhealthy points go into both series; the abnormal series is drawn on top in the warning
		// color.
		if (!isHealth(event)) {
			abnormalSeries.add(timestamp, value);
		}

	}

	/**
	 * State code 2 is the only healthy state, and an age below 18 overrides it.
	 */
	private boolean isItemHealth(FactorItem item) {
		return age < 18 || item.state.intValue() == 2;
	}

	/**
	 * Weight uses the entity's own health flag, while fat and muscle use the state of the factor
	 * item at index selectItemType; any other type stays healthy.
	 */
	private boolean isHealth(WeightEntity event) {
		boolean isHealth = true;

		// 未满18周岁视为健康
		if (age < 18) {
			return isHealth;
		}

		switch (selectItemType) {
		case 0:
			isHealth = event.isHealthState();
			break;
		case 1:
			isHealth = isItemHealth(event.getShowFactorItemList().get(selectItemType));
			break;
		case 2:
			isHealth = isItemHealth(event.getShowFactorItemList().get(selectItemType));
			break;
		default:
			break;
		}

		return isHealth;
	}

	/**
	 * Same rule as for weight but with no clamping; drawFat fixes the fat axis at 0 to 60.
	 */
	private void fillFatData(double timestamp, WeightEntity event) {
		FactorItem item = event.getShowFactorItemList().get(1);
		if (item.value.floatValue() <= 0) {
			return;
		}
		series.add(timestamp, item.value.floatValue());

		if (!isItemHealth(item)) {
			abnormalSeries.add(timestamp, item.value.floatValue());
		}

	}

	/**
	 * Reads factor item 2, skips non-positive values and adds unhealthy ones again to
	 * abnormalSeries.
	 */
	private void fillMuscleData(double timestamp, WeightEntity event) {

		FactorItem item = event.getShowFactorItemList().get(2);
		if (item.value.floatValue() <= 0) {
			return;
		}
		series.add(timestamp, item.value.floatValue());
		if (!isItemHealth(item)) {
			abnormalSeries.add(timestamp, item.value.floatValue());
		}

	}

	private void loadFirstSelected() {
		// Keeps the current selection while its timestamp is still in allData; otherwise it
		// selects the newest point, the one at the series' largest X.
		if (selectedSeries.getItemCount() == 0 || !allData.containsKey(selectedSeries.getX(0))) { // 如果件不包含当前缓存的数据
			selectedSeries.clear();
			WeightEntity event = allData.get(series.getMaxX());
			// With no entity at that key the listener gets null, so the detail display can clear.
			if (event == null) {
				// 触发点击事件
				if (iConvertDataListener != null) {
					iConvertDataListener.onMeasureData(null);
				}
			} else {
				// The marker is added only for a positive value, but the listener still receives
				// the entity.
				double timeStamp = event.getMeasureTime() * 1000L;
				if (getSelectValue(event) > 0)
					selectedSeries.add(timeStamp, getSelectValue(event));
				if (isHealth(event)) {
					selectedSeries.setColor(normalColor);
				} else {
					selectedSeries.setColor(abnormalColor);
				}

				// 触发点击事件
				if (iConvertDataListener != null) {
					iConvertDataListener.onMeasureData(event);
				}
			}

		}

	}

	public void invalidate() {
		if (view != null) {
			view.repaint();
		}
	}

	/**
	 * Adds one SeriesRenderer per entry of colors, in dataset order; styles, when given, must be
	 * at least as long as colors.
	 */
	protected void setRenderer(Context context, ChartRenderer renderer,
			int[] colors, PointShape[] styles) {

		renderer.setAxisTitleTextSize(getDimension(R.dimen.trend_axis_title_textSize));
		renderer.setChartTitleTextSize(getDimension(R.dimen.trend_title_textSize));
		renderer.setAxesColor(abnormalColor);
		renderer.setMargins(new int[]{0, (int) getDimension(R.dimen.trend_left_margin), 0, 0});
		renderer.setPointSize(getDimension(R.dimen.trend_point_size));

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SeriesRenderer r = new SeriesRenderer();
			r.setColor(colors[i]);
			r.setFillPoints(true);
			if (styles != null) {
				r.setPointStyle(styles[i]);
			}
			r.setLineWidth(getDimension(R.dimen.trend_line_width));
			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * Example: an average BMI of 22 and a height of 160 cm give 22 × 1.6 × 1.6 = 56.32 kg, so minY
	 * = floor(33.79/10)×10 = 30, max1Y = ceil(78.85/10)×10 = 80 and max2Y = ceil(101.38/10)×10 =
	 * 110. A missing height falls back to 160 cm, and heights under 50 cm are raised to 50.
	 */
	private int[] getRange() {
		double avgBmi = WeightModule.getAvgBMI();
		int[] range = new int[3];
		Float height = AccountProxy.getInstance().getCurrentAccount().getTall();
		Date birthday = AccountProxy.getInstance().getCurrentAccount().getBirthday();
		if (birthday != null) {
			age = (int) DateUtils.calculateAge(birthday);
		} else {
			age = 18;
		}

		if (height == null || height <= 0) {
			height = 160f;
		}

		height = height > 50 ? height : 50f;
		height = height / 100;

		double avgKg = avgBmi * height * height;
		// 转换为基数
		range[0] = (int) Math.floor((avgKg * 0.6) / 10) * 10;// 下八
		range[1] = (int) Math.ceil((avgKg * (1.4)) / 10) * 10;// 上八

		range[2] = (int) Math.ceil((avgKg * (1.8)) / 10) * 10;// 上十

		max1Y = range[1];
		max2Y = range[2];
		minY = range[0];
		// True when 1.4 and 1.8 times the weight round up to the same multiple of ten.
		isYHeightEq = max1Y == max2Y ? true : false;

		return range;

	}

	private void initRenderer(int recentDays, long highestTimestamp) {
		int[] colors = new int[] { normalColor, abnormalColor, normalColor };
		PointShape[] styles = new PointShape[] { PointShape.POINT, PointShape.POINT,
				PointShape.POINT };

		renderer = new ChartRenderer();
		setRenderer(mContext, renderer, colors, styles);

		// setRenderer turned point filling on; this pass turns it off again for every series
		// renderer.
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((SeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(false);
		}

		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
		renderer.setAntialiasing(true);

		/* background */
		renderer.setApplyBackgroundColor(true);
		renderer.setShowGridX(true);

		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);

		renderer.setShowYLabels(false);

		renderer.setSelectableBuffer(getDimension(R.dimen.trend_selected_buffer));
		renderer.setYAxisUpperLimit(CEILY);
		renderer.setYAxisLowerLimit(FLOORY);
		renderer.setXLabelsPadding(getDimension(R.dimen.trend_label_padding_et));
		renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

		// The window ends one padding after highestTimestamp and starts recentDays days plus the
		// same padding before it.
		renderer.setXAxisMax(highestTimestamp + getPaddingTime(TimePeriod.fromDays(recentDays)));
		// 86400000L 为一天的毫秒数
		renderer.setXAxisMin((double) (highestTimestamp - recentDays * 86400000L - getPaddingTime(TimePeriod
				.fromDays(recentDays))));
		Log.d("seriesRange",
				">>>getView min:" + DateUtils.formatDateTime((long) renderer.getXAxisMin()) + ",max:"
						+ DateUtils.formatDateTime((long) renderer.getXAxisMax()));

		// 标签字体大小
		renderer.setLabelsTextSize(getDimension(R.dimen.trend_label_textSize));
		// Panning is horizontal only, unbounded to the left and stopped one padding past the end
		// of today.
		renderer.setPanLimits(new double[]{Long.MIN_VALUE, DataMath.getEndOfDayMillis()
				+ getPaddingTime(TimePeriod.fromDays(recentDays)), 0, 0});
		renderer.setShowXLabels(true);
		renderer.setYLabels(DEFAULT_LABELS + 4);
		// Sets the Y axis for weight, the initial item, and fills range so that resetData can
		// clamp weights.
		drawWeight();
		renderer.setXLabelInterval(Double.valueOf(DataMath.getPeriodMillis(TimePeriod.fromDays(recentDays))));

	}

	/**
	 * 初始化Series数据集
	 */
	private void initDataSet() {

		// The add order has to match the renderer order from initRenderer: base, abnormal,
		// selected.
		dataset = new ChartData();
		dataset.addSeries(series);

		abnormalSeries.setPointMode(1);
		dataset.addSeries(abnormalSeries);

		selectedSeries.setPointMode(2);
		selectedSeries.setPointSize(getDimension(R.dimen.trend_selected_point_size));
		dataset.addSeries(selectedSeries);
	}

	/**
	 * The renderer comes first because drawWeight fills range, which fillWeightData needs when
	 * resetData loads data; the view is built after the data, and the listeners need the view.
	 */
	@Override
	public ChartView getView(int recentDays, long highestTimestamp) {
		initRenderer(recentDays, highestTimestamp);
		initDataSet();

		resetData();
		convertChoosedEvent();

		view = ChartFactory.getTimeChartView(mContext, dataset, renderer, format);
		initListener();

		return view;
	}

	/**
	 * 重置所有表的数据源
	 */
	private void resetData() {
		// selectedSeries is left alone here so loadFirstSelected can keep the selection if its
		// timestamp is loaded again.
		allDataList.clear();
		allData.clear();
		series.clear();
		abnormalSeries.clear();
		/*
		 * 压入数据
		 */
		uploadData(true);
	}

	/**
	 * Gives the Y value for the selection marker: weight is clamped as in fillWeightData, fat and
	 * muscle are raw, and unknown types give -1, which callers skip by checking for a positive
	 * value.
	 */
	private float getSelectValue(WeightEntity event) {
		switch (selectItemType) {
		case 0:
			float value = event.getWeight();
			if (value <= 0) {
				return 0;
			}
			if (range != null) {
				if (value > range[1]) {
					value = (float) range[1];
				}
				if (value < range[0]) {
					value = (float) range[0];
				}
			}
			return value;
		case 1:
			return event.getShowFactorItemList().get(selectItemType).value.floatValue();
		case 2:
			return event.getShowFactorItemList().get(selectItemType).value.floatValue();

		}
		return -1;
	}

	private void initListener() {
		view.addTapListener(new TapListener() {

			@Override
			public void onSingleTap(MotionEvent e) {
				// The chart's own hit test picks the point; its X value is the millisecond key
				// into allData.
				PointInfo point = view.getSelectedPoint();
				if (point != null) {
					selectedSeries.clear();
					WeightEntity event = allData.get(point.getXValue());
					if (getSelectValue(event) > 0)
						selectedSeries.add(point.getXValue(), getSelectValue(event));
					if (isHealth(event)) {
						selectedSeries.setColor(normalColor);
					} else {
						selectedSeries.setColor(abnormalColor);
					}
					if (iConvertDataListener != null) {
						iConvertDataListener.onMeasureData(event);
					}
				}

				// Repaints even when no point was hit.
				view.repaint();

			}
		});

		view.addPanListener(new PanListener() {

			@Override
			public void panApplied() {
				// Panning can expose time that is not loaded yet, so rePaint fetches more pages
				// and refreshes the selection.
				rePaint();
			}
		});
	}

	private void rePaint() {
		uploadDataIfNecessary();
		convertChoosedEvent();
		loadFirstSelected();
		invalidate();
	}

	/**
	 * 体重
	 */
	private void drawWeight() {

		// The bounds come from the model's min and max weight records over RECENT_DATA; without
		// both, a default 0 to 140 axis with 8 labels and step 20 is used.
		WeightEntity min = ((WeightModel) controller.getModel()).readMin(RECENT_DATA);

		WeightEntity max = ((WeightModel) controller.getModel()).readMax(RECENT_DATA);

		if (min == null || max == null || min.getWeight() == null
				|| max.getWeight() == null) { // 获取不到值
			range = new double[]{0, 140, 8, 20};
		} else {
			range = computeLabels(min.getWeight().floatValue(), max.getWeight().floatValue(),
					MAX_LABELS);
		}

		renderer.clearYTextLabels();
		renderer.setYLabels((int) range[2]);
		renderer.setYAxisMin(range[0]);
		renderer.setYAxisMax(range[1]);

		// The limits extend one step past the labelled range, staying at or above 0 and at or
		// below 150, and a blank text label marks each limit. Example: range {50, 75, 6, 5} gives
		// limits 45 and 80.
		if (range[0] - range[3] >= 0) {
			renderer.setYAxisLowerLimit(range[0] - range[3]);
			renderer.addYTextLabel(range[0] - range[3], "");
		} else {
			renderer.setYAxisLowerLimit(range[0]);
			renderer.addYTextLabel(range[0], "");
		}
		if (range[1] + range[3] <= 150) {
			renderer.setYAxisUpperLimit(range[1] + range[3]);
			renderer.addYTextLabel(range[1] + range[3], "");
		} else {
			renderer.setYAxisUpperLimit(range[1]);
			renderer.addYTextLabel(range[1], "");
		}
		renderer.setCustomYLabelsEnabled(true);
	}

	/**
	 * 体脂 body fat
	 */
	private void drawFat() {
		renderer.setCustomYLabelsEnabled(true);
		renderer.clearYTextLabels();
		// A fixed 0 to 60 axis with 7 labels, every 10; a "%" unit label sits at 56, just under
		// the top.
		renderer.setYLabels(7);
		renderer.setYAxisMin(0);
		renderer.setYAxisLowerLimit(0);

		renderer.setYAxisMax(60);
		renderer.setYAxisUpperLimit(60);
		renderer.addYTextLabel(60 - 4, "%");

	}

	/**
	 * 肌肉 muscle
	 */
	private void drawMuscle() {
		renderer.clearYTextLabels();
		// A fixed 0 to 70 axis with 8 labels, every 10.
		renderer.setYLabels(8);
		renderer.setYAxisMin(0);
		renderer.setYAxisLowerLimit(0);
		renderer.setYAxisMax(70);
		renderer.setYAxisUpperLimit(70);
		renderer.setCustomYLabelsEnabled(true);
	}

	/**
	 * The series are refilled from allDataList for the new type, then the selection is cleared, so
	 * loadFirstSelected always moves it to the newest point. Types other than 0 to 2 leave the
	 * axis unchanged and the series empty.
	 */
	public void changeItem(int type) {
		series.clear();
		abnormalSeries.clear();
		// 画图表、第一个选中点Y的值
		selectItemType = type;

		double value = -1;
		WeightEntity event = null;
		if (selectedSeries.getItemCount() > 0) {
			double key = selectedSeries.getX(0);
			event = allData.get(key);
		}
		switch (type) {
		case 0:
			if (event != null)
				value = event.getWeight().floatValue();
			drawWeight();
			break;
		case 1:
			if (event != null)
				value = event.getShowFactorItemList().get(1).value.floatValue();
			drawFat();
			break;
		case 2:
			if (event != null)
				value = event.getShowFactorItemList().get(2).value.floatValue();
			drawMuscle();
			break;
		}

		int size = allDataList.size();
		for (int i = 0; i < size; i++) {
			WeightEntity e = allDataList.get(i);
			fillSeriesData(e.getMeasureTime() * 1000L, e);
		}

		selectedSeries.clear();
		loadFirstSelected();
		invalidate();
	}

	/**
	 * Adds one measurement without touching the selection; the key is its measure time in
	 * milliseconds, as in uploadData.
	 */
	public void addData(WeightEntity entity) {
		double key = entity.getMeasureTime() * 1000L;
		allData.put(key, entity);
		allDataList.add(entity);
		fillSeriesData(key, entity);

		invalidate();
	}

	@Override
	public void removePoint(double timeInMillis) {
		WeightEntity entity = allData.get(timeInMillis);
		// ChartSeries.remove ignores the index of a key a series does not hold.
		series.remove(series.getIndexForKey(timeInMillis));
		abnormalSeries.remove(abnormalSeries.getIndexForKey(timeInMillis));
		selectedSeries.remove(selectedSeries.getIndexForKey(timeInMillis));

		// Removes the entity from the replay list so that changeItem does not restore the point.
		allDataList.remove(entity);

		invalidate();

	}

	/********************************************************
	 * Method Array
	 *********************************************************/

	private static double[] computeLabels(double x, double y, int maxLabels) {
		// Returns {min, max, label count, step}. Example: 52.3 and 71.8 span 20 after floor and
		// ceil, which is more than 8, so the step is roundUp(20/8 = 2.5) = 5 and the result is
		// {50, 75, 6, 5}. If the first argument is the larger one, the bounds come back in reverse
		// order with a negative step.
		double minValue;
		double maxValue;
		boolean b = false;
		if (x > y) {
			minValue = y;
			maxValue = x;
			b = true;
		} else {
			minValue = x;
			maxValue = y;
		}

		minValue = Math.floor(minValue);
		maxValue = Math.ceil(maxValue);
		double range = Math.abs(minValue - maxValue);
		if (range <= MAX_LABELS) {
			return processLabels(minValue, maxValue);
		} else {
			double niceNumber = roundUp(range / maxLabels);
			minValue = Math.floor(minValue / niceNumber) * niceNumber;
			maxValue = Math.ceil(maxValue / niceNumber) * niceNumber;
			if (b) {
				return new double[]{maxValue, minValue,
						(minValue - maxValue) / niceNumber + 1, -niceNumber};
			} else {
				return new double[]{minValue, maxValue,
						Math.abs((maxValue - minValue) / niceNumber) + 1, niceNumber};
			}
		}
	}

	/**
	 * Scales the value to a mantissa in [1, 10) and rounds it up to 1, 2, 5 or 10, so 2.5 becomes
	 * 5 and 13 becomes 20. The input must be positive for log10; computeLabels only calls it with
	 * spans above 8 divided by 8.
	 */
	private static double roundUp(double range) {
		int d = (int) Math.floor(Math.log10(range));
		range *= Math.pow(10, -d);

		if (range > 5) {
			range = 10;
		} else if (range > 2) {
			range = 5;
		} else if (range > 1) {
			range = 2;
		}
		return range * Math.pow(10, d);
	}

	/**
	 * Steps by 1 and widens the range until there are at least DEFAULT_LABELS labels, alternately
	 * lowering the minimum (not below 0) and raising the maximum (not above 150). Example: 60 and
	 * 62 give 3 labels, then 59 is added, then 63, returning {59, 63, 5, 1}.
	 */
	private static double[] processLabels(double minValue, double maxValue) {
		double step = 1;
		int min = (int) Math.floor(minValue / step);
		int max = (int) Math.ceil(maxValue / step);
		int labels = max - min + 1;
		boolean b = true;
		while (labels < DEFAULT_LABELS) {
			if (b && min - step >= 0) {
				labels++;
				min -= step;
				b = false;
			} else if (max + step <= 150) {
				max += step;
				labels++;

				b = true;
			} else {
				b = true;
			}

		}
		return new double[]{min, max, labels, step};
	}

}
