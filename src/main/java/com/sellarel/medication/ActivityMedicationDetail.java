/*
 * Shows one medication and lets the user edit its frequency, plan items, remaining amount and
 * optional stop date, then save, stop or delete it through MedicineRepository.handleMedicine.
 * Callers launch it for a result with an Account and a Medication under fixed extra keys.
 * preLoadData reads them, initViews binds the layout and fills the fields, postInitUI loads the
 * plan into the adapter, and initData wires the action bar. Save and stop first check the plan,
 * then copy the edited views back into the same Medication through fillMedication. Delete instead
 * sends mostly nulls with the "Y" flag. On error code 0 every request sets RESULT_OK and finishes.
 */
package com.sellarel.medication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.medication.adapter.MedicationAddPlanAdapter;
import com.sellarel.medication.api.MedicineRepository;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.base.DecimalTextWatcher;
import com.sellarel.medication.databinding.ActivityMedicationDetailBinding;
import com.sellarel.medication.model.DefaultTaskResult;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.medication.util.AlarmScheduler;
import com.sellarel.medication.util.DatePickerHelper;
import com.sellarel.widget.CustomDialogProgressWithImage;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.WheelView;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 用药详情界面。
 */
public class ActivityMedicationDetail extends BaseMedicationActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, MedicationAddPlanAdapter.OnUnitChangedListener {

