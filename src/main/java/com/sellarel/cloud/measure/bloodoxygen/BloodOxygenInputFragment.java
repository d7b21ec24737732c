/*
 * Lets the user enter a blood-oxygen reading and pulse rate with a date and time, then either
 * records it as a measurement or returns it to the host activity. The proxy flag
 * "key_current_supplement" picks the mode: when set, the start-measure row is visible and the OK
 * button runs saveMeasureRecord, which builds a BloodOxygen, marks it abnormal by rule matching
 * and saves it asynchronously; when clear, the row is hidden and saveSupplementRecord hands the
 * values to activity.showResult in a Bundle. Oxygen must be 35–99 and rate 30–200, enforced on
 * focus loss, on save and by the picker bounds. Field text survives recreation through
 * onSaveInstanceState.
 */
package com.sellarel.cloud.measure.bloodoxygen;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.dialog.numberpick.NumberPickDialogs;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenMeasureController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.RuleItem;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;
import com.sellarel.widget.CustomLinearLayout;

import java.util.Calendar;

/**
 * 血氧手动录入
 */
public class BloodOxygenInputFragment extends MeasureBase implements View.OnClickListener {

	private TextView oxygenText;
	private TextView rateText;
	private CustomLinearLayout containerLayout;
	/**
	 * The host must be a MeasureActivity, or this cast throws ClassCastException.
	 */
	private MeasureActivity activity;
	private LinearLayout startMeasureLayout;
	private TextView hintText;
	private TextView inputHintText;
	private String oxygenInput;
	private String rateInput;
	private BloodOxygenMeasureController controller;

	private BloodOxygen bloodOxygen;

	private TextView dateText;
	private TextView timeText;

