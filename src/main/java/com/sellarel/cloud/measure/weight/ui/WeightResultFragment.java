/*
 * Shows a live reading once it has arrived and lets the user save it. onAttach builds a fresh
 * WeightEntity from the "weight" argument and the current time. onActivityCreated animates the
 * weight and the ring chart. The complete button saves an optional note and submits the record for
 * the contact. The completion code then either shows an error toast and finishes, or opens the
 * weight module's single-record detail screen. The player and measure-message hooks are empty.
 */
package com.sellarel.cloud.measure.weight.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.chart.FitChart;
import com.sellarel.cloud.measure.weight.chart.FitChartValue;
import com.sellarel.cloud.measure.weight.controller.WeightDataBuilder;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.media.bean.Media;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.widget.CleanableEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WeightResultFragment extends MusicPlayerBase implements View.OnClickListener {

    private MeasureActivity measureActivity;
    private WeightDataBuilder weightDataBuilder;
    private WeightEntity weightEntity;

    private CleanableEditText readmeEdit;
    private FitChart fitChart;
    private TextView weightText;
    private LinearLayout completeLayout, againLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MeasureActivity.
        measureActivity = (MeasureActivity) activity;
        weightDataBuilder = new WeightDataBuilder();
        String weight = getArguments().getString("weight");
        // The timestamp is taken when the fragment attaches, not when the user presses complete.
        weightEntity = weightDataBuilder.createManualEntity(weight, System.currentTimeMillis());
    }

    @Override
    protected void refreshData() {
        // Builds an action bar with the contact's display name as the title and a cancel button
        // that finishes through onMeasureStart. The voice broadcast button is wired to onClick but
        // hidden.
        final ActionBar actionBar = measureActivity.getSupportActionBar();

        @SuppressWarnings("deprecation")
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);

        ((TextView) customView.findViewById(R.id.actionbar_title)).setText(measureActivity.getContactPerson().getDisplayName());

        ImageButton backBtn = (ImageButton) customView.findViewById(R.id.actionbar_left);
        backBtn.setImageResource(R.drawable.personalinformationview_ic_cancel);
        backBtn.setOnClickListener(this);
        ImageButton shareBtn = (ImageButton) customView.findViewById(R.id.actionbar_right);
        shareBtn.setImageResource(R.drawable.testresultsview_ic_voicebroadcast);
        shareBtn.setOnClickListener(this);
        shareBtn.setVisibility(View.GONE);
        actionBar.setCustomView(customView, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        if (actionBar.getCustomView() != null && actionBar.getCustomView()
                .getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView()
                    .getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void isServiceAvailable() {

        // Animates from 0 to the entity's weight over 1000 ms, rounding each frame to one decimal,
        // for example 3.46 gives round(34.6) = 35, then 3.5. The chart's fixed 0 to 20 range with
        // a value of 20 keeps the ring full.
        ValueAnimator va = ValueAnimator.ofFloat(0, weightEntity.getWeight());
        va.setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float value = (Float) animation.getAnimatedValue();
                    float roundValue = Math.round(value * 10) / (float) 10;
                    weightText.setText(roundValue + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 这里的数值可以根据需要修改，分别是对应环形缺口最小、最大刻度值
        fitChart.setMinValue(0f);
        fitChart.setMaxValue(20f);
        // FitChartValue构造函数参数一为当前刻度值，参数二为刻度颜色值
        Collection<FitChartValue> values = new ArrayList<FitChartValue>();
        values.add(new FitChartValue(20f, Color.parseColor("#37d2d4")));
        fitChart.setValues(values);
        va.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.framgnet_mombaby_result, container, false);
        // bindViews must run first, because bindClickListeners dereferences the layouts it finds.
        bindViews(contentView);
        bindClickListeners();
        return contentView;
    }

    private void bindClickListeners() {
        completeLayout.setOnClickListener(this);
        againLayout.setOnClickListener(this);
    }

    private void bindViews(View contentView) {
        fitChart = (FitChart) contentView.findViewById(R.id.fitChart);
        weightText = (TextView) contentView.findViewById(R.id.tv_weight_result);
        completeLayout = (LinearLayout) contentView.findViewById(R.id.measure_bottom_completeLL);
        againLayout = (LinearLayout) contentView.findViewById(R.id.measure_bottom_againLL);
        readmeEdit = (CleanableEditText) contentView.findViewById(R.id.ce_weight_result_readme);
        // The again button starts hidden, though its click listener is still registered.
        againLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isServiceAvailable();
    }

    @Override
    public void handleMeasureMessage(Message msg) {

    }

    @Override
    protected void onPlayerReady() {
    }

    /**
     * 退出该界面。
     */
    @Override
    public void onMeasureStart() {
        // Finishes the activity without stopping measuring or saving; the cancel button reaches
        // this through onClick.
        measureActivity.finish();
    }

    @Override
    protected List<Media> buildMediaList() {
        return null;
    }

    private void openResultDetail(String measureUID) {
        // The contact person is stored under "key_cp" before navigating. The measureUID is passed
        // with ":2" appended, so "abc" becomes "abc:2".
        TemporaryData.save("key_cp", measureActivity.getContactPerson());
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.WEIGHT).toSingleDetail(getActivity(), measureUID + ":" + 2, false);
        getActivity().finish();
    }

    private void saveReadmeAndSubmit() {
        // The note is trimmed, and a blank note leaves the entity's existing readme untouched.
        String readme = readmeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(readme))
            weightEntity.setReadme(readme);
        weightDataBuilder.saveForContact(measureActivity.getContactPerson(), weightEntity, new OnCompleteListener() {
            @Override
            public void onComplete(int what, Object arg1) {
                // The save completes asynchronously, so the result is dropped if the activity is
                // gone or finishing by then.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // 11612 shows error 11450, and 11613 or 11614 show error 11451, before finishing.
                // 11615 and 11616 open the detail screen. Any other code does nothing and leaves
                // this screen open.
                switch (what) {
                    case 11612:
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                        measureActivity.finish();
                        break;
                    case 11613:
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                        getActivity().finish();
                        break;
                    case 11614:
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                        getActivity().finish();
                        break;
                    case 11615:
                        openResultDetail(weightEntity.getMeasureUID());
                        getActivity().finish();
                        break;
                    case 11616:
                        openResultDetail(weightEntity.getMeasureUID());
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.measure_bottom_againLL:
                // Restarts measuring with a null argument; the button is hidden on creation.
                measureActivity.restartMeasure(null);
                break;
            case R.id.measure_bottom_completeLL:
                // The save runs through ActionRunner under this key rather than being called
                // directly from the click.
                ActionRunner.run("bs_measure_bottom_completeLL",
                        new ActionRunner.ActionCallback() {

                            @Override
                            public void onAction() {
                                saveReadmeAndSubmit();
                            }
                        });
                break;
        }
    }
}
