/*
 * Manual blood-pressure entry. onCreateView builds the form and fills the date and time fields
 * with the current moment through PickerDialogs. refreshData swaps in a custom action bar whose
 * left button leaves the screen and whose right button submits. On submit, the three trimmed texts
 * go through checkInput. A result of -1 shows a range toast, any other nonzero code goes to
 * ErrorDialogHelper, and a passing entry is packed into a Bundle for the host activity's
 * showResult. dateValues and timeValues are shared with the picker dialogs, which write the chosen
 * moment for submit to read.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.mcloud.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * 血压手动录入：收缩压、舒张压、心率和测量时间。空值、超出范围或收缩压不高于舒张压的输入被拒绝，
 * 合法的输入交给结果页（参数 high、low、rate 为文本，measureTime 为毫秒）。
 */
public class BloodPressureRecordFragment extends MeasureBase implements View.OnClickListener {

	/** 收缩压范围（mmHg） */
	public static final int HIGH_MIN = 40, HIGH_MAX = 280;
	/** 舒张压范围（mmHg） */
	public static final int LOW_MIN = 20, LOW_MAX = 200;
	/** 心率范围（次/分） */
	public static final int RATE_MIN = 30, RATE_MAX = 200;

	/**
	 * Host activity, set in onAttach. The cast throws ClassCastException if the fragment is
	 * attached to another activity type, and every later call through this field relies on it.
	 */
	private MeasureActivity measureActivity;
	private TextView highText;
	private TextView lowText;
	private TextView rateText;
	private TextView dateText;
	private TextView timeText;
	private View startMeasureLayout;

