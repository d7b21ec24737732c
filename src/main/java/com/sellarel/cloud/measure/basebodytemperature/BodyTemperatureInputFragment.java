/*
 * Shows a manual body-temperature entry screen inside MeasureActivity, where the user types or
 * picks a reading, sets a date and time, and can choose a measuring site. The confirm button in
 * the custom action bar takes one of two paths. Normally it passes the checked reading to the
 * activity's result screen in a Bundle. When the measure proxy's need_to_record value is false, it
 * instead builds a record through ContactTemperatureController, marks it with the matched rule's
 * state and uploads it for the contact person. Date and time live in two three-slot int arrays
 * that the picker dialogs update and both confirm paths read. Supplement mode, taken from the
 * arguments or saved state, decides which hints and measuring layouts are shown.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.eartemperature.controller.ContactTemperatureController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.RuleItem;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.mcloud.util.MeasureUtil;
import com.sellarel.widget.numberpicker.NumberPickerDialog;

import java.util.Calendar;

/**
 * Listens both for view clicks (action bar buttons, date and time labels) and for radio changes
 * that pick the measuring site.
 */
public class BodyTemperatureInputFragment extends MeasureBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText etHighestTemperature;
    /**
     * Written only by submitRecord; saveRecord reads the same text into its own local instead.
     */
    private String temperatureText;
    private TextView timeTV, dateTV;
    private LinearLayout footerLayout, startMeasureLayout, startMeasureTemperatureLayout;
    private MeasureActivity measureActivity;
    /**
     * Kept as a field so the upload callback can still read its measure UID after saveRecord
     * returns.
     */
    private EarTemperature earTemperature;
    private ContactTemperatureController earTemperatureManager;
    /**
     * Date and time parts filled with the current moment in onCreateView and changed in place by
     * the picker dialogs; slots 0 to 2 of each array feed Calendar.set on confirm.
     */
    private int[] currentDateValue = new int[3];
    private int[] currentTimeValue = new int[3];
    /**
     * Stays false unless the arguments or restored state carry key_current_supplement.
     */
    private boolean supplementMode = false;
    private String measureUid = null;
    private RadioGroup rgGroup;

    /**
     * 默认体温测量位置为口腔
     */
    private EarTemperature.MeasureSection measureSection = EarTemperature.MeasureSection.OralCavity;
    private TextView measureHintTv;
    private TextView inputHintTv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_current_supplement")) {
                supplementMode = bundle.getBoolean("key_current_supplement");
            }
        }

        etHighestTemperature.setHint(R.string.body_temperature);
        if (AppConfig.DEBUG) {
            Toasts.showMessage(getActivity(), "isSupplementMode:" + supplementMode);
        }
        // Outside supplement mode the measuring hint and both start-measure layouts are removed.
        // In supplement mode they stay, and only their texts change.
        if (supplementMode) {
            measureHintTv.setHint(getString(R.string.using_bbt_appliance));
            inputHintTv.setText(getString(R.string.without_bbt_appliance));
        } else {
            measureHintTv.setVisibility(View.GONE);
            startMeasureLayout.setVisibility(View.GONE);
            startMeasureTemperatureLayout.setVisibility(View.GONE);
        }

        // 按配置决定是否显示测量位置选择栏
        String kvBBTIsShowSectionSelector = "bbt_is_show_section_selector";
        boolean zone = measureActivity.getMeasureProxy().getValue(kvBBTIsShowSectionSelector, false);
        // The footer is only ever made visible here, so when the setting is false its layout
        // default applies.
        if (zone) {
            footerLayout.setVisibility(View.VISIBLE);
        }

        dateTV.setOnClickListener(this);
        timeTV.setOnClickListener(this);
        rgGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Saved under the same key the arguments use, so one name serves both first launch and
        // restore.
        outState.putBoolean("key_current_supplement", supplementMode);
        outState.putString("et_value", etHighestTemperature.getText().toString());
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Both values are restored only when et_value exists, which is always the case for state
        // written by onSaveState.
        if (savedInstanceState != null && savedInstanceState.containsKey("et_value")) {
            supplementMode = savedInstanceState.getBoolean("key_current_supplement");
            etHighestTemperature.setText(savedInstanceState.getString("et_value"));
        }
    }

    @Override
    protected void refreshData() {
        ActionBar mActionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView titleTV = (TextView) contentView.findViewById(R.id.actionbar_title);

        if (supplementMode) {
            titleTV.setText(R.string.measure_surface_actionbar_title);
        } else {
            // With no contact person the title keeps the layout's own text.
            if (measureActivity.getMeasureProxy().getContactPerson() != null) {
                titleTV.setText(measureActivity.getMeasureProxy().getContactPerson().getDisplayName());
            }
        }
        ImageButton ibLeft = (ImageButton) contentView.findViewById(R.id.actionbar_left);
        ibLeft.setImageResource(R.drawable.personalinformationview_ic_cancel);
        ibLeft.setOnClickListener(this);
        ImageButton ibRight = (ImageButton) contentView.findViewById(R.id.actionbar_right);
        ibRight.setImageResource(R.drawable.personalinformationview_ic_ok);
        ibRight.setOnClickListener(this);
        mActionBar.setCustomView(contentView, params);
        mActionBar.setDisplayOptions(16);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_body_temperature_input, container, false);
        rgGroup = (RadioGroup) rootView.findViewById(R.id.rg_ftif_measure_section);

        etHighestTemperature = (EditText) rootView.findViewById(R.id.temperature_input_etTV);
        timeTV = (TextView) rootView.findViewById(R.id.tv_show_time);
        dateTV = (TextView) rootView.findViewById(R.id.tv_show_date);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.ll_ftif_footer);
        startMeasureLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_measure);
        startMeasureTemperatureLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_measure_temperature);

        measureHintTv = (TextView) rootView.findViewById(R.id.tv_measure_hint);
        inputHintTv = (TextView) rootView.findViewById(R.id.tv_input_hint);

        // Starts the pickers at the current date and time with seconds.
        PickerDialogs.fillNowWithSeconds(dateTV, timeTV, currentDateValue, currentTimeValue);
        // Created once and kept when the view is rebuilt, so later uploads reuse the same
        // controller.
        if (earTemperatureManager == null) {
            earTemperatureManager = new ContactTemperatureController();
        }
        return rootView;
    }

    private void submitRecord() {
        // Stored trimmed, so a value such as " 36.5 " passes validation as 36.5.
        temperatureText = etHighestTemperature.getText().toString().trim();
        if (isValidTemperature(temperatureText)) {
            Bundle bundle = new Bundle();
            bundle.putString("temperatue", temperatureText);
            bundle.putInt(EarTemperature.KEY_TEMPERATURE_MEASURE_SECTION, measureSection.getValue());
            Calendar calendar = Calendar.getInstance();
            // Only year, month, day, hour and minute are set. Seconds and milliseconds keep the
            // values Calendar.getInstance took from the current time.
            calendar.set(currentDateValue[0], currentDateValue[1], currentDateValue[2], currentTimeValue[0], currentTimeValue[1]);
            bundle.putLong("measureTime", calendar.getTimeInMillis());
            // The reading goes on as text, with the section as its int value and the time as epoch
            // milliseconds.
            measureActivity.showResult(bundle);
        }
    }

    /**
     * Shows a message and returns false for empty input, and for any value outside 32 to 43.99
     * inclusive.
     */
    private boolean isValidTemperature(String temperature) {
        boolean isValid = false;
        if (TextUtils.isEmpty(temperature)) {
            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11416);
        } else {
            // Text that is not a float becomes NaN. Float.compare ranks NaN above every number, so
            // the upper-bound test rejects it. For example, "abc" and "44" fail on the upper
            // check, "31.9" fails the lower one, and "36.5" passes.
            float highestTemp = AccountValidator.isFloat(temperature) ? Float.parseFloat(temperature) : Float.NaN;
            if (Float.compare(highestTemp, 32) < 0 || Float.compare(highestTemp, 43.99f) > 0) {
                Toasts.showText(getActivity(), R.string.bbt_range_error);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 校验输入并直接保存体温记录
     */
    private void saveRecord() {
        String temperatureText = etHighestTemperature.getText().toString().trim();
        if (isValidTemperature(temperatureText)) {
            // The text already passed isValidTemperature, so it parses as a float in range.
            float temperature = Float.valueOf(temperatureText);
            Calendar calendar = Calendar.getInstance();
            calendar.set(currentDateValue[0], currentDateValue[1], currentDateValue[2], currentTimeValue[0], currentTimeValue[1]);

            // The section is the one the radio group selected, as on the result path.
            earTemperature = earTemperatureManager.createTemperature(measureUid, String.valueOf(temperature), calendar.getTimeInMillis(),
                    measureSection.getValue());

            // The rule is matched against the built record, the current account and the proxy's
            // contact person. Its state becomes the record's abnormal flag before upload.
            RuleItem rule = ((NewRuleCache) RuleStoreController.getInstance().getModel()).matchRule(earTemperature,
                    AccountProxy.getInstance().getCurrentAccount(), measureActivity.getMeasureProxy().getContactPerson());
            earTemperature.setAbnormal(rule.getState());

            earTemperatureManager.uploadForPerson(measureActivity.getContactPerson(), earTemperature, new OnCompleteListener() {

                @Override
                public void onComplete(int type, Object result) {
                    // The callback can arrive after the screen has gone. Without this guard the
                    // toasts and finish calls would run against a dead activity.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    switch (type) {
                        // Each result type maps to one outcome: a toast and finish, a toast only,
                        // or caching the contact and quitting (with a toast as well for 11616).
                        // Other types do nothing.
                        case 11612:
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                            measureActivity.finish();
                            break;
                        case 11613:
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                            break;
                        case 11614:
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                            break;
                        case 11615:
                            cacheAndExit(earTemperature.getMeasureUID());
                            break;
                        case 11616:
                            cacheAndExit(earTemperature.getMeasureUID());
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Runs straight after the upload is started, without waiting for its callback, so the
            // measure ends while the upload is still in progress.
            onMeasureFinish();
            measureActivity.finishMeasure();

        }
    }

    /**
     * 缓存数据并退出Activity
     */
    private void cacheAndExit(String uid) {
        // Saves the activity's contact person under key_cp before quitting. The uid argument is
        // not read.
        TemporaryData.save("key_cp", measureActivity.getContactPerson());
        onMeasureStart();
    }

    /**
     * 退出体温测量
     */
    @Override
    public void onMeasureStart() {
        // Reached from the cancel button and from cacheAndExit, so both leave through quitMeasure.
        measureActivity.quitMeasure();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.actionbar_right:
                // 完成
                if (!measureActivity.getMeasureProxy().getValue("need_to_record", true)) {// 不需要记录时直接保存
                    // The direct save runs through ActionRunner under the "rightButton" name
                    // instead of being called in line.
                    ActionRunner.run("rightButton", new ActionRunner.ActionCallback() {

                        @Override
                        public void onAction() {
                            saveRecord();
                        }
                    });
                } else {
                    submitRecord();
                }
                break;
            case R.id.tv_show_date:
                showDatePicker();
                break;
            case R.id.tv_show_time:
                showTimePicker();
                break;
            case R.id.temperature_input_etTV:
                showTemperaturePicker();
                break;
        }
    }

    private void showDatePicker() {
        // The date label opens a combined date and time picker that can change both arrays and
        // labels.
        PickerDialogs.pickDateTime(getActivity(), dateTV, timeTV, currentDateValue, currentTimeValue);
    }

    private void showTimePicker() {
        // No date label is passed here, so only the time label is refreshed.
        PickerDialogs.pickTime(getActivity(), timeTV, null, currentDateValue, currentTimeValue);
    }

    /**
     * 弹出体温数值选择框
     */
    private void showTemperaturePicker() {
        // Starts from 37 when the field is empty, so the picker opens at 37.00.
        float currentTemperature = 37;
        // 输入为空时使用默认值
        if (!etHighestTemperature.getText().toString().isEmpty()) {
            currentTemperature = Float.valueOf(etHighestTemperature.getText().toString());
        }
        // Splits the value into whole degrees, tenths and hundredths. For example, 36.5 gives 3650
        // and then [36, 5, 0], and the default 37 gives [37, 0, 0].
        int curTemperature = (int) (currentTemperature * 100);
        int[] currentValue = new int[3];
        int[] fromValue = new int[3];
        int[] toValue = new int[3];
        currentValue[0] = curTemperature / 100;
        currentValue[1] = curTemperature / 10 % 10;
        currentValue[2] = curTemperature % 10;

        // The picker bounds of 32.00 to 43.99 match the range that isValidTemperature accepts.
        fromValue[0] = 32;
        fromValue[1] = 0;
        fromValue[2] = 0;

        toValue[0] = 43;
        toValue[1] = 9;
        toValue[2] = 9;

        NumberPickerDialog.NumberPickerCallback callback = new NumberPickerDialog.NumberPickerCallback() {

            @Override
            public void onConfirm(Object obj) {
                // The picked value is rounded to two decimals before it is written back to the
                // field.
                etHighestTemperature.setText(MeasureUtil.round(Float.parseFloat(String.valueOf(obj)), 2).toString());
            }

            @Override
            public void onCancel() {
            }
        };
        // The dialog title comes from the field's hint, which onFirstTimeLaunched set to the
        // body-temperature string.
        NumberPickerDialog.showThreePicker(getActivity(), etHighestTemperature.getHint().toString(), getString(R.string.ear_temperature_unit),
                currentValue, fromValue, toValue, callback);
    }

    @Override
    public void handleMeasureMessage(Message message) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id not listed falls back to the oral cavity, the same section the field starts with.
        switch (checkedId) {
            case R.id.tv_ftif_oral_cavity:
                measureSection = EarTemperature.MeasureSection.OralCavity;
                break;
            case R.id.tv_ftif_ear:
                measureSection = EarTemperature.MeasureSection.Ear;
                break;
            case R.id.tv_ftif_armpit:
                measureSection = EarTemperature.MeasureSection.Armpit;
                break;
            case R.id.tv_ftif_anus:
                measureSection = EarTemperature.MeasureSection.Anus;
                break;
            default:
                measureSection = EarTemperature.MeasureSection.OralCavity;
                break;
        }
    }
}