    /**
     * Starts the screen for a result; the caller gets RESULT_OK under requestCode after a save,
     * stop or delete that returns error code 0.
     */
    public static void startFromFragment(BaseFragment fragment, Account account,
                                         Medication medication, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ActivityMedicationDetail.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("medicine", (Serializable) medication);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromActivity(BaseActivity activity, Account account,
                                         Medication medication, int requestCode) {
        Intent intent = new Intent(activity, ActivityMedicationDetail.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("medicine", (Serializable) medication);
        activity.startActivityForResult(intent, requestCode);
    }

    private ActivityMedicationDetailBinding binding;
    /**
     * Parallel to frequencyNames: index i of one matches index i of the other, which
     * getFrequencyText and the wheel dialog both rely on.
     */
    private int[] frequencyValues;
    private String[] frequencyNames;

    /**
     * Medication being edited; fillMedication writes the edited values into this same instance
     * before each save or stop request.
     */
    private Medication medication;

    // Views
    private TextView tvMedicineName;
    private TextView tvSpecification;
    private TextView tvCompany;
    private TextView tvStartDate;
    private TextView tvTerminalDate;
    private TextView tvPlan;
    private TextView tvMedicineDetail;
    private EditText etRest;
    private CheckBox cbTerminal;
    private RecyclerView recyclerPlan;
    private RelativeLayout rlTerminalDate;
    private ImageView ivArrow;
    private TextView tvRest;
    private RelativeLayout rlPlan;
    private MedicationAddPlanAdapter planAdapter;

    /**
     * Frequency value sent with save and delete; seeded from the medication in preLoadData and
     * changed only when the frequency dialog is confirmed.
     */
    private int frequency = 1;
    /**
     * Scratch list for the frequency dialog, cleared and refilled on each confirm and then handed
     * to the adapter.
     */
    private List<MedicationAddPlanItem> planItems = new ArrayList<>();

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        frequencyValues = getResources().getIntArray(R.array.ia_medication_add_frequency);
        frequencyNames = getResources().getStringArray(R.array.sa_medication_add_frequency);
        Intent intent = getIntent();
        account = (Account) intent.getSerializableExtra("Account:current_account");
        medication = (Medication) intent.getSerializableExtra("medicine");
        // The "medicine" extra must be present, since its frequency is read here right away.
        frequency = medication.getFrequency();
    }

    @Override
    protected void initData() {
        // Relies on binding, so this must run after initViews has set the content view.
        ImageButton actionbarLeft = (ImageButton)
                binding.getRoot().findViewById(R.id.actionbar_left);
        TextView actionbarTitle = (TextView) binding.getRoot()
                .findViewById(R.id.actionbar_title);
        TextView actionbarRight = (TextView)
                binding.getRoot().findViewById(R.id.actionbar_right);
        actionbarLeft.setImageResource(R.drawable.public_ic_back);
        actionbarLeft.setOnClickListener(this);
        actionbarTitle.setText(R.string.medication_detail_actionbar_title);
        actionbarRight.setText(R.string.action_complete);
        actionbarRight.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The binding has to be assigned first, because every findViewById below goes through its
        // root view.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_medication_detail);
        tvMedicineName = (TextView) binding.getRoot().findViewById(R.id.tv_lmph_medicine_name);
        tvSpecification = (TextView) binding.getRoot().findViewById(R.id.tv_medicine_specification);
        tvCompany = (TextView) binding.getRoot().findViewById(R.id.tv_medicine_company);
        tvStartDate = (TextView) binding.getRoot().findViewById(R.id.tv_lmph_medicine_start_date);
        etRest = (EditText) binding.getRoot().findViewById(R.id.et_fam_rest);
        tvTerminalDate = (TextView) binding.getRoot().findViewById(R.id.tv_fam_medicine_terminal_date);
        tvMedicineDetail = (TextView) binding.getRoot().findViewById(R.id.tv_lmph_medicine_detail);
        cbTerminal = (CheckBox) binding.getRoot().findViewById(R.id.cb_fam_medicine_terminal);
        recyclerPlan = (RecyclerView) binding.getRoot().findViewById(R.id.rv_medicine_plan);
        rlTerminalDate = (RelativeLayout) binding.getRoot().findViewById(R.id.rl_fam_medicine_terminal_date);
        ivArrow = (ImageView) binding.getRoot().findViewById(R.id.iv_lmph_arrow);
        tvPlan = (TextView) binding.getRoot().findViewById(R.id.tv_medicine_plan);
        tvRest = (TextView) binding.getRoot().findViewById(R.id.tv_medicine_rest);
        tvRest.setText(R.string.medication_left_medicine);
        rlPlan = (RelativeLayout) binding.getRoot().findViewById(R.id.rl_medication_plan);
        recyclerPlan.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerPlan.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerPlan.setHasFixedSize(true);
        recyclerPlan.setNestedScrollingEnabled(true);
        cbTerminal.setOnCheckedChangeListener(this);
        tvMedicineDetail.setOnClickListener(this);
        binding.btnMedicineDelete.setOnClickListener(this);
        binding.btnMedicineStop.setOnClickListener(this);
        tvTerminalDate.setOnClickListener(this);
        rlPlan.setOnClickListener(this);
        etRest.addTextChangedListener(new DecimalTextWatcher());
        // fillData calls getFrequencyText, which needs frequencyValues and frequencyNames from
        // preLoadData.
        fillData(medication);
    }


    @Override
    protected void postInitUI() {
        super.postInitUI();
        // The plan list is filled only once the views exist; refreshPlanList creates the adapter
        // the first time.
        refreshPlanList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            finish();
        } else if (v.getId() == R.id.tv_lmph_medicine_detail) {
            ActivityWebView.start(this, medication.getUrl());
        } else if (v.getId() == binding.btnMedicineDelete.getId()) {
            new AlertDialog.Builder(this).setTitle(R.string.stop_medication_hint)
                    .setMessage(R.string.delete_medication_msg)
                    .setPositiveButton(R.string.stop_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteMedication();
                        }
                    }).setNegativeButton(R.string.stop_no, null).show();
        } else if (v.getId() == binding.btnMedicineStop.getId()) {
            stopMedication();
        } else if (v.getId() == R.id.tv_fam_medicine_terminal_date) {
            // The start date, parsed with "yyyy-MM-dd", is passed as the picker's lower bound for
            // the stop date.
            long beginDate = DateUtils.parse(medication.getStartTime(), "yyyy-MM-dd").getTime();
            pickDate(tvTerminalDate, beginDate, -1);
        } else if (v.getId() == R.id.rl_medication_plan) {
            showUnitDialog();
        } else if (v.getId() == R.id.actionbar_right) {
            saveMedication();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_fam_medicine_terminal) {
            // Checking the box puts the start date into the stop-date field, so the field has a
            // parseable date before pickDate reads it.
            if (isChecked) {
                rlTerminalDate.setVisibility(View.VISIBLE);
                tvTerminalDate.setText(medication.getStartTime());
            } else {
                rlTerminalDate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUnitChanged(String unit) {
        // Units picked in a plan row go straight onto the medication, so the next save or stop
        // request sends them.
        medication.setUnit(unit);
    }

    private void fillData(Medication medication) {
        tvMedicineName.setText(medication.getMedicineName());
        String status = medication.getSpecification();
        // A blank specification, or the literal text "null" in any case, is shown as an empty
        // value.
        String result = StringUtils.isBlank(status) || "null".equalsIgnoreCase(status) ? ""
                : status;
        tvSpecification
                .setText(String.format(Locale.CHINA, getString(R.string.specification_with_colon_value), result));
        tvCompany.setText(medication.getCompany());
        tvStartDate
                .setText(String.format(Locale.CHINA, getString(R.string.medication_plan_start_date_text),
                        medication.getStartTime()));

        etRest.setText(AlarmScheduler.formatDose(medication.getRestNum()));

        tvPlan.setText(getFrequencyText());
        // "0000-00-00" marks "no stop date"; fillMedication writes the same value back when the
        // box is unchecked.
        if ("0000-00-00".equalsIgnoreCase(medication.getStopTime())) {
            cbTerminal.setChecked(false);
            rlTerminalDate.setVisibility(View.GONE);
        } else {
            cbTerminal.setChecked(true);
            rlTerminalDate.setVisibility(View.VISIBLE);
            tvTerminalDate.setText(medication.getStopTime());
        }
    }

    private void deleteMedication() {
        int medicineID = medication.getMedicineID();
        String accessToken = account.getAccessToken();
        CustomDialogProgressWithImage dialog = new CustomDialogProgressWithImage(this,
                getString(R.string.medication_deleting_text), getResources().getDrawable(R.drawable.set_ic_load));
        // Delete sends the medicine id, the field frequency, the rest amount and the drug id, with
        // nulls for the other values and "Y" as the last flag; the progress dialog goes to the
        // subscriber.
        MedicineRepository.handleMedicine(accessToken, String.valueOf(medicineID), null, frequency, null, null, null,
                null, medication.getRestNum(), medication.getDrugId(), null, null, "Y")
                .compose(RxSchedulers.applySchedulers()).subscribe(
                new ResultDispatchSubscriber(this, dialog) {
                    @Override
                    public void onNext(Object t) {
                        handleResult((DefaultTaskResult) t);
                    }

                    public void handleResult(DefaultTaskResult result) {
                        // Only error code 0 closes the screen with RESULT_OK; any other code falls
                        // through this switch without effect.
                        switch (result.getErrorCode()) {
                            case 0:
                                ActivityMedicationDetail.this.setResult(RESULT_OK);
                                ActivityMedicationDetail.this.finish();
                                break;
                        }
                    }
                });
    }

    private void stopMedication() {
        // Stopping is refused while the start date is still ahead of now.
        if (isNotStarted()) {
            Toasts.showMessage(ActivityMedicationDetail.this, "该药物尚未开始服药，无法停药");
            return;
        }

        new AlertDialog.Builder(this).setTitle(R.string.stop_medication_hint)
                .setMessage(R.string.stop_medication_msg)
                .setPositiveButton(R.string.stop_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stop date sent is today's date from DateUtils.getCurrentDate.
                        String currentDate = DateUtils.getCurrentDate();
                        updateMedication(currentDate);
                    }
                }).setNegativeButton(R.string.stop_no, null).show();
    }

    private boolean isNotStarted() {
        // True only when the parsed start time lies strictly after the current time.
        long beginDate = DateUtils.parse(medication.getStartTime(), "yyyy-MM-dd").getTime();
        return beginDate > System.currentTimeMillis();
    }

    private void updateMedication(String stopTime) {
        // The plan is checked first, so an empty plan or a zero-dose item is never sent.
        if (!validatePlan()) {
            return;
        }

        // fillMedication also sets stopTime from the checkbox, but the request uses the stopTime
        // argument, which is today's date.
        Medication medication = fillMedication(this.medication);
        String accessToken = account.getAccessToken();
        CustomDialogProgressWithImage dialog = new CustomDialogProgressWithImage(this,
                getString(R.string.medication_updating_text), getResources().getDrawable(R.drawable.set_ic_load));
        // medication.getFrequency() equals the frequency field here, because fillMedication has
        // just copied it in.
        MedicineRepository.handleMedicine(accessToken, String.valueOf(medication.getMedicineID()),
                medication.getMedicineName(), medication.getFrequency(), medication.getStrSetting(),
                medication.getUnit(), account.getMedicationPush(), account.getMedicationClock(),
                medication.getRestNum(), medication.getDrugId(), medication.getStartTime(),
                stopTime, "N").compose(RxSchedulers.applySchedulers()).subscribe(
                new ResultDispatchSubscriber(ActivityMedicationDetail.this, dialog) {

                    @Override
                    public void onNext(Object t) {
                        handleResult((DefaultTaskResult) t);
                    }

                    public void handleResult(DefaultTaskResult result) {
                        switch (result.getErrorCode()) {
                            case 0:
                                ActivityMedicationDetail.this.setResult(RESULT_OK);
                                ActivityMedicationDetail.this.finish();
                                break;
                        }
                    }
                });
    }

    private boolean validatePlan() {
        // Reads the adapter's current items, which may be edited rows, rather than the planItems
        // field.
        List<MedicationAddPlanItem> planItems = planAdapter.getPlanItems();
        boolean result;

        if (CollectionUtils.isEmpty(planItems)) {
            Toasts.showText(this, R.string.medication_add_plan_empty);
            result = false;
        } else {
            result = true;
            for (MedicationAddPlanItem planItem : planItems) {
                // Only an exact zero fails; for example 0.5 passes, and the first zero item stops
                // the loop.
                if (Float.valueOf(planItem.getNum()).compareTo(Float.valueOf(0.0f)) == 0) {
                    result = false;
                    break;
                }
            }

            if (!result) {
                Toasts.showText(this, R.string.medication_plan_count_equal_0);
            }
        }
        return result;
    }

    private void refreshPlanList() {
        // With no URL the detail link and its arrow are hidden, so the onClick branch that opens
        // the URL can't be reached.
        if (StringUtils.isEmpty(medication.getUrl())) {
            tvMedicineDetail.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
        }

        // Created once and reused, so later calls only reset the data.
        if (planAdapter == null) {
            planAdapter = new MedicationAddPlanAdapter(this, this);
        }

        recyclerPlan.setAdapter(planAdapter);
        // Rebuilds the rows from the stored setting string, with the medication's unit.
        planAdapter.setData(MedicationAddPlanItem.parse(medication.getStrSetting()),
                medication.getUnit());
    }

    private Medication fillMedication(Medication medication) {
        // Mutates and returns the same instance passed in; callers pass this.medication.
        medication.setFrequency(frequency);
        medication.setSetting(planAdapter.getPlanItems());
        String endDate = cbTerminal.isChecked() ? tvTerminalDate.getText().toString() : "0000-00-00";
        medication.setStopTime(endDate);
        String rest = etRest.getText().toString().trim();
        // A blank rest field is sent as 0.
        medication.setRestNum(Float.parseFloat(StringUtils.isBlank(rest) ? "0" : rest));
        return medication;
    }

    private void pickDate(final TextView view, long beginTime, long endTime) {
        String originalDate = view.getText().toString();
        Calendar instance = Calendar.getInstance();
        // The picker opens on the date currently shown in the field, parsed with
        // DateUtils.DATE_PATTERN.
        instance.setTime(DateUtils.parse(originalDate, DateUtils.DATE_PATTERN));
        DatePickerHelper.showDatePicker(this, instance, beginTime, endTime,
                new DatePickerHelper.DatePickerCallback() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // The month arrives zero-based, hence the +1; month 2 and day 5 become
                        // "03" and "05".
                        view.setText(String.format(getString(R.string.date_format_text),
                                String.valueOf(year), month + 1 < 10 ? "0" + (month + 1)
                                        : String.valueOf(month + 1), day < 10 ? "0"
                                        + String.valueOf(day) : String.valueOf(day)));
                    }
                });
    }

    private String getFrequencyText() {
        // Linear search for the medication's frequency value; the name at the same index is the
        // label, so a match at frequencyValues[2] returns frequencyNames[2].
        int index = -1;
        for (int i = 0; i < frequencyValues.length; i++) {
            if (frequencyValues[i] == medication.getFrequency()) {
                index = i;
                break;
            }
        }
        return frequencyNames[index];
    }

    /**
     * Lets the user pick a frequency from frequencyNames on a wheel; confirming replaces the plan
     * with a default plan for that frequency.
     */
    private void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.medicine_unit_select_dialog, null);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wv_musd_medicine_unit);
        wheelView.setOffset(2);
        wheelView.setItems(Arrays.asList(frequencyNames));
        // The wheel always starts at the first entry, not at the current frequency.
        wheelView.setSelection(0);

        builder.setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared so items from an earlier confirm don't pile up.
                planItems.clear();

                // The frequency value and the label come from the same selected index, keeping the
                // two parallel arrays in step.
                frequency = frequencyValues[wheelView.getSelectedIndex()];
                tvPlan.setText(wheelView.getSelectedItem());
                int index = wheelView.getSelectedIndex();

                // The switch goes by value, not by index; a value not listed here leaves planItems
                // empty, and validatePlan then rejects the save.
                switch (frequencyValues[index]) {
                    case 1:
                        buildPlan(planItems, new int[]{
                                800
                        }, MedicationAddPlanItem.EVERY_DAY);
                        break;
                    case 2:
                        buildPlan(planItems, new int[]{
                                800,
                                1600
                        }, MedicationAddPlanItem.EVERY_DAY);
                        break;
                    case 3:
                        // For value 3 this yields three items with times 800, 1200 and 1800, each
                        // EVERY_DAY and SHOW_TIMES.
                        buildPlan(planItems, new int[]{
                                800,
                                1200,
                                1800
                        }, MedicationAddPlanItem.EVERY_DAY);
                        break;
                    case 4:
                        buildPlan(planItems, new int[]{
                                800,
                                1200,
                                1600,
                                2000
                        }, MedicationAddPlanItem.EVERY_DAY);
                        break;
                    case 5:
                        buildPlan(planItems, new int[]{
                                800
                        }, MedicationAddPlanItem.EVERY_2_DAYS);
                        break;
                    case 13:
                        // Weekly plans share time 800 and get one item per week number listed.
                        int[] weeks = {
                                1
                        };
                        buildWeeklyPlan(planItems, 800, weeks,
                                MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
                        break;
                    case 14:
                        // For value 14 this gives two items, with week 1 and week 4.
                        int[] twiceWeekly = {
                                1,
                                4
                        };
                        buildWeeklyPlan(planItems, 800, twiceWeekly,
                                MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
                        break;
                    case 15:
                        int[] weekThreeTimes = {
                                1,
                                3,
                                5
                        };
                        buildWeeklyPlan(planItems, 800, weekThreeTimes,
                                MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
                        break;
                    case 16:
                        int[] everyTwoWeeks = {
                                1
                        };
                        buildWeeklyPlan(planItems, 800, everyTwoWeeks,
                                MedicationAddPlanItem.EVERY_2_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
                        break;
                    case 17:
                        int[] everyThreeWeeks = {
                                1
                        };
                        buildWeeklyPlan(planItems, 800, everyThreeWeeks,
                                MedicationAddPlanItem.EVERY_3_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
                        break;
                    case 18:
                        int[] everyFourWeeks = {
                                1
                        };
                        buildWeeklyPlan(planItems, 800, everyFourWeeks,
                                MedicationAddPlanItem.EVERY_4_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
                        break;
                }

                // The new default plan replaces the adapter data, keeping the medication's current
                // unit.
                planAdapter.setData(planItems, medication.getUnit());
            }
        });
        builder.setView(view).setTitle(R.string.medication_plan_actionbar_title);
        builder.setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the frequency and the plan unchanged.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * One item per time, each with week -1, the given repeat type and SHOW_TIMES.
     */
    private void buildPlan(List<MedicationAddPlanItem> items, int[] times, int everyWhat) {
        for (int time : times) {
            MedicationAddPlanItem planItem = new MedicationAddPlanItem();
            planItem.setTime(time);
            planItem.setWeek(-1);
            planItem.setEveryWhat(everyWhat);
            planItem.setShowWhat(MedicationAddPlanItem.SHOW_TIMES);
            items.add(planItem);
        }
    }

    /**
     * One item per week entry, all at the same plantime, with the given repeat and display types.
     */
    private void buildWeeklyPlan(List<MedicationAddPlanItem> items, int plantime, int[] weeks, int everyWhat, int showWhat) {
        for (int week : weeks) {
            MedicationAddPlanItem planItem = new MedicationAddPlanItem();
            planItem.setTime(plantime);
            planItem.setWeek(week);
            planItem.setEveryWhat(everyWhat);
            planItem.setShowWhat(showWhat);
            items.add(planItem);
        }
    }

    private void saveMedication() {
        // Saving is blocked by the same plan check as stopping.
        if (!validatePlan()) {
            return;
        }

        Medication medication = fillMedication(this.medication);

        String accessToken = account.getAccessToken();
        CustomDialogProgressWithImage dialog = new CustomDialogProgressWithImage(this,
                getString(R.string.medication_updating_text), getResources().getDrawable(R.drawable.set_ic_load));

        // The stop time is the field's text when the box is checked; otherwise it is
        // medication.getStopTime(), which fillMedication has just set to "0000-00-00".
        MedicineRepository.handleMedicine(accessToken, String.valueOf(medication.getMedicineID()),
                medication.getMedicineName(), frequency, medication.getStrSetting(),
                medication.getUnit(), account.getMedicationPush(),
                account.getMedicationClock(), medication.getRestNum(),
                medication.getDrugId(),
                medication.getStartTime(),
                cbTerminal.isChecked() ? tvTerminalDate.getText().toString() : medication.getStopTime(), "N")
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResultDispatchSubscriber(ActivityMedicationDetail.this, dialog) {
            @Override
            public void onNext(Object o) {
                handleResult((DefaultTaskResult) o);
            }

            public void handleResult(DefaultTaskResult result) {
                // As with delete and stop, only error code 0 returns RESULT_OK and closes the
                // screen.
                switch (result.getErrorCode()) {
                    case 0:
                        ActivityMedicationDetail.this.setResult(RESULT_OK);
                        ActivityMedicationDetail.this.finish();
                        break;
                }
            }
        });
    }
}