	/**
	 * Holds year, month and day, and hour, minute and second, in the order Calendar.set takes
	 * them, so the month is zero-based.
	 */
	private int[] dateValues = new int[3];
	private int[] timeValues = new int[3];

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_oxygen_input, container, false);

		oxygenText = (TextView) view.findViewById(R.id.oxygen_input_oxygenTV);
		rateText = (TextView) view.findViewById(R.id.oxygen_input_rateTV);
		dateText = (TextView) view.findViewById(R.id.tv_show_date);
		timeText = (TextView) view.findViewById(R.id.tv_show_time);
		hintText = (TextView) view.findViewById(R.id.tv_measure_hint);
		inputHintText = (TextView) view.findViewById(R.id.tv_input_hint);
		startMeasureLayout = (LinearLayout) view.findViewById(R.id.ll_start_measure);
		containerLayout = (CustomLinearLayout) view.findViewById(R.id.cll_foi_container);

		// Both fields start at the current date and time.
		PickerDialogs.fillNowWithSeconds(dateText, timeText, dateValues, timeValues);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		controller = new BloodOxygenMeasureController();
		refreshData();
		initListeners();
		// Text is restored only if onSaveInstanceState stored it earlier, under the same keys.
		if (savedInstanceState != null && savedInstanceState.containsKey("bo_rate")) {
			rateText.setText(savedInstanceState.getString("bo_rate"));
			oxygenText.setText(savedInstanceState.getString("bo_oxy"));
		}

		// The supplement flag defaults to false, which hides the start-measure row and the measure
		// hint.
		if (activity.getMeasureProxy().getValue("key_current_supplement", false)) {
			startMeasureLayout.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(getString(R.string.add_record_measure_hint, getString(R.string.boxy_device)));
			inputHintText.setText(getString(R.string.add_record_input_hint, getString(R.string.boxy_device)));
		} else {
			startMeasureLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			inputHintText.setText(R.string.add_record_measure_time_hint);
		}
	}

	private void initListeners() {
		dateText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		startMeasureLayout.setOnClickListener(this);

		/* 血氧输入框失去焦点时校验输入 */
		oxygenText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkOxygenInput();
				}
			}
		});

		/* 脉搏输入框失去焦点时校验输入 */
		rateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkRateInput();
				}
			}
		});
	}

	private void checkOxygenInput() {
		if (!TextUtils.isEmpty(oxygenText.getText().toString())) {
			try {
				Integer oxygen = Integer.parseInt(oxygenText.getText().toString());
				// Bounds are inclusive: 99 passes, while 100 shows a toast and clears the field;
				// non-numeric text shows a different toast and is kept.
				if (oxygen < 35 || oxygen > 99) {
					Toast.makeText(getActivity(), R.string.oxy_not_pass_max_value, Toast.LENGTH_SHORT).show();
					oxygenText.setText("");
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.ille_input, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void checkRateInput() {
		if (!TextUtils.isEmpty(rateText.getText().toString())) {
			try {
				Integer rate = Integer.parseInt(rateText.getText().toString());
				if (rate < 30 || rate > 200) {
					Toast.makeText(getActivity(), R.string.rate_not_pass_max_value, Toast.LENGTH_SHORT).show();
					rateText.setText("");
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.ille_input, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns false when both fields parse and are in range, and true otherwise, so callers
	 * proceed on !validateInputs(). Oxygen is checked first: with "98" and "250" the rate is
	 * cleared and true is returned; with "30" and "250" only oxygen is reported.
	 */
	private boolean validateInputs() {

		try {
			if (Integer.parseInt(oxygenText.getText().toString()) < 35 || Integer.parseInt(oxygenText.getText().toString()) > 99) {
				Toast.makeText(getActivity(), R.string.oxy_not_pass_max_value, Toast.LENGTH_SHORT).show();
				oxygenText.setText("");
			} else if (Integer.parseInt(rateText.getText().toString()) < 30 || Integer.parseInt(rateText.getText().toString()) > 200) {
				Toast.makeText(getActivity(), R.string.rate_not_pass_max_value, Toast.LENGTH_SHORT).show();
				rateText.setText("");
			} else {
				return false;
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), R.string.ille_input, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * Installs a custom action bar whose title is a fixed string in supplement mode and the
	 * contact's nickname otherwise (empty if there is no contact); both buttons route to onClick.
	 */
	@Override
	protected void refreshData() {
		final ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		final View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		TextView actionbarTitle = (TextView) v.findViewById(R.id.actionbar_title);
		if (activity.getMeasureProxy().getValue("key_current_supplement", false)) {
			actionbarTitle.setText(activity.getResources().getString(R.string.measure_surface_actionbar_title));
		} else {
			actionbarTitle.setText(activity.getMeasureProxy().getContactPerson() == null ? "" : activity.getMeasureProxy().getContactPerson().getNickname());
		}
		ImageButton imageBackButton = (ImageButton) v.findViewById(R.id.actionbar_left);
		imageBackButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
		imageBackButton.setOnClickListener(this);

		ImageButton imageDetailButton = (ImageButton) v.findViewById(R.id.actionbar_right);
		imageDetailButton.setImageResource(R.drawable.personalinformationview_ic_ok);
		imageDetailButton.setOnClickListener(this);

		actionBar.setCustomView(v, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// Zero insets let the custom view span the full bar; this assumes the custom view's parent
		// is a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("bo_rate", rateText.getText().toString());
		outState.putString("bo_oxy", oxygenText.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cancel button goes through onMeasureStart, which finishes the activity in supplement
		// mode and starts a measurement otherwise.
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		case R.id.actionbar_right:
			activity.keyBoardCancel();
			// The start-measure row's visibility, set from the supplement flag, selects which save
			// path runs.
			if (startMeasureLayout.getVisibility() == View.GONE) {
				saveSupplementRecord();
			} else {
				saveMeasureRecord();
			}
			break;
		case R.id.ll_start_measure:
			// 开始测量
			activity.startMeasure(null);
			break;
		case R.id.tv_show_date:
			showDatePicker();
			break;
		case R.id.tv_show_time:
			showTimePicker();
			break;
		case R.id.oxygen_input_oxygenTV:
			showOxygenPicker();
			break;
		case R.id.oxygen_input_rateTV:
			showRatePicker();
			break;
		}
	}

	private void showDatePicker() {

		// The date picker receives both text views and both arrays, so it can update date and time
		// together.
		PickerDialogs.pickDateTime(getActivity(), dateText, timeText, dateValues, timeValues);
	}

	private void showTimePicker() {
		PickerDialogs.pickTimeWithSeconds(getActivity(), timeText, null, dateValues, timeValues);
	}

	/**
	 * 校验输入后将数据交给 Activity 处理
	 */
	private void saveSupplementRecord() {
		// Empty fields are reported with separate error codes before any range check runs.
		oxygenInput = oxygenText.getText().toString().trim();
		rateInput = rateText.getText().toString().trim();
		if (TextUtils.isEmpty(oxygenInput)) {
			ErrorDialogHelper.showErrorToast(activity, 13, 11410);
		} else if (TextUtils.isEmpty(rateInput)) {
			ErrorDialogHelper.showErrorToast(activity, 13, 11411);
		} else if (!validateInputs()) {
			// onMeasureFinish runs before the entered values are handed to the activity.
			onMeasureFinish();
			Bundle saveData = new Bundle();
			saveData.putString("oxygen", oxygenInput);
			saveData.putString("rate", rateInput);
			Calendar calendar = Calendar.getInstance();
			calendar.set(dateValues[0], dateValues[1], dateValues[2], timeValues[0], timeValues[1], timeValues[2]);
			saveData.putLong("measureTime", calendar.getTimeInMillis());
			activity.showResult(saveData);
		}
	}

	/**
	 * Must run after bloodOxygen is created; the state of the matching rule becomes its abnormal
	 * flag.
	 */
	private void updateAbnormalState() {
		NewRuleCache mNewRuleCache = (NewRuleCache) RuleStoreController.getInstance().getModel();
		RuleItem item = mNewRuleCache.matchRule(bloodOxygen, null, null);
		bloodOxygen.setAbnormal(item.getState());
	}

	/**
	 * 获取输入的数据判断其合法性，合法则保存测量记录
	 */
	private void saveMeasureRecord() {
		// onMeasureQuit runs before validation, so it happens even when the input is rejected.
		onMeasureQuit();
		oxygenInput = oxygenText.getText().toString().trim();
		rateInput = rateText.getText().toString().trim();
		if (TextUtils.isEmpty(oxygenInput)) {
			ErrorDialogHelper.showErrorToast(activity, 13, 11410);
		} else if (TextUtils.isEmpty(rateInput)) {
			ErrorDialogHelper.showErrorToast(activity, 13, 11411);
		} else if (!validateInputs()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(dateValues[0], dateValues[1], dateValues[2], timeValues[0], timeValues[1], timeValues[2]);
			// The module performs a second check on the parsed values; 0 passes and any other code
			// is shown as an error toast.
			int errorCode = BloodOxygenModule.numericalValidation(Integer.parseInt(oxygenInput), Integer.parseInt(rateInput));
			if (errorCode == 0) {
				bloodOxygen = controller.createMeasure(null, Integer.parseInt(oxygenInput), Integer.parseInt(rateInput), null, false, calendar.getTimeInMillis());
				updateAbnormalState();
				controller.saveMeasure(activity.getContactPerson(), bloodOxygen, new OnCompleteListener() {

					@Override
					public void onComplete(int errorCode, Object value) {
						// The result is ignored once the activity is gone or finishing.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						// Codes 11612, 11615 and 11616 close the activity (11612 after a toast);
						// 11613 and 11614 show the same toast and keep the screen open.
						switch (errorCode) {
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
							break;
						default:
							break;
						}
					}
				});
				// Called right after the asynchronous save starts, not when it completes.
				onMeasureFinish();
			} else {
				ErrorDialogHelper.showErrorToast(activity, 13, errorCode);
			}

		}
	}

	/**
	 * 显示血氧数据滚轮
	 */
	private void showOxygenPicker() {
		// Range 35–99 with 95 preselected, matching the manual-entry bounds.
		NumberPickDialogs.buildNumberPickDialog(getActivity(), new NumberPickDialogs.NumberPickCallback() {

			@Override
			public void onConfirm(Object value) {
				oxygenText.setText(value + "");
			}

			@Override
			public void onCancel() {
			}
		}, 35, 99, 95, getString(R.string.blood_oxygen_unit), getString(R.string.blood_oxygen), "确定", "取消").show();
	}

	/**
	 * 显示脉搏数据滚轮
	 */
	private void showRatePicker() {
		// Range 30–200 with 60 preselected, matching the manual-entry bounds.
		NumberPickDialogs.buildNumberPickDialog(getActivity(), new NumberPickDialogs.NumberPickCallback() {

			@Override
			public void onConfirm(Object value) {
				rateText.setText(value + "");
			}

			@Override
			public void onCancel() {
			}
		}, 30, 200, 60, getString(R.string.heart_rate_unit), getString(R.string.heart_rate), "确定", "取消").show();
	}

	/**
	 * Manual entry receives no device messages, so they are ignored.
	 */
	@Override
	public void handleMeasureMessage(Message msg) {
	}

	@Override
	public void onMeasureStart() {
		if (activity.getMeasureProxy().getValue("key_current_supplement", false)) {
			activity.finish();
		} else {
			activity.startMeasure(null);
		}
	}

}
