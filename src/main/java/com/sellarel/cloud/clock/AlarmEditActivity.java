/*
 * Reads the shared controller and clock in preLoadData, and initUI then builds the form from those
 * fields. The weekday toggles start from the clock's repetition mask and are turned back into a
 * mask on save. Save checks the label, then copies the picker time, label and mask into the clock,
 * creating one for the controller's account when none was handed over. It hands the clock to
 * controller.addOrUpdateClock and closes the screen.
 */
package com.sellarel.cloud.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.cloud.clock.controller.TimeTextCallback;
import com.sellarel.cloud.clock.util.ClockUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

/**
 * Adds a health alarm, or edits the one the list handed over: time, label and the weekdays it
 * repeats on (none: it rings once). The list's ClockController and the clock come through
 * TemporaryData under their class names. Saving switches the clock on.
 */
public class AlarmEditActivity extends BaseActivity {

	private ClockController controller;
	private Clock clock;
	private SparseIntArray repeat;

	private TimePicker timePicker;
	private EditText labelEdit;
	private AlarmRepeatAdapter repeatAdapter;

	public static void start(Context context) {
		context.startActivity(new Intent(context, AlarmEditActivity.class));
	}

	@Override
	protected void preLoadData(android.os.Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		controller = (ClockController) TemporaryData.get(ClockController.class.getName());
		// With no controller left by the list, a fresh one is made so that save always has one to
		// write through.
		if (controller == null) {
			controller = new ClockController();
		}
		clock = (Clock) TemporaryData.get(Clock.class.getName());
		// When no clock was handed over, the mask starts at 0, the value AlarmService treats as a
		// one-time alarm.
		repeat = ClockUtils.toWeekdayArray(clock == null ? 0 : clock.getRepetition());
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_alarm_edit);
		setTitle(clock == null ? R.string.alarm_add_title : R.string.alarm_edit_title);
		timePicker = (TimePicker) findViewById(R.id.tp_alarm_time);
		labelEdit = (EditText) findViewById(R.id.et_alarm_label);
		ListView repeatList = (ListView) findViewById(R.id.lv_alarm_repeat);
		timePicker.setIs24HourView(true);
		if (clock != null) {
			// Field 1 of the stored time string goes to the hour and field 0 goes to the minute,
			// in setTime's argument order.
			setTime(ClockUtils.parseClockField(clock.getClockTime(), 1), ClockUtils.parseClockField(clock.getClockTime(), 0));
			labelEdit.setText(clock.getLabel());
		}
		repeatAdapter = new AlarmRepeatAdapter(this, repeat);
		repeatList.setAdapter(repeatAdapter);
		repeatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row never set reads as 0 from the SparseIntArray, so its first tap turns it to
				// 1. The adapter gets the same array again to redraw.
				repeat.put(position, repeat.get(position) == 1 ? 0 : 1);
				repeatAdapter.setStates(repeat);
			}
		});
		findViewById(R.id.btn_alarm_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setTime(int hour, int minute) {
		// setHour and setMinute exist only from API 23, so older systems use the deprecated
		// setters, hence the suppression.
		if (Build.VERSION.SDK_INT >= 23) {
			timePicker.setHour(hour);
			timePicker.setMinute(minute);
		} else {
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}
	}

	@SuppressWarnings("deprecation")
	private void save() {
		String label = labelEdit.getText().toString().trim();
		int check = ClockUtils.checkClockTag(label);
		// A non-zero check result is an error code that is shown in the dialog; nothing is saved
		// and the screen stays open.
		if (check != 0) {
			ErrorDialogHelper.showErrorDialog(this, 14, check, true);
			return;
		}
		int hour = Build.VERSION.SDK_INT >= 23 ? timePicker.getHour() : timePicker.getCurrentHour();
		int minute = Build.VERSION.SDK_INT >= 23 ? timePicker.getMinute() : timePicker.getCurrentMinute();
		if (clock == null) {
			clock = new Clock();
			clock.setAccountID(controller.getAccount().getId());
		}
		clock.setClockTime(ClockUtils.formatTime(hour, minute));
		// Timemillis holds the time as hhmm, not milliseconds: 7:05 gives 7*100+5 = 705.
		clock.setTimemillis(hour * 100 + minute);
		clock.setLabel(label);
		clock.setRepetition(ClockUtils.toRepetitionMask(repeat));
		clock.setSwitchState(true);
		controller.addOrUpdateClock(clock, new TimeTextCallback() {
			@Override
			public void onTextReady(String text) {
				if (!TextUtils.isEmpty(text)) {
					// The toast uses the application context, which stays usable if the text
					// arrives after this screen has finished. An empty text shows nothing.
					Toasts.showMessage(getApplicationContext(), text);
				}
			}
		});
		// The screen closes right after handing the clock over, without waiting for the callback.
		finish();
	}
}
