/*
 * Manual entry form for one hemodialysis session inside a MeasureActivity: duration, systolic and
 * diastolic pressure, blood flow, venous pressure, weight, dehydration, a remark, and a date and
 * time. onAttach caches the activity, its contact person and a new data controller, and
 * onCreateView inflates the binding and seeds the date and time. onViewCreated then shows or hides
 * the shortcut rows according to the "is_init" argument and wires the listeners. Each numeric
 * field is range-checked when it loses focus and cleared if the check fails. Commit runs
 * validateInput again over every field, and validateAndSave builds a Hemodialysis record, saves it
 * through the controller and reacts to the task type reported in the callback.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.hemodialysis.controller.HemodialysisDataController;
import com.sellarel.cloud.measure.hemodialysis.dialog.HemodialysisDialogHelper;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.databinding.FragmentHemodialysisInputBinding;

import java.util.Calendar;

public class HemodialysisInputFragment extends MeasureBase implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Binding for the form layout, assigned in onCreateView; every click, focus and layout handler
     * reads it, so none of them may run before the view exists.
     */
    FragmentHemodialysisInputBinding binding;
    MeasureActivity activity;
    InputMethodManager inputMethodManager;
    HemodialysisDataController hemodialysisModel;
    private ContactPerson contactPerson;
    /**
     * dateValues holds year, month and day, and timeValues holds hour, minute and second.
     * PickerDialogs writes into both arrays in place, and validateAndSave passes them directly to
     * Calendar.set, so the month must be in Calendar's zero-based form for the saved time to be
     * correct.
     */
    private int[] dateValues = new int[3];
    private int[] timeValues = new int[3];

    public static HemodialysisInputFragment newInstance(Bundle bundle) {
        HemodialysisInputFragment fragment = new HemodialysisInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (MeasureActivity) activity;
        // The contact person is read once at attach time and later passed to saveMeasure as the
        // record's owner.
        contactPerson = this.activity.getContactPerson();
        hemodialysisModel = new HemodialysisDataController();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        ActionBar actionBar = activity.getSupportActionBar();
        // Builds the same full-width custom action bar as the data center screen, but the right
        // area here acts as a second commit button.
        ActionBar.LayoutParams customParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionbar = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);

        TextView actionbarTitle = (TextView) customActionbar.findViewById(R.id.actionbar_title);
        actionbarTitle.setText("");

        ImageView actionbarLeftImg = (ImageView) customActionbar.findViewById(R.id.actionbar_left_img);
        actionbarLeftImg.setImageResource(R.drawable.public_ic_back);

        View actionbarLeftLayout = customActionbar.findViewById(R.id.actionbar_left);
        actionbarLeftLayout.setOnClickListener(this);

        TextView actionbarRightText = (TextView) customActionbar.findViewById(R.id.actionbar_right_text);
        actionbarRightText.setText("");

        View actionbarRightLayout = customActionbar.findViewById(R.id.actionbar_right);
        actionbarRightLayout.setOnClickListener(this);

        actionBar.setCustomView(customActionbar, customParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar tb = (Toolbar) actionBar.getCustomView().getParent();
            tb.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hemodialysis_input, container, false);
        // Fills the date and time views and gives the shared arrays their starting values, so a
        // save works even if neither picker is opened.
        PickerDialogs.fillNowWithSeconds(binding.date, binding.time, dateValues, timeValues);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateViewsForInitMode();
        initListeners();
    }

    private void updateViewsForInitMode() {
        // Assumes newInstance received a non-null bundle. When "is_init" is true, the recipe and
        // history jump row, the three dividers and the remark label area are hidden.
        if (getArguments().getBoolean("is_init", false)) {
            binding.jumpButtonsLayout.setVisibility(View.GONE);
            binding.dividerOne.setVisibility(View.GONE);
            binding.dividerTwo.setVisibility(View.GONE);
            binding.dividerThree.setVisibility(View.GONE);
            binding.inputLabelLayout.setVisibility(View.GONE);
        } else {
            binding.jumpButtonsLayout.setVisibility(View.VISIBLE);
            binding.dividerOne.setVisibility(View.VISIBLE);
            binding.dividerTwo.setVisibility(View.VISIBLE);
            binding.dividerThree.setVisibility(View.VISIBLE);
            binding.inputLabelLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        binding.contentLayout.setOnClickListener(this);
        binding.historyLayout.setOnClickListener(this);
        binding.recipeLayout.setOnClickListener(this);
        binding.commit.setOnClickListener(this);
        binding.date.setOnClickListener(this);
        binding.time.setOnClickListener(this);
        // Only the three Float fields are limited to one decimal place; the Integer fields get no
        // such limit here.
        HemodialysisDialogHelper.limitDecimalPlaces(binding.duration, 1);
        HemodialysisDialogHelper.limitDecimalPlaces(binding.weight, 1);
        HemodialysisDialogHelper.limitDecimalPlaces(binding.dehydration, 1);

        // Every numeric field reports focus loss to onFocusChange, which performs the per-field
        // range check.
        binding.duration.setOnFocusChangeListener(HemodialysisInputFragment.this);
        binding.diastolic.setOnFocusChangeListener(HemodialysisInputFragment.this);
        binding.systolic.setOnFocusChangeListener(HemodialysisInputFragment.this);
        binding.weight.setOnFocusChangeListener(HemodialysisInputFragment.this);
        binding.dehydration.setOnFocusChangeListener(HemodialysisInputFragment.this);
        binding.venousPressure.setOnFocusChangeListener(HemodialysisInputFragment.this);
        binding.bloodFlowVolume.setOnFocusChangeListener(HemodialysisInputFragment.this);
        //处理键盘遮盖输入框的问题
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Because lastHeight starts at 0, the first layout pass always counts as growth and
            // moves focus to the content layout.
            int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                //根布局变高时重新设置焦点
                if (binding.getRoot().getHeight() > lastHeight) {
                    // The root grows when the soft keyboard closes. Moving focus to the content
                    // layout, if it can take focus, takes focus away from the edited field, so
                    // that field's range check runs.
                    binding.contentLayout.requestFocus();
                }
                // Recording the height on every pass means only an increase over the previous pass
                // moves focus, not every relayout.
                lastHeight = binding.getRoot().getHeight();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recipe:
                HemodialysisRecipeActivity.start(getContext());
                break;
            case R.id.ll_history:
                Bundle bundle = new Bundle();
                //为true的话，数据中心就没有添加按钮
                bundle.putBoolean("hide_add_btn", true);
                ((HemodialysisModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.HD)).toDataCenter(getContext(), bundle);
                break;
            case R.id.actionbar_right:
            case R.id.tv_commit:
                // Commit works in two steps. If an input field still has focus, the first tap
                // moves focus to the content layout, which runs that field's range check, and
                // hides the keyboard. Only a tap made while the content layout already holds focus
                // saves, so a value cleared by its focus check cannot slip into a save.
                if (!binding.contentLayout.hasFocus()) {
                    //重新设置焦点
                    binding.contentLayout.requestFocus();
                    //手动取消键盘
                    activity.keyBoardCancel();
                } else {
                    validateAndSave();
                }
                break;
            case R.id.tv_date:
                // The pickers update the shared arrays along with the text views, and
                // validateAndSave reads those arrays, not the displayed text.
                PickerDialogs.pickDate(getContext(), binding.date, dateValues, "");
                break;
            case R.id.tv_time:
                PickerDialogs.pickTimeWithSeconds(getActivity(), binding.time, null, dateValues, timeValues);
                break;
            case R.id.actionbar_left:
                // The back arrow routes through onMeasureStart, which finishes the activity
                // without saving.
                onMeasureStart();
                break;
            case R.id.ll_content:
                binding.contentLayout.requestFocus();
                break;
            default:
                break;
        }
    }

    private void validateAndSave() {
        // validateInput has already parsed every field successfully, so the repeated valueOf calls
        // below do not throw.
        if (validateInput()) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.set leaves MILLISECOND untouched, so the timestamp keeps the millisecond
            // part of the moment getInstance was called.
            calendar.set(dateValues[0], dateValues[1], dateValues[2], timeValues[0], timeValues[1], timeValues[2]);
            // The arguments go in the order blood flow, dehydration, venous pressure, weight,
            // diastolic, systolic, duration. That order differs from both the validation order and
            // the screen order, so any reordering must match buildHemodialysis's parameters.
            Hemodialysis hemodialysis = hemodialysisModel.buildHemodialysis(calendar.getTimeInMillis(),
                    Integer.valueOf(binding.bloodFlowVolume.getText().toString().trim()),
                    Float.valueOf(binding.dehydration.getText().toString().trim()),
                    Integer.valueOf(binding.venousPressure.getText().toString().trim()),
                    Float.valueOf(binding.weight.getText().toString().trim()),
                    Integer.valueOf(binding.diastolic.getText().toString().trim()),
                    Integer.valueOf(binding.systolic.getText().toString().trim()),
                    Float.valueOf(binding.duration.getText().toString().trim()));
            String remark = binding.remark.getText().toString().trim();
            // A check result of 1 only shows a toast; nothing is saved and the form stays filled
            // in.
            if (TagLimitChecker.check(remark) == 1) {
                Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
            } else {
                hemodialysis.setReadme(remark);
                // The controller needs the current account set before saveMeasure is called.
                hemodialysisModel.setAccount(AccountProxy.getInstance().getCurrentAccount());
                // The measure-finished hook and keyboard dismissal happen before the save begins,
                // not when it completes.
                onMeasureFinish();
                activity.keyBoardCancel();
                hemodialysisModel.saveMeasure(contactPerson, hemodialysis, new OnCompleteListener() {
                    @Override
                    public void onComplete(int taskType, Object object) {
                        // The callback can arrive after the user has left, so it is dropped once
                        // the fragment has no activity or the activity is finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // 11612 shows an error toast and closes the form. 11613 and 11614 show a
                        // different toast and keep the form open so the user can retry. 11615
                        // opens the data center and closes the form. 11616 does the same and then
                        // also shows the first toast.
                        switch (taskType) {
                            case 11612:
                                ErrorDialogHelper.showErrorToast(activity, 13, 11450);
                                activity.finish();
                                break;
                            case 11613:
                                ErrorDialogHelper.showErrorToast(activity, 13, 11451);
                                break;
                            case 11614:
                                ErrorDialogHelper.showErrorToast(activity, 13, 11451);
                                break;
                            case 11615:
                                // No bundle is passed here, so the data center opened after a save
                                // shows its add button.
                                ModuleManager.getInstance().getCurrentModule(MeasureDevice2.HD).toDataCenter(getContext());
                                activity.finish();
                                break;
                            case 11616:
                                ModuleManager.getInstance().getCurrentModule(MeasureDevice2.HD).toDataCenter(getContext());
                                activity.finish();
                                ErrorDialogHelper.showErrorToast(activity, 13, 11450);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 校验各项值输入
     */
    private boolean validateInput() {
        // The emptiness checks run in a fixed order, and the first empty field stops validation
        // with its own toast.
        if (TextUtils.isEmpty(binding.duration.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "请输入透析时长");
            return false;
        }
        if (TextUtils.isEmpty(binding.systolic.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        if (TextUtils.isEmpty(binding.diastolic.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        if (TextUtils.isEmpty(binding.bloodFlowVolume.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        if (TextUtils.isEmpty(binding.venousPressure.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        if (TextUtils.isEmpty(binding.weight.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        if (TextUtils.isEmpty(binding.dehydration.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "");
            return false;
        }

        Integer bloodFlowVolume, venousPressure, systolic, diastolic;
        Float weight, durationTime, dehydration;
        // Text can be non-empty and still not parse, for example a lone "." in a decimal field;
        // any such field fails the whole validation.
        try {
            bloodFlowVolume = Integer.valueOf(binding.bloodFlowVolume.getText().toString().trim());
            dehydration = Float.valueOf(binding.dehydration.getText().toString().trim());
            venousPressure = Integer.valueOf(binding.venousPressure.getText().toString().trim());
            weight = Float.valueOf(binding.weight.getText().toString().trim());
            diastolic = Integer.valueOf(binding.diastolic.getText().toString().trim());
            systolic = Integer.valueOf(binding.systolic.getText().toString().trim());
            durationTime = Float.valueOf(binding.duration.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toasts.showMessage(getContext(), "");
            return false;
        }
        // A Float widened to double can be compared against double literals. 9.9f becomes
        // 9.8999996…, just under 9.9, so an entry of 9.9 passes, and 0.1f becomes 0.1000000015…,
        // so 0.1 passes as well.
        if (durationTime < 0.1 || durationTime > 9.9) {
            Toasts.showMessage(getContext(), "透析时长范围为0.1-9.9小时");
            return false;
        }
        if (systolic < 30 || systolic > 300) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        if (diastolic < 30 || diastolic > 300) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        // Equal pressures are rejected, so 80 over 80 fails even though each value is within 30 to
        // 300.
        if (diastolic >= systolic) {
            Toasts.showMessage(getContext(), "收缩压必须大于舒张压");
            return false;
        }
        // All integer bounds are inclusive, so 1 and 500 ml/min are both accepted for blood flow.
        if (bloodFlowVolume < 1 || bloodFlowVolume > 500) {
            Toasts.showMessage(getContext(), "透析血流量范围为1-500ml/min");
            return false;
        }
        if (venousPressure < 30 || venousPressure > 300) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        // By the same widening as duration, 149.9f is 149.8999938… as a double, so an entry of
        // 149.9 passes the upper bound.
        if (weight < 2 || weight > 149.9) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        if (dehydration < 0.1 || dehydration > 9.9) {
            Toasts.showMessage(getContext(), "");
            return false;
        }
        return true;
    }

    @Override
    public void handleMeasureMessage(Message msg) {

    }

    @Override
    public void onMeasureStart() {
        activity.finish();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus loss is checked, and an empty field is skipped so the user can leave it for
        // now; validateInput catches it on commit.
        if (!hasFocus) {
            String input = ((EditText) v).getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                return;
            }
            Float value;
            try {
                // Every field is parsed as a Float here, so a value such as 120.5 in an integer
                // field passes this check, while validateInput's Integer.valueOf rejects it on
                // commit.
                value = Float.valueOf(input);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ((EditText) v).setText("");
                return;
            }
            switch (v.getId()) {
                case R.id.et_weight:
                    // The bounds repeat those in validateInput. Clearing the field means a later
                    // commit stops at that field's emptiness check rather than its range check.
                    if (value < 2 || value > 149.9) {
                        Toasts.showMessage(getContext(), "");
                        binding.weight.setText("");
                    }
                    break;
                case R.id.et_duration:
                    if (value < 0.1 || value > 9.9) {
                        Toasts.showMessage(getContext(), "透析时长范围为0.1-9.9小时");
                        binding.duration.setText("");
                    }
                    break;
                case R.id.et_systolic:
                    if (value < 30 || value > 300) {
                        Toasts.showMessage(getContext(), "");
                        binding.systolic.setText("");
                    }
                    break;
                case R.id.et_diastolic:
                    if (value < 30 || value > 300) {
                        Toasts.showMessage(getContext(), "");
                        binding.diastolic.setText("");
                    }
                    break;
                case R.id.et_blood_flow_volume:
                    if (value < 1 || value > 500) {
                        Toasts.showMessage(getContext(), "透析血流量范围为1-500ml/min");
                        binding.bloodFlowVolume.setText("");
                    }
                    break;
                case R.id.et_venous_pressure:
                    if (value < 30 || value > 300) {
                        Toasts.showMessage(getContext(), "");
                        binding.venousPressure.setText("");
                    }
                    break;
                case R.id.et_dehydration:
                    if (value < 0.1 || value > 9.9) {
                        Toasts.showMessage(getContext(), "");
                        binding.dehydration.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