	/**
	 * Three slots each, filled by PickerDialogs. submit passes them to Calendar.set as year, month
	 * and day, then as hour, minute and second.
	 */
	private int[] dateValues = new int[3];
	private int[] timeValues = new int[3];

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pressure_input, container, false);
		highText = (TextView) view.findViewById(R.id.pressure_input_highET);
		lowText = (TextView) view.findViewById(R.id.pressure_input_lowET);
		rateText = (TextView) view.findViewById(R.id.pressure_input_rateET);
		dateText = (TextView) view.findViewById(R.id.tv_show_date);
		timeText = (TextView) view.findViewById(R.id.tv_show_time);
		startMeasureLayout = view.findViewById(R.id.ll_start_measure);
		// Seeds both labels and both arrays with the current date and time, so submit has a
		// measure time even if the user never opens a picker.
		PickerDialogs.fillNowWithSeconds(dateText, timeText, dateValues, timeValues);
		dateText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		startMeasureLayout.setOnClickListener(this);
		// 从血压计类型页直接进入手动输入时不提供测量入口
		Object hidden = TemporaryData.get("is_force_hidden_measure_btn");
		// Boolean.TRUE.equals also covers a missing key or a value that is not a Boolean: only a
		// stored true hides the measure button.
		startMeasureLayout.setVisibility(Boolean.TRUE.equals(hidden) ? View.GONE : View.VISIBLE);
		return view;
	}

	@Override
	protected void refreshData() {
		ActionBar actionBar = measureActivity.getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		// The custom bar is inflated anew on each refreshData call, and both image buttons route
		// to this fragment's onClick.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		TextView title = (TextView) view.findViewById(R.id.actionbar_title);
		title.setText(measureActivity.getContactPerson().getDisplayName());
		ImageButton left = (ImageButton) view.findViewById(R.id.actionbar_left);
		left.setImageResource(R.drawable.personalinformationview_ic_cancel);
		left.setOnClickListener(this);
		ImageButton right = (ImageButton) view.findViewById(R.id.actionbar_right);
		right.setImageResource(R.drawable.personalinformationview_ic_ok);
		right.setOnClickListener(this);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// A Toolbar keeps a start content inset by default; zeroing it lets the MATCH_PARENT
		// custom view span the whole bar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() instanceof Toolbar) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	/**
	 * 检查输入：0 为合法，否则为测量模块的错误码（11412 收缩压为空、11413 舒张压为空、11411 心率为空、
	 * 11415 收缩压不高于舒张压），-1 为超出范围或不是数字。
	 */
	public static int checkInput(String high, String low, String rate) {
		// The empty checks run in this order, so when several fields are empty the first one sets
		// the code: empty systolic and empty diastolic together return 11412. checkInput does not
		// trim, so " 120" fails parseInt and yields -1; submit trims before calling it.
		if (TextUtils.isEmpty(high)) {
			return 11412;
		}
		if (TextUtils.isEmpty(low)) {
			return 11413;
		}
		if (TextUtils.isEmpty(rate)) {
			return 11411;
		}
		int h, l, r;
		try {
			h = Integer.parseInt(high);
			l = Integer.parseInt(low);
			r = Integer.parseInt(rate);
		} catch (NumberFormatException e) {
			return -1;
		}
		// Bounds are inclusive at both ends. Systolic 300 exceeds HIGH_MAX 280 and gives -1, while
		// 40/20/30 passes. Only values that pass reach numericalValidation, whose code is returned
		// unchanged.
		if (h < HIGH_MIN || h > HIGH_MAX || l < LOW_MIN || l > LOW_MAX || r < RATE_MIN || r > RATE_MAX) {
			return -1;
		}
		return BloodPressureModule.numericalValidation(h, l, r);
	}

	private void submit() {
		String high = highText.getText().toString().trim();
		String low = lowText.getText().toString().trim();
		String rate = rateText.getText().toString().trim();
		int code = checkInput(high, low, rate);
		if (code == -1) {
			// The six bounds fill the range message in this order: systolic, diastolic, then rate,
			// each as min and max.
			Toast.makeText(getActivity(), getString(R.string.bp_not_pass_max_value, HIGH_MIN, HIGH_MAX, LOW_MIN,
					LOW_MAX, RATE_MIN, RATE_MAX), Toast.LENGTH_SHORT).show();
			return;
		}
		if (code != 0) {
			// Any nonzero code other than -1 is shown as a module error code, with 13 passed as
			// given.
			ErrorDialogHelper.showErrorToast(measureActivity, 13, code);
			return;
		}
		// Calendar.getInstance starts from now; the following set overwrites year through second
		// from the two arrays.
		Calendar calendar = Calendar.getInstance();
		calendar.set(dateValues[0], dateValues[1], dateValues[2], timeValues[0], timeValues[1], timeValues[2]);
		Bundle result = new Bundle();
		// The Bundle carries the trimmed strings as typed, not parsed numbers, plus the time in
		// milliseconds.
		result.putString("high", high);
		result.putString("low", low);
		result.putString("rate", rate);
		result.putLong("measureTime", calendar.getTimeInMillis());
		measureActivity.showResult(result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			// The cancel icon reuses onMeasureStart, which closes the host activity.
			onMeasureStart();
			break;
		case R.id.actionbar_right:
			submit();
			break;
		case R.id.ll_start_measure:
			measureActivity.reconnect(null);
			break;
		case R.id.tv_show_date:
			// The date picker also receives timeText and timeValues, so one pick can update both
			// the date and the time.
			PickerDialogs.pickDateTime(getActivity(), dateText, timeText, dateValues, timeValues);
			break;
		case R.id.tv_show_time:
			PickerDialogs.pickTimeWithSeconds(getActivity(), timeText, null, dateValues, timeValues);
			break;
		default:
			break;
		}
	}

	/**
	 * Messages from the measure flow are ignored while this entry screen is shown.
	 */
	@Override
	public void handleMeasureMessage(Message msg) {
	}

	@Override
	public void onMeasureStart() {
		// Finishes the host activity first, then posts a ResultStatus with code 10003 on the
		// default EventBus.
		measureActivity.finish();
		EventBus.getDefault().post(new ResultStatus(10003));
	}
}
