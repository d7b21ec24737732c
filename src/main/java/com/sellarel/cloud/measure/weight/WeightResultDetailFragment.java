/*
 * Shows the detail screen for one weight measurement. onAttach loads the record by its measurement
 * UID and fills in a missing gender, age or height from the current account. onCreateView and
 * initViews find the views, and onActivityCreated binds the values. The weight and BMI rows, the
 * health-index and body-type ring charts and a grid of body-composition factors are all read from
 * that single entity, which every method treats as shared state. Tapping the weight row, the BMI
 * row or a grid cell fills one shared detail panel with a list of colored bands from a
 * build*Ranges method plus the value. Weight bands come either from fitted child curves or from
 * adult BMI limits scaled by height squared.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.weight.adapter.WeightItemAdapter;
import com.sellarel.cloud.measure.weight.chart.FitChart;
import com.sellarel.cloud.measure.weight.chart.FitChartValue;
import com.sellarel.cloud.measure.weight.chart.GradientView;
import com.sellarel.cloud.measure.weight.controller.WeightShareController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;
import com.sellarel.widget.util.AgeCalculator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 体重结果详情
 */
public class WeightResultDetailFragment extends BaseMeasureFragment implements View.OnClickListener, PropertyChangeListener {

    private TextView weightText, bmiText, showTimeText, readmeText, // 评语
            healthIndexText, bodyText, noFatHintText;
    private GridView gridResult;
    private ImageView weightStateImage, bodyImage;
    private RelativeLayout moreDataLayout, weightLayout, bmiLayout;
    private LinearLayout declareLayout;
    private TextView itemNameText, itemValueText, itemUnitText, itemStateText, itemDesText;
    /**
     * The single GradientView in the detail panel. Each show*Detail call replaces its bands and
     * value, so the panel shows whichever row or cell was tapped last.
     */
    private GradientView itemStateView;
    private TagView tagView;
    private WeightShareController weightController;
    private ScrollView contentScroll;
    /**
     * Both rings are fixed to a 0–100 scale in showHealthCharts. The health index ring gets the
     * rounded score, and the body ring is either empty (0) or full (100) in a category color.
     */
    private FitChart healthIndexChart, bodyChart;

    /**
     * Order matters: index p is the description shown for grid position p, and the click handler's
     * switch maps the same positions 0–5 to body fat, muscle, water, visceral fat, bone and BMR.
     * Reordering one requires reordering the other.
     */
    private int[] itemNameIds = { R.string.weight_body_fat, R.string.weight_muscle_content, R.string.weight_body_water, R.string.weight_visceral_fat,
            R.string.weight_bone_content, R.string.weight_bmr };// 依次显示项目_身体细项
    private String[] bmiStates = WeightEntity.stateBMI, // bmi状态描述集
            bodyFatStates = WeightEntity.stateBodyFat, // 体脂状态描述集
            bodyWaterStates = WeightEntity.stateBodyWater, // 体水状态描述集
            visceralFatStates = WeightEntity.stateVFat, // 内脏指数状态描述集
            muscleContentStates = WeightEntity.stateMuContent, // 肌肉状态描述集
            boneContentStates = WeightEntity.stateBoneContent, // 骨骼状态描述集
            defaultStates = new String[] { "正常" }; // 默认状态描述集
    private WeightItemAdapter adapter;// 属性列表适配器
    private WeightModule weightModule; // 获取状态
    private WeightEntity weightEntity; // 默认体重记录实体

    /**
     * Index 0 is read by both showWeightDetail and showBmiDetail for their state. The grid click
     * handler reads index position+1, so grid cell p matches list entry p+1.
     */
    List<WeightEntity.FactorItem> factorItems; // 属性项目集

