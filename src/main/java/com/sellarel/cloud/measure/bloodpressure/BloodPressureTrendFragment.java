/*
 * Shows a blood-pressure trend chart with a 1, 7, 14 or 30 day range selector and a panel for the
 * latest reading, and builds a share report from the chart's current span. onCreateView binds the
 * views and unit labels, and onActivityCreated restores dateRange and lastTimeMillis before it
 * builds the chart. Chart zoom callbacks step the radio buttons, and their change listener sets
 * both the chart interval and dateRange. Readings arrive through onMeasureData and
 * onMeasureDataList and are kept for sharing. PropertyCenter refresh events rebuild the chart view
 * at its current right edge.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureRecordController;
import com.sellarel.cloud.measure.bloodpressure.share.external.BloodPressueCurveShare;
import com.sellarel.cloud.measure.bloodpressure.widget.BloodPressureScalableTrend;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.DataRefreshListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.gesture.ZoomGesture.ZoomState;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.mcloud.util.DataMath;
import com.sellarel.mcloud.util.DataMath.TimePeriod;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BloodPressureTrendFragment extends BaseFragment implements MeasureDataListener, ShareCallback,
		DataRefreshListener, PropertyChangeListener {

	private RelativeLayout chartLayout;
	private RadioGroup dateContainer;
	private RadioButton dayOneButton, daySevenButton, dayFourteenButton,
			dayThirtyButton;
	private BloodPressureScalableTrend trendChart;
	/**
	 * 当天的最后时间
	 */
	private long lastTimeMillis;

	/***
	 * 时间区间<br/>
	 * 有效值:<br/>
	 * 1：一天<br/>
	 * 7：7天<br/>
	 * 14:14天<br/>
	 * 30:30天<br/>
	 */
	private int dateRange;

	private TextView highValueText, lowValueText, highUnitText, lowUnitText,
			heartRateText, measureTimeText;
	private ImageView recentImage;

	private View rootView = null;

	// 分享变量占位
	private List<BaseMeasureData> measureList, abnormalList;
	/**
	 * Set only by a non-null onMeasureData, so it keeps the previous id when null data arrives; it
	 * goes into the share report only when non-empty.
	 */
	private String measureUid;
	/**
	 * Null until the first non-null reading; until then, clicking the details area does nothing.
	 */
	private BloodPressure latestRecord;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("release", "onAttach");
		// Paired with the removal in onDestroy, so refresh events reach this fragment from attach
		// until destroy.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	/**
	 * 对应“趋势图”页面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("release", "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_bloodpressure_trend,
				container, false);
		// initViews must run first, because initUnitsAndListeners writes to the unit TextViews it
		// binds.
		initViews();
		initUnitsAndListeners();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("release", "onActivityCreated");
		// 如果新生成，则使用默认；如果不新生成，则是继承，将会使用保存/恢复状态
		if (savedInstanceState == null) {
			dateRange = 14;
			lastTimeMillis = DataMath.getEndOfDayMillis();
		} else {
			// Keys match those written in onSaveInstanceState; a missing key falls back to 14 days
			// and the end of today.
			dateRange = savedInstanceState.getInt("saved_date_state",
					14);
			lastTimeMillis = savedInstanceState.getLong(
					"saved_last_timemillis",
					DataMath.getEndOfDayMillis());
		}

		// Needs dateRange and lastTimeMillis set above and chartLayout from onCreateView.
		initChart();
	}

	private void initViews() {

		chartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_chart);

		/**
		 * dataBoard
		 */
		dateContainer = (RadioGroup) rootView
				.findViewById(R.id.rg_date_container);
		dayOneButton = (RadioButton) rootView.findViewById(R.id.rb_day_one);
		daySevenButton = (RadioButton) rootView.findViewById(R.id.rb_day_seven);
		dayFourteenButton = (RadioButton) rootView
				.findViewById(R.id.rb_day_forteen);
		dayThirtyButton = (RadioButton) rootView
				.findViewById(R.id.rb_day_thrity);

		recentImage = (ImageView) rootView
				.findViewById(R.id.iv_recently_blood_pressure);
		highValueText = (TextView) rootView
				.findViewById(R.id.recently_pressure_result_details_highTV);
		highUnitText = (TextView) rootView
				.findViewById(R.id.pressure_result_details_high_unitTV);
		lowValueText = (TextView) rootView
				.findViewById(R.id.recently_pressure_result_details_lowTV);
		lowUnitText = (TextView) rootView
				.findViewById(R.id.pressure_result_details_low_unitTV);
		measureTimeText = (TextView) rootView.findViewById(R.id.measure_time);
		heartRateText = (TextView) rootView
				.findViewById(R.id.recently_pressure_result_details_hplTV);
	}

	private void initChart() {

		/***
		 * 图表***Start
		 */

		if (trendChart != null) {
			trendChart.release();
		}
		trendChart = new BloodPressureScalableTrend(getActivity());
		trendChart.setiSelectedPointListener(this);

		// 用于切换图表
		chartLayout.removeAllViews();

		// The view is built for the current range and end time, with this fragment as its refresh
		// listener.
		ChartView cView = trendChart.getView(dateRange, lastTimeMillis);
		cView.setDataRefreshListener(this);
		chartLayout.addView(cView);

		/***
		 * 图表***End
		 */

		dateContainer.check(dateRange == 1 ? dayOneButton.getId() : dateRange == 7 ? daySevenButton.getId()
				: dateRange == 30 ? dayThirtyButton.getId() : dayFourteenButton.getId());
		// 设置缩放区间
		dateContainer
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch updates the chart interval and dateRange together, so saved
						// state and the share report follow the selection; an unknown id changes
						// nothing.
						if (checkedId == dayOneButton.getId()) {
							trendChart.setInterval(TimePeriod.Day);
							dateRange = 1;
						} else if (checkedId == daySevenButton.getId()) {
							trendChart.setInterval(TimePeriod.Week);
							dateRange = 7;
						} else if (checkedId == dayFourteenButton.getId()) {
							trendChart.setInterval(TimePeriod.Week_two);
							dateRange = 14;
						} else if (checkedId == dayThirtyButton.getId()) {
							trendChart.setInterval(TimePeriod.Month);
							dateRange = 30;
						}
					}
				});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("saved_date_state", dateRange);
		// Read back under the same keys in onActivityCreated.
		outState.putLong("saved_last_timemillis", lastTimeMillis);
	}

	private void initUnitsAndListeners() {
		// 检查是否切换到kPa
		boolean isKPA = MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH) != null
				&& (Boolean) MeasureProxies
						.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);

		if (isKPA) {
			highUnitText.setText(getResources().getString(R.string.kpa));
			lowUnitText.setText(getResources().getString(R.string.kpa));
		} else {
			highUnitText.setText(getResources().getString(R.string.mmHg));
			lowUnitText.setText(getResources().getString(R.string.mmHg));
		}

		// showMeasureData calls this method again, which resets the labels and replaces this
		// listener each time.
		rootView.findViewById(R.id.data_details).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (latestRecord != null) {
							openDetail(latestRecord.getMeasureUID());
						}
					}
				});
	}

	private void showMeasureData(BaseMeasureData bean) {
		// Every field gets a placeholder, but latestRecord is left as it was, so the details click
		// still opens the earlier reading.
		if (bean == null) {
			heartRateText.setText(R.string.no_value);
			highValueText.setText(R.string.no_value);
			lowValueText.setText(R.string.no_value);
			recentImage.setImageResource(MeasureProxies
					.getRecordStateResourceId(MeasureDevice2.BP,
							Integer.MAX_VALUE));
			measureTimeText.setText(R.string.no_time);

		} else {
			boolean isKPA = MeasureProxies
					.getSettingValue(DeviceSetting.BP_UNIT_SWITCH) != null
					&& (Boolean) MeasureProxies
							.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);
			// The cast expects a BloodPressure; any other subtype throws ClassCastException.
			BloodPressure newData = (BloodPressure) bean;
			latestRecord = newData;
			// A missing heart rate shows a placeholder; the values, image and time are always
			// updated.
				heartRateText.setText(newData.getRate() != null ? String.valueOf(newData.getRate())
						: getString(R.string.no_value));
				if (isKPA) {
					highValueText.setText("" + newData.getHighKPA());
					lowValueText.setText("" + newData.getLowKPA());
				} else {
					// mmHg values are truncated by intValue, so 120.7 shows as "120"; kPa values
					// print as returned.
					highValueText.setText("" + newData.getHigh().intValue());
					lowValueText.setText("" + newData.getLow().intValue());
				}
				// Re-reads the unit setting, so the labels follow a change made since the view was
				// created.
				initUnitsAndListeners();
				ImageLoader
						.getInstance()
						.loadImageWithTag(
								MeasureProxies
										.getModuleByDevice(MeasureDevice2.BP)
										.getRecordStateResourceUri(
												newData.getAbnormal()),
								recentImage,
								ImageLoader.sharedObject);

				measureTimeText.setText(DateUtils.formatDateTime(newData
						.getMeasureTime()));
		}
	}

	@Override
	public void onDestroy() {
		if (trendChart != null) {
			// Releases the chart and removes the listener added in onAttach.
			trendChart.release();
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onZoomStateChanged(ZoomState state) {
		if (state == null) {
			Log.v("matrix", "无效的缩放状态");
			return;
		}
		// ZoomIn moves to the next longer range and ZoomOut to the next shorter one, and each end
		// stays put. setChecked fires the group's change listener: with 7 days checked, ZoomIn
		// checks 14 days, which calls setInterval(Week_two) and sets dateRange to 14.
		switch (state) {

		case ZoomIn:
			if (dayOneButton.isChecked())
				daySevenButton.setChecked(true);
			else if (daySevenButton.isChecked())
				dayFourteenButton.setChecked(true);
			else if (dayFourteenButton.isChecked())
				dayThirtyButton.setChecked(true);
			else if (dayThirtyButton.isChecked())
				;
			break;
		case ZoomOut:
			if (dayOneButton.isChecked())
				;
			else if (daySevenButton.isChecked())
				dayOneButton.setChecked(true);
			else if (dayFourteenButton.isChecked())
				daySevenButton.setChecked(true);
			else if (dayThirtyButton.isChecked())
				dayFourteenButton.setChecked(true);
			break;
		default:
			break;
		}

		Log.d("matrix", "-->state:" + state);
	}

	@Override
	public void onMeasureData(BaseMeasureData measureData) {
		if (measureData != null)
			measureUid = measureData.getMeasureUID();
		showMeasureData(measureData);
	}

	@Override
	public void onMeasureDataList(List<BaseMeasureData> measureList,
			List<BaseMeasureData> abnormalList) {
		// Stored as given; only their sizes are read, when sharing.
		this.measureList = measureList;
		this.abnormalList = abnormalList;
	}

	@Override
	public void onShareDone() {

		/*
		 * 检查网络
		 */
		if (!NetworkUtils.isConnected(getActivity())) {
			ErrorDialogHelper.showErrorDialog(getActivity(),
					13,
					18100, true);
			return;
		}

		ReportEntity reportEntity = new ReportEntity();
		// The chart's right edge, capped at 20000 ms before the end of today; an edge later than
		// that uses end of day minus 20000. It is stored in seconds below.
		long shareDate = trendChart.getXMax() > DataMath.getEndOfDayMillis() ? DataMath
				.getEndOfDayMillis() - 20000
				: trendChart.getXMax();
		reportEntity.recentDay = dateRange;
		reportEntity.totalCounts = measureList != null ? measureList.size() : 0;
		reportEntity.abnormalCounts = abnormalList != null ? abnormalList
				.size() : 0;
		// The start date comes from the chart's left edge, so the report covers the span currently
		// shown.
		reportEntity.startShareYYYYMMDD = DateUtils.formatYYYYMMDD(trendChart
				.getXMin());
		reportEntity.shareDate = shareDate / 1000;
		if (!TextUtils.isEmpty(measureUid)) {
			reportEntity.measureUID = measureUid;
		}

		// The entity and types are saved before the count check, so they are stored even when the
		// dialog below is shown.
		TemporaryData.save(ReportEntity.class.getName(), reportEntity);
		TemporaryData
				.save("measure_type", MeasureDevice2.BP.getTypeCode());
		TemporaryData.save("share_type",
				3);

		// 没有可分享的数据

		if (reportEntity.totalCounts == 0) {
			ErrorDialogHelper.showErrorDialog(getActivity(),
					13,
					19104, true);
		} else {
			// 直接使用扩展分享方式
			new BloodPressueCurveShare(getActivity()).onShareDone();
		}

	}

	private void openDetail(String measureUID) {
		ModuleManager.getInstance().getCurrentModule(MeasureDevice2.BP)
				.toSingleDetail(getActivity(), measureUID, true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if ("property_refresh_my_modules".equals(event
				.getPropertyName())
				|| "property_refresh_history_data".equals(event
						.getPropertyName())) {
			Log.d(BloodPressureTrendFragment.class.getSimpleName(),
					"接收到请求刷新界面的通知事件");
			// Events arriving before initChart has run are ignored.
			if (trendChart == null) {
				return;
			}
			// 刷新本地图形数据
			long	nowInMillis = trendChart.getXMax();
			chartLayout.removeAllViews();
			ChartView cView = trendChart.getView(dateRange, nowInMillis);
			cView.setDataRefreshListener(this);
			chartLayout.addView(cView);
		}
	}

	/**
	 * Asks the module's cache controller to refresh; the result is only logged and the chart is
	 * not rebuilt here.
	 */
	public void refreshFromServer() {
		// The created module is cast to BloodPressureModule, so another module type would throw
		// ClassCastException.
		BloodPressureModule module = (BloodPressureModule) ModuleManager
				.getInstance().createModule(
						AccountProxy.getInstance().getCurrentAccount(),
						BloodPressureModule.class.getCanonicalName(), true);
		// 1.请求服务器数据
		BloodPressureRecordController mController = module
				.getCacheController();

		mController.refresh(null, null, new TaskCallback() {
			@Override
			public void onPostExecute(int tag, TaskResult result) {
				super.onPostExecute(tag, result);
				Log.d(BloodPressureTrendFragment.class.getSimpleName(),
						"请求服务端数据 >>code:" + result.getErrorCode() + "msg:"
								+ result.getErrorMessage());
			}
		});
	}
}
