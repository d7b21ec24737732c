/*
 * Shows a weight trend chart that can span 1, 7, 14 or 30 days and can plot weight, body fat or
 * muscle, together with a header for the selected measurement. onCreateView inflates the views,
 * wires them up and subscribes to PropertyCenter. onActivityCreated then restores the span and
 * right-edge time and builds the chart. Callbacks registered with the chart and its view feed back
 * into this class: a selected point refreshes the header, the point lists are stored for sharing,
 * and zoom gestures step the span buttons. Refresh events rebuild the chart view at its current
 * right edge. onShareDone packs the current state into a ReportEntity in TemporaryData before
 * opening the share screen.
 */
package com.sellarel.cloud.measure.weight;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.weight.chart.WeightTrendChart;
import com.sellarel.cloud.measure.weight.share.external.WeightCurveShare;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.DataRefreshListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.gesture.ZoomGesture.ZoomState;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.mcloud.util.DataMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class WeightTrendFragment extends BaseFragment implements
        View.OnClickListener, MeasureDataListener, ShareCallback,
        DataRefreshListener, PropertyChangeListener {
    /**
     * This is null until setupChart runs from onActivityCreated. Code that can run earlier, such
     * as onSaveInstanceState and propertyChange, checks it for null.
     */
    private WeightTrendChart trendChart;
    private View rootView;

    private RadioGroup dateGroup;
    private RadioButton dayOneButton;
    private RadioButton daySevenButton;
    private RadioButton dayFourteenButton;
    private RadioButton dayThirtyButton;

    private LinearLayout chartContainer;
    private TextView measureTimeView;
    private ImageView recentWeightImage;

    private RadioGroup itemGroup;
    private RadioButton weightItemButton;
    private RadioButton fatItemButton;
    private RadioButton muscleItemButton;

    private TextView weightValueView;
    private TextView weightBmiView;
    private TextView fatMuscleValueView;
    private TextView fatMuscleUnitView;

    private RelativeLayout weightLayout;
    private RelativeLayout bodyFatMuscleLayout;
    private View deliverView;

    private WeightEntity currentEntity;
    /**
     * 0 stands for weight, 1 for body fat and 2 for muscle. The value goes to changeItem, picks
     * the layout in showMeasure and indexes getShowFactorItemList there. It is also stored as the
     * report's period.
     */
    private int selectedItem = 0;

    /**
     * 当前曲线中的测量数据
     */
    List<BaseMeasureData> measureList = new ArrayList<BaseMeasureData>();

    /**
     * 当前曲线中的异常测量数据
     */
    List<BaseMeasureData> abnormalList = new ArrayList<BaseMeasureData>();

    /**
     * The value is 1, 7, 14 or 30, with 14 as the default. It is saved under "saved_date_state"
     * and copied into the share report.
     */
    private int recentDays; // 最近天数
    /**
     * This is the chart's right-edge time in milliseconds, used only when the chart is first
     * built. It defaults to the end of today.
     */
    private long lastTimeMillis; // 最近时间
    /**
     * This holds the UID of the last non-null measurement delivered to onMeasureData. It is copied
     * into the share report only when it is not empty.
     */
    private String selectedMeasureUid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_weight_trend, container,
                false);
        // This only looks up views. It must run before initListeners and setupChart, which use
        // these fields.
        initViews();
        initListeners();
        // Registered here and removed in onDestroyView, so a rebuilt view registers again. Events
        // can therefore arrive before setupChart has run; see propertyChange.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        return rootView;
    }

    private void initViews() {
        dateGroup = (RadioGroup) rootView.findViewById(R.id.rg_date_container);
        dayOneButton = (RadioButton) rootView.findViewById(R.id.rb_day_one);
        daySevenButton = (RadioButton) rootView.findViewById(R.id.rb_day_seven);
        dayFourteenButton = (RadioButton) rootView
                .findViewById(R.id.rb_day_forteen);
        dayThirtyButton = (RadioButton) rootView.findViewById(R.id.rb_day_thrity);
        chartContainer = (LinearLayout) rootView
                .findViewById(R.id.ll_weight_chart);
        measureTimeView = (TextView) rootView.findViewById(R.id.tv_measure_time);
        recentWeightImage = (ImageView) rootView
                .findViewById(R.id.iv_recently_weight);
        itemGroup = (RadioGroup) rootView.findViewById(R.id.rg_item);
        weightItemButton = (RadioButton) rootView
                .findViewById(R.id.rb_weight_item);
        fatItemButton = (RadioButton) rootView.findViewById(R.id.rb_fat_item);
        muscleItemButton = (RadioButton) rootView
                .findViewById(R.id.rb_muscle_item);
        weightValueView = (TextView) rootView.findViewById(R.id.tv_weight_value);
        weightBmiView = (TextView) rootView.findViewById(R.id.tv_weight_bmi);
        fatMuscleValueView = (TextView) rootView
                .findViewById(R.id.tv_fat_muscle_value);
        fatMuscleUnitView = (TextView) rootView
                .findViewById(R.id.tv_fat_muscle_unit);
        weightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_weight);
        bodyFatMuscleLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_body_fat_muscle);
        deliverView = rootView.findViewById(R.id.view_deliver);

        // Starting with the weight layout matches the initial selectedItem of 0.
        weightLayout.setVisibility(View.VISIBLE);
        bodyFatMuscleLayout.setVisibility(View.GONE);
    }

    private void initListeners() {
        rootView.findViewById(R.id.ll_data_details).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // currentEntity is set only when showMeasure receives non-null data, so
                        // the click does nothing until a measurement has been shown.
                        if (currentEntity != null) {
                            openDetail(currentEntity.getMeasureUID());
                        }
                    }
                });
        itemGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // Each select method re-checks a button that is already checked. That makes no
                    // change, so the listener is not called a second time.
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_weight_item: // 恢复体重项
                                selectWeightItem();
                                break;
                            case R.id.rb_fat_item: // 选择体脂项
                                selectFatItem();
                                break;
                            case R.id.rb_muscle_item: // 选择肌肉项
                                selectMuscleItem();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The defaults when there is no saved state are a 14-day span ending at the end of today.
        // The same defaults fill in any keys missing from the saved Bundle.
        if (savedInstanceState == null) {
            recentDays = 14;
            lastTimeMillis = DataMath.getEndOfDayMillis();
        } else {
            recentDays = savedInstanceState.getInt("saved_date_state", 14);
            lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis",
                    DataMath.getEndOfDayMillis());
        }
        // This must follow the restore, because getView builds the chart from recentDays and
        // lastTimeMillis.
        setupChart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("saved_date_state", recentDays);
        // Saving the chart's current right edge lets a panned position survive recreation. Before
        // the chart exists, the restored field is saved unchanged.
        outState.putLong("saved_last_timemillis", trendChart != null ? trendChart.getXMax() : lastTimeMillis);
    }

    @Override
    public void onClick(View v) {
        rootView.getId();
    }

    private void selectWeightItem() {
        weightItemButton.setChecked(true);
        selectedItem = 0;
        showItem(selectedItem);
    }

    private void selectFatItem() {
        fatItemButton.setChecked(true);
        selectedItem = 1;
        showItem(selectedItem);
    }

    private void selectMuscleItem() {
        muscleItemButton.setChecked(true);
        selectedItem = 2;
        showItem(selectedItem);
    }

    public void showItem(int item) {
        // trendChart exists only after setupChart has run.
        trendChart.changeItem(item);
    }

    /**
     * <b>功能说明:</b>装备图像控件<br>
     */
    private void setupChart() {
        // The chart is built at the restored span and end time. This fragment is registered as
        // both its point listener and its view's refresh listener, and the view is placed in the
        // container.
        trendChart = new WeightTrendChart(getActivity());
        trendChart.setiSelectedPointListener(WeightTrendFragment.this);
        ChartView view = trendChart.getView(recentDays, lastTimeMillis);
        view.setDataRefreshListener(this);
        chartContainer.addView(view);
        dateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each span button maps to a DataMath.TimePeriod and the matching day count.
                // recentDays is what onSaveInstanceState stores and what the share report records.
                if (checkedId == dayOneButton.getId()) {
                    trendChart.setInterval(DataMath.TimePeriod.Day);
                    recentDays = 1;
                } else if (checkedId == daySevenButton.getId()) {
                    trendChart.setInterval(DataMath.TimePeriod.Week);
                    recentDays = 7;
                } else if (checkedId == dayFourteenButton.getId()) {
                    trendChart.setInterval(DataMath.TimePeriod.Week_two);
                    recentDays = 14;
                } else if (checkedId == dayThirtyButton.getId()) {
                    trendChart.setInterval(DataMath.TimePeriod.Month);
                    recentDays = 30;
                }
            }
        });
        // When this changes the checked button, the listener above runs, setting the Week_two
        // interval and recentDays to 14.
        dateGroup.check(dayFourteenButton.getId());
    }

    /**
     * <b>功能说明:</b>从当前图表中打开详情页，进行详细数据查看<br>
     *
     * @param measureUID 测量数据的uid
     */
    private void openDetail(String measureUID) {
        // This opens the current weight module's single-record detail view. It also stores
        // "data_center_trend" as true in TemporaryData.
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.WEIGHT).toSingleDetail(getActivity(), measureUID, true);
        TemporaryData.save("data_center_trend", true);
    }

    @Override
    public void onDestroyView() {
        // This undoes the registration made in onCreateView, so each view instance holds one
        // subscription.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onZoomStateChanged(ZoomState state) {
        if (state == null) {
            Log.v("matrix", "无效的缩放状态");
        } else {
            switch (state) {
                // ZoomIn steps to the next longer span (1 → 7 → 14 → 30) and stops at 30. ZoomOut
                // steps to the next shorter one and stops at 1. Checking a button makes
                // dateGroup's listener change the chart interval and recentDays.
                case ZoomIn: // 放大
                    if (dayOneButton.isChecked()) {
                        daySevenButton.setChecked(true);
                    } else if (daySevenButton.isChecked()) {
                        dayFourteenButton.setChecked(true);
                    } else if (dayFourteenButton.isChecked()) {
                        dayThirtyButton.setChecked(true);
                    }
                    break;
                case ZoomOut: // 缩小
                    if (dayOneButton.isChecked()) {
                        // 已是最短周期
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

    private void showMeasure(BaseMeasureData data) {
        // The placeholder time is set first and is replaced at the end only when data is non-null.
        measureTimeView.setText(R.string.no_time);
        // The data is cast to WeightEntity without a type check. When data is null, entity is null
        // too, and every branch tests data before using it.
        WeightEntity entity = (WeightEntity) data;
        switch (selectedItem) {
            case 0:
                weightLayout.setVisibility(View.VISIBLE);
                bodyFatMuscleLayout.setVisibility(View.GONE);
                recentWeightImage.setVisibility(View.VISIBLE);
                deliverView.setVisibility(View.VISIBLE);
                if (data == null) {
                    weightValueView.setText(R.string.no_value);
                    weightBmiView.setText(R.string.no_value);
                    recentWeightImage.setImageResource(R.drawable.weight_ic_default);
                } else {
                    weightValueView.setText(entity.getWeight() + "");
                    Float bmi = entity.getBMI();
                    if (bmi != null && !(bmi <= 0)) {
                        weightBmiView.setText(bmi + "");
                    } else {
                        weightBmiView.setText(R.string.no_value);
                    }
                }
                break;
            case 1:
                weightLayout.setVisibility(View.GONE);
                bodyFatMuscleLayout.setVisibility(View.VISIBLE);
                recentWeightImage.setVisibility(View.INVISIBLE);
                deliverView.setVisibility(View.INVISIBLE);
                if (data != null) {
                    // getShowFactorItemList is indexed by selectedItem, 1 for body fat and 2 for
                    // muscle, so it needs more than selectedItem entries. The unit set below
                    // follows the item: % for body fat and kg for muscle.
                    float value = entity.getShowFactorItemList()
                            .get(selectedItem).value;
                    fatMuscleValueView.setText(value + "");
                } else {
                    fatMuscleValueView.setText(R.string.no_value);
                }
                fatMuscleUnitView.setText("%");
                break;
            case 2:
                weightLayout.setVisibility(View.GONE);
                bodyFatMuscleLayout.setVisibility(View.VISIBLE);
                recentWeightImage.setVisibility(View.INVISIBLE);
                deliverView.setVisibility(View.INVISIBLE);
                if (data != null) {
                    float value = entity.getShowFactorItemList()
                            .get(selectedItem).value;
                    fatMuscleValueView.setText(value + "");
                } else {
                    fatMuscleValueView.setText(R.string.no_value);
                }
                fatMuscleUnitView.setText("kg");
                break;
            default:
                break;
        }
        // A null measurement leaves currentEntity unchanged, so the details click still opens the
        // previously shown record. For non-null data, the state icon replaces any image set above.
        if (data != null) {
            currentEntity = entity;
            measureTimeView.setText(DateUtils.formatDateTime(entity
                    .getMeasureTime()));
            recentWeightImage
                    .setImageResource(MeasureProxies
                            .getRecordStateResourceIdByData(
                                    MeasureDevice2.WEIGHT,
                                    entity));
        }
    }

    @Override
    public void onMeasureData(BaseMeasureData data) {
        // A null measurement keeps the earlier selectedMeasureUid, so the share report can still
        // carry it.
        if (data != null) {
            selectedMeasureUid = data.getMeasureUID();
        }
        showMeasure(data);
    }

    @Override
    public void onMeasureDataList(List<BaseMeasureData> list, List<BaseMeasureData> abnabalList) {
        // The lists are kept as given and can be null; onShareDone checks for that before reading
        // their sizes.
        this.measureList = list;
        this.abnormalList = abnabalList;
    }

    @Override
    public void onShareDone() {
        // Without a network connection, an error dialog is shown and nothing is saved or shared.
        if (!NetworkUtils.isConnected(getActivity())) {
            ErrorDialogHelper.showErrorDialog(getActivity(),
                    13, 18100, true);
            return;
        }

        // 构建分享报告Entity
        ReportEntity entity = new ReportEntity();
        // If the chart's right edge lies past the end of today, the share time is set to 20000 ms
        // before the end of today. Otherwise the right edge is used as it is. shareDate converts
        // that time to seconds.
        long xMax = trendChart.getXMax() > DataMath.getEndOfDayMillis() ? DataMath
                .getEndOfDayMillis() - 20000 : trendChart.getXMax();

        entity.recentDay = recentDays;
        entity.totalCounts = measureList != null ? measureList.size() : 0;
        entity.abnormalCounts = abnormalList != null ? abnormalList.size() : 0;
        entity.period = selectedItem;
        entity.startShareYYYYMMDD = DateUtils.formatYYYYMMDD(trendChart
                .getXMin());
        entity.shareDate = xMax / 1000;
        if (!TextUtils.isEmpty(selectedMeasureUid)) {
            entity.measureUID = selectedMeasureUid;
        }
        // These values are saved before the zero-count check, so they stay in TemporaryData even
        // when the share stops there.
        TemporaryData.save(ReportEntity.class.getName(), entity);
        TemporaryData.save("measure_type",
                MeasureDevice2.WEIGHT.getTypeCode());
        TemporaryData.save("share_type", 3);

        // With no measurements in the current view, an error dialog is shown and WeightCurveShare
        // is not opened.
        if (entity.totalCounts == 0) {
            ErrorDialogHelper.showErrorDialog(getActivity(),
                    13, 19104, true);
            return;
        }
        // 打开分享界面
        new WeightCurveShare(getActivity()).onShareDone();
    }

    @Override
    public void propertyChange(PropertyChangeEvent arg) {

        // Only these two property names trigger a rebuild; every other property change is ignored.
        if ("property_refresh_my_modules".equals(arg
                .getPropertyName())
                || "property_refresh_history_data".equals(arg
                .getPropertyName())) {
            Log.d(WeightTrendFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
            // The chart is created only in onActivityCreated, so a refresh event received before
            // then is ignored here.
            if (trendChart == null)
                return;
            // The current right edge is read before the old view is removed, so the rebuilt view
            // ends at the same time. The same trendChart object is reused, with the listener
            // registrations repeated on the new view.
            long lastMills = trendChart.getXMax();
            chartContainer.removeAllViews();
            trendChart.setiSelectedPointListener(WeightTrendFragment.this);
            ChartView view = trendChart.getView(recentDays, lastMills);
            view.setDataRefreshListener(this); // 设置自动刷新监听器
            chartContainer.addView(view);
        }
    }

}
