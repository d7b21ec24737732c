/*
 * Lets the user enter a weight reading by hand, with a measurement date and time, then saves it
 * for the host activity's current contact or passes it back to the host as a result. The host
 * MeasureActivity supplies the contact, the proxy flags and navigation. Whether the "conn"
 * argument is present decides the path. Without it, the start-measure row stays visible and
 * confirm saves through WeightDataBuilder. With it, confirm hands a Bundle to showResult. The date
 * and time arrays are filled by PickerDialogs and read by every save path. Debug builds add a test
 * panel whose fields feed both a grading preview and the result arrays.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.util.CalendarUtils;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.controller.WeightDataBuilder;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.widget.numberpicker.NumberPickerDialog;

import java.util.Calendar;

/**
 * 真实体重录入界面
 *
 */
public class WeightInputFragment extends MeasureBase implements View.OnClickListener {

    /**
     * Set in onAttach by casting the host, so attaching to any activity that is not a
     * MeasureActivity throws ClassCastException; every later method reads the contact and proxy
     * through it.
     */
    private MeasureActivity activity;

    private EditText etWeight;
    private TextView tvShowDate;//日期显示
    private TextView tvShowTime;//时间显示
    private ScrollView svTest;
    //日期时间
    private int[] measureDate = new int[3];
    /**
     * Both arrays are filled by PickerDialogs at creation and by the pickers; saving reads the
     * first two time slots (hour, minute) and ignores the third.
     */
    private int[] measureTime = new int[3];
    private TextView tvMeasureHint;
    private TextView tvInputHint;
    private LinearLayout llStartMeasure;

