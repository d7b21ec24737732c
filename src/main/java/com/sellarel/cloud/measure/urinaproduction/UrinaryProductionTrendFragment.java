/*
 * Shows a urinary production trend chart over 7, 14 or 30 days, the latest measured value and its
 * time, and prepares a share report. setupChart builds a 14-day chart ending at the end of today.
 * Radio buttons change the chart interval and recentDays, and zoom gestures move the radio
 * selection. Measure-data callbacks store the latest UID and the data list, which onShareDone puts
 * into the report. PropertyCenter refresh events rebuild the chart while keeping its current end;
 * the listener is registered in onCreateView and removed in onDestroyView.
 */
package com.sellarel.cloud.measure.urinaproduction;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.urinaproduction.chart.UrinaryProductionScalableTrend;
import com.sellarel.cloud.measure.urinaproduction.share.external.UpCurveShare;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.DataRefreshListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.gesture.ZoomGesture;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.mcloud.util.DataMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 尿量趋势fragment
 */
public class UrinaryProductionTrendFragment extends BaseFragment implements MeasureDataListener,
        ShareCallback, DataRefreshListener,
        PropertyChangeListener {

    /**
     * Container whose single child, the chart view, is replaced in setupChart and in
     * propertyChange.
     */
    private LinearLayout chartView;

    private UrinaryProductionScalableTrend urinaryProductionTrend;

    private TextView upValueText;

    private RadioGroup rgGroup;

    private RadioButton fourteenDaysRadioBtn;

    private RadioButton thirtyDaysRadioBtn;

    private TextView measureTimeText;

    /**
     * Labelled as seven days in bindViews and mapped to 7 days; rgDetailDaySevenTv is hidden but
     * handled the same way.
     */
    private RadioButton rgDetailDayOneTv;

    private RadioButton rgDetailDaySevenTv;

    /**
     * One of 7, 14 or 30; starts at 14. It is passed to getView and copied into the share report.
     */
    private int recentDays;

    /**
     * End of the current day, taken in bindViews and used as the end of the first chart.
     */
    private long currentTime;

    /**
     * Set only when onMeasureData receives non-null data, so a null update keeps the previous UID.
     */
    private String measureUid;

    /**
     * Its size becomes totalCounts in the share report; while null, that count is 0.
     */
    private List<BaseMeasureData> measureDataList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_up_trend, container, false);
        bindViews(view);
        saveState();
        setupChart();
        // Registered after setupChart, so propertyChange always finds a chart; removed again in
        // onDestroyView.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        return view;
    }

    private void bindViews(View root) {
        measureTimeText = (TextView) root.findViewById(R.id.tv_measure_time);
        upValueText = (TextView) root.findViewById(R.id.tv_all_up_value);
        chartView = (LinearLayout) root.findViewById(R.id.ll_chart);
        rgGroup = (RadioGroup) root.findViewById(R.id.rg_date_container);
        rgDetailDayOneTv = (RadioButton) root.findViewById(R.id.rb_day_one);
        rgDetailDaySevenTv = (RadioButton) root.findViewById(R.id.rb_day_seven);
        fourteenDaysRadioBtn = (RadioButton) root.findViewById(R.id.rb_day_forteen);
        thirtyDaysRadioBtn = (RadioButton) root.findViewById(R.id.rb_day_thrity);
        rgDetailDaySevenTv.setVisibility(View.GONE);
        rgDetailDayOneTv.setText(R.string.day_seven);
        // Initial range and end, set before setupChart reads them.
        recentDays = 14;
        currentTime = DataMath.getEndOfDayMillis();
    }

    private void saveState() {

    }

    private void setupChart() {
        urinaryProductionTrend = new UrinaryProductionScalableTrend(getActivity());
        // Registers this fragment as the chart's listener.
        urinaryProductionTrend.setiSelectedPointListener(this);
        chartView.removeAllViews();
        ChartView masterView = urinaryProductionTrend.getView(recentDays, currentTime);
        masterView.setDataRefreshListener(this);
        chartView.addView(masterView);
        // Checked before the change listener is attached, so this initial selection does not call
        // setInterval; the chart is already built for 14 days.
        rgGroup.check(fourteenDaysRadioBtn.getId());

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rgDetailDayOneTv.getId()) {
                    // Both 7-day buttons use the same week interval.
                    urinaryProductionTrend.setInterval(DataMath.TimePeriod.Week);
                    recentDays = 7;
                } else if (checkedId == rgDetailDaySevenTv.getId()) {
                    urinaryProductionTrend.setInterval(DataMath.TimePeriod.Week);
                    recentDays = 7;
                } else if (checkedId == fourteenDaysRadioBtn.getId()) {
                    urinaryProductionTrend.setInterval(DataMath.TimePeriod.Week_two);
                    recentDays = 14;
                } else if (checkedId == thirtyDaysRadioBtn.getId()) {
                    urinaryProductionTrend.setInterval(DataMath.TimePeriod.Month);
                    recentDays = 30;
                }
            }
        });
    }

    @Override
    public void onShareDone() {

        ReportEntity entity = new ReportEntity();

        long endXValue = urinaryProductionTrend.getXMax();

        // A chart end past the end of today is clamped to 20 s before it. shareDate stores the
        // result in seconds, e.g. 1,700,000,000,000 ms becomes 1,700,000,000.
        if (endXValue > DataMath.getEndOfDayMillis()) {
            endXValue = DataMath.getEndOfDayMillis() - 20000L;
        }

        entity.recentDay = recentDays;
        entity.totalCounts = measureDataList != null ? measureDataList.size() : 0;
        // The report start date is the chart's left edge, formatted as year, month and day.
        entity.startShareYYYYMMDD = DateUtils.formatYYYYMMDD(urinaryProductionTrend.getXMin());
        entity.shareDate = endXValue / 1000;
        if (!TextUtils.isEmpty(measureUid)) {
            entity.measureUID = measureUid;
        }
        // The report, measure type and share type are left in TemporaryData for the share flow to
        // read.
        TemporaryData.save(ReportEntity.class.getName(), entity);
        TemporaryData.save("measure_type", MeasureDevice2.UP.getTypeCode());
        TemporaryData.save("share_type", 3);
        // With no data, an error dialog is shown instead of starting the share.
        if (entity.totalCounts == 0) {
            ErrorDialogHelper.showErrorDialog(getActivity(), 13, 19104, true);
        } else {
            new UpCurveShare(getActivity()).onShareDone();
        }
    }

    @Override
    public void onMeasureData(BaseMeasureData data) {

        if (data != null) {
            measureUid = data.getMeasureUID();
        }

        // Null is passed on so the placeholders are shown.
        showLatestMeasure(data);
    }

    private void showLatestMeasure(BaseMeasureData data) {
        if (data == null) {
            upValueText.setText(R.string.no_value);
            measureTimeText.setText(R.string.no_time);
        } else {
            // Throws ClassCastException if the data is not a UrinaryProduction.
            UrinaryProduction urinaryProduction = (UrinaryProduction) data;
            if (urinaryProduction != null && urinaryProduction.getUrinaryProduction() != null) {
                int urinary = urinaryProduction.getUrinaryProduction();
                // Caps the displayed value, e.g. 123456 shows as "99999".
                if (urinary > 99999) {
                    urinary = 99999;
                }
                String valueStr = "" + urinary;
                upValueText.setText(valueStr);
                // The measure time is stored in seconds, so it is multiplied by 1000 before
                // formatting.
                measureTimeText.setText(DateUtils.format(urinaryProduction.getMeasureTime() * 1000, DateUtils.DATE_TIME_PATTERN));
            }
        }
    }

    @Override
    public void onMeasureDataList(List<BaseMeasureData> dataList, List<BaseMeasureData> localMeasureList) {
        // Only the first list is kept; localMeasureList is ignored.
        measureDataList = dataList;
    }

    @Override
    public void onZoomStateChanged(ZoomGesture.ZoomState state) {
        // A null state is logged and ignored without changing the selection.
        if (state == null) {
            Log.v("matrix", "无效的缩放状态");
            return;
        }
        // ZoomIn moves to a longer range: 7 days (or the hidden button) becomes 14, 14 becomes 30,
        // and 30 stays. ZoomOut moves shorter: 30 becomes 14, 14 and the hidden button become the
        // 7-day button, and 7 stays. Each change fires the listener set in setupChart, which
        // updates the interval and recentDays.
        switch (state) {
            case ZoomIn:
                if (rgDetailDayOneTv.isChecked()) {
                    fourteenDaysRadioBtn.setChecked(true);
                } else if (rgDetailDaySevenTv.isChecked()) {
                    fourteenDaysRadioBtn.setChecked(true);
                } else if (fourteenDaysRadioBtn.isChecked()) {
                    thirtyDaysRadioBtn.setChecked(true);
                } else if (thirtyDaysRadioBtn.isChecked()) {

                }
                break;
            case ZoomOut:
                if (rgDetailDayOneTv.isChecked()) {

                } else if (rgDetailDaySevenTv.isChecked()) {
                    rgDetailDayOneTv.setChecked(true);
                } else if (fourteenDaysRadioBtn.isChecked()) {
                    rgDetailDayOneTv.setChecked(true);
                } else if (thirtyDaysRadioBtn.isChecked()) {
                    fourteenDaysRadioBtn.setChecked(true);
                }
                break;
        }

        Log.d("matrix", "-->state:" + state);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, so later refresh events do not touch released
        // views.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("property_refresh_my_modules".equals(evt.getPropertyName()) ||
                "property_refresh_history_data".equals(evt.getPropertyName())) {
            Log.d(UrinaryProductionTrendFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
            // The chart is created in setupChart before this listener is registered, so null
            // here means the lifecycle order was broken.
            if (urinaryProductionTrend == null)
                throw new NullPointerException("检查图形实例为何空");
            // Reuses the chart's current end instead of today, so a refresh keeps the range the
            // user has scrolled to, with the current recentDays.
            long maxXValue = urinaryProductionTrend.getXMax();
            chartView.removeAllViews();
            ChartView masterView = urinaryProductionTrend.getView(recentDays, maxXValue);
            masterView.setDataRefreshListener(this);
            chartView.addView(masterView);
        }
    }
}
