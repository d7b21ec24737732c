/*
 * Shows a stored weight record. onAttach looks up the WeightEntity by the "measureUID" argument
 * through WeightShareController. onCreateView binds the views and fills in or hides the note.
 * onActivityCreated then runs a one-second count-up of the weight beside a ring chart. refreshData
 * installs an action bar whose back button calls MeasureDataActivity.goBack.
 */
package com.sellarel.cloud.measure.weight.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.weight.chart.FitChart;
import com.sellarel.cloud.measure.weight.chart.FitChartValue;
import com.sellarel.cloud.measure.weight.controller.WeightShareController;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.ArrayList;
import java.util.Collection;

public class WeightResultDetailFragment extends BaseFragment implements View.OnClickListener {

    private MeasureDataActivity measureDataActivity;

    private WeightShareController recordManager;
    private WeightEntity weightEntity;

    private FitChart fitChart;
    private TextView weightText;
    private TextView readmeText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MeasureDataActivity.
        measureDataActivity = (MeasureDataActivity) activity;
        recordManager = new WeightShareController();
        // getArguments must have been set by whoever created the fragment, otherwise this
        // dereferences null.
        String measureUID = getArguments().getString("measureUID");
        // The record is loaded here, before any view exists, because bindViews and startWeightAnimation both
        // read it.
        weightEntity = recordManager.findByMeasureUID(measureUID);
    }

    @Override
    protected void refreshData() {
        final ActionBar actionBar = measureDataActivity.getSupportActionBar();

        @SuppressWarnings("deprecation")
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);

        ImageButton backBtn = (ImageButton) customView.findViewById(R.id.actionbar_left);
        backBtn.setImageResource(R.drawable.public_ic_back);
        backBtn.setOnClickListener(this);

        // The share button is configured only when the user is not viewing someone else's data,
        // and it is set GONE either way.
        if (!measureDataActivity.isViewingOthers()) {

            ImageButton shareBtn = (ImageButton) customView.findViewById(R.id.actionbar_right);
            shareBtn.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            shareBtn.setOnClickListener(this);
            shareBtn.setVisibility(View.GONE);
        }

        ((TextView) customView.findViewById(R.id.actionbar_title)).setText(getString(R.string.result_details_title));

        actionBar.setCustomView(customView, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // The insets are cleared so the custom view fills the toolbar; this is skipped until the
        // view has a parent.
        if (actionBar.getCustomView() != null && actionBar.getCustomView()
                .getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView()
                    .getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    private void bindViews(View contentView) {
        fitChart = (FitChart) contentView.findViewById(R.id.fitChart);
        weightText = (TextView) contentView.findViewById(R.id.tv_weight_result);
        readmeText = (TextView) contentView.findViewById(R.id.tv_weight_detail_readme);
        // TextUtils.isEmpty treats null and "" alike, so either hides the note view rather than
        // leaving a blank row.
        if (TextUtils.isEmpty(weightEntity.getReadme())) {
            readmeText.setVisibility(View.GONE);
        } else {
            readmeText.setText(weightEntity.getReadme());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_mombaby_result_detail, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView, because the animation writes into weightText and
        // fitChart, which bindViews sets.
        startWeightAnimation();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startWeightAnimation() {
        // Counts from 0 up to the stored weight over 1000 ms, updating the text on each frame.
        ValueAnimator va = ValueAnimator.ofFloat(0, weightEntity.getWeight());
        va.setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float value = (Float) animation.getAnimatedValue();
                    // Rounds to one decimal place, for example 12.34 becomes round(123.4) = 123,
                    // then 12.3. String concatenation shows whole numbers as "12.0".
                    float roundValue = Math.round(value * 10) / (float) 10;
                    weightText.setText(roundValue + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 这里的数值可以根据需要修改，分别是对应环形缺口最小、最大刻度值
        fitChart.setMinValue(0f);
        // The range is fixed at 0 to 20 with a single value of 20, so the ring draws full whatever
        // the weight is.
        fitChart.setMaxValue(20f);
        // FitChartValue构造函数参数一为当前刻度值，参数二为刻度颜色值
        Collection<FitChartValue> values = new ArrayList<FitChartValue>();
        values.add(new FitChartValue(20f, Color.parseColor("#37d2d4")));
        fitChart.setValues(values);
        va.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                measureDataActivity.goBack();
                break;
            default:
                break;
        }
    }
}
