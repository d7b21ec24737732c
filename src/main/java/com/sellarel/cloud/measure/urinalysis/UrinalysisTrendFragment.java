/*
 * Shows a scalable trend chart for one urine indicator at a time and builds a share report for it.
 * A grid of indicator kinds sets both the chart's factor index and the selectedKind used for
 * sharing. The chart is created once onActivityCreated has restored or defaulted its day range and
 * right-edge time, and it is rebuilt in place when PropertyCenter reports a refresh. Lists
 * delivered through onMeasureDataList supply the report's totals, and onShareDone stores the
 * report in TemporaryData before handing over to the share helper.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.urinalysis.adapter.UliKindAdapter;
import com.sellarel.cloud.measure.urinalysis.share.external.UlsCurveShare;
import com.sellarel.cloud.measure.urinalysis.widget.UrinalysisScalableTrend;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.DataRefreshListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.gesture.ZoomGesture.ZoomState;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.mcloud.util.DataMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 尿液各项指标的趋势图界面，可分享当前所选指标的趋势。
 */
public class UrinalysisTrendFragment extends BaseFragment implements MeasureDataListener, ShareCallback, DataRefreshListener, PropertyChangeListener {

    private View contentView;

    // ~ Instance fields
    // --------------------------------------------------------------------------------------------
    private List<BaseMeasureData> measureList;
    private List<BaseMeasureData> abnormalList;

    private UrinalysisScalableTrend trendView;
    private RelativeLayout chartContainer;

    private RadioGroup dateGroup;

    /**
     * Indexed by selectedKind in onShareDone, so grid position 0 shares PRO and position 3 shares
     * SG.
     */
    public String[] indicatorCodes = new String[]{"PRO", "GLU", "KET", "SG", "LEU", "BLD", "BIL", "UBG", "PH"};

    // ~ Constructor
    // ------------------------------------------------------------------------------------------------
    public UrinalysisTrendFragment() {
    }

    public static UrinalysisTrendFragment newInstance() {
        return new UrinalysisTrendFragment();
    }

    // ~ Other methods
    // ------------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and removed in onDestroy. A refresh event can arrive before
        // onActivityCreated has built the chart, and propertyChange ignores it in that case.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    private UliKindAdapter kindAdapter;
    private GridView kindGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_urinal_trendency, null);

        kindAdapter = new UliKindAdapter(getActivity());

        kindGrid = (GridView) contentView.findViewById(R.id.gv_kind);
        kindGrid.setAdapter(kindAdapter);

        kindGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlight, the chart factor and selectedKind are all set from the
                // same position, which keeps the chart and the shared indicator in step.
                kindAdapter.setSelectedIndex(position);
                trendView.setFactorIndex(position);
                setSelectedKind(position);
            }
        });

        initViews();
        return contentView;
    }

    /**
     * Grid position of the indicator shown; it is 0 until the user picks another.
     */
    int selectedKind = 0;

    public void setSelectedKind(int position) {
        selectedKind = position;
    }


    private void initViews() {

        chartContainer = (RelativeLayout) contentView.findViewById(R.id.rl_chart_container);
        dateGroup = (RadioGroup) contentView.findViewById(R.id.rg_date_container);

    }

    /**
     * The point listener is set before getView builds the chart for dateState days ending at
     * lastTimeMillis. The interval is set to a month after the chart is added.
     */
    private void createTrendView() {

        trendView = new UrinalysisScalableTrend(getActivity());
        trendView.setiSelectedPointListener(this);
        ChartView chartView = trendView.getView(dateState, lastTimeMillis);
        chartView.setDataRefreshListener(this);
        chartContainer.addView(chartView);
        trendView.setInterval(DataMath.TimePeriod.Month);

    }

    /**
     * Day range of the chart, 30 unless restored. It is also sent as recentDay.
     */
    private int dateState;

    /**
     * Right-edge time of the chart in milliseconds; it is the end of today unless restored.
     */
    private long lastTimeMillis;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both values must be set before createTrendView, which reads them. A missing saved key
        // falls back to 30 days and the end of today.
        if (savedInstanceState == null) {
            this.dateState = 30;
            lastTimeMillis = DataMath.getEndOfDayMillis();
        } else {
            this.dateState = savedInstanceState.getInt("saved_date_state", 30);
            this.lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis", DataMath.getEndOfDayMillis());
        }
        createTrendView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("saved_date_state", dateState);
        // Saves the chart's current right edge so a pan survives recreation. If the chart was
        // never built, the last known time is kept.
        outState.putLong("saved_last_timemillis", trendView != null ? trendView.getXMax() : lastTimeMillis);
    }

    @Override
    public void onZoomStateChanged(ZoomState data) {
    }

    @Override
    public void onMeasureData(BaseMeasureData data) {

    }

    @Override
    public void onMeasureDataList(List<BaseMeasureData> allMeasureData, List<BaseMeasureData> unnormalMeasureData) {
        // The lists are kept only for their sizes, which are read when sharing; a null list counts
        // as zero.
        this.measureList = allMeasureData;
        this.abnormalList = unnormalMeasureData;
    }

    @Override
    public void onDestroy() {
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onShareDone() {

        // The network check comes first, so nothing is saved for sharing while offline.
        if (!NetworkUtils.isConnected(getActivity())) {
            ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
            return;
        }

        ReportEntity shareEntity = new ReportEntity();
        long shareTimemillis = trendView.getXMax();
        // A right edge past the end of today is pulled back to 20 s before it. A chart scrolled
        // into tomorrow, for example, shares the end of today minus 20000 ms, and shareDate then
        // holds that time in seconds.
        if (shareTimemillis > DataMath.getEndOfDayMillis()) {
            shareTimemillis = DataMath.getEndOfDayMillis() - 20 * 1000;
        }
        shareEntity.recentDay = dateState;
        shareEntity.activityValue = indicatorCodes[selectedKind];
        shareEntity.totalCounts = measureList != null ? measureList.size() : 0;
        shareEntity.abnormalCounts = this.abnormalList != null ? abnormalList.size() : 0;
        shareEntity.startShareYYYYMMDD = DateUtils.formatYYYYMMDD(trendView.getXMin());
        shareEntity.shareDate = shareTimemillis / 1000;

        // The report, type code and share type are saved before the count check, so they are
        // stored even when the no-data error is shown instead.
        TemporaryData.save(ReportEntity.class.getName(), shareEntity);
        TemporaryData.save("measure_type", MeasureDevice2.URINE.getTypeCode());
        TemporaryData.save("share_type", 3);

        if (shareEntity.totalCounts == 0) {
            ErrorDialogHelper.showErrorDialog(getActivity(), 13, 19104, true);
        } else {
            UlsCurveShare shareu = new UlsCurveShare(getActivity());
            shareu.onShareDone();
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("property_refresh_my_modules".equals(evt.getPropertyName()) || "property_refresh_history_data".equals(evt.getPropertyName())) {
            Log.d(UrinalysisTrendFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");

            // A refresh event that arrives before createTrendView has run is ignored.
            if (trendView == null) {
                return;
            }
            // The current right edge is read before the old chart is removed, so the rebuilt chart
            // keeps the user's position. The same trendView produces the new view.
            long xMax = trendView.getXMax();
            chartContainer.removeAllViews();
            ChartView chartView = trendView.getView(dateState, xMax);
            chartView.setDataRefreshListener(this);
            chartContainer.addView(chartView);
        }

    }

}
