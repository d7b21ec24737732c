/*
 * Manual entry screen for one urine-output value with its date and time. A TextWatcher checks the
 * value while it is typed and keeps it between 0 and 99999. dateValues and timeValues hold the
 * chosen moment; they start at the current time and are updated by the PickerDialogs helpers. On
 * confirm, the "key_current_supplement" flag from the activity's measure proxy decides the path.
 * If the flag is set, the record is saved for the activity's contact through
 * UrinaryProductionSaver. Otherwise the text and time go to the activity in a result Bundle.
 */
package com.sellarel.cloud.measure.urinaproduction;

import android.app.Activity;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionSaver;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.util.ActionRunner;

import java.util.Calendar;

public class UrinaryProductionInputFragment extends MeasureBase implements View.OnClickListener {
    private MeasureActivity activity;
    private EditText valueInput;
    private TextView dateView;
    private TextView timeView;
    /**
     * Holds the last value the TextWatcher parsed.
     */
    int parsedValue;

    /**
     * Year, month and day, passed straight to Calendar.set, so index 1 follows Calendar's
     * zero-based month.
     */
    private int[] dateValues = new int[3];
    /**
     * Hour, minute and second, in the order Calendar.set takes them.
     */
    private int[] timeValues = new int[3];

    private String valueText;
    private String inputText;
    private UrinaryProductionSaver manager;
    private int savedValue;
    private UrinaryProduction production;
    private ContactPerson contact;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureActivity) activity;
        // Each attach creates a new saver, and the contact is read once from the host activity.
        manager = new UrinaryProductionSaver();
        contact = this.activity.getContactPerson();
    }

    @Override
    protected void refreshData() {
        ActionBar mActionBar = activity.getSupportActionBar();
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(
                android.app.ActionBar.LayoutParams.FILL_PARENT,
                android.app.ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);

        View customActionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView actionbarTitle = (TextView) customActionBarView
                .findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.record_up);

        ImageButton btnLeft = (ImageButton) customActionBarView.findViewById(R.id.actionbar_left);
        btnLeft.setImageResource(R.drawable.personalinformationview_ic_cancel);
        btnLeft.setOnClickListener(this);

        ImageButton btnRight = (ImageButton) customActionBarView.findViewById(R.id.actionbar_right);
        btnRight.setImageResource(R.drawable.personalinformationview_ic_ok);
        btnRight.setOnClickListener(this);

        mActionBar.setCustomView(customActionBarView, layoutParams);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other display flags, such as
        // the title and home, so only the custom view shows.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        // 取消Logo左侧的空白
        if (null != mActionBar.getCustomView() && null != mActionBar.getCustomView().getParent()) {
            // The cast assumes the custom view sits directly inside a Toolbar.
            Toolbar parent = (Toolbar) mActionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_up_input, container, false);
        initViews(contentView);
        initListeners();
        // Fills the views and both arrays with the current time, so a submit without using the
        // pickers records "now".
        PickerDialogs.fillNowWithSeconds(dateView, timeView, dateValues, timeValues);
        return contentView;

    }

    private void initViews(View contentView) {
        valueInput = (EditText) contentView.findViewById(R.id.tv_input_uv);
        dateView = (TextView) contentView.findViewById(R.id.tv_input_date);
        timeView = (TextView) contentView.findViewById(R.id.tv_input_time);
    }

    private void initListeners() {
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);

        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so clearing the field never shows a toast.
                if (!TextUtils.isEmpty(s)) {
                    valueText = s.toString().trim();
                    try {
                        // Examples: "-5" parses to -5 and the text is reset to "0"; "100000" shows
                        // the max-value toast and clears the field; "12a" throws and shows the
                        // illegal-input toast but keeps the text. The setText call runs this
                        // watcher again: "0" passes, and "" is skipped as empty.
                        parsedValue = Integer.valueOf(valueText);
                        if (parsedValue < 0) {
                            valueInput.setText("0");
                        } else if (parsedValue > 99999) {
                            Toast.makeText(getActivity(), R.string.up_not_pass_max_value,
                                    Toast.LENGTH_SHORT).show();
                            valueInput.setText("");
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.ille_input,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void handleMeasureMessage(Message msg) {

    }

    @Override
    public void onMeasureStart() {
        // Starting a real measurement closes this manual-entry screen.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                activity.finish();
                break;
            case R.id.actionbar_right:
                submitRecord();
                break;
            case R.id.tv_input_time:
                showTimePicker();
                break;
            case R.id.tv_input_date:
                showDatePicker();
                break;
        }
    }

    private void submitRecord() {
        // The flag defaults to false when the proxy has no value for the key.
        boolean current = activity.getMeasureProxy().getValue(
                "key_current_supplement",
                false).booleanValue();
        if (current) {
            // The save runs inside ActionRunner's callback under the "rightButton" key, not
            // directly.
            ActionRunner.run("rightButton",
                    new ActionRunner.ActionCallback() {
                        @Override
                        public void onAction() {
                            saveRecordToDatabase();
                        }
                    });
        } else {
            // Without the flag nothing is saved here; the value is only handed to the activity.
            returnResult();
        }
    }

    private void showDatePicker() {
        PickerDialogs.pickDateTime(getActivity(), dateView, timeView, dateValues, timeValues);
    }

    private void showTimePicker() {
        PickerDialogs.pickTimeWithSeconds(getActivity(), timeView, null, dateValues, timeValues);
    }

    private void returnResult() {
        inputText = valueInput.getText().toString().trim();
        // The text is checked again on submit because the watcher lets through text it cannot
        // parse.
        if (TextUtils.isEmpty(inputText)) {
            Toast.makeText(getActivity(), R.string.up_value_not_null, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The parse only validates; the Bundle gets the trimmed text itself, so "0120" is
                // passed as "0120".
                Integer.valueOf(inputText);
            } catch (NumberFormatException e) {
                Toasts.showText(getActivity(), R.string.ille_input);
                return;
            }
            hideSoftInput();
            Bundle bundle = new Bundle();
            bundle.putString("result", inputText);
            Calendar calendar = Calendar.getInstance();
            // Calendar.set leaves MILLISECOND alone, so the timestamp keeps the current
            // millisecond part.
            calendar.set(dateValues[0], dateValues[1], dateValues[2], timeValues[0], timeValues[1],
                    timeValues[2]);
            // measureTime is in epoch milliseconds.
            bundle.putLong("measureTime", calendar.getTimeInMillis());
            activity.showResult(bundle);
        }

    }

    private void saveRecordToDatabase() {
        if (TextUtils.isEmpty(valueInput.getText().toString().trim())) {
            Toasts.showText(getActivity(), R.string.urinary_data_empty);
        } else {
            try {
                // Parsing and then using "" + savedValue normalises the text, so "0120" is stored
                // as "120".
                savedValue = Integer.valueOf(valueInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toasts.showText(getActivity(), R.string.ille_input);
                return;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(dateValues[0], dateValues[1], dateValues[2], timeValues[0], timeValues[1],
                    timeValues[2]);

            production = manager.createProduction("" + savedValue, calendar.getTimeInMillis());
            // Result codes: 11612 and 11616 show a toast and finish the activity; 11613 and 11614
            // only show a toast; 11615 finishes silently; any other code is ignored.
            manager.saveForContact(contact, production, new OnCompleteListener() {
                @Override
                public void onComplete(int totalCount, Object result) {

                    // The callback can run after the screen has closed, so nothing is done then.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    switch (totalCount) {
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
                            activity.finish();
                            break;
                        case 11616:
                            activity.finish();
                            ErrorDialogHelper.showErrorToast(activity, 13, 11450);
                            break;
                    }
                }
            });
            // These run right after saveForContact is called and do not wait for its callback.
            onMeasureFinish();
            activity.finishMeasure();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(valueInput.getWindowToken(), 0);
        }

    }

}
