/*
 * Shows a zoomable blood sugar trend chart with day-range radio buttons, measure-state check boxes
 * and a panel for the selected reading, and prepares a share report from what the chart shows. The
 * order is onAttach (registers for PropertyCenter events), then onCreateView (inflates, collects
 * check boxes, binds clicks), then onActivityCreated (restores range and end time, builds the
 * chart). The trend view and chart report back through the listener interfaces this class
 * implements, filling selectedSugar, selectedMeasureUid and the measure lists. onShareDone reads
 * that state together with dayRange and period. onDestroy releases the trend view and unregisters.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.bloodsugar.share.external.BloodSugarCurveShare;
import com.sellarel.cloud.measure.bloodsugar.widget.BloodSugarScalableTrend;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.DataRefreshListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.gesture.ZoomGesture.ZoomState;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.mcloud.util.DataMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

/**
 * 血糖趋势Fragment
 */
public class BloodSugarTrendFragment extends BaseFragment implements
		MeasureDataListener, ShareCallback, DataRefreshListener,
		PropertyChangeListener {

	private View rootView = null;
	/**
	 * Filled by initCheckBoxes; the click handlers make these boxes behave as a single-choice
	 * group.
	 */
	private LinkedList<CheckBox> stateCheckBoxes = new LinkedList<CheckBox>();

	private RelativeLayout chartContainer;
	private RadioGroup dateRadioGroup;
	private RadioButton dayOneButton;
	private RadioButton daySevenButton;
	private RadioButton dayFourteenButton;
	private RadioButton dayThirtyButton;
	private LinearLayout stateContainer;

	private ImageView sugarImage;
	private TextView resultDetailsText;
	private TextView measureTimeText;
	private TextView measureStateText;
	private TextView unitText;

	private BloodSugarScalableTrend trendView;

	/**
	 * Only 1, 7, 14 or 30 are set here; any other restored value still selects the 14-day button
	 * in initTrendView.
	 */
	private int dayRange; // 记录当前在第几天范围
	/**
	 * End of the chart's time window in milliseconds; it is set only in onActivityCreated and is
	 * saved with the instance state.
	 */
	private long lastTimeMillis; // 记录趋势图的时间戳
	private BloodSugar selectedSugar;

	// 分享参数
	private List<BaseMeasureData> measureList, abnormalList;
	private String selectedMeasureUid;
	/**
	 * Measure state taken from the last clicked check box tag; -1 until one is clicked, then
	 * copied into the share report.
	 */
	private Integer period = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered before any view exists, so propertyChange must cope with trendView still
		// being null.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not applied against
		// the container.
		rootView = inflater.inflate(R.layout.fragment_bloodsugar_trend, null);

		initViews();

		// Must run after initViews, because it walks stateContainer, and before bindListeners,
		// which attaches clicks to the collected boxes.
		initCheckBoxes();

		bindListeners();

		return rootView;
	}

	private void initViews() {
		chartContainer = (RelativeLayout) rootView.findViewById(R.id.rl_chart);
		dateRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.rg_date_container);

		dayOneButton = (RadioButton) rootView.findViewById(R.id.rb_day_one);
		daySevenButton = (RadioButton) rootView.findViewById(R.id.rb_day_seven);
		dayFourteenButton = (RadioButton) rootView
				.findViewById(R.id.rb_day_forteen);
		dayThirtyButton = (RadioButton) rootView.findViewById(R.id.rb_day_thrity);

		sugarImage = (ImageView) rootView
				.findViewById(R.id.iv_recently_blood_sugar);
		measureTimeText = (TextView) rootView.findViewById(R.id.measure_time);
		resultDetailsText = (TextView) rootView
				.findViewById(R.id.recently_pressure_result_details_hplTV);
		measureStateText = (TextView) rootView
				.findViewById(R.id.measure_state);
		unitText = (TextView) rootView.findViewById(R.id.tv_mg);

		stateContainer = (LinearLayout) rootView
				.findViewById(R.id.state_container);

	}

	private void initCheckBoxes() {
		stateCheckBoxes.clear();
		collectCheckBoxes(stateContainer);
	}

	/**
	 * Depth-first walk: nested groups are searched before later siblings, so boxes are listed in
	 * layout order. A null or empty group adds nothing.
	 */
	private void collectCheckBoxes(ViewGroup container) {
		// 递归遍历ViewGroup，取出所有状态选择的CheckBox存放到stateCheckBoxes中
		if (container == null || container.getChildCount() == 0) {
			return;
		}

		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof ViewGroup) {
				collectCheckBoxes((ViewGroup) container.getChildAt(i));
			} else if (container.getChildAt(i) instanceof CheckBox) {
				stateCheckBoxes.add((CheckBox) container.getChildAt(i));
			}
		}
	}

	/**
	 * Replaces any earlier trend view and chart with a new pair built for the current dayRange and
	 * lastTimeMillis, then syncs the radio group to that range.
	 */
	private void initTrendView() {
		// 初始化趋势图
		if (trendView != null) {
			// Releases the old view before dropping its reference, so a second call does not leak
			// its resources.
			trendView.release();
		}
		trendView = new BloodSugarScalableTrend(getActivity());
		trendView.setiSelectedPointListener(this);

		// 解决重复创建图形view的问题
		chartContainer.removeAllViews();

		ChartView chart = trendView.getView(dayRange, lastTimeMillis);
		chart.setDataRefreshListener(this);
		chartContainer.addView(chart);

		// The button for dayRange is checked before the listener is set, so this initial check does
		// not run onCheckedChanged or change dayRange.
		dateRadioGroup.check(dayRange == 1 ? dayOneButton.getId() : dayRange == 7 ? daySevenButton.getId()
				: dayRange == 30 ? dayThirtyButton.getId() : dayFourteenButton.getId());

		// 选择dateRadio时更新趋势图
		dateRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == dayOneButton.getId()) {
							trendView.setInterval(DataMath.TimePeriod.Day);
							dayRange = 1;
						} else if (checkedId == daySevenButton.getId()) {
							trendView.setInterval(DataMath.TimePeriod.Week);
							dayRange = 7;
						} else if (checkedId == dayFourteenButton.getId()) {
							trendView.setInterval(DataMath.TimePeriod.Week_two);
							dayRange = 14;
						} else if (checkedId == dayThirtyButton.getId()) {
							trendView.setInterval(DataMath.TimePeriod.Month);
							dayRange = 30;
						}
					}
				});
	}

	private void bindListeners() {
		// 查看数据详情
		rootView.findViewById(R.id.data_details).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (selectedSugar == null) {
							return;
						}
						openDetail(selectedSugar.getMeasureUID());
					}
				});

		// 状态选择框
		for (int i = 0; i < stateCheckBoxes.size(); i++) {
			// bind状态的点击事件
			stateCheckBoxes.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!(v instanceof CheckBox)) {
						return;
					}
					CheckBox box = (CheckBox) v;
					uncheckAllBoxes();

					if (!box.isChecked()) {
						box.setChecked(true);
						// The tag must parse as an integer; a non-numeric tag throws
						// NumberFormatException here.
						trendView.setMeasureState(Integer.valueOf(box.getTag()
								.toString()));
						period = Integer.valueOf(box.getTag().toString());
						trendView.refresh();
					}
				}
			});
		}

	}

	private void uncheckAllBoxes() {
		for (int i = 0; i < stateCheckBoxes.size(); i++) {
			stateCheckBoxes.get(i).setChecked(false);
		}
	}

	/**
	 * A null reading resets the panel to placeholder text and the default image but keeps the
	 * previous selectedSugar, so the detail button still opens the last reading.
	 */
	private void showMeasureData(BaseMeasureData data) {
		if (data == null) {
			resultDetailsText.setText(R.string.no_value);
			unitText.setText(R.string.no_value);
			measureTimeText.setText(R.string.no_time);
			sugarImage.setImageResource(R.drawable.ic_sugar_default);
			return;
		}

		// Assumes every reading delivered here is a BloodSugar; any other subtype throws
		// ClassCastException.
		BloodSugar sugar = (BloodSugar) data;
		this.selectedSugar = sugar;

		if (sugar != null && sugar.getSugar() != null) {
			unitText.setText(sugar.getSugerMgDisplay());
			resultDetailsText.setText(String
					.valueOf(sugar.getSugarDisplay()));
			measureTimeText.setText(DateUtils.formatDateTime(sugar
					.getMeasureTime()));
			measureStateText.setText(sugar.getMeasureStateDisplay());
			// The status icon URI is looked up by the reading's abnormal value through the BS
			// module.
			ImageLoader.getInstance().loadImageWithTag(
					MeasureProxies
							.getModuleByDevice(MeasureDevice2.BS)
							.getRecordStateResourceUri(
									sugar.getAbnormal()),
					sugarImage, ImageLoader.sharedObject);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no saved state, the chart opens on 14 days ending at the end of today. After a
		// restore, the saved values are used, each with the same default.
		if (savedInstanceState == null) {
			// 显示两周趋势图
			dayRange = 14;
			lastTimeMillis = DataMath.getEndOfDayMillis();
		} else {
			// 从保存状态中获取调整趋势图间隔、region位置
			dayRange = savedInstanceState.getInt("saved_date_state", 14);
			lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis",
					DataMath.getEndOfDayMillis());
		}

		initTrendView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 状态保存
		outState.putInt("saved_date_state", dayRange);
		outState.putLong("saved_last_timemillis", lastTimeMillis);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (trendView != null) {
			trendView.release();
		}

		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * Zoom steps the radio selection. ZoomIn moves 1 to 7 to 14 to 30 days, and ZoomOut moves the
	 * other way. Checking a button fires the group listener, which updates the interval and
	 * dayRange. The ends (30 on ZoomIn, 1 on ZoomOut) stay as they are.
	 */
	@Override
	public void onZoomStateChanged(ZoomState state) {
		if (state == null) {
			Log.v("matrix", "无效的缩放状态");
			return;
		}
		switch (state) {
		case ZoomIn:
			if (dayOneButton.isChecked()) {
				daySevenButton.setChecked(true);
			} else if (daySevenButton.isChecked()) {
				dayFourteenButton.setChecked(true);
			} else if (dayFourteenButton.isChecked()) {
				dayThirtyButton.setChecked(true);
			} else if (dayThirtyButton.isChecked()) {
			}
			break;
		case ZoomOut:
			if (dayOneButton.isChecked()) {
			} else if (daySevenButton.isChecked()) {
				dayOneButton.setChecked(true);
			} else if (dayFourteenButton.isChecked()) {
				daySevenButton.setChecked(true);
			} else if (dayThirtyButton.isChecked()) {
				dayFourteenButton.setChecked(true);
			}
			break;
		default:
			break;
		}
		Log.d("matrix", "-->state:" + state);
	}

	@Override
	public void onMeasureData(BaseMeasureData data) {
		if (data != null) {
			// The UID is kept for sharing even after the panel has been redrawn; a null reading
			// leaves the previous UID in place.
			this.selectedMeasureUid = data.getMeasureUID();
		}
		showMeasureData(data);
	}

	@Override
	public void onMeasureDataList(List<BaseMeasureData> list,
			List<BaseMeasureData> abnormalList) {
		// Stored only so onShareDone can count total and abnormal readings; null lists count as
		// zero.
		this.measureList = list;
		this.abnormalList = abnormalList;
	}

	/**
	 * Checks connectivity first, then builds a ReportEntity from the visible chart window and
	 * stores it in TemporaryData for the curve share.
	 */
	@Override
	public void onShareDone() {
		if (!NetworkUtils.isConnected(getActivity())) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
			return;
		}

		ReportEntity entity = new ReportEntity();
		// Clamps the window end to today. If getXMax is past the end of today, the value becomes
		// end of day minus 20000 ms, i.e. 23:59:40. Otherwise the chart's own xMax is used.
		long xMax = trendView.getXMax() > DataMath.getEndOfDayMillis() ? DataMath
				.getEndOfDayMillis() - 20 * 1000 : trendView.getXMax();
		entity.recentDay = dayRange;
		entity.totalCounts = measureList != null ? measureList.size() : 0;
		entity.abnormalCounts = abnormalList != null ? abnormalList.size() : 0;
		entity.period = period;
		entity.startShareYYYYMMDD = DateUtils.formatYYYYMMDD(trendView.getXMin());
		// shareDate is in seconds, whereas the chart window values are in milliseconds.
		entity.shareDate = xMax / 1000;
		if (!TextUtils.isEmpty(selectedMeasureUid)) {
			entity.measureUID = selectedMeasureUid;
		}
		// The entity and type keys are saved before the empty check, so they stay in TemporaryData
		// even when the share is refused below.
		TemporaryData
				.save(ReportEntity.class.getName(), entity);
		TemporaryData.save("measure_type",
				MeasureDevice2.BS.getTypeCode());
		TemporaryData.save("share_type", 3);

		if (entity.totalCounts == 0) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 19104, true);
			return;
		}

		new BloodSugarCurveShare(getActivity()).onShareDone();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Either refresh event rebuilds the chart for the current dayRange while keeping the
		// window end the chart is showing, rather than lastTimeMillis.
		if ("property_refresh_my_modules".equals(event
				.getPropertyName())
				|| "property_refresh_history_data".equals(event
						.getPropertyName())) {
			Log.d(BloodSugarTrendFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
			// trendView is only set in initTrendView. A refresh event arriving before
			// onActivityCreated is ignored here.
			if (trendView == null) {
				return;
			}
			long xMax = trendView.getXMax();
			chartContainer.removeAllViews();
			ChartView chart = trendView.getView(dayRange, xMax);
			chart.setDataRefreshListener(this);
			chartContainer.addView(chart);
		}
	}

	/**
	 * Opens the single-record detail screen through the current BS module, then sets the
	 * data_center_trend flag in TemporaryData.
	 */
	private void openDetail(String measureUid) {
		ModuleManager.getInstance()
				.getCurrentModule(MeasureDevice2.BS)
				.toSingleDetail(getActivity(), measureUid, true);
		TemporaryData.save("data_center_trend", true);
	}

}