    /**
     * Bound only in bindViews, so it stays null unless AppConfig.DEBUG is set; every reader of it
     * runs behind the same flag.
     */
    private EditText etBmi;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureActivity) activity;
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        LinearLayout switchLayout = (LinearLayout) v.findViewById(R.id.ll_action_title);
        TextView mTvTitle = (TextView) v.findViewById(R.id.actionbar_title);
        mTvTitle.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));

        // The supplement flag, default false, picks a fixed resource title; otherwise the
        // contact's nickname is shown, or an empty title when there is no contact.
        if (activity.getMeasureProxy().getValue("key_current_supplement", false)) {
            mTvTitle.setText(activity.getResources().getString(R.string.measure_surface_actionbar_title));
        } else {
            mTvTitle.setText(activity.getMeasureProxy().getContactPerson() == null ? "" : activity.getMeasureProxy().getContactPerson().getNickname());
        }


        ImageView more = (ImageView) v.findViewById(R.id.actionbar_iv);
        // With the self-enter flag, default true, the image is hidden and the title row gets this
        // fragment as its click listener.
        if (activity.getMeasureProxy().getValue("key_is_self_enter", true)) {
            more.setImageResource(R.drawable.guideview_ic_cutoveruser);
            more.setVisibility(View.GONE);
            switchLayout.setOnClickListener(this);
        }

        ImageButton mImgBtn = (ImageButton) v.findViewById(R.id.actionbar_left);
        mImgBtn.setImageResource(R.drawable.personalinformationview_ic_cancel);
        mImgBtn.setOnClickListener(this);

        ImageButton rImgBtn = (ImageButton) v.findViewById(R.id.actionbar_right);
        rImgBtn.setImageResource(R.drawable.personalinformationview_ic_ok);
        rImgBtn.setOnClickListener(this);

        actionBar.setCustomView(v, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        // A Toolbar keeps start/end insets around custom views; zeroing them lets the custom
        // layout span the whole bar, and the cast assumes the custom view's parent is a Toolbar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();

            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets are looked up here, but their click listeners are attached in onActivityCreated,
        // which runs after this method.
        View view = inflater.inflate(R.layout.fragment_weight_input, container, false);
        etWeight = (EditText) view.findViewById(R.id.tv_weight);
        tvShowDate = (TextView) view.findViewById(R.id.tv_show_date);
        tvShowTime = (TextView) view.findViewById(R.id.tv_show_time);
        tvMeasureHint = (TextView) view.findViewById(R.id.tv_measure_hint);
        llStartMeasure = (LinearLayout) view.findViewById(R.id.ll_start_measure);
        tvInputHint = (TextView) view.findViewById(R.id.tv_input_hint);
        //填充当前时间
        PickerDialogs.fillNowWithSeconds(tvShowDate, tvShowTime, measureDate, measureTime);
        Bundle arguments = getArguments();
        svTest = (ScrollView) view.findViewById(R.id.sv_test);
        // No "conn" argument means a plain manual entry, so both hints name the weight device;
        // with it, the start-measure row and measure hint are hidden, and that hidden row later
        // makes confirm call submitRecord instead of saveRecord.
        if (arguments == null || !arguments.containsKey("conn")) {
            tvMeasureHint.setText(getString(R.string.add_record_measure_hint, getString(R.string.weight_device)));
            tvInputHint.setText(getString(R.string.add_record_input_hint, getString(R.string.weight_device)));
        } else {
            llStartMeasure.setVisibility(View.GONE);
            tvMeasureHint.setVisibility(View.GONE);
            tvInputHint.setText(R.string.add_record_measure_time_hint);
        }

        // The test panel and its extra fields exist only in debug builds; saveRecord and
        // submitRecord read those fields under the same flag.
        if (AppConfig.DEBUG) {
            svTest.setVisibility(View.VISIBLE);
            bindViews(view);
        } else {
            svTest.setVisibility(View.GONE);
        }
        etWeight.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry, because setText below fires afterTextChanged again on the
            // same watcher.
            private boolean isChanged = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    return;
                }

                int posDot = -1;
                String str = s.toString();
                isChanged = true;
                for (int i = 0; i < str.length(); i++) {
                    //小数点后有两位时，截去最后一位
                    if (str.charAt(i) == '.' && i == str.length() - 2 - 1) {
                        str = str.substring(0, i + 1 + 1);
                        if (str.endsWith(".")) {
                            //不能以小数点结尾
                            str = str.substring(0, str.length() - 1);
                        }
                        posDot = i;
                        break;
                    }
                }
                // The text is rewritten only when a cut happened, so ordinary typing never resets
                // the cursor.
                if (posDot != -1) {
                    etWeight.setText(str);
                }
                isChanged = false;
            }
        });

        // Range checking runs when focus leaves, so an out-of-range value is cleared before the
        // user reaches confirm.
        etWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点 特别处理
                    isInputInvalid();
                }
            }
        });
        return view;
    }

    /**
     * Returns true for empty text (with no toast), for text that does not parse (with a toast),
     * and for values below 2 or above 179.9 (with a toast and the field cleared); only a value
     * from 2 to 179.9 returns false.
     */
    private boolean isInputInvalid() {
        boolean isWeightAbnormal = true;
        if (!TextUtils.isEmpty(etWeight.getText().toString())) {
            try {
                Float weight = Float.parseFloat(etWeight.getText().toString());
                if (weight < 2 || weight > 179.9F) {
                    Toast.makeText(getActivity(), R.string.weight_not_pass_max_value, Toast.LENGTH_SHORT).show();
                    etWeight.setText("");
                } else {
                    isWeightAbnormal = false;
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.ille_input, Toast.LENGTH_SHORT).show();
            }
        }
        return isWeightAbnormal;
    }

    private TextView tvValueBmi;
    private TextView tvValueFat;
    private TextView tvValueMuscle;
    private TextView tvValueWater;
    private TextView tvValueVFat;
    private TextView tvValueBone;
    private TextView tvValueBmr;

    private EditText etTall;
    private EditText etAge;
    private EditText etGender;

    private EditText etFat;
    private EditText etMuscle;
    private EditText etWater;
    private EditText etVFat;
    private EditText etBone;
    private EditText etBmr;

    /**
     * Binds the debug-only test panel; its OK button runs calculateAndSave, which both previews
     * the grades and saves a record.
     */
    private void bindViews(View view) {
        etTall = (EditText) view.findViewById(R.id.et_tall);
        etAge = (EditText) view.findViewById(R.id.et_age);
        etGender = (EditText) view.findViewById(R.id.et_gender);
        etBmi = (EditText) view.findViewById(R.id.et_bmi);

        etFat = (EditText) view.findViewById(R.id.et_fat);
        etMuscle = (EditText) view.findViewById(R.id.et_muscle);
        etWater = (EditText) view.findViewById(R.id.et_water);
        etVFat = (EditText) view.findViewById(R.id.et_v_fat);
        etBone = (EditText) view.findViewById(R.id.et_bone);
        etBmr = (EditText) view.findViewById(R.id.et_bmr);

        tvValueBmi = (TextView) view.findViewById(R.id.tv_value_bmi);
        tvValueFat = (TextView) view.findViewById(R.id.tv_value_fat);
        tvValueMuscle = (TextView) view.findViewById(R.id.tv_value_muscle);
        tvValueWater = (TextView) view.findViewById(R.id.tv_value_water);
        tvValueVFat = (TextView) view.findViewById(R.id.tv_value_v_fat);
        tvValueBone = (TextView) view.findViewById(R.id.tv_value_bone);
        tvValueBmr = (TextView) view.findViewById(R.id.tv_value_bmr);

        View btn = view.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateAndSave();
            }
        });
    }

    /**
     * Empty or malformed text, such as "" or "abc", yields 0f, so blank test fields count as zero
     * in every calculation.
     */
    private Float parseFloatSafe(String str) {
        Float value = 0f;
        try {
            value = Float.valueOf(str);
        } catch (Exception e) {
            // 无法解析时按 0 处理
        }
        return value;
    }

    /**
     * Reads the debug panel, grades the seven body factors with WeightGradeCalculator, shows each
     * grade's label, and saves an entity for the contact with no completion callback.
     */
    private void calculateAndSave() {
        String tall = etTall.getText().toString().trim();
        String age = etAge.getText().toString().trim();
        String gender = etGender.getText().toString().trim();
        String bmi = etBmi.getText().toString().trim();

        String fat = etFat.getText().toString().trim();
        String muscle = etMuscle.getText().toString().trim();
        String water = etWater.getText().toString().trim();
        String vFat = etVFat.getText().toString().trim();
        String bone = etBone.getText().toString().trim();
        String bmr = etBmr.getText().toString().trim();

        float[] bodyFactor = new float[7];
        float floatTall = parseFloatSafe(tall);
        // Age and gender are parsed as floats and then truncated, so "25.9" becomes 25, and any
        // nonzero gender value sets isBoy.
        int iAge = parseFloatSafe(age).intValue();
        boolean isBoy = parseFloatSafe(gender).intValue() != 0;
        // Height in centimetres is squared and divided by 10000 to get square metres, e.g. 170
        // gives 2.89.
        float height2 = floatTall * floatTall;
        height2 = height2 / 10000;
        bodyFactor[0] = parseFloatSafe(fat);
        bodyFactor[1] = parseFloatSafe(muscle);
        bodyFactor[2] = parseFloatSafe(water);
        // The etBmi value is divided by height squared and rounded to one decimal: 65 / 2.89 =
        // 22.49, times 10 gives 224.9, rounded to 225, which becomes 22.5.
        bodyFactor[3] = Math.round(parseFloatSafe(bmi) / height2 * 10) / 10f;
        bodyFactor[4] = parseFloatSafe(bmr);
        bodyFactor[5] = parseFloatSafe(bone);
        bodyFactor[6] = parseFloatSafe(vFat);
        float[] age_tall = new float[]{iAge, floatTall, parseFloatSafe(bmi)};
        // The returned grades are 1-based indices into WeightEntity's label arrays; the BMR and
        // vFat labels are offset by 2, so those grades must be at least 2.
        int[] stateReport = WeightGradeCalculator.calculateGrades(bodyFactor, age_tall, isBoy);
        tvValueFat.setText(WeightEntity.stateBodyFat[stateReport[0] - 1] + "");
        tvValueWater.setText(WeightEntity.stateBodyWater[stateReport[2] - 1] + "");
        tvValueMuscle.setText(WeightEntity.stateMuContent[stateReport[1] - 1] + "");
        tvValueBmi.setText(WeightEntity.stateBMI[stateReport[3] - 1] + "--" + bodyFactor[3]);
        tvValueBmr.setText(WeightEntity.stateBMR[stateReport[4] - 2] + "");
        tvValueBone.setText(WeightEntity.stateBoneContent[stateReport[5] - 1] + "");
        tvValueVFat.setText(WeightEntity.stateVFat[stateReport[6] - 2] + "");

        WeightDataBuilder weightDataBuilder = new WeightDataBuilder();
        String[] strResult = new String[8];
        // The result layout is slot 0 for the raw etBmi value and slots 1 to 7 for bodyFactor 0 to
        // 6, matching the order saveRecord builds.
        for (int i = 0; i < strResult.length; i++) {
            if (i == 0) {
                strResult[0] = parseFloatSafe(bmi) + "";
            } else {
                strResult[i] = bodyFactor[i - 1] + "";
            }
        }
        // Starts from the current account's birthday in epoch milliseconds and switches to the
        // contact's birthday whenever it converts to a Calendar.
        long seconds = AccountProxy.getInstance().getCurrentAccount().getBirthday().getTime();
        Calendar c = CalendarUtils.toCalendar(activity.getContactPerson().getBirthday());
        if (c != null) {
            seconds = c.getTime().getTime();
        }
        Calendar cDate = Calendar.getInstance();
        // The five-argument set leaves the current second and millisecond in place, so only the
        // date, hour and minute come from the pickers.
        cDate.set(measureDate[0], measureDate[1], measureDate[2], measureTime[0], measureTime[1]);
        WeightEntity weightEntity = weightDataBuilder.buildMeasureEntity(strResult, cDate.getTimeInMillis(), null,
                seconds, activity.getContactPerson().getGender(), new float[]{iAge, floatTall});

        weightDataBuilder.saveForContact(activity.getContactPerson(), weightEntity, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvShowDate.setOnClickListener(this);
        tvShowTime.setOnClickListener(this);
        llStartMeasure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weight:
                showWeightPicker(etWeight);
                break;
            case R.id.tv_show_date:
                showDatePicker();
                break;
            case R.id.tv_show_time:
                showTimePicker();
                break;
            case R.id.actionbar_left:
                // 取消
                onMeasureStart();
                break;
            // The keyboard is closed first. The start-measure row's visibility, fixed in
            // onCreateView by the "conn" argument, picks saving locally or returning a result to
            // the host.
            case R.id.actionbar_right:
                activity.keyBoardCancel();
                if (llStartMeasure.getVisibility() == View.VISIBLE) {
                    saveRecord();
                } else {
                    submitRecord();
                }
                break;
            case R.id.ll_start_measure:
                // Starts a device measurement in the host, passing null.
                activity.startMeasure(null);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出时间选择对话框
     */
    private void showTimePicker() {
        // Updates only the time text and arrays; no date view is passed.
        PickerDialogs.pickTimeWithSeconds(getActivity(), tvShowTime, null, measureDate, measureTime);
    }

    /**
     * 弹出日期时间选择对话框
     */
    private void showDatePicker() {
        // The combined picker can change both arrays and both text views.
        PickerDialogs.pickDateTime(getActivity(), tvShowDate, tvShowTime, measureDate, measureTime);
    }

    /**
     * 显示体重选择选择器
     */
    private void showWeightPicker(final TextView textView) {
        // The picker opens at 60.0: the integer part 60 and the first digit after the dot, 0,
        // become the initial wheel values, with ranges 2 to 149 and 0 to 9.
        String preNumText = String.valueOf(60f);
        int position = preNumText.indexOf(".");

        int preInteger = Integer.valueOf(preNumText.substring(0, position));
        int preDecimal = Integer.valueOf(preNumText.substring(position + 1, position + 2));

        NumberPickerDialog.showTwoPicker(getActivity(),
                preInteger, 2, 149,
                preDecimal, 0, 9,
                "", "", new NumberPickerDialog.NumberPickerCallback() {
                    @Override
                    public void onConfirm(Object o) {
                        // The confirmed value arrives as a String and replaces the field text,
                        // which then passes through the text watcher.
                        textView.setText((String) o);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 执行保存
     */
    private void saveRecord() {
        // onMeasureFinish runs before validation, so it has already run even when an empty or
        // invalid weight returns early.
        onMeasureFinish();

        // 测量时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(measureDate[0], measureDate[1], measureDate[2],
                measureTime[0], measureTime[1]);

        String weight = etWeight.getText().toString();


        // An empty field is reported here with its own toast, because isInputInvalid returns true
        // for empty text without any message.
        if (TextUtils.isEmpty(weight)) {
            Toast.makeText(getActivity(), "体重数据不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isInputInvalid()) {
            return;
        }

        String[] strResult = new String[8];
        if (AppConfig.DEBUG) {
            String tall = etTall.getText().toString().trim();
            String age = etAge.getText().toString().trim();
            String gender = etGender.getText().toString().trim();
            String bmi = etBmi.getText().toString().trim();

            String fat = etFat.getText().toString().trim();
            String muscle = etMuscle.getText().toString().trim();
            String water = etWater.getText().toString().trim();
            String vFat = etVFat.getText().toString().trim();
            String bone = etBone.getText().toString().trim();
            String bmr = etBmr.getText().toString().trim();

            float floatTall2 = parseFloatSafe(tall);
            int iAge = parseFloatSafe(age).intValue();
            boolean isBoy = parseFloatSafe(gender).intValue() == 0 ? true : false;
            float height2 = floatTall2 * floatTall2;
            height2 = height2 / 10000;

            // Debug layout: slot 0 holds the typed weight, slot 4 the etBmi value over height
            // squared rounded to one decimal, and the other slots hold the test fields, with
            // blanks stored as "0.0".
            strResult[0] = TextUtils.isEmpty(weight) ? "0.0" : weight;
            strResult[1] = TextUtils.isEmpty(fat) ? "0.0" : fat;
            strResult[2] = TextUtils.isEmpty(muscle) ? "0.0" : muscle;
            strResult[3] = TextUtils.isEmpty(water) ? "0.0" : water;
            strResult[4] = String.valueOf(Math.round(parseFloatSafe(bmi) / height2 * 10) / 10f);
            strResult[5] = TextUtils.isEmpty(bmr) ? "0.0" : bmr;
            strResult[6] = TextUtils.isEmpty(bone) ? "0.0" : bone;
            strResult[7] = TextUtils.isEmpty(vFat) ? "0.0" : vFat;
        } else {
            // The weight has already parsed as a float, and parseFloat accepts no colon, so this
            // split yields a single element, e.g. "60.5" becomes {"60.5"}.
            strResult = (weight + "").split(":");
        }
        WeightDataBuilder weightDataBuilder = new WeightDataBuilder();

        float floatAge, floatTall;
        {

            // An empty contact height is written back to the contact as "165"; unparsable text
            // falls back to 165 without changing the contact.
            if (TextUtils.isEmpty(activity.getContactPerson().getHeight())) {
                activity.getContactPerson().setHeight("165");
            }

            try {
                floatTall = Float.valueOf(activity.getContactPerson().getHeight());
            } catch (Exception e) {
                floatTall = 165f;
            }

            // The age defaults to 18 when there is no birthday, and also when the conversion or
            // the age calculation throws, for example when toCalendar returns null.
            if (TextUtils.isEmpty(activity.getContactPerson().getBirthday())) {
                floatAge = 18;
            } else {
                try {
                    floatAge = DateUtils.calculateAge(CalendarUtils.toCalendar(activity.getContactPerson().getBirthday()).getTime());
                } catch (Exception e) {
                    floatAge = 18;
                }
            }
        }

        long seconds = AccountProxy.getInstance().getCurrentAccount().getBirthday().getTime();
        Calendar c = CalendarUtils.toCalendar(activity.getContactPerson().getBirthday());
        if (c != null) {
            seconds = c.getTime().getTime();
        }
        final WeightEntity weightEntity = weightDataBuilder.buildMeasureEntity(strResult, calendar.getTimeInMillis(), null,
                seconds, activity.getContactPerson().getGender(), new float[]{floatAge, floatTall});

        // Completion may arrive after the fragment has been detached, so the callback acts only
        // while getActivity() is non-null and not finishing.
        weightDataBuilder.saveForContact(activity.getContactPerson(), weightEntity, new OnCompleteListener() {
            @Override
            public void onComplete(int mResultCode, Object mResult) {
                final Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // The local activity shadows the field, so the MeasureActivity is reached
                    // through WeightInputFragment.this.
                    boolean entryToDetail = WeightInputFragment.this.activity.getMeasureProxy().getValue("key_measure_entry_to_result_detail", false);
                    switch (mResultCode) {
                        // Codes 11615 and 11616 both open the saved record's detail or close the
                        // screen, depending on the proxy flag; 11613 and 11614 show the same error
                        // toast and stay; 11612 shows a different toast and then closes. Any other
                        // code does nothing.
                        case 11615: {
                            if (entryToDetail) {
                                openDetail(weightEntity.getMeasureUID());
                            } else {
                                WeightInputFragment.this.activity.finish();
                            }
                        }
                        break;
                        case 11616: {
                            if (entryToDetail) {
                                openDetail(weightEntity.getMeasureUID());
                            } else {
                                WeightInputFragment.this.activity.finish();
                            }
                        }
                        break;
                        case 11613:
                            ErrorDialogHelper.showErrorToast(WeightInputFragment.this.activity, 13, 11451);
                            break;
                        case 11614:
                            ErrorDialogHelper.showErrorToast(WeightInputFragment.this.activity, 13, 11451);

                            break;
                        case 11612:
                            ErrorDialogHelper.showErrorToast(WeightInputFragment.this.activity, 13, 11450);

                            WeightInputFragment.this.activity.finish();
                            break;
                    }
                }
            }
        });
    }

    private void openDetail(String measureId) {
        // The contact is stored under "key_cp" before the weight module's detail screen is opened,
        // and this screen is then finished.
        TemporaryData.save("key_cp", activity.getContactPerson());

        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.WEIGHT).toSingleDetail(getActivity(), measureId, false);

        getActivity().finish();
    }

    /**
     * 执行提交。
     */
    private void submitRecord() {
        onMeasureFinish();

        Bundle bundle = new Bundle();
        // 测量时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(measureDate[0], measureDate[1], measureDate[2],
                measureTime[0], measureTime[1]);

        String weight = etWeight.getText().toString();

        if (TextUtils.isEmpty(weight)) {
            Toast.makeText(getActivity(), "体重数据不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isInputInvalid()) {
            return;
        }

        // The time is added only after both checks pass, so an early return leaves the bundle
        // unused.
        bundle.putLong("measureTime", calendar.getTimeInMillis());

        String[] strResult;

        if (AppConfig.DEBUG) {
            String tall = etTall.getText().toString().trim();
            String age = etAge.getText().toString().trim();
            String gender = etGender.getText().toString().trim();
            String bmi = etBmi.getText().toString().trim();

            String fat = etFat.getText().toString().trim();
            String muscle = etMuscle.getText().toString().trim();
            String water = etWater.getText().toString().trim();
            String vFat = etVFat.getText().toString().trim();
            String bone = etBone.getText().toString().trim();
            String bmr = etBmr.getText().toString().trim();
            strResult = new String[8];
            float floatTall2 = parseFloatSafe(tall);
            int iAge = parseFloatSafe(age).intValue();
            boolean isBoy = parseFloatSafe(gender).intValue() == 0 ? true : false;
            float height2 = floatTall2 * floatTall2;
            height2 = height2 / 10000;

            strResult[0] = TextUtils.isEmpty(weight) ? "0.0" : weight;
            strResult[1] = TextUtils.isEmpty(fat) ? "0.0" : fat;
            strResult[2] = TextUtils.isEmpty(muscle) ? "0.0" : muscle;
            strResult[3] = TextUtils.isEmpty(water) ? "0.0" : water;
            strResult[4] = String.valueOf(Math.round(parseFloatSafe(bmi) / height2 * 10) / 10f);
            strResult[5] = TextUtils.isEmpty(bmr) ? "0.0" : bmr;
            strResult[6] = TextUtils.isEmpty(bone) ? "0.0" : bone;
            strResult[7] = TextUtils.isEmpty(vFat) ? "0.0" : vFat;
            bundle.putStringArray("result", strResult);
            activity.showResult(bundle);
        } else {
            // As in saveRecord, a validated weight has no colon, so "result" holds one element.
            bundle.putStringArray("result", (weight + "").split(":"));
            activity.showResult(bundle);
        }
    }

    @Override
    public void handleMeasureMessage(Message msg) {
    }

    @Override
    public void onMeasureStart() {
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey("conn")) {
            getActivity().finish();
        } else {
            activity.startMeasure(null);
        }
    }
}
