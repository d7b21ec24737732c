/*
 * Shows a ChartView built by ExtranealTrend over a 7, 14 or 30 day span, and fills four value
 * fields and a date from the PdBean the trend passes to onMeasureData. intervalDays mirrors the
 * checked radio button because the picker's listener keeps the trend interval and intervalDays in
 * step. Zoom gestures move the check one step, and that change goes through the same listener. An
 * ExtranealChangedEvent rebuilds the chart with the current span while keeping its existing right
 * edge.
 */
package com.sellarel.cloud.measure.extraneal;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.sellarel.cloud.measure.extraneal.bean.ExtranealChangedEvent;
import com.sellarel.cloud.measure.extraneal.bean.PdBean;
import com.sellarel.cloud.measure.extraneal.widget.ExtranealTrend;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.DataRefreshListener;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.databinding.DatePickNoOneItemBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealTrendBinding;
import com.sellarel.mcloud.gesture.ZoomGesture;
import com.sellarel.mcloud.util.DataMath;
import com.sellarel.cloud.measure.MeasureDataListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtranealTrendFragment extends BaseFragment implements MeasureDataListener, DataRefreshListener {

    private FragmentExtranealTrendBinding binding;
    private ExtranealTrend trendView;
    /**
     * 日期跨度
     */
    private int intervalDays = 14;


    public static ExtranealTrendFragment newInstance() {

        ExtranealTrendFragment fragment = new ExtranealTrendFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_extraneal_trend, container, false);

        trendView = new ExtranealTrend(getContext());
        // The trend reports point data back to this fragment through onMeasureData.
        trendView.setiSelectedPointListener(this);

        // The first chart covers intervalDays ending at the current time.
        ChartView chartView = trendView.getView(intervalDays,System.currentTimeMillis());
        // This fragment receives the chart's DataRefreshListener callbacks.
        chartView.setDataRefreshListener(this);
        binding.chartLayout.addView(chartView);

        initIntervalPicker();



        // Guarded so that the same instance is not registered twice; onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return binding.getRoot();
    }


    private void initIntervalPicker() {
        final DatePickNoOneItemBinding pickItemBinding = binding.datePickBinding;
        // Checked before the listener is attached, so this initial check does not call
        // setInterval.
        pickItemBinding.dayGroup.check(pickItemBinding.fourteenDayButton.getId());
        pickItemBinding.dayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch keeps intervalDays equal to the span given to the trend, so a later
                // rebuild in mainEvent uses the same range; an unrecognised id changes nothing.
                if (checkedId == pickItemBinding.sevenDayButton.getId()) {
                    trendView.setInterval(DataMath.TimePeriod.Week);
                    intervalDays = 7;

                } else if (checkedId == pickItemBinding.fourteenDayButton.getId()) {
                    trendView.setInterval(DataMath.TimePeriod.Week_two);
                    intervalDays = 14;

                } else if (checkedId == pickItemBinding.thirtyDayButton.getId()) {
                    trendView.setInterval(DataMath.TimePeriod.Month);
                    intervalDays = 30;

                }
            }
        });

    }

    @Override
    public void onMeasureData(BaseMeasureData measureData) {
        if (measureData != null) {
            // Values are read as PdBean, and the null check above is the only guard.
            PdBean pdBean = (PdBean) measureData;
            // Zero or negative stored volume shows the placeholder instead of a number.
            if (pdBean.getStoreVolume() <= 0) {
                binding.weight.setText("--");

            } else {
                binding.weight.setText("" + pdBean.getStoreVolume());

            }
            // Text of up to four characters keeps 24 sp, and longer text shrinks to 96 divided by
            // its length; six characters give 16 sp.
            if (binding.weight.getText().length() > 4) {
                binding.weight.setTextSize(96.0F / binding.weight.getText().length());
            } else {
                binding.weight.setTextSize(24);
            }

            if (pdBean.getInject() <= 0) {
                binding.up.setText("--");

            } else {
                binding.up.setText("" + pdBean.getInject());

            }
            if (binding.up.getText().length() > 4) {
                binding.up.setTextSize(96.0F / binding.up.getText().length());
            } else {
                binding.up.setTextSize(24);
            }

            // Unlike the two fields above, only an exact zero hides drainage, so negative values
            // are shown.
            if (pdBean.getDrainage() == 0) {
                binding.ufv.setText("--");

            } else {
                binding.ufv.setText("" + pdBean.getDrainage());

            }

            // The drainage field's colour follows total rather than drainage: a total at or below
            // -1000 uses the emergency colour.
            if (pdBean.getTotal() <= -1000) {
                binding.ufv.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_emergency_text_color));

            } else {
                binding.ufv.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.font_history_low_priority_value));

            }

            if (binding.ufv.getText().length() > 4) {
                binding.ufv.setTextSize(96.0F / binding.ufv.getText().length());
            } else {
                binding.ufv.setTextSize(24);
            }

            // Integer.MIN_VALUE marks a missing total here, while zero and negative totals are
            // printed.
            if (pdBean.getTotal() == Integer.MIN_VALUE) {
                binding.totalOut.setText("--");
            } else {
                binding.totalOut.setText("" + pdBean.getTotal());
            }

            // The emergency colour covers totals from Integer.MIN_VALUE + 1 through 400; a missing
            // total or one above 400 uses the low-priority colour.
            if (pdBean.getTotal() == Integer.MIN_VALUE || pdBean.getTotal() > 400) {
                binding.totalOut.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.font_history_low_priority_value));
            } else {
                binding.totalOut.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_emergency_text_color));
            }

            if (binding.totalOut.getText().length() > 4) {
                binding.totalOut.setTextSize(96.0F / binding.totalOut.getText().length());
            } else {
                binding.totalOut.setTextSize(24);
            }
            // The measure time is in seconds and is scaled to milliseconds before formatting.
            binding.measureTime.setText(DateUtils.format(pdBean.getMeasureTime() * 1000L, "yyyy/MM/dd"));
        }
    }


    /**
     * List callbacks are ignored, and only single-point data updates the fields.
     */
    @Override
    public void onMeasureDataList(List<BaseMeasureData> mappingList, List<BaseMeasureData> dataList) {

    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(ExtranealChangedEvent event) {
        if (trendView != null) {
            // The chart is rebuilt at its current right edge, so the reload keeps the visible
            // period instead of jumping to today.
            long time = trendView.getXMax();
            // The old chart is removed first so that only one ChartView stays in the layout.
            binding.chartLayout.removeAllViews();
            ChartView chartView = trendView.getView(intervalDays, time);
            chartView.setDataRefreshListener(this);
            binding.chartLayout.addView(chartView);
        }
    }

    @Override
    public void onZoomStateChanged(ZoomGesture.ZoomState state) {

        if (state == null) {
            Log.v("matrix", "无效的缩放状态");
            return;
        }

        final DatePickNoOneItemBinding buttons = binding.datePickBinding;

        switch (state) {

            // Zoom in moves to the next longer span, 7 to 14 or 14 to 30, and at 30 nothing
            // changes. setChecked fires the picker listener, which updates the trend and
            // intervalDays.
            case ZoomIn:
                if (buttons.sevenDayButton.isChecked()) {
                    buttons.fourteenDayButton.setChecked(true);
                } else if (buttons.fourteenDayButton.isChecked()) {
                    buttons.thirtyDayButton.setChecked(true);
                }
                break;

            // Zoom out moves to the next shorter span, 30 to 14 or 14 to 7, and at 7 nothing
            // changes.
            case ZoomOut:
                if (buttons.fourteenDayButton.isChecked()) {
                    buttons.sevenDayButton.setChecked(true);
                } else if (buttons.thirtyDayButton.isChecked()) {
                    buttons.fourteenDayButton.setChecked(true);
                }
                break;
        }
        Log.d("matrix", "-->state:" + state);

    }
}
