/*
 * Shows the ear-temperature trend tab: a zoomable chart with 1, 7, 14 or 30-day ranges, and a
 * summary of the latest reading that opens its detail view when tapped. The measure-data callbacks
 * update the summary and store the record lists used for sharing. Zoom callbacks move the range
 * selection one step at a time. The fragment also listens to PropertyCenter from onAttach to
 * onDestroy, and when a refresh event arrives it rebuilds the chart at its current end time.
 * onShareDone builds a report from the chart range and the stored counts, then either shares it or
 * shows an error when there are no records.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.sellarel.cloud.measure.eartemperature.label.TemperatureSiteNames;
import com.sellarel.cloud.measure.eartemperature.share.external.EarTemperaturerCurveShare;
import com.sellarel.cloud.measure.eartemperature.widget.EarTemperatureScalableTrend;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.DataRefreshListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.gesture.ZoomGesture.ZoomState;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.mcloud.util.DataMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class EarTemperatureTrendFragment extends BaseFragment implements
        MeasureDataListener, ShareCallback, DataRefreshListener, PropertyChangeListener {

    private ImageView flagImage;
    private TextView detailsText;
    private TextView timeText;
    private TextView typeText;

    private RadioButton dayOneButton;
    private RadioButton daySevenButton;
    private RadioButton dayFourteenButton;
    private RadioButton dayThirtyButton;
    private RadioGroup dateGroup;

    private RelativeLayout chartContainer;

    /* 趋势图显示节点 */
    private EarTemperatureScalableTrend trendView;

    /* 当前选择状态 */
    private int dateState;
    /* 最后的点 */
    private long lastTimeMillis;

    /**
     * Set only by showLatest from a non-null record; the detail tap does nothing while it is null.
     */
    private EarTemperature latestData;
    private List<BaseMeasureData> totalList;
    private List<BaseMeasureData> abnormalList;
    /**
     * UID of the latest non-null measurement, copied into the shared report when not empty.
     */
    private String measureUID;

    private View rootView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        PropertyCenter.getInstance().addPropertyChangeListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_eartemperature_trend, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        chartContainer = (RelativeLayout) rootView.findViewById(R.id.rl_chart);
        dateGroup = (RadioGroup) rootView.findViewById(R.id.rg_date_container);
        dayOneButton = (RadioButton) rootView.findViewById(R.id.rb_day_one);
        daySevenButton = (RadioButton) rootView.findViewById(R.id.rb_day_seven);
        dayFourteenButton = (RadioButton) rootView
                .findViewById(R.id.rb_day_forteen);
        dayThirtyButton = (RadioButton) rootView
                .findViewById(R.id.rb_day_thrity);

        typeText = (TextView) rootView.findViewById(R.id.tv_type);
        flagImage = (ImageView) rootView.findViewById(R.id.iv_temperature_flag);
        detailsText = (TextView) rootView
                .findViewById(R.id.recently_pressure_result_details_hplTV);
        timeText = (TextView) rootView.findViewById(R.id.measure_time);
        rootView.findViewById(R.id.data_details).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (latestData != null)
                            openDetail(latestData.getMeasureUID());
                    }
                });
    }

    private void setupTrend() {
        // Releases any previous chart before a new one is created, so only one trend instance is
        // held at a time.
        if (trendView != null) {
            trendView.release();
        }
        trendView = new EarTemperatureScalableTrend(getActivity());
        trendView.setiSelectedPointListener(this);
        chartContainer.removeAllViews();
        ChartView finalView = trendView.getView(dateState, lastTimeMillis);
        finalView.setDataRefreshListener(this);
        chartContainer.addView(finalView);
        // The 14-day button is checked before the listener is attached, so this initial check does
        // not call setInterval or change dateState.
        dateGroup.check(dayFourteenButton.getId());
        dateGroup
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == dayOneButton.getId()) {
                            trendView.setInterval(DataMath.TimePeriod.Day);
                            dateState = 1;
                        } else if (checkedId == daySevenButton.getId()) {
                            trendView.setInterval(DataMath.TimePeriod.Week);
                            dateState = 7;
                        } else if (checkedId == dayFourteenButton.getId()) {
                            trendView.setInterval(DataMath.TimePeriod.Week_two);
                            dateState = 14;
                        } else if (checkedId == dayThirtyButton.getId()) {
                            trendView.setInterval(DataMath.TimePeriod.Month);
                            dateState = 30;
                        }
                    }
                });
    }

    private void showLatest(BaseMeasureData data) {
        // With no data, placeholder texts are shown, and the state icon is looked up with
        // Integer.MAX_VALUE as the state.
        if (data == null) {
            typeText.setText(R.string.no_value);
            detailsText.setText(R.string.no_value);
            flagImage.setImageResource(MeasureProxies.getRecordStateResourceId(
                    MeasureDevice2.ET, Integer.MAX_VALUE));
            timeText.setText(R.string.no_time);
        } else {
            EarTemperature record = (EarTemperature) data;
            latestData = record;
            // A record whose temperature is null still becomes latestData, but the summary views
            // are left unchanged.
            if (record.getTemperature() != null) {
                detailsText.setText(record.getTemperatureDisplay());
                typeText.setText(TemperatureSiteNames.getSiteName(getContext(), record.getTemperatureType()));
                ImageLoader
                        .getInstance()
                        .loadImageWithTag(
                                MeasureProxies.getModuleByDevice(
                                        MeasureDevice2.ET)
                                        .getRecordStateResourceUri(
                                                record.getAbnormal()), flagImage,
                                ImageLoader.sharedObject);
                timeText.setText(DateUtils.formatDateTime(record.getMeasureTime()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start uses 14 days ending at the end of today; a restored state reads the saved
        // values and falls back to the same defaults.
        if (savedInstanceState == null) {
            dateState = 14;
            lastTimeMillis = DataMath.getEndOfDayMillis();
        } else {
            dateState = savedInstanceState.getInt("saved_date_state", 14);
            lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis",
                    DataMath.getEndOfDayMillis());
        }
        // Creating the chart here needs the views bound in onCreateView and the range values set
        // just above.
        setupTrend();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("saved_date_state", dateState);
        outState.putLong("saved_last_timemillis", lastTimeMillis);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (trendView != null) {
            trendView.release();

        }
        // Unregisters the listener added in onAttach, so PropertyCenter stops calling this
        // fragment after it is destroyed.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void onZoomStateChanged(ZoomState state) {
        if (state == null) {
            Log.v("matrix", "无效的缩放状态");
        } else {
            // Each zoom step checks the neighbouring radio button, and the checked-change listener
            // then sets the interval and dateState. Zooming in moves toward longer ranges (1 to 7
            // to 14 to 30), zooming out toward shorter ones, and both stop at the ends.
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
    }

    @Override
    public void onMeasureData(BaseMeasureData data) {
        // A null record keeps the previous measureUID, but is still passed on so placeholders are
        // shown.
        if (data != null) {
            measureUID = data.getMeasureUID();
        }

        showLatest(data);
    }

    @Override
    public void onMeasureDataList(List<BaseMeasureData> totalList,
                                  List<BaseMeasureData> abnormalList) {
        // Only the lists are stored, and onShareDone reads their sizes; null lists count as zero.
        this.totalList = totalList;
        this.abnormalList = abnormalList;
    }

    @Override
    public void onShareDone() {
        ReportEntity entity = new ReportEntity();
        // If the chart ends after the end of today, the share end is 20,000 ms before the end of
        // day; otherwise it is the chart's right edge. For example, an XMax 5,000 ms past the end
        // of day gives end of day minus 20,000 ms. trendView is used directly, so this needs
        // setupTrend to have run.
        long endMill = (trendView.getXMax() > DataMath.getEndOfDayMillis()) ? DataMath
                .getEndOfDayMillis() - 2 * 10 * 1000 : trendView.getXMax();
        entity.recentDay = dateState;
        entity.totalCounts = totalList != null ? totalList.size() : 0;
        entity.abnormalCounts = abnormalList != null ? abnormalList.size() : 0;
        entity.startShareYYYYMMDD = DateUtils.formatYYYYMMDD(trendView.getXMin());
        // The end time is stored in seconds; the start is stored as a formatted date taken from
        // the chart's left edge.
        entity.shareDate = endMill / 1000;
        if (!TextUtils.isEmpty(measureUID))
            entity.measureUID = measureUID;
        // The report, measure type and share type are all stored before the share object is
        // created.
        TemporaryData.save(ReportEntity.class.getName(), entity);
        TemporaryData.save("measure_type",
                MeasureDevice2.ET.getTypeCode());
        TemporaryData.save("share_type", 3);
        // With no records in the stored list, an error dialog is shown instead of the share.
        if (entity.totalCounts == 0) {
            ErrorDialogHelper.showErrorDialog(getActivity(), 13, 19104, true);
        } else
            new EarTemperaturerCurveShare(getActivity()).onShareDone();
    }

    private void openDetail(String measureUID) {
        EarTemperatureModule module = (EarTemperatureModule) ModuleManager
                .getInstance().getCurrentModule(MeasureDevice2.ET);
        module.toSingleDetail(getActivity(), measureUID, true);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the two refresh property names are handled; all other events are ignored.
        if ("property_refresh_my_modules".equals(evt
                .getPropertyName())
                || "property_refresh_history_data".equals(evt
                .getPropertyName())) {
            Log.d(EarTemperatureTrendFragment.class.getSimpleName(),
                    "接收到请求刷新界面的通知事件");
            // The listener is registered in onAttach, but trendView is created in
            // onActivityCreated, so a refresh event arriving in between is ignored here.
            if (trendView == null) {
                return;
            } else {
                // The current right edge is read before the old chart view is removed, and the
                // rebuilt view keeps the same range and end time.
                long XMax = trendView.getXMax();
                chartContainer.removeAllViews();
                ChartView newView = trendView.getView(dateState, XMax);
                newView.setDataRefreshListener(this);
                chartContainer.addView(newView);
            }
        }
    }
}
