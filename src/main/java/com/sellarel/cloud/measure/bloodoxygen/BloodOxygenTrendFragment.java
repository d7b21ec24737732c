/*
 * Shows a blood oxygen trend chart with a day-range selector and a panel for one reading, and
 * builds the report used by the curve share. onActivityCreated picks or restores the range and end
 * time, then calls setupChart, which builds a BloodOxygenScalableTrend and puts its ChartView into
 * the container. Callbacks fill the panel with a measurement (onMeasureData), move the radio
 * selection on zoom, and store the lists that are counted in the share report. A PropertyCenter
 * listener is registered in onAttach and removed in onDestroy; while registered, it rebuilds the
 * chart view when module or history data change.
 */
package com.sellarel.cloud.measure.bloodoxygen;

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
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.bloodoxygen.share.external.BloodOxygenCurveShare;
import com.sellarel.cloud.measure.bloodoxygen.widget.BloodOxygenScalableTrend;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.DataRefreshListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.gesture.ZoomGesture.ZoomState;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.mcloud.util.DataMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BloodOxygenTrendFragment extends BaseFragment implements MeasureDataListener, ShareCallback, DataRefreshListener, PropertyChangeListener {

	private RelativeLayout mChartLayout;

	private RadioGroup mDateMenu;

	private RadioButton mDayOne;
	private RadioButton mDaySeven;
	private RadioButton mDayForteen;
	private RadioButton mDayThrity;

	// Last selected measurement
	private BloodOxygen last;

	private TextView mOxygenText;
	private TextView mTimeText;
	private TextView mHeartText;
	private ImageView mFlagImage;

	/**
	 * Full list as last passed to onMeasureDataList. Only its size is used, as the total count in
	 * the share report, and it stays null until that callback runs.
	 */
	private List<BaseMeasureData> groupData;

	/**
	 * Abnormal list from the same callback; its size becomes the abnormal count in the share
	 * report.
	 */
	private List<BaseMeasureData> childData;
	/**
	 * UID of the last non-null measurement given to onMeasureData. A null measurement leaves it
	 * unchanged, and it is copied into the share report only when non-empty.
	 */
	private String measureUid;

	/**
	 * Shown range in days, set to 1, 7, 14 or 30 by the radio listener, with 14 as the default.
	 * Any value other than 1, 7 or 30 checks the 14-day button. It is saved and restored together
	 * with lastTimeMillis.
	 */
	private int recentDays;
	/**
	 * End of the chart window, set in onActivityCreated to the end of today or to the saved value.
	 * It is read only when setupChart first builds the view.
	 */
	private long lastTimeMillis;

	/**
	 * Current chart wrapper. It is null until setupChart runs, and it is released before a
	 * replacement is made and again in onDestroy.
	 */
	private BloodOxygenScalableTrend interaction;

	private View rootView = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating without a parent means that layout_ attributes on the layout's root are not
		// applied.
		rootView = inflater.inflate(R.layout.fragment_bloodoxygen_trendency, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		mChartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_chart_container);
		mDateMenu = (RadioGroup) rootView.findViewById(R.id.rg_date_container);
		mDayOne = (RadioButton) rootView.findViewById(R.id.rb_day_one);
		mDaySeven = (RadioButton) rootView.findViewById(R.id.rb_day_seven);
		mDayForteen = (RadioButton) rootView.findViewById(R.id.rb_day_forteen);
		mDayThrity = (RadioButton) rootView.findViewById(R.id.rb_day_thrity);
		mFlagImage = (ImageView) rootView.findViewById(R.id.oxygen_history_trend_flagIV);

		mOxygenText = (TextView) rootView.findViewById(R.id.oxygen_history_trend_oxygenTV);
		mTimeText = (TextView) rootView.findViewById(R.id.measure_time);
		mHeartText = (TextView) rootView.findViewById(R.id.oxygen_history_trend_heartTV);

		// Opens the detail page for the reading shown in the panel, and does nothing until a
		// reading has been shown.
		rootView.findViewById(R.id.data_details).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (last != null) {
					openDetail(last.getMeasureUID());
				}
			}
		});
	}

	/**
	 * Must run after onCreateView, because it adds to mChartLayout and reads the radio buttons.
	 */
	private void setupChart() {
		if (interaction != null) {
			interaction.release();
		}
		interaction = new BloodOxygenScalableTrend(getActivity());
		interaction.setiSelectedPointListener(this);
		// The view covers recentDays days ending at lastTimeMillis.
		ChartView mChartView = interaction.getView(recentDays, lastTimeMillis);
		mChartView.setDataRefreshListener(this);
		mChartLayout.addView(mChartView);
		// The button for recentDays is checked before the listener is attached, so this check does not
		// call setInterval or change recentDays.
		mDateMenu.check(recentDays == 1 ? mDayOne.getId() : recentDays == 7 ? mDaySeven.getId() : recentDays == 30 ? mDayThrity.getId() : mDayForteen.getId());
		// Each button sets a DataMath period and the matching day count, so recentDays follows
		// user and zoom changes and onSaveInstanceState stores the current range.
		mDateMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == mDayOne.getId()) {
					interaction.setInterval(DataMath.TimePeriod.Day);
					recentDays = 1;
				} else if (arg1 == mDaySeven.getId()) {
					interaction.setInterval(DataMath.TimePeriod.Week);
					recentDays = 7;
				} else if (arg1 == mDayForteen.getId()) {
					interaction.setInterval(DataMath.TimePeriod.Week_two);
					recentDays = 14;
				} else if (arg1 == mDayThrity.getId()) {
					interaction.setInterval(DataMath.TimePeriod.Month);
					recentDays = 30;
				}
			}
		});
	}

	/**
	 * A null value resets all four fields to placeholders and leaves last as it was. Any non-null
	 * value must be a BloodOxygen, and it is displayed only when its rate is set.
	 */
	private void updateOxygenView(BaseMeasureData data) {
		if (data == null) {
			mHeartText.setText(R.string.no_value);
			mOxygenText.setText(R.string.no_value);
			mFlagImage.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.OXY, Integer.MAX_VALUE));
			mTimeText.setText(R.string.no_time);
		} else {
			BloodOxygen temperature = (BloodOxygen) data;
			last = temperature;
			if (last != null && last.getRate() != null) {
				mHeartText.setText(String.valueOf(last.getRate()));// 心跳
				mOxygenText.setText(last.getOxygen() + "");// 血氧
				// The abnormal value selects which state image is loaded into mFlagImage.
				ImageLoader.getInstance().loadImageWithTag(MeasureProxies.getModuleByDevice(MeasureDevice2.OXY).getRecordStateResourceUri(last.getAbnormal().intValue()), mFlagImage, ImageLoader.sharedObject);// 状态标识
				mTimeText.setText(DateUtils.formatDateTime(last.getMeasureTime().longValue()));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fresh start shows 14 days ending at the end of today. A restore reads the saved keys,
		// falling back to the same defaults.
		if (savedInstanceState == null) {
			recentDays = 14;
			lastTimeMillis = DataMath.getEndOfDayMillis();
		} else {
			recentDays = savedInstanceState.getInt("saved_date_state", 14);
			lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis", DataMath.getEndOfDayMillis());
		}
		// Runs here because onCreateView has already found the views that setupChart uses.
		setupChart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onActivityCreated.
		outState.putInt("saved_date_state", recentDays);
		outState.putLong("saved_last_timemillis", lastTimeMillis);
	}

	@Override
	public void onDestroy() {
		// The chart is released before the listener is removed, so property events stop only when
		// the fragment is destroyed.
		if (interaction != null) {
			interaction.release();
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onZoomStateChanged(ZoomState zoomState) {
		if (zoomState == null) {
			Log.v("matrix", "无效的缩放状态");
		} else {
			// 对日期按钮进行缩放状态切换
			switch (zoomState) {
			// Zooming in steps to the next longer range (1, 7, 14, 30 days) and zooming out steps
			// to the next shorter one; at either end nothing changes. setChecked fires the radio
			// listener, which sets the chart interval and recentDays.
			case ZoomIn:
				if (mDayOne.isChecked()) {
					mDaySeven.setChecked(true);
				} else if (mDaySeven.isChecked()) {
					mDayForteen.setChecked(true);
				} else if (mDayForteen.isChecked()) {
					mDayThrity.setChecked(true);
				} else if (mDayThrity.isChecked()) {
				}
				break;
			case ZoomOut:
				if (mDayOne.isChecked()) {
				} else if (mDaySeven.isChecked()) {
					mDayOne.setChecked(true);
				} else if (mDayForteen.isChecked()) {
					mDaySeven.setChecked(true);
				} else if (mDayThrity.isChecked()) {
					mDayForteen.setChecked(true);
				}
				break;
			}
			Log.d("matrix", "-->state:" + zoomState);
		}

	}

	@Override
	public void onMeasureData(BaseMeasureData measuredData) {
		if (measuredData != null)
			measureUid = measuredData.getMeasureUID();
		updateOxygenView(measuredData);

	}

	@Override
	public void onMeasureDataList(List<BaseMeasureData> groupData, List<BaseMeasureData> childData) {
		this.groupData = groupData;
		this.childData = childData;
	}

	@Override
	public void onShareDone() {
		ReportEntity reportEntity = new ReportEntity();
		// The share end time is the chart's right edge, capped at 20 seconds before the end of
		// today. For example, a right edge one hour past the end of today becomes the end of day
		// minus 20000 ms.
		long shareTime = interaction.getXMax();
		if (shareTime > DataMath.getEndOfDayMillis()) {
			shareTime = DataMath.getEndOfDayMillis() - 20000;
		}
		reportEntity.recentDay = recentDays;
		reportEntity.totalCounts = this.groupData != null ? this.groupData.size() : 0;
		reportEntity.abnormalCounts = this.childData != null ? this.childData.size() : 0;
		reportEntity.startShareYYYYMMDD = DateUtils.formatYYYYMMDD(interaction.getXMin());
		if (!TextUtils.isEmpty(measureUid)) {
			reportEntity.measureUID = measureUid;
		}
		// shareDate is stored in seconds: the millisecond value divided by 1000, with the
		// remainder dropped.
		reportEntity.shareDate = shareTime / 1000;
		// The report and type codes are stored before the checks below, so they are saved even
		// when an error dialog is shown instead of a share.
		TemporaryData.save(ReportEntity.class.getName(), reportEntity);
		TemporaryData.save("measure_type", MeasureDevice2.OXY.getTypeCode());
		TemporaryData.save("share_type", 3);
		// The network check comes first. With a connection, an empty total count shows a different
		// error, and only a non-empty report starts the curve share.
		if (!NetworkUtils.isConnected(getActivity())) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
		} else if (reportEntity.totalCounts == 0) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 19104, true);
		} else {
			new BloodOxygenCurveShare(getActivity()).onShareDone();
		}
	}

	private void openDetail(String measureUID) {
		// The OXY module opens the single-measurement detail for this UID.
		MeasureModule<?> temperatureModule = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXY);
		temperatureModule.toSingleDetail(getActivity(), measureUID, true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("property_refresh_my_modules".equals(evt.getPropertyName()) || "property_refresh_history_data".equals(evt.getPropertyName())) {
			Log.d(BloodOxygenTrendFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
			// An event that arrives between onAttach and onActivityCreated is ignored here,
			// because the listener is registered before the chart exists.
			if (interaction == null) {
				return;
			}
			// The rebuilt view keeps recentDays but ends at the chart's current right edge instead
			// of lastTimeMillis, so a scrolled position carries over. Old views are removed first,
			// leaving one ChartView in the container.
			long currentTime = interaction.getXMax();
			mChartLayout.removeAllViews();
			ChartView chartView = interaction.getView(recentDays, currentTime);
			chartView.setDataRefreshListener(this);
			mChartLayout.addView(chartView);
		}

	}

}
