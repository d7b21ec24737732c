/*
 * Shows a finished weight measurement and saves it for the current contact. onAttach creates the
 * data builder and fetches the weight module. onCreateView binds the views and starts loading
 * tags, and onActivityCreated then builds a WeightEntity from the argument bundle ("result",
 * "measureTime", "device_id") plus the contact's age, height, birthday and gender. The entity then
 * fills the BMI and weight labels, the factor grid and the two charts. The complete button joins
 * the selected tags and the typed note, saves the entity, and closes or navigates according to the
 * save result code.
 */
package com.sellarel.cloud.measure.weight;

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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.CalendarUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.adapter.WeightItemAdapter;
import com.sellarel.cloud.measure.weight.chart.FitChart;
import com.sellarel.cloud.measure.weight.chart.FitChartValue;
import com.sellarel.cloud.measure.weight.controller.WeightDataBuilder;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WeightResultFragment extends MusicPlayerBase implements View.OnClickListener, OnTagClickListener {

    private TextView weightText;
    private TextView bmiText;
    private GridView factorGrid;
    private LinearLayout completeLayout, againLayout;

    private TextView timeText;
    private ImageView stateImage;
    private CleanableEditText readmeEdit;
    private TagView tagView;

    /**
     * Built in bindResult, and read by updateCharts, setupFactorGrid, submitReadme and openDetail,
     * so none of them can run before onActivityCreated.
     */
    private WeightEntity mMeasureEntity;
    /**
     * Fetched from ModuleManager in onAttach and used for the record-state icon.
     */
    private WeightModule mWeightModule;

    /**
     * Created in onAttach; it builds the entity in bindResult and saves it in submitReadme.
     */
    private WeightDataBuilder dataBuilder;

    private MeasureActivity measureActivity;


    /**
     * 无体脂提示
     */
    private TextView noFatHintText;

    /**
     * 健康指数
     */
    private TextView healthIndexText;

    /**
     * 身体健康指数进度条
     */
    private FitChart healthIndexChart;

    /**
     * 体型文本
     */
    private TextView bodyText;

    /**
     * 体型进度
     */
    private FitChart bodyChart;

    /**
     * 体型图标
     */
    private ImageView bodyImage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
        dataBuilder = new WeightDataBuilder();
        mWeightModule = (WeightModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.WEIGHT);
    }

    @Override
    protected List<Media> buildMediaList() {
        // No media list is given, and onPlayerReady is empty, so the player base class has nothing
        // to play here.
        return null;
    }

    @Override
    public void handleMeasureMessage(Message msg) {
    }

    @Override
    public void onMeasureStart() {
        // Ends the activity without saving.
        getActivity().finish();

    }

    @Override
    protected void refreshData() {
        // Custom action bar: the contact name as title, cancel on the left, and a voice button on
        // the right that is hidden.
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView actionbar_title = (TextView) customView.findViewById(R.id.actionbar_title);
        actionbar_title.setText(measureActivity.getContactPerson().getDisplayName());
        actionbar_title.setOnClickListener(this);
        ImageButton actionbar_left = (ImageButton) customView.findViewById(R.id.actionbar_left);
        actionbar_left.setImageResource(R.drawable.personalinformationview_ic_cancel);
        actionbar_left.setOnClickListener(this);
        ImageButton actionbar_right = (ImageButton) customView.findViewById(R.id.actionbar_right);
        actionbar_right.setImageResource(R.drawable.testresultsview_ic_voicebroadcast);
        actionbar_right.setOnClickListener(this);
        actionbar_right.setVisibility(View.GONE);
        actionBar.setCustomView(customView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // 为了去除actionbar和内容之间的留白
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            int contentInsetLeft = 0;
            int contentInsetRight = 0;
            Toolbar tb = (Toolbar) (actionBar.getCustomView().getParent());
            tb.setContentInsetsAbsolute(contentInsetLeft, contentInsetRight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_weight_result, container, false);

        // Only views and listeners are set here; the result is filled later in onActivityCreated.
        bindViews(mRootView);
        bindListeners();
        return mRootView;
    }

    private void bindViews(View mRootView) {
        weightText = (TextView) mRootView.findViewById(R.id.tv_weight);
        bmiText = (TextView) mRootView.findViewById(R.id.tv_bmi);
        factorGrid = (GridView) mRootView.findViewById(R.id.gv_result);
        timeText = (TextView) mRootView.findViewById(R.id.tv_show_time);
        stateImage = (ImageView) mRootView.findViewById(R.id.iv_weight_state);
        readmeEdit = (CleanableEditText) mRootView.findViewById(R.id.ce_weight_result_readme);

        completeLayout = (LinearLayout) mRootView.findViewById(R.id.measure_bottom_completeLL);
        againLayout = (LinearLayout) mRootView.findViewById(R.id.measure_bottom_againLL);

        tagView = (TagView) mRootView.findViewById(R.id.tagv_weight);

        healthIndexText = (TextView) mRootView.findViewById(R.id.tv_health_index);
        healthIndexChart = (FitChart) mRootView.findViewById(R.id.fc_health_index);

        bodyText = (TextView) mRootView.findViewById(R.id.tv_body);
        bodyChart = (FitChart) mRootView.findViewById(R.id.fc_body);
        bodyImage = (ImageView) mRootView.findViewById(R.id.iv_body);

        noFatHintText = (TextView) mRootView.findViewById(R.id.tv_no_fat_hint);

        // Tag loading starts here and finishes asynchronously in loadTags' callback.
        loadTags();
        // The re-measure row starts hidden. The time label gets its text in onActivityCreated but
        // stays invisible.
        againLayout.setVisibility(View.GONE);
        timeText.setVisibility(View.INVISIBLE);
    }

    /**
     * 绑定标签
     */
    private void loadTags() {
        LabelingManager manager = new LabelingManager();
        // Requests tags for the "weight" category. The callback returns early if the activity is
        // gone or finishing, so no tags are set on a closed screen.
        manager.getTagsOrFetch("weight", new OnCompleteListener() {
            @Override
            public void onComplete(int id, Object result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The result is cast to a raw List and converted to widget tags, which are then
                // passed to setTags.
                List labels = (List) result;
                LabelTagConverter labelTagConverter = new LabelTagConverter();
                tagView.setTags(labelTagConverter.obtainTags(labels));
            }
        });
    }

    private void bindListeners() {
        completeLayout.setOnClickListener(this);
        againLayout.setOnClickListener(this);
        tagView.setOnTagClickListener(this);
    }


    /**
     * Returns {age, height, 0}. Age defaults to 25 unless the contact's age is non-null and not
     * negative. Height defaults to 160 unless the contact's height parses to a positive number.
     * For example, a null age and height "172.5" give {25, 172.5, 0}. The third slot is never set
     * here.
     */
    private float[] getUserParams() {
        int age = 25;
        float height = 160;

        ContactPerson cp = measureActivity.getContactPerson();
        //年龄
        if (cp.getAge() != null && cp.getAge() >= 0) {
            age = cp.getAge();
        }
        //身高
        if (cp.getHeight() != null) {
            // Non-numeric text such as "170cm" or "" parses as 0 and falls back to 160.
            height = parseHeight(cp.getHeight());
            if (height <= 0) {
                height = 160;
            }
        }

        float[] params = new float[3];
        params[0] = age;
        params[1] = height;
        return params;
    }

    private void bindResult() {
        // Reads the keys written by WeightMeasureFragment.handleResult: the split fields, the
        // handling time and the device id.
        ContactPerson cp = measureActivity.getContactPerson();
        //数据
        Bundle bundle = getArguments();
        String[] result = bundle.getStringArray("result");
        Long measureTime = bundle.getLong("measureTime");
        // The account's birthday is the default; the contact's own birthday replaces it when
        // CalendarUtils converts it to a Calendar.
        long birthday = AccountProxy.getInstance().getCurrentAccount().getBirthday().getTime();
        Calendar birthdayCalendar = CalendarUtils.toCalendar(cp.getBirthday());
        if (birthdayCalendar != null) {
            birthday = birthdayCalendar.getTime().getTime();
        }

        //生成实体
        mMeasureEntity = dataBuilder.buildMeasureEntity(result, measureTime, getArguments().getString("device_id"), birthday, cp.getGender(), getUserParams());

        //显示BMI
        Float bmi = mMeasureEntity.getBMI();
        // A BMI of zero or less shows a dash instead of a number.
        if (bmi > 0)
            bmiText.setText(bmi + "");
        else
            bmiText.setText("—");


        //显示图标
        stateImage.setImageResource(mWeightModule.getRecordStateResourceId(mMeasureEntity.getAbnormal().intValue()));

        //显示当前体重
        String weight = result[0];
        // Shows result[0] exactly as received, not a value taken from the entity.
        weightText.setText(weight);

        // 显示体重测量指标GridView
        setupFactorGrid(result);

        // Runs last because it reads fields that buildMeasureEntity computed.
        updateCharts();

    }

    /**
     * 更新图表
     */
    private void updateCharts() {

        //体脂率
        noFatHintText.setVisibility(mMeasureEntity.getBodyFat() == null || mMeasureEntity.getBodyFat() <= 0 ? View.VISIBLE : View.GONE);

        // Both charts use a fixed 0 to 100 scale, so a value of 100 below fills the chart.
        healthIndexChart.setMinValue(0);
        healthIndexChart.setMaxValue(100);

        bodyChart.setMinValue(0);
        bodyChart.setMaxValue(100);

        // Same rule as setupFactorGrid: age at least 10, height at least 100 and weight at least
        // 30. Otherwise the final else resets both labels and charts.
        if (mMeasureEntity.getAge() >= 10 && mMeasureEntity.getTall() >= 100 && mMeasureEntity.getWeight() >= 30) {
            // A score is shown only when the health index is non-null and non-zero and BMI and
            // body fat are both positive. Otherwise the label shows "--" in grey and the chart
            // gets a single zero value in the default stroke colour.
            if (mMeasureEntity.getHealthIndex() == null || mMeasureEntity.getHealthIndex() == 0 || mMeasureEntity.getBMI() <= 0 || mMeasureEntity.getBodyFat() == null || mMeasureEntity.getBodyFat() <= 0) {
                healthIndexText.setText("--");
                healthIndexText.setTextColor(Color.parseColor("#606060"));
                //重置进度
                Collection<FitChartValue> values = new ArrayList<>();
                values.add(new FitChartValue(0, getContext().getResources().getColor(R.color.default_back_stroke_color)));
                healthIndexChart.setValues(values);

            } else {
                //健康分数
                int healthIndex = new BigDecimal(mMeasureEntity.getHealthIndex()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                healthIndexText.setText(healthIndex + "分");
                healthIndexText.setTextColor(Color.parseColor(healthIndex >= 90 ? "#7fc269" : "#ff8725"));
                //显示进度
                Collection<FitChartValue> values = new ArrayList<>();
                values.add(new FitChartValue(healthIndex, Color.parseColor(healthIndex >= 90 ? "#7fc269" : "#ff8725")));
                healthIndexChart.setValues(values);
            }


            //体型,如果BMI和体脂率为空，结果无意义
            if (mMeasureEntity.getBMI() <= 0 || mMeasureEntity.getBodyFat() == null || mMeasureEntity.getBodyFat() <= 0) {
                bodyImage.setImageResource(R.drawable.nostatisticbody);
                bodyText.setText("--");
                //重置进度
                Collection<FitChartValue> values = new ArrayList<>();
                values.add(new FitChartValue(0, getContext().getResources().getColor(R.color.default_back_stroke_color)));
                bodyChart.setValues(values);
            } else {
                bodyImage.setImageResource(R.drawable.body);
                // Grades come from WeightGradeCalculator. The gender flag is true only when the
                // entity's gender equals the literal "男".
                int bmiDegree = WeightGradeCalculator.gradeBmi(mMeasureEntity.getBMI(), TextUtils.equals("男", mMeasureEntity.getGender()));
                int fatDegree = WeightGradeCalculator.gradeBodyFat(mMeasureEntity.getBodyFat(), mMeasureEntity.getAge(), TextUtils.equals("男", mMeasureEntity.getGender()));

                // Body type is a lookup on the BMI grade (rows 1, 2, and 3 with 5) and the fat
                // grade (columns 1, 2, and 3 to 5). Each match sets a label and a full value of
                // 100, with only the colour changing. A pair not listed sets neither, so bodyText
                // and bodyChart keep whatever they already held.
                switch (bmiDegree) {
                    case 1:
                        switch (fatDegree) {
                            case 1:
                                bodyText.setText("消瘦型");
                                //显示进度
                                Collection<FitChartValue> values = new ArrayList<>();
                                values.add(new FitChartValue(100, Color.parseColor("#7AC8FF")));
                                bodyChart.setValues(values);
                                break;
                            case 2:
                                bodyText.setText("偏轻型");
                                //显示进度
                                Collection<FitChartValue> values2 = new ArrayList<>();
                                values2.add(new FitChartValue(100, Color.parseColor("#FF8725")));
                                bodyChart.setValues(values2);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                bodyText.setText("藏肉型");
                                //显示进度
                                Collection<FitChartValue> values3 = new ArrayList<>();
                                values3.add(new FitChartValue(100, Color.parseColor("#FF8725")));
                                bodyChart.setValues(values3);
                                break;
                        }
                        break;
                    case 2:
                        switch (fatDegree) {
                            case 1:
                                bodyText.setText("低脂型");
                                //显示进度
                                Collection<FitChartValue> values = new ArrayList<>();
                                values.add(new FitChartValue(100, Color.parseColor("#FF8725")));
                                bodyChart.setValues(values);
                                break;
                            case 2:
                                bodyText.setText("非常健康");
                                //显示进度
                                Collection<FitChartValue> values2 = new ArrayList<>();
                                values2.add(new FitChartValue(100, Color.parseColor("#7FC269")));
                                bodyChart.setValues(values2);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                bodyText.setText("多脂型");
                                //显示进度
                                Collection<FitChartValue> values3 = new ArrayList<>();
                                values3.add(new FitChartValue(100, Color.parseColor("#FF8725")));
                                bodyChart.setValues(values3);
                                break;
                        }
                        break;
                    case 3:
                    case 5:
                        switch (fatDegree) {
                            case 1:
                                bodyText.setText("职业运动员型");
                                //显示进度
                                Collection<FitChartValue> values = new ArrayList<>();
                                values.add(new FitChartValue(100, Color.parseColor("#7AC8FF")));
                                bodyChart.setValues(values);
                                break;
                            case 2:
                                bodyText.setText("肌肉型");
                                //显示进度
                                Collection<FitChartValue> values2 = new ArrayList<>();
                                values2.add(new FitChartValue(100, Color.parseColor("#7AC8FF")));
                                bodyChart.setValues(values2);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                bodyText.setText("肥胖型");
                                //显示进度
                                Collection<FitChartValue> values3 = new ArrayList<>();
                                values3.add(new FitChartValue(100, Color.parseColor("#FF0000")));
                                bodyChart.setValues(values3);
                                break;
                        }
                        break;
                }
            }
        } else {
            healthIndexText.setText("--");
            healthIndexText.setTextColor(Color.parseColor("#606060"));
            bodyImage.setImageResource(R.drawable.nostatisticbody);
            bodyText.setText("--");
            // This one collection is passed to both charts.
            Collection<FitChartValue> values = new ArrayList<>();
            values.add(new FitChartValue(0, getContext().getResources().getColor(R.color.default_back_stroke_color)));
            //重置进度
            healthIndexChart.setValues(values);
            bodyChart.setValues(values);
        }
    }

    /**
     * Grid values are shown only when the age, height and weight rule holds; otherwise the factor
     * items are listed with their values hidden.
     */
    private void setupFactorGrid(String[] result) {
        WeightItemAdapter adapter = new WeightItemAdapter(getActivity());
        adapter.setFactors(mMeasureEntity.getShowFactorItemList());
        //年龄
        int age = mMeasureEntity.getAge();
        //身高
        double height = mMeasureEntity.getTall();
        //体重
        double weight = mMeasureEntity.getWeight();

        boolean isRuleMet = age >= 10 && height >= 100 && weight >= 30;
        adapter.setValueVisible(isRuleMet);
        factorGrid.setAdapter(adapter);
    }


    /**
     * Float.valueOf throws for text that isn't a number. That case returns 0, which getUserParams
     * then replaces with 160.
     */
    private float parseHeight(String height) {
        try {
            return Float.valueOf(height);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views. The entity must exist before its measure
        // time is read on the next lines.
        bindResult();

        long measureTime = mMeasureEntity.getMeasureTime();
        timeText.setText(DateUtils.formatDateTime(measureTime));
    }

    private void submitReadme() {
        // The note is every picked tag's text followed by a space, then the trimmed text. For example,
        // tags "A", "B" and text "x" give "A B x".
        String readmeText = readmeEdit.getText().toString().trim();
        // 取得标签的文字值
        List<Tag> list = tagView.getSelectedTags();
        String tagStr = "";
        for (Tag bean : list) {
            tagStr += bean.text + " ";
        }
        if (!TextUtils.isEmpty(readmeText)) {
            tagStr += readmeText.trim();
        }
        // A status of 1 shows the too-many-characters toast and saves nothing; any other status
        // goes on to save.
        int checkStatus = TagLimitChecker.check(tagStr);
        if (checkStatus == 1) {
            Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
        } else {
            // An empty result leaves the entity's readme unset. A non-empty one is trimmed, which
            // drops the space after the last tag.
            if (!TextUtils.isEmpty(tagStr)) {
                mMeasureEntity.setReadme(tagStr.trim());
            }
            // The callback does nothing if the activity is gone or finishing by the time the save
            // completes.
            dataBuilder.saveForContact(measureActivity.getContactPerson(), mMeasureEntity, new OnCompleteListener() {
                @Override
                public void onComplete(int resultCode, Object data) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // 11612 shows error 11450 and finishes. 11613 and 11614 show 11451 and finish.
                    // 11615 opens the saved record's detail. 11616 opens the detail and also shows
                    // 11450. Any other code leaves the screen open.
                    switch (resultCode) {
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
                            openDetail(mMeasureEntity.getMeasureUID());
                            getActivity().finish();
                            break;
                        case 11616:
                            openDetail(mMeasureEntity.getMeasureUID());
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                            getActivity().finish();
                            break;
                    }
                }
            });
        }

    }

    private void openDetail(String measureId) {
        // Stores the current contact under "key_cp" before the weight module opens the
        // single-record detail for measureId, then finishes this activity.
        TemporaryData.save("key_cp", measureActivity.getContactPerson());
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.WEIGHT).toSingleDetail(getActivity(), measureId, false);
        getActivity().finish();
    }

    @Override
    protected void onPlayerReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.measure_bottom_completeLL:
                // submitReadme runs inside the ActionRunner callback for this key, not directly
                // from the click.
                ActionRunner.run("bs_measure_bottom_completeLL", new ActionRunner.ActionCallback() {
                    @Override
                    public void onAction() {
                        submitReadme();
                    }
                });
                break;
            case R.id.measure_bottom_againLL:
                // Restarts measuring; this row is hidden by bindViews.
                measureActivity.startMeasure(null);
                break;
        }

    }


    @Override
    public boolean onTagClick(Tag tag, int position) {
        // Flips the tag's selected state; submitReadme later reads the selected tags through
        // getSelectedTags.
        tag.toggle();
        return true;
    }

}
