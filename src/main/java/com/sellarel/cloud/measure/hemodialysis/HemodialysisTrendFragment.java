/*
 * Plots hemodialysis trends for one of five measures chosen with a radio group, and shows the
 * value of a selected point. onCreateView builds a HemodialysisTrendChart for 30 points ending at
 * DataMath's end-of-day time, sets this fragment as the chart's point listener, and listens to
 * PropertyCenter until onDestroyView. A radio change sets selectedIndex, which switches the chart
 * mode and picks the field and unit that showRecord displays. Point data arrives through
 * onMeasureData, and the detail view opens the last shown record. The two refresh properties
 * rebuild the chart view, ending it at the chart's current maximum x value.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.hemodialysis.chart.HemodialysisTrendChart;
import com.sellarel.cloud.measure.weight.WeightTrendFragment;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.databinding.HemodialysisTrendBinding;
import com.sellarel.mcloud.util.DataMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class HemodialysisTrendFragment extends BaseFragment  //
        implements View.OnClickListener   //
        , RadioGroup.OnCheckedChangeListener  //
        , MeasureDataListener   //
        , PropertyChangeListener {

    HemodialysisTrendBinding binding;
    private HemodialysisTrendChart trendChart;

    /**
     * 0 is blood pressure, 1 blood flow volume, 2 venous pressure, 3 weight and 4 dehydration. The
     * same index drives trendChart.setMode and the switch in showRecord.
     */
    private int selectedIndex = 0;
    private int pointCount;
    private long endTime;
    private String measureUid;

    /**
     * Holds the last non-null record shown. A null update blanks the display but leaves this field
     * set, so the detail button still opens the earlier record.
     */
    Hemodialysis selectedRecord;


    public static HemodialysisTrendFragment newInstance() {
        HemodialysisTrendFragment fragment = new HemodialysisTrendFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hemodialysis_trend, container, false);
        initListeners();
        binding.radioGroup.check(binding.bloodPressureItem.getId());

        // pointCount is reused when propertyChange rebuilds the chart view.
        pointCount = 30;
        endTime = DataMath.getEndOfDayMillis();
        setupChart();
        PropertyCenter.getInstance().addPropertyChangeListener(this);

        // the blood pressure legend is only shown for the blood pressure item
        if (selectedIndex == 0) {
            binding.bp.setVisibility(View.VISIBLE);
        } else {
            binding.bp.setVisibility(View.INVISIBLE);
        }
        return binding.getRoot();
    }

    private void initListeners() {
        binding.detail.setOnClickListener(this);
        binding.radioGroup.setOnCheckedChangeListener(this);
    }


    /**
     * Creates a new chart instance and replaces whatever view the container held with a fresh
     * chart view.
     */
    private void setupChart() {
        trendChart = new HemodialysisTrendChart(getActivity());
        trendChart.setiSelectedPointListener(this);
        ChartView chartView = trendChart.getView(pointCount, endTime);
        binding.hemodialysisChart.removeAllViews();
        binding.hemodialysisChart.addView(chartView);
    }

    private void openDetail(String uid) {
        // Opens the detail through the current HD module and then stores true under
        // data_center_trend in TemporaryData.
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.HD).toSingleDetail(getActivity(), uid, true);
        TemporaryData.save("data_center_trend", true);
    }


    @Override
    public void onDestroyView() {
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroyView();
    }

    private void showRecord(BaseMeasureData data) {
        // The time label is reset first, so it keeps the no-time text when data is null or its
        // timestamp fails to parse.
        binding.time.setText(R.string.no_time);

        // The cast runs before the null checks: casting null is allowed, but a record that is not
        // a Hemodialysis throws here.
        Hemodialysis hemodialysis = (Hemodialysis) data;
        switch (selectedIndex) {
            case 0:
                if (data == null) {
                    binding.value.setText("--");
                    binding.unit.setText("");
                } else {
                    // This uses bp2/bp1 order with no null defaults; string concatenation turns a
                    // null field into the text "null".
                    binding.value.setText(hemodialysis.getValue_bp2() + "/" + hemodialysis.getValue_bp1());
                    binding.unit.setText("mmHg");
                }
                break;
            case 1:
                if (data == null) {
                    binding.value.setText("--");
                    binding.unit.setText("");
                } else {
                    binding.value.setText(String.valueOf(hemodialysis.getValue1()));
                    binding.unit.setText("ml/min");
                }
                break;
            case 2:
                if (data == null) {
                    binding.value.setText("--");
                    binding.unit.setText("");
                } else {
                    binding.value.setText(String.valueOf(hemodialysis.getValue3()));
                    binding.unit.setText("mmHg");
                }
                break;
            case 3:
                if (data == null) {
                    binding.value.setText("--");
                    binding.unit.setText("");
                } else {
                    binding.value.setText(String.valueOf(hemodialysis.getValue_weight()));
                    binding.unit.setText("kg");
                }
                break;
            case 4:
                if (data == null) {
                    binding.value.setText("--");
                    binding.unit.setText("");
                } else {
                    binding.value.setText(String.valueOf(hemodialysis.getValue2()));
                    binding.unit.setText("kg");
                }
                break;
        }

        if (data != null) {
            selectedRecord = (Hemodialysis) data;

            // The stored yyyyMMddHHmmss time is parsed again and shown with slashes after the
            // label text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            try {
                binding.time.setText("记录时间：" +
                        sdf.format(new SimpleDateFormat("yyyyMMddHHmmss").parse(selectedRecord.getMeasureTimeHelp())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case also checks its own button. An id outside the five leaves selectedIndex
        // unchanged, but the mode and legend are still reapplied from it.
        switch (checkedId) {
            case R.id.rb_blood_pressure_item:
                binding.bloodPressureItem.setChecked(true);
                selectedIndex = 0;
                break;
            case R.id.rb_blood_flow_volume_item:
                binding.bloodFlowVolumeItem.setChecked(true);
                selectedIndex = 1;
                break;
            case R.id.rb_venous_pressure_item:
                binding.venousPressureItem.setChecked(true);
                selectedIndex = 2;
                break;
            case R.id.rb_weight_item:
                binding.weightItem.setChecked(true);
                selectedIndex = 3;
                break;
            case R.id.rb_dehydration_item:
                binding.dehydrationItem.setChecked(true);
                selectedIndex = 4;
                break;
        }
        trendChart.setMode(selectedIndex);

        if (selectedIndex == 0) {
            binding.bp.setVisibility(View.VISIBLE);
        } else {
            binding.bp.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMeasureData(BaseMeasureData data) {
        // measureUid changes only for non-null data, while showRecord still runs with null to
        // blank the value and unit.
        if (data != null) {
            measureUid = data.getMeasureUID();
        }
        showRecord(data);
    }

    @Override
    public void onMeasureDataList(List<BaseMeasureData> dataPkgingList, List<BaseMeasureData> data) {
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until some record has been shown.
        if (selectedRecord != null) {
            openDetail(selectedRecord.getMeasureUID());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only these two property names trigger a rebuild; every other property change is ignored.
        if ("property_refresh_my_modules".equals(evt.getPropertyName())
                || "property_refresh_history_data"
                .equals(evt.getPropertyName())) {
            Log.d(WeightTrendFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
            // Rebuilding needs the chart created in onCreateView; when it is missing this throws
            // instead of rebuilding.
            if (trendChart == null) {
                throw new NullPointerException("检查图形实例为何空");
            }
            // This local endTime shadows the field, so the rebuilt view ends at the chart's
            // current x maximum, while the field keeps the value set in onCreateView.
            long endTime = trendChart.getXMax();
            // Unlike setupChart, the existing chart instance is reused and only its view in the
            // container is replaced.
            trendChart.setiSelectedPointListener(this);
            binding.hemodialysisChart.removeAllViews();
            ChartView chartView = trendChart.getView(pointCount, endTime);
            binding.hemodialysisChart.addView(chartView);
        }
    }
}