    /**
     * Shared three-decimal pattern used by evalCubic, evalQuadratic and the weight band limits.
     * DecimalFormat rounds half-even by default, so 7.222568 becomes "7.223".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.000");

    @Override
    protected void refreshData() {
        // Replaces the action bar content with a custom view holding a back button, an optional
        // share button and the title. Clicks on both buttons come back to onClick in this
        // fragment.
        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated without a parent; the MATCH_PARENT, centered LayoutParams are supplied later in
        // setCustomView.
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        ImageButton mImageButtonLeft = ((ImageButton) customView.findViewById(R.id.actionbar_left));
        mImageButtonLeft.setImageResource(R.drawable.public_ic_back);
        mImageButtonLeft.setOnClickListener(this);

        // The share button only gets its icon and click listener when the user's own data is
        // shown, so an actionbar_right click can only reach onClick in that case.
        if (!activity.isViewingOthers()) {
            ImageButton mImageButtonRight = ((ImageButton) customView.findViewById(R.id.actionbar_right));
            mImageButtonRight.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            mImageButtonRight.setOnClickListener(this);
        }

        TextView mTvTitle = (TextView) customView.findViewById(R.id.actionbar_title);
        mTvTitle.setText(getString(R.string.result_details_title));

        actionBar.setCustomView(customView, params);
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar so its content insets can be set to zero,
        // letting the custom layout span the full bar width. The null checks skip this when the
        // view is not attached yet.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Order matters here: the controller must exist before findByMeasureUID, and measureUID
        // must already be set on the base fragment, because the entity loaded here is used without
        // a null check below and throughout the view code.
        weightController = new WeightShareController();
        // The module is used later only for the record state icon in initViews.
        weightModule = (WeightModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.WEIGHT);
        weightEntity = weightController.findByMeasureUID(measureUID);

        weightEntity.getGender();
        weightEntity.getAge();
        weightEntity.getTall();

        // 性别、年龄、身高缺失时，默认使用当前用户信息。
        if (TextUtils.isEmpty(weightEntity.getGender())) {
            weightEntity.setGender(account.isMale() ? "男" : "女");
        }

        // Calendar years are subtracted, less one if this year's birthday has not passed yet.
        if (weightEntity.getAge() == 0) {
            weightEntity.setAge((int) DateUtils.calculateAge(account.getBirthday()));
        }

        if (weightEntity.getTall() == 0) {
            weightEntity.setTall(account.getTall());
        }
        // factorItems is read once here. initAdapter asks the entity for the list again to
        // fill the adapter, but the click handler reads this copy.
        factorItems = weightEntity.getShowFactorItemList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_weight_result_detail, container, false);
        // Passes the record ID to the activity's record fragment setup, with -1 when the entity
        // has no record ID yet. Data binding is deferred to onActivityCreated, so the views found
        // here are still empty on return.
        activity.setupRecordFragment(getChildFragmentManager(), "weight", weightEntity.getRecordID() == null ? -1 : weightEntity.getRecordID());
        initViews(root);
        bindListeners(root);
        return root;
    }

    private void initViews(View root) {
        weightText = (TextView) root.findViewById(R.id.tv_weight);
        bmiText = (TextView) root.findViewById(R.id.tv_bmi);
        gridResult = (GridView) root.findViewById(R.id.gv_result);
        showTimeText = (TextView) root.findViewById(R.id.tv_show_time);
        weightStateImage = (ImageView) root.findViewById(R.id.iv_weight_state);
        moreDataLayout = (RelativeLayout) root.findViewById(R.id.layout_more_data);
        weightLayout = (RelativeLayout) root.findViewById(R.id.rl_weight);
        bmiLayout = (RelativeLayout) root.findViewById(R.id.rl_bmi);
        declareLayout = (LinearLayout) root.findViewById(R.id.ll_item_declare);
        itemNameText = (TextView) root.findViewById(R.id.tv_item_name);
        itemValueText = (TextView) root.findViewById(R.id.tv_item_value);
        itemUnitText = (TextView) root.findViewById(R.id.tv_item_unit);
        itemStateText = (TextView) root.findViewById(R.id.tv_item_state);
        itemStateView = (GradientView) root.findViewById(R.id.gv_item_state);
        itemDesText = (TextView) root.findViewById(R.id.tv_item_des);
        long measureTime = weightEntity.getMeasureTime();
        // The raw measure time is handed straight to the date formatter. buildWeightRanges instead
        // multiplies the same value by 1000 before building a Date.
        showTimeText.setText(DateUtils.formatDateTime(measureTime));
        readmeText = (TextView) root.findViewById(R.id.tv_result_details_readme);
        // The icon is picked by the module from the entity's abnormal flag. The same flag drives
        // the weight state text in showWeightDetail.
        weightStateImage.setImageResource(weightModule.getRecordStateResourceId(weightEntity.getAbnormal()));
        tagView = (TagView) root.findViewById(R.id.tagv_weight);
        healthIndexText = (TextView) root.findViewById(R.id.tv_health_index);
        healthIndexChart = (FitChart) root.findViewById(R.id.fc_health_index);
        bodyText = (TextView) root.findViewById(R.id.tv_body);
        bodyChart = (FitChart) root.findViewById(R.id.fc_body);
        bodyImage = (ImageView) root.findViewById(R.id.iv_body);
        noFatHintText = (TextView) root.findViewById(R.id.tv_no_fat_hint);
        contentScroll = (ScrollView) root.findViewById(R.id.sl_content);
        // Posted so the scroll runs after the first layout pass and the screen opens at the top
        // even if a child view would otherwise pull focus lower.
        contentScroll.post(new Runnable() {

            @Override
            public void run() {
                contentScroll.smoothScrollTo(0, 0);
            }
        });

        // Hidden unconditionally; no shown code makes it visible again.
        moreDataLayout.setVisibility(View.GONE);
    }

    private void bindListeners(View root) {
        // Only the weight and BMI rows are wired here. Grid cells get their listener in
        // initAdapter, and the action bar buttons get theirs in refreshData.
        weightLayout.setOnClickListener(this);
        bmiLayout.setOnClickListener(this);
    }

    // 恢复界面与数据
    private void bindResultData() {
        // The entity is dereferenced in onAttach and onCreateView already, so this check only
        // guards calls made after it was cleared.
        if (weightEntity != null) {

            // 体重评语
            String readme = weightEntity.getReadme();
            if (!TextUtils.isEmpty(readme)) {
                if (!readme.equals("")) {
                    showReadme(readme);
                }
            }
            // The readme text view is hidden in every case; the readme is shown only as tags in
            // tagView by showReadme.
            readmeText.setVisibility(View.GONE);

            // 体重
            if (weightEntity.getWeight() > 0) {
                // Appended to an empty string, so a float such as 65.3 shows as "65.3" with no
                // fixed decimals. A weight of zero or below shows a dash.
                weightText.setText(weightEntity.getWeight() + "");
            } else {
                weightText.setText("—");
            }

            // BMI
            String bmi = weightEntity.getBMI() + "";
            // The BMI goes through a string round-trip: a value that does not parse stays 0 and is
            // shown as a dash, the same as a BMI of zero or below.
            Float bmiFloat = 0f;
            try {
                bmiFloat = Float.valueOf(bmi);
            } catch (Exception e) {
                // 解析失败按0处理
            }
            if (bmiFloat <= 0) {
                bmiText.setText("—");
            } else {
                bmiText.setText(bmi);
            }

            // Runs before initAdapter and showWeightDetail, so the rings are filled before the
            // grid and the default weight detail panel.
            showHealthCharts();

            // 恢复界面细分数据
            initAdapter();

            // 显示体重体细项
            showWeightDetail();

        }
    }

    private void showHealthCharts() {
        // 没有脂肪测量数据，两个表显示无效
        if (weightEntity.getBodyFat() == null || weightEntity.getBodyFat().floatValue() <= 0) {
            // This hint depends only on body fat being present and positive; it is independent of
            // the age/height/weight gate below.
            noFatHintText.setVisibility(View.VISIBLE);
        } else {
            noFatHintText.setVisibility(View.GONE);
        }

        healthIndexChart.setMinValue(0);
        healthIndexChart.setMaxValue(100);
        bodyChart.setMinValue(0);
        bodyChart.setMaxValue(100);
        // The health index and body type need age ≥ 10, height ≥ 100 and weight ≥ 30. The same
        // three-part gate is repeated in initAdapter, the grid click handler and every
        // show*Detail method, so a change must be made in all of them.
        if (!(weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30)) {
            // Gate failed: both the health index and the body type show "--" in grey, the body
            // picture switches to the no-statistics image, and both rings get one zero-valued
            // segment in the default stroke color.
            healthIndexText.setText("--");
            healthIndexText.setTextColor(Color.parseColor("#606060"));
            bodyImage.setImageResource(R.drawable.nostatisticbody);
            bodyText.setText("--");
            Collection<FitChartValue> values = new ArrayList<FitChartValue>();
            values.add(new FitChartValue(0.0f, getContext().getResources().getColor(R.color.default_back_stroke_color)));
            healthIndexChart.setValues(values);
            bodyChart.setValues(values);
        } else {
            // The gate passed, but a score still needs a nonzero health index, a positive BMI and
            // a positive body fat; otherwise only the health index ring is blanked and the body
            // type is decided separately below.
            if (weightEntity.getHealthIndex() == null || weightEntity.getHealthIndex().floatValue() == 0.0f ||
                    weightEntity.getBMI() <= 0 || weightEntity.getBodyFat() == null || weightEntity.getBodyFat() <= 0) {
                healthIndexText.setText("--");
                healthIndexText.setTextColor(Color.parseColor("#606060"));
                Collection<FitChartValue> values = new ArrayList<FitChartValue>();
                values.add(new FitChartValue(0.0f, getContext().getResources().getColor(R.color.default_back_stroke_color)));
                healthIndexChart.setValues(values);
            } else {
                // The score is rounded half-up to a whole number. For example, 89.5 becomes 90 and
                // is drawn green, while 89.49 becomes 89 and is drawn orange, because the
                // threshold below is 90.
                int val = new BigDecimal(weightEntity.getHealthIndex().floatValue()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                healthIndexText.setText(val + "分");

                healthIndexText.setTextColor(Color.parseColor(val >= 90 ? "#7fc269" : "#ff8725"));
                // 绘制图形
                Collection<FitChartValue> ret = new ArrayList<FitChartValue>();
                // The ring value is the rounded score itself on the 0–100 scale, in the same color
                // as the text.
                ret.add(new FitChartValue(val, Color.parseColor(val >= 90 ? "#7fc269" : "#ff8725")));
                healthIndexChart.setValues(ret);
            }

            // 身材图片数值以身材、体脂各指标值确定
            if (weightEntity.getBMI() <= 0 || weightEntity.getBodyFat() == null || weightEntity.getBodyFat() <= 0) {
                // Without a positive BMI and body fat there is no body type, so the no-statistics
                // picture, "--" and an empty ring are shown.
                bodyImage.setImageResource(R.drawable.nostatisticbody);
                bodyText.setText("--");
                Collection<FitChartValue> values = new ArrayList<FitChartValue>();
                values.add(new FitChartValue(0.0f, getContext().getResources().getColor(R.color.default_back_stroke_color)));
                bodyChart.setValues(values);
            } else {
                bodyImage.setImageResource(R.drawable.body);
                // Gender is compared with the exact string "男"; any other value, including the "女"
                // set in onAttach, takes the female grading. Body fat grading also uses the age.
                int bmiGrade = WeightGradeCalculator.gradeBmi(weightEntity.getBMI(), TextUtils.equals("男", weightEntity.getGender()));
                int bfGrade = WeightGradeCalculator.gradeBodyFat(weightEntity.getBodyFat().floatValue(), weightEntity.getAge(), TextUtils.equals("男", weightEntity.getGender()));
                // Body type is a table of BMI grade by body-fat grade. For example, BMI grade 2
                // with fat grade 2 gives "非常健康" in green, and BMI grade 3 or 5 with fat grade 3–5
                // gives "肥胖型" in red. Fat grades 3, 4 and 5 share a label in every row. Each label
                // draws a full 100 ring in its category color.
                switch (bmiGrade) {
                    case 1:
                        switch (bfGrade) {
                            case 1:
                                bodyText.setText("消瘦型");
                                Collection<FitChartValue> ret = new ArrayList<FitChartValue>();
                                ret.add(new FitChartValue(100.0f, Color.parseColor("#7AC8FF")));
                                bodyChart.setValues(ret);
                                break;
                            case 2:
                                bodyText.setText("偏轻型");
                                Collection<FitChartValue> ret2 = new ArrayList<FitChartValue>();
                                ret2.add(new FitChartValue(100.0f, Color.parseColor("#FF8725")));
                                bodyChart.setValues(ret2);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                bodyText.setText("藏肉型");
                                Collection<FitChartValue> ret3 = new ArrayList<FitChartValue>();
                                ret3.add(new FitChartValue(100.0f, Color.parseColor("#FF8725")));
                                bodyChart.setValues(ret3);
                                break;
                        }
                        break;
                    case 2:
                        switch (bfGrade) {
                            case 1:
                                bodyText.setText("低脂型");
                                Collection<FitChartValue> ret4 = new ArrayList<FitChartValue>();
                                ret4.add(new FitChartValue(100.0f, Color.parseColor("#FF8725")));
                                bodyChart.setValues(ret4);
                                break;
                            case 2:
                                bodyText.setText("非常健康");
                                Collection<FitChartValue> ret5 = new ArrayList<FitChartValue>();
                                ret5.add(new FitChartValue(100.0f, Color.parseColor("#7FC269")));
                                bodyChart.setValues(ret5);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                bodyText.setText("多脂型");
                                Collection<FitChartValue> ret6 = new ArrayList<FitChartValue>();
                                ret6.add(new FitChartValue(100.0f, Color.parseColor("#FF8725")));
                                bodyChart.setValues(ret6);
                                break;
                        }
                        break;
                    case 3:
                    // BMI grades 3 and 5 share one set of body types.
                    case 5:
                        switch (bfGrade) {
                            case 1:
                                bodyText.setText("职业运动员型");
                                Collection<FitChartValue> ret7 = new ArrayList<FitChartValue>();
                                ret7.add(new FitChartValue(100.0f, Color.parseColor("#7AC8FF")));
                                bodyChart.setValues(ret7);
                                break;
                            case 2:
                                bodyText.setText("肌肉型");
                                Collection<FitChartValue> ret8 = new ArrayList<FitChartValue>();
                                ret8.add(new FitChartValue(100.0f, Color.parseColor("#7AC8FF")));
                                bodyChart.setValues(ret8);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                bodyText.setText("肥胖型");
                                Collection<FitChartValue> ret9 = new ArrayList<FitChartValue>();
                                ret9.add(new FitChartValue(100.0f, Color.parseColor("#FF0000")));
                                bodyChart.setValues(ret9);
                        }
                        break;
                }
            }
        }
    }

    private void showReadme(String readme) {
        // 有标签处理
        if (readme != null && !TextUtils.isEmpty(readme))
            if (readme.contains(" ")) {
                // A readme containing spaces becomes one tag per piece. split keeps empty pieces
                // between consecutive spaces but drops trailing empty ones, so "a  b" gives three
                // pieces.
                String[] temp = readme.split(" ");
                tagView.addTags(temp, false);
            } else {
                // A readme without spaces becomes one tag with id 0. It is marked non-deletable,
                // like the tags added by addTags with false.
                Tag tag = new Tag(0, readme);
                tag.deletable = false;
                tagView.addTag(tag);
            }
    }

    /**
     * 恢复界面动态数据
     */
    private void initAdapter() {
        // A new adapter is built on every call, and bindResultData calls this once per view
        // creation.
        adapter = new WeightItemAdapter(getActivity());
        // The adapter gets a fresh list from the entity rather than the factorItems field, so the
        // two lists are not guaranteed to be the same instance.
        adapter.setFactors(weightEntity.getShowFactorItemList());
        adapter.setValueVisible(
                weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30
        );
        gridResult.setAdapter(adapter);
        // The listener captures the adapter field and factorItems, so it always reads the latest
        // values of those fields when a cell is tapped.
        gridResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 是否需要显示某个条目
                if (declareLayout.getVisibility() == View.VISIBLE) {
                    itemStateView.setVisibility(View.VISIBLE);
                    // Grid position p reads factor list entry p+1. For example, tapping cell 0
                    // shows factorItems[1], the description itemNameIds[0] and the body fat bands.
                    // Entry 0 is the one shared with the weight and BMI panels.
                    int listPos = position + 1;
                    WeightEntity.FactorItem factor = factorItems.get(listPos);
                    itemNameText.setText(factor.cname);
                    // A value of zero or below, or a failed age/height/weight gate, shows a dash
                    // and hides the state label. The band view below still receives the raw value.
                    if (!(factor.value.floatValue() > 0) || !(weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30)) {
                        itemValueText.setText("—");
                        itemStateText.setVisibility(View.INVISIBLE);

                    } else {
                        // String.valueOf prints the float as Java formats it, for example 18.5 as
                        // "18.5".
                        itemValueText.setText("" + String.valueOf(factor.value));
                        itemStateText.setVisibility(View.VISIBLE);
                    }
                    itemUnitText.setText(factor.unit);
                    // itemNameIds holds string resource IDs, so this uses the resource overload of
                    // setText.
                    itemDesText.setText(itemNameIds[position]);
                    itemStateText.setBackgroundResource(WeightModule.getWeightItemStateRId(factor.state, factor.name));
                    // The last grid cell (position 5 when the adapter has six cells, the BMR cell)
                    // has its state background cleared after it was set on the line above. The
                    // state text is still set.
                    if (adapter.getCount() == position + 1) {
                        itemStateText.setBackgroundResource(0);
                    }
                    itemStateText.setText(factor.cstate);

                    // 显示对应细项区段
                    switch (position) {
                        case 0: {// 体脂区段;
                            showBodyFatDetail(factor.value);
                            break;
                        }
                        case 1: {// 肌肉区段;
                            showMuscleDetail(factor.value);
                            break;
                        }
                        case 2: { // 体水区段;
                            showWaterDetail(factor.value);
                            break;
                        }
                        case 3: { // 内脏脂肪指数区段:
                            showVisceralDetail(factor.value);
                            break;
                        }
                        case 4: // 骨骼含量区段:
                            showBoneDetail(factor.value);
                            break;
                        case 5: // BMR基础代谢区段
                            showBmrDetail(factor.value);
                            break;
                    }
                }

            }
        });

    }

    /**
     * 显示体重细项内容
     */
    private void showWeightDetail() {
        // Default panel content. bindResultData calls it right after the grid is built, and the
        // weight row calls it again on tap.
        if (declareLayout.getVisibility() == View.VISIBLE) {

            itemStateText.setVisibility(View.VISIBLE);
            // Only the state of factor entry 0 is used here, to decide the displayed weight state.
            WeightEntity.FactorItem factor = factorItems.get(0);
            itemStateView.setVisibility(View.VISIBLE);
            itemNameText.setText("体重");
            if (weightEntity.getWeight() > 0) {
                itemValueText.setText(weightEntity.getWeight() + "");
            } else {
                itemValueText.setText("—");
            }
            itemUnitText.setText("kg");
            itemDesText.setText(R.string.weight_weight);
            int state = weightEntity.getAbnormal();
            // The record's abnormal flag wins unless it is zero or below and differs from the
            // factor state, in which case it becomes 2. For example, abnormal 0 with factor state
            // 1 gives 2, abnormal 0 with factor state 0 stays 0, and abnormal 3 stays 3.
            if (factor.state != state && state <= 0) {
                state = 2;
            }
            itemStateText.setText(WeightModule.getState2String(state));
            itemStateText.setBackgroundResource(WeightModule.getWeightItemStateRId(state, null));

            // A nonzero rule state passes an explicit two-decimal format to the band view;
            // otherwise the overload without a format is used.
            if (weightEntity.getRuleState() != 0) {
                itemStateView.setData(buildWeightRanges(), weightEntity.getWeight(), true, new DecimalFormat("0.00"));
            } else {
                itemStateView.setData(buildWeightRanges(), weightEntity.getWeight(), true);
            }
        }
    }

    private void showBmiDetail() {
        // Fills the shared panel with BMI, reading its state from factor entry 0, the same entry
        // the weight panel uses.
        if (declareLayout.getVisibility() == View.VISIBLE) {

            itemStateText.setVisibility(View.VISIBLE);
            WeightEntity.FactorItem factor = factorItems.get(0);
            itemStateView.setVisibility(View.VISIBLE);
            itemNameText.setText("BMI");
            if (weightEntity.getBMI() > 0) {
                itemValueText.setText(weightEntity.getBMI() + "");
            } else {
                itemValueText.setText("—");
            }
            itemUnitText.setText("");
            itemDesText.setText(R.string.weight_bmi);
            // A BMI of zero or below clears both the state text and its background, instead of
            // showing a state for a missing value.
            if (!(weightEntity.getBMI() > 0)) {
                itemStateText.setText("");
                itemStateText.setBackgroundDrawable(null);
            } else {
                itemStateText.setText(WeightModule.getState2String(factor.state));
                itemStateText.setBackgroundResource(WeightModule.getWeightItemStateRId(factor.state, null));
            }

            // The BMI bands are fixed adult limits, and the value passed is the entity's BMI, not
            // a factor value.
            List<GradientView.Range> ranges = buildBmiRanges();
            itemStateView.setData(ranges, weightEntity.getBMI(), true);
        }
    }

    /**
     * 显示体脂细项内容
     */
    private void showBodyFatDetail(float value) {
        // Body fat bands depend on gender and age bracket; the value comes from the tapped factor.
        itemStateView.setData(buildBodyFatRanges(), value,
                weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30);
    }

    /**
     * 显示肌肉细项内容
     */
    private void showMuscleDetail(float value) {
        itemStateView.setData(buildMuscleRanges(), value,
                weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30);
    }

    /**
     * 显示体水细项内容
     */
    private void showWaterDetail(float value) {
        itemStateView.setData(buildWaterRanges(), value,
                weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30);
    }

    /**
     * 显示内脏脂肪细项内容
     */
    private void showVisceralDetail(float value) {
        itemStateView.setData(buildVisceralRanges(), value,
                weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30);
    }

    /**
     * 显示骨重细项内容
     */
    private void showBoneDetail(float value) {
        itemStateView.setData(buildBoneRanges(), value,
                weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30);
    }

    /**
     * 显示BMR细项内容
     */
    private void showBmrDetail(float value) {
        // BMR bands depend on gender and age only; the value argument does not change the band
        // limits in buildBmrRanges.
        itemStateView.setData(buildBmrRanges(value), value,
                weightEntity.getAge() >= 10 && weightEntity.getTall() >= 100 && weightEntity.getWeight() >= 30);
    }

    /**
     * Evaluates a*x³ + b*x² + c*x + d in double precision and rounds to three decimals through
     * decimalFormat. For example, with x = 12 and (0.003001, -0.08939, 1.059, 2.201) the sum is
     * 7.222568, returned as 7.223.
     */
    private float evalCubic(double x, double a, double b, double c, double d) {
        double first_coefficient = a * Math.pow(x, 3);
        double second_coefficient = b * Math.pow(x, 2);
        double third_coefficient = c * x;
        double fourth_coefficient = d;
        double answer = first_coefficient + second_coefficient + third_coefficient + fourth_coefficient;
        // The value is formatted to text and parsed back to get a three-decimal float.
        return Float.valueOf(decimalFormat.format(answer));
    }


    /**
     * Same as evalCubic for a*x² + b*x + c. For example, x = 24 with (-0.00097169, 0.1889, 5.071)
     * gives 9.04490656, returned as 9.045.
     */
    private float evalQuadratic(double x, double a, double b, double c) {
        double first_coefficient = a * Math.pow(x, 2);
        double second_coefficient = b * x;
        double third_coefficient = c;
        double answer = first_coefficient + second_coefficient + third_coefficient;
        return Float.valueOf(decimalFormat.format(answer));
    }

    /**
     * 体重区段
     */
    private List<GradientView.Range> buildWeightRanges() {
        // 成人按身高与BMI区间换算，儿童按月龄或年龄的拟合曲线计算。

        List<GradientView.Range> ranges = new ArrayList<>();

        // Any gender other than the exact string "男" uses the girls' curves or the same adult
        // formula.
        boolean isBoy = TextUtils.equals("男", weightEntity.getGender());
        // The stored x and rule state choose the curve set. An x of -1 means both are recomputed
        // below from the birthday and measure time.
        double x = weightEntity.getProfileX();
        int state = weightEntity.getRuleState();
        // Height in centimetres becomes metres squared. At 170 cm this is 2.89, so the adult bands
        // are BMI limits times 2.89 kg, for example 18.5 to 24 becomes about 53.465 to 69.36 kg.
        float rulePct = (float) Math.pow(weightEntity.getTall() / 100d, 2.0);
        int profileY = weightEntity.getAge();

        // 通过出生日期和测量时间计算岁数值。
        if (x == -1) {
            // The age comes from the current account's birthday, not from the entity, even when
            // viewing someone else's record.
            Date born = account.getBirthday();
            // The measure time is treated as seconds here and converted to milliseconds for Date.
            long measureTimeInMilliseconds = weightEntity.getMeasureTime() * 1000L;
            Date mm = new Date(born.getTime());
            Date mt = new Date(measureTimeInMilliseconds);
            // 年龄
            double ageReal = AgeCalculator.yearsBetween(mm, mt);
            // 月龄
            double monitorAge = AgeCalculator.monthsBetween(mm, mt);

            // Up to 7 years inclusive uses month curves (state 2) with x in months; from over 7 to
            // under 18 uses year curves (state 3) with x in years; 18 and over falls to the adult
            // formula with x set to the entity age, which the adult branch does not read.
            if (ageReal <= 7) {
                state = 2;
                x = Float.valueOf(decimalFormat.format(monitorAge));
            } else if (ageReal < 18) {
                state = 3;
                x = Float.valueOf(decimalFormat.format(ageReal));
            } else {
                state = 0;
                x = profileY;
            }
        }

        // state：2 按月龄计算，3 按年龄计算，其他按成人BMI区间计算。
        if (isBoy) {
            // Months are split into three curve sets: up to 12 months uses cubics, up to 36 months
            // and beyond 36 months use quadratics.
            if (state == 2) {
                if (x <= 12) {
                    // Bands must touch: each band's upper-limit coefficients are the next band's
                    // lower-limit coefficients, so changing one polynomial means changing it in
                    // both places.
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.003001, -0.08939, 1.059, 2.201),
                            evalCubic(x, 0.003485, -0.1021, 1.186, 2.52),
                            "消瘦", "#7DA5FD", true, false
                    ));

                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.003485, -0.1021, 1.186, 2.52),
                            evalCubic(x, 0.00572, -0.1639, 1.849, 4.104),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.00572, -0.1639, 1.849, 4.104),
                            evalCubic(x, 0.006378, -0.1828, 2.063, 4.578),
                            "肥胖", "#DE0808", false, true
                    ));
                } else if (x <= 36) {
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.00097169, 0.1889, 5.071),
                            evalQuadratic(x, -0.001059, 0.2071, 5.71),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.001059, 0.2071, 5.71),
                            evalQuadratic(x, -0.001395, 0.3111, 8.983),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.001395, 0.3111, 8.983),
                            evalQuadratic(x, -0.001427, 0.3466, 10.02),
                            "肥胖", "#DE0808", false, true
                    ));
                } else {
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.0003318, 0.1522, 5.571),
                            evalQuadratic(x, -0.0001182, 0.1469, 6.618),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.0001182, 0.1469, 6.618),
                            evalQuadratic(x, 0.002298, 0.02267, 14.64),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, 0.002298, 0.02267, 14.64),
                            evalQuadratic(x, 0.003791, -0.07523, 18.58),
                            "肥胖", "#DE0808", false, true
                    ));
                }
            } else if (state == 3) {
                // Years below 12 use one set of five cubic bands and 12 up to 18 another, giving
                // five bands instead of the three used for months.
                if (x < 12) {
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.02946, -0.7529, 7.618, -10.52),
                            evalCubic(x, 0.04012, -1.011, 10.14, -16.99),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.04012, -1.011, 10.14, -16.99),
                            evalCubic(x, 0.05166, -1.3, 13.16, -25.31),
                            "偏轻", "#7ac8ff", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.05166, -1.3, 13.16, -25.31),
                            evalCubic(x, 0.07075, -1.842, 20.25, -47.76),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.07075, -1.842, 20.25, -47.76),
                            evalCubic(x, 0.07371, -2.043, 24.71, -65.19),
                            "过重", "#ff0000", false, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.07371, -2.043, 24.71, -65.19),
                            evalCubic(x, 0.06211, -1.991, 28.8, -86.04),
                            "肥胖", "#DE0808", false, true
                    ));
                } else {
                    ranges.add(new GradientView.Range(
                            evalCubic(x, -0.09527, 4.006, -52.12, 236.4),
                            evalCubic(x, -0.04163, 1.467, -12.42, 37.14),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, -0.04163, 1.467, -12.42, 37.14),
                            evalCubic(x, -0.004133, -0.32, 15.65, -101.0),
                            "偏轻", "#7ac8ff", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, -0.004133, -0.32, 15.65, -101.0),
                            evalCubic(x, 0.0904, -4.842, 86.88, -450.6),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.0904, -4.842, 86.88, -450.6),
                            evalCubic(x, 0.1587, -8.126, 138.9, -708.6),
                            "过重", "#ff0000", false, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.1587, -8.126, 138.9, -708.6),
                            evalCubic(x, 0.1338, -7.086, 124.6, -626.4),
                            "肥胖", "#DE0808", false, true
                    ));
                }
            } else {
                // Adult or unrecognised rule state: four bands from BMI 13 to 33.5 scaled by
                // height squared. A height of 0 makes every limit 0.
                ranges.add(new GradientView.Range(
                        Float.valueOf(decimalFormat.format(13 * rulePct)),
                        Float.valueOf(decimalFormat.format(18.5f * rulePct)),
                        "偏轻", "#7ac8ff", true, false
                ));
                ranges.add(new GradientView.Range(
                        Float.valueOf(decimalFormat.format(18.5f * rulePct)),
                        Float.valueOf(decimalFormat.format(24 * rulePct)),
                        "正常", "#7fc269", true, false
                ));
                ranges.add(new GradientView.Range(
                        Float.valueOf(decimalFormat.format(24 * rulePct)),
                        Float.valueOf(decimalFormat.format(28 * rulePct)),
                        "偏重", "#ff8725", true, false
                ));
                ranges.add(new GradientView.Range(
                        Float.valueOf(decimalFormat.format(28 * rulePct)),
                        Float.valueOf(decimalFormat.format(33.5f * rulePct)),
                        "过重", "#ff0000", true, false
                ));
            }
        } else {
            // Girls use the same month splits at 12 and 36 months, with their own coefficients;
            // the touching-band rule still holds.
            if (state == 2) {
                if (x <= 12) {
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.002229, -0.07074, 0.9169, 2.203),
                            evalCubic(x, 0.002494, -0.0787, 1.013, 2.475),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.002494, -0.0787, 1.013, 2.475),
                            evalCubic(x, 0.004199, -0.1272, 1.566, 4.018),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.004199, -0.1272, 1.566, 4.018),
                            evalCubic(x, 0.004755, -0.1434, 1.753, 4.561),
                            "肥胖", "#DE0808", false, true
                    ));
                } else if (x <= 36) {
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.0009716, 0.1867, 4.762),
                            evalQuadratic(x, -0.001022, 0.2056, 5.277),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.001022, 0.2056, 5.277),
                            evalQuadratic(x, -0.0009476, 0.3005, 8.229),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.0009476, 0.3005, 8.229),
                            evalQuadratic(x, -0.0008838, 0.3343, 9.227),
                            "肥胖", "#DE0808", false, true
                    ));
                } else {
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.0003228, 0.1427, 5.523),
                            evalQuadratic(x, -0.0002088, 0.1479, 6.316),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, -0.0002088, 0.1479, 6.316),
                            evalQuadratic(x, 0.001045, 0.1349, 11.65),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalQuadratic(x, 0.001045, 0.1349, 11.65),
                            evalQuadratic(x, 0.0006135, 0.2348, 10.71),
                            "肥胖", "#DE0808", false, true
                    ));
                }
            } else if (state == 3) {
                // Girls' year curves split at 12 years like the boys', with their own
                // coefficients.
                if (x < 12) {
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.05646, -1.378, 12.4, -23.44),
                            evalCubic(x, 0.04810, -1.121, 10.28, -16.19),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.04810, -1.121, 10.28, -16.19),
                            evalCubic(x, 0.03268, -0.6615, 6.379, -3.695),
                            "偏轻", "#7ac8ff", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.03268, -0.6615, 6.379, -3.695),
                            evalCubic(x, -0.03761, 1.393, -11.38, 50.56),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, -0.03761, 1.393, -11.38, 50.56),
                            evalCubic(x, -0.1108, 3.519, -30.01, 106.3),
                            "过重", "#ff0000", false, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, -0.1108, 3.519, -30.01, 106.3),
                            evalCubic(x, -0.2133, 6.199, -50.45, 157.2),
                            "肥胖", "#DE0808", false, true
                    ));
                } else {
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.003007, -0.5307, 15.75, -93.41),
                            evalCubic(x, 0.02750, -1.675, 33.45, -179.5),
                            "消瘦", "#7DA5FD", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.02750, -1.675, 33.45, -179.5),
                            evalCubic(x, 0.03383, -1.963, 37.71, -194.7),
                            "偏轻", "#7ac8ff", true, false
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.03383, -1.963, 37.71, -194.7),
                            evalCubic(x, 0.05104, -2.686, 47.21, -218.5),
                            "正常", "#7fc269", true, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.05104, -2.686, 47.21, -218.5),
                            evalCubic(x, 0.06000, -3.003, 50.12, -210.9),
                            "过重", "#ff0000", false, true
                    ));
                    ranges.add(new GradientView.Range(
                            evalCubic(x, 0.06000, -3.003, 50.12, -210.9),
                            evalCubic(x, 0.06604, -3.191, 51.32, -195.0),
                            "肥胖", "#DE0808", false, true
                    ));
                }
            } else {
                // The adult bands are the same for both genders; only height changes them.
                ranges.add(new GradientView.Range(
                        Float.valueOf(decimalFormat.format(13 * rulePct)),
                        Float.valueOf(decimalFormat.format(18.5f * rulePct)),
                        "偏轻", "#7ac8ff", true, false
                ));
                ranges.add(new GradientView.Range(
                        Float.valueOf(decimalFormat.format(18.5f * rulePct)),
                        Float.valueOf(decimalFormat.format(24 * rulePct)),
                        "正常", "#7fc269", true, false
                ));
                ranges.add(new GradientView.Range(
                        Float.valueOf(decimalFormat.format(24 * rulePct)),
                        Float.valueOf(decimalFormat.format(28 * rulePct)),
                        "偏重", "#ff8725", true, false
                ));
                ranges.add(new GradientView.Range(
                        Float.valueOf(decimalFormat.format(28 * rulePct)),
                        Float.valueOf(decimalFormat.format(33.5f * rulePct)),
                        "过重", "#ff0000", true, false
                ));
            }
        }

        // Month branches return three bands, year branches five and the adult branch four.
        return ranges;
    }

    /**
     * BMI区段
     */
    private List<GradientView.Range> buildBmiRanges() {
        /**
         * 偏轻:	13	- 18.5;
         * 正常:	18.5- 24;
         * 偏重:	24	- 28;
         * 过重:	28	- 33.5;
         */
        List<GradientView.Range> ranges = new ArrayList<>();
        // These BMI limits are the ones buildWeightRanges multiplies by height squared for adults,
        // so BMI 24 at 1.70 m matches the 69.36 kg weight band limit.
        ranges.add(new GradientView.Range(13f, 18.5f, "偏轻", "#7ac8ff", true, false));
        ranges.add(new GradientView.Range(18.5f, 24f, "正常", "#7fc269", true, false));
        ranges.add(new GradientView.Range(24f, 28f, "偏重", "#ff8725", true, false));
        // Only the last band here has true as its final flag, unlike the scaled adult weight
        // bands, where all four have false.
        ranges.add(new GradientView.Range(28f, 33.5f, "过重", "#ff0000", true, true));
        return ranges;
    }

    /**
     * BMR区段
     */
    private List<GradientView.Range> buildBmrRanges(float value) {
        List<GradientView.Range> ranges = new ArrayList<>();
        int age = weightEntity.getAge();
        // One green band per gender and age bracket, always 2000 wide. For example, a 35-year-old
        // male gets 500–2500, and a female aged 70 or more gets 10–2010.
        if (TextUtils.equals("男", weightEntity.getGender())) {
            if (age < 30) {
                ranges.add(new GradientView.Range(550f, 2550f, "", "#7fc269", true, true));
            } else if (age < 50) {
                ranges.add(new GradientView.Range(500f, 2500f, "", "#7fc269", true, true));
            } else if (age < 70) {
                ranges.add(new GradientView.Range(350f, 2350f, "", "#7fc269", true, true));
            } else {
                ranges.add(new GradientView.Range(220f, 2220f, "", "#7fc269", true, true));
            }
        } else {
            if (age < 30) {
                ranges.add(new GradientView.Range(210f, 2210f, "", "#7fc269", true, true));
            } else if (age < 50) {
                ranges.add(new GradientView.Range(170f, 2170f, "", "#7fc269", true, true));
            } else if (age < 70) {
                ranges.add(new GradientView.Range(110f, 2110f, "", "#7fc269", true, true));
            } else {
                ranges.add(new GradientView.Range(10f, 2010f, "", "#7fc269", true, true));
            }
        }
        return ranges;
    }

    /**
     * 体脂区段
     */
    private List<GradientView.Range> buildBodyFatRanges() {
        List<GradientView.Range> ranges = new ArrayList<>();
        int age = weightEntity.getAge();
        // Five touching bands from 5 to 45 per gender and age bracket (up to 39, up to 59, 60 and
        // over). For example, a 45-year-old female has the healthy band at 22–29.
        if (TextUtils.equals("男", weightEntity.getGender())) {
            if (age <= 39) {
                ranges.add(new GradientView.Range(5f, 11f, "偏瘦", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(11f, 17f, "健康", "#7fc269", true, false));
                ranges.add(new GradientView.Range(17f, 22f, "偏胖", "#ff8725", true, false));
                ranges.add(new GradientView.Range(22f, 27f, "胖", "#F96748", true, false));
                ranges.add(new GradientView.Range(27f, 45f, "过胖", "#ff0000", true, true));
            } else if (age <= 59) {
                ranges.add(new GradientView.Range(5f, 12f, "偏瘦", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(12f, 18f, "健康", "#7fc269", true, false));
                ranges.add(new GradientView.Range(18f, 23f, "偏胖", "#ff8725", true, false));
                ranges.add(new GradientView.Range(23f, 28f, "胖", "#F96748", true, false));
                ranges.add(new GradientView.Range(28f, 45f, "过胖", "#ff0000", true, true));
            } else {
                ranges.add(new GradientView.Range(5f, 14f, "偏瘦", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(14f, 20f, "健康", "#7fc269", true, false));
                ranges.add(new GradientView.Range(20f, 25f, "偏胖", "#ff8725", true, false));
                ranges.add(new GradientView.Range(25f, 30f, "胖", "#F96748", true, false));
                ranges.add(new GradientView.Range(30f, 45f, "过胖", "#ff0000", true, true));
            }
        } else {
            if (age <= 39) {
                ranges.add(new GradientView.Range(5f, 21f, "偏瘦", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(21f, 28f, "健康", "#7fc269", true, false));
                ranges.add(new GradientView.Range(28f, 35f, "偏胖", "#ff8725", true, false));
                ranges.add(new GradientView.Range(35f, 40f, "胖", "#F96748", true, false));
                ranges.add(new GradientView.Range(40f, 45f, "过胖", "#ff0000", true, true));
            } else if (age <= 59) {
                ranges.add(new GradientView.Range(5f, 22f, "偏瘦", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(22f, 29f, "健康", "#7fc269", true, false));
                ranges.add(new GradientView.Range(29f, 36f, "偏胖", "#ff8725", true, false));
                ranges.add(new GradientView.Range(36f, 41f, "胖", "#F96748", true, false));
                ranges.add(new GradientView.Range(41f, 45f, "过胖", "#ff0000", true, true));
            } else {
                ranges.add(new GradientView.Range(5f, 23f, "偏瘦", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(23f, 30f, "健康", "#7fc269", true, false));
                ranges.add(new GradientView.Range(30f, 37f, "偏胖", "#ff8725", true, false));
                ranges.add(new GradientView.Range(37f, 42f, "胖", "#F96748", true, false));
                ranges.add(new GradientView.Range(42f, 45f, "过胖", "#ff0000", true, true));
            }
        }
        return ranges;
    }

    /**
     * 体水区段
     */
    private List<GradientView.Range> buildWaterRanges() {
        List<GradientView.Range> ranges = new ArrayList<>();
        // Gender is the only input: males 45–75, everyone else 30–75, in three touching bands.
        if (TextUtils.equals("男", weightEntity.getGender())) {
            ranges.add(new GradientView.Range(45f, 55f, "偏低", "#7ac8ff", true, false));
            ranges.add(new GradientView.Range(55f, 65f, "正常", "#7fc269", true, true));
            ranges.add(new GradientView.Range(65f, 75f, "偏高", "#ff8725", false, true));
        } else {
            ranges.add(new GradientView.Range(30f, 45f, "偏低", "#7ac8ff", true, false));
            ranges.add(new GradientView.Range(45f, 60f, "正常", "#7fc269", true, true));
            ranges.add(new GradientView.Range(60f, 75f, "偏高", "#ff8725", false, true));
        }
        return ranges;
    }

    /**
     * 肌肉区段
     */
    private List<GradientView.Range> buildMuscleRanges() {
        List<GradientView.Range> ranges = new ArrayList<>();
        // Height picks the bracket. Males split at under 160, up to 170 inclusive and above;
        // others at under 150, up to 160 inclusive and above. For example, a male of exactly 170
        // gets the 44–52.4 normal band.
        Double tall = weightEntity.getTall().doubleValue();

        if (TextUtils.equals("男", weightEntity.getGender())) {
            if (tall < 160) {
                ranges.add(new GradientView.Range(30.5f, 38.5f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(38.5f, 46.5f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(46.5f, 54.4f, "偏高", "#ff8725", false, true));
            } else if (tall <= 170) {
                ranges.add(new GradientView.Range(35.6f, 44f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(44f, 52.4f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(52.4f, 60.8f, "偏高", "#ff8725", false, true));
            } else {
                ranges.add(new GradientView.Range(39.5f, 49.4f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(49.4f, 59.4f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(59.4f, 69.3f, "偏高", "#ff8725", false, true));
            }
        } else {
            if (tall < 150) {
                ranges.add(new GradientView.Range(23.5f, 29.1f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(29.1f, 34.7f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(34.7f, 40.3f, "偏高", "#ff8725", false, true));
            } else if (tall <= 160) {
                ranges.add(new GradientView.Range(28.3f, 32.9f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(32.9f, 37.5f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(37.5f, 42.1f, "偏高", "#ff8725", false, true));
            } else {
                ranges.add(new GradientView.Range(30.5f, 36.5f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(36.5f, 42.5f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(42.5f, 48.5f, "偏高", "#ff8725", false, true));
            }
        }
        return ranges;
    }

    /**
     * 内脏脂肪指数区段
     */
    private List<GradientView.Range> buildVisceralRanges() {
        // Fixed bands for every user, with no dependence on gender, age, height or weight.
        List<GradientView.Range> ranges = new ArrayList<>();
        ranges.add(new GradientView.Range(1f, 10f, "正常", "#7fc269", true, false));
        ranges.add(new GradientView.Range(10f, 14f, "偏高", "#ff8725", true, true));
        ranges.add(new GradientView.Range(14f, 18f, "高", "#ff0000", false, true));
        return ranges;
    }

    /**
     * 骨重区段
     */
    private List<GradientView.Range> buildBoneRanges() {
        List<GradientView.Range> ranges = new ArrayList<>();
        // Weight picks the bracket. Males split at under 60, up to 75 inclusive and above; others
        // at under 45, up to 60 inclusive and above. For example, a male at 75.0 kg gets the
        // 2.4–3.4 normal band and one at 75.1 kg gets 2.7–3.7.
        boolean gender = TextUtils.equals("男", weightEntity.getGender());
        float weight = weightEntity.getWeight();
        if (gender) {
            if (weight < 60) {
                ranges.add(new GradientView.Range(1f, 2f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(2f, 3f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(3f, 4f, "偏高", "#ff8725", false, true));
            } else if (weight <= 75) {
                ranges.add(new GradientView.Range(1.4f, 2.4f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(2.4f, 3.4f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(3.4f, 4.4f, "偏高", "#ff8725", false, true));
            } else {
                ranges.add(new GradientView.Range(1.7f, 2.7f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(2.7f, 3.7f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(3.7f, 4.7f, "偏高", "#ff8725", false, true));
            }
        } else {
            if (weight < 45) {
                ranges.add(new GradientView.Range(0.9f, 1.5f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(1.5f, 2.1f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(2.1f, 2.7f, "偏高", "#ff8725", false, true));
            } else if (weight <= 60) {
                ranges.add(new GradientView.Range(1.3f, 1.9f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(1.9f, 2.5f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(2.5f, 3.1f, "偏高", "#ff8725", false, true));
            } else {
                ranges.add(new GradientView.Range(1.6f, 2.2f, "偏低", "#7ac8ff", true, false));
                ranges.add(new GradientView.Range(2.2f, 2.8f, "正常", "#7fc269", true, true));
                ranges.add(new GradientView.Range(2.8f, 3.4f, "偏高", "#ff8725", false, true));
            }
        }
        return ranges;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindResultData fills the views found in initViews, so it must run after onCreateView.
        bindResultData();
    }

    @Override
    public void onClick(View v) {
        // rl_bmi routes to showBmiDetail, which shows the BMI detail.
        switch (v.getId()) {
            // Back leaves through the hosting activity rather than popping the fragment here.
            case R.id.actionbar_left:
                activity.goBack();
                break;
            // Only reachable when the share button was wired in refreshData, that is, when not
            // viewing others.
            case R.id.actionbar_right:
                shareResult();
                break;
            case R.id.rl_weight:
                showWeightDetail();
                break;
            case R.id.rl_bmi:
                showBmiDetail();
                break;
            default:
                // do nothing.
                break;
        }
    }

    private void shareResult() {
        // 检查
        if (hasData(weightEntity)) {

            // The shared record is looked up again by its UID in the cache controller of a module
            // created for the current account, instead of reusing the weightEntity field that
            // onAttach filled in.
            String uuid = weightEntity.getMeasureUID();
            WeightEntity entity = ((WeightModule) ModuleManager.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(), WeightModule.class
                    .getCanonicalName(), true)).getCacheController().findEntity(uuid);
            HashMap<String, WeightEntity> t = new HashMap<String, WeightEntity>();
            // The record is passed keyed by the WeightEntity class name.
            t.put(WeightEntity.class.getName(), entity);
            weightController.shareRecord(getActivity(), t, new OnCompleteListener() {

                @Override
                public void onComplete(int taskId, Object data) {
                    // The callback may arrive after the user has left; the dialog is shown only
                    // while the activity exists and is not finishing, with the task ID from the
                    // callback.
                    if (getActivity() != null && !getActivity().isFinishing())
                        ErrorDialogHelper.showErrorDialog(WeightResultDetailFragment.this.getActivity(), 13, taskId, true);
                }
            });
        }
    }

    /**
     * Registered as a listener by its interface, but the body is empty, so property changes have
     * no effect on this screen.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
