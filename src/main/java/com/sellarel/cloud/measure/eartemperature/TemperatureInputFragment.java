/*
 * Lets the user enter a body temperature by typing or with a decimal picker, along with a date and
 * time. The entry is then either handed to MeasureActivity.showResult as a Bundle or turned into
 * an EarTemperature record that is rule-checked and uploaded for the contact person. The proxy
 * flag "key_current_supplement" switches between a supplement mode and a plain ear-temperature
 * mode. Supplement mode shows the measure-type radio group and shortcuts to a device measurement,
 * and it changes the title and the cancel behavior. The proxy flag "need_to_record" (default true)
 * chooses between the result bundle and the upload path. Both paths first pass validateInput.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.eartemperature.controller.ContactTemperatureController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.RuleItem;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.widget.numberpicker.NumberPickerDialog;

import java.util.Calendar;

public class TemperatureInputFragment extends MeasureBase implements View.OnClickListener {

	private TextView showTime;// 显示时间
	private TextView showDate;// 显示日期
	private EditText temperatureInput;// 体征指标值输入框
	private LinearLayout startMeasureLayout;// 开始测量
	private LinearLayout startMeasureTemperatureLayout;// 测量体温
	private TextView measureHint;
	private TextView inputHint;
	private RadioGroup typeGroup;
	private LinearLayout typeHintLayout;

	private MeasureActivity measureActivity;

	/**
	 * Filled by PickerDialogs.fillNow and the picker dialogs, then read as year, month, day and
	 * hour, minute, second by Calendar.set. Calendar counts months from zero, so date[1] must hold
	 * a zero-based month.
	 */
	private int[] date = new int[3];// 日期
	private int[] time = new int[3];// 时间
	/**
	 * Prefixed to the empty and out-of-range toasts, so the message names the field as currently
	 * labeled.
	 */
	private String hintLabel = "";// 获取动态hint值
	private String inputValue;
	private String deviceId = null;
	private EarTemperature temperature;
	private ContactTemperatureController recordPresenter;
	private ContactPerson contactPerson;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	/**
	 * 显示日期选择器
	 */
	private void showDatePicker() {
		PickerDialogs.pickDateTime(getActivity(), showDate, showTime, date, time);
	}

	/**
	 * 显示时间选择器
	 */
	private void showTimePicker() {
		PickerDialogs.pickTime(getActivity(), showTime, null, date, time);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_temperature_input, container, false);
		temperatureInput = (EditText) root.findViewById(R.id.temperature_input_etTV);// 输入框
		measureHint = (TextView) root.findViewById(R.id.tv_measure_hint);
		inputHint = (TextView) root.findViewById(R.id.tv_input_hint);
		showDate = (TextView) root.findViewById(R.id.tv_show_date);// 显示日期
		showTime = (TextView) root.findViewById(R.id.tv_show_time);// 显示时间
		startMeasureLayout = (LinearLayout) root.findViewById(R.id.ll_start_measure);// 开始测量
		startMeasureTemperatureLayout = (LinearLayout) root.findViewById(R.id.ll_start_measure_temperature);// 测量体温
		typeGroup = (RadioGroup) root.findViewById(R.id.rg_type);
		typeHintLayout=(LinearLayout) root.findViewById(R.id.ll_type_hint);

		// 初始化日期时间
		PickerDialogs.fillNow(showDate, showTime, date, time);
		contactPerson = measureActivity.getContactPerson();
		// The controller is created only once per fragment instance and is reused if the view is
		// recreated.
		if (recordPresenter == null) {
			recordPresenter = new ContactTemperatureController();
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startMeasureLayout.setOnClickListener(this);
		startMeasureTemperatureLayout.setOnClickListener(this);
		showDate.setOnClickListener(this);
		showTime.setOnClickListener(this);
		refreshData();
		// Restores the typed value saved in onSaveInstanceState, so a rotation keeps unsaved
		// input.
		if (savedInstanceState != null && savedInstanceState.containsKey(CUS_ET_VALUE)) {
			temperatureInput.setText(savedInstanceState.getString(CUS_ET_VALUE));
		}
		
		boolean isSupplement = measureActivity.getMeasureProxy().getValue("key_current_supplement", false);
		// In supplement mode the radio group, hints and both measuring shortcuts are shown.
		// Otherwise they are hidden and the ear option is preselected.
		if (isSupplement) {
			hintLabel = getResources().getString(R.string.body_temperature);
			temperatureInput.setHint(hintLabel);
			// 动态添加测量
			startMeasureLayout.setVisibility(View.VISIBLE);
			startMeasureTemperatureLayout.setVisibility(View.VISIBLE);
			measureHint.setVisibility(View.VISIBLE);
			typeGroup.setVisibility(View.VISIBLE);
			typeHintLayout.setVisibility(View.VISIBLE);
			measureHint.setText(getString(R.string.add_record_measure_hint, getString(R.string.et_device)));
			inputHint.setText(getString(R.string.add_record_input_hint, getString(R.string.et_device)));
		} else {
			hintLabel = getResources().getString(R.string.ear_temperature);
			temperatureInput.setHint(hintLabel);
			startMeasureLayout.setVisibility(View.GONE);
			startMeasureTemperatureLayout.setVisibility(View.GONE);
			measureHint.setVisibility(View.GONE);
			typeGroup.setVisibility(View.GONE);
			// rb_ear is not mapped in getValueType, so a plain ear entry is sent with value type
			// 0.
			typeGroup.check(R.id.rb_ear);
			typeHintLayout.setVisibility(View.GONE);
			inputHint.setText(R.string.add_record_measure_time_hint);
		}

		// 小数点后最多保留两位
		temperatureInput.addTextChangedListener(new TextWatcher() {

			// setText below fires afterTextChanged again; this flag keeps that nested call from
			// reformatting.
			boolean formatting = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!formatting) {
					formatting = true;
					boolean valid = false;
					String string = arg0.toString();
					// Only a dot exactly three characters before the end triggers trimming. For
					// "37.125" the dot sits at index 2, which equals 6 minus 4, so the text is cut
					// to substring(0, 5), giving "37.12". Typing one character at a time, this is
					// the first keystroke past two decimals.
					int i = string.length() - 1;
					while (i >= 0) {
						char charAt = string.charAt(i);
						if ('.' == charAt && i == string.length() - 4) {
							string = string.substring(0, i + 3);
							// If the third character after the first dot is another dot, e.g.
							// "3.4.5" cut to "3.4.", the trailing dot is dropped as well, leaving
							// "3.".
							if (string.endsWith(".")) {
								string = string.substring(0, i + 1);
							}
							valid = true;
							break;
						}
						i--;
					}

					if (valid) {
						temperatureInput.setText(string);
					}

					formatting = false;
				}
			}
		});

	}

	private boolean validateInput() {
		// Returns true when the input is NOT acceptable. Empty text returns true without a toast,
		// and unparsable text shows an illegal-input toast and also returns true.
		boolean inValidateValue = true;
		if (!TextUtils.isEmpty(temperatureInput.getText().toString())) {
			try {
				Float f = Float.parseFloat(temperatureInput.getText().toString());
				// The accepted range is 32.0 to 43.99 inclusive. For example, "44" fails, shows
				// the range toast and clears the field; "36.5" passes and returns false.
				if (f < 32.0F || f > 43.99F) {
					Toasts.showMessageWithDuration(getActivity(), hintLabel + getResources().getString(R.string.eart_not_pass_max_value),
							0);
					temperatureInput.setText("");
				} else {
					inValidateValue = false;
				}
			} catch (Exception e) {
				Toasts.showTextWithDuration(getActivity(), R.string.ille_input, 0);
			}

		}
		return inValidateValue;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CUS_ET_VALUE, temperatureInput.getText().toString());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Bundle key for the typed text across instance-state saves.
	 */
	static final String CUS_ET_VALUE = "et_value";

	@Override
	protected void refreshData() {
		ActionBar actionBar = measureActivity.getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View customActionView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		TextView mTitleNameTV = (TextView) customActionView.findViewById(R.id.actionbar_title);

		// Supplement mode uses a fixed title; otherwise the title is the contact's nickname, or
		// empty when the proxy has no contact.
		if (measureActivity.getMeasureProxy().getValue("key_current_supplement", false)) {
			mTitleNameTV.setText(measureActivity.getResources().getString(R.string.measure_surface_actionbar_title));
		} else {
			mTitleNameTV.setText(measureActivity.getMeasureProxy().getContactPerson() == null ? "" : measureActivity.getMeasureProxy().getContactPerson().getNickname());
		}

		ImageButton leftImageButton = (ImageButton) customActionView.findViewById(R.id.actionbar_left);
		leftImageButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
		leftImageButton.setOnClickListener(this);

		ImageButton rightImageButton = (ImageButton) customActionView.findViewById(R.id.actionbar_right);
		rightImageButton.setImageResource(R.drawable.personalinformationview_ic_ok);
		rightImageButton.setOnClickListener(this);

		actionBar.setCustomView(customActionView, params);
		actionBar.setDisplayOptions(16);
		actionBar.setDisplayShowCustomEnabled(true);
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	private void sendMeasureResult() {
		Bundle bundle = new Bundle();

		inputValue = temperatureInput.getText().toString().trim();
		// Empty input is reported here, because validateInput treats it as invalid without showing
		// any message.
		if (TextUtils.isEmpty(inputValue)) {
			Toasts.showMessageWithDuration(getActivity(), hintLabel + getResources().getString(R.string.temperature_empty), 0);
			return;
		}

		if (!validateInput()) {
			Calendar calendar = Calendar.getInstance();
			// Calendar.set leaves MILLISECOND at its current value, so the timestamp carries the
			// milliseconds of the moment the button was pressed.
			calendar.set(date[0], date[1], date[2], time[0], time[1], time[2]);
			bundle.putLong("measureTime", calendar.getTimeInMillis());

			bundle.putInt("value_type", getValueType());
			bundle.putString("temperatue", inputValue);
			measureActivity.showResult(bundle);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		case R.id.actionbar_right:
			// Hides the keyboard first. The default path only hands a result bundle to the
			// activity; saving a record happens only when the proxy sets "need_to_record" to
			// false.
			measureActivity.keyBoardCancel();
			if (measureActivity.getMeasureProxy().getValue("need_to_record", true)) {
				sendMeasureResult();
				return;
			}
			// saveRecord runs through ActionRunner under the "rightButton" name instead of being
			// called directly.
			ActionRunner.run("rightButton", new ActionRunner.ActionCallback() {

				@Override
				public void onAction() {
					saveRecord();
				}
			});
			break;
		case R.id.ll_start_measure:
			measureActivity.reconnect(null);
			break;
		case R.id.tv_show_date:
			showDatePicker();
			break;
		case R.id.tv_show_time:
			showTimePicker();
			break;
		case R.id.ll_start_measure_temperature:
			// Switches to a device measurement: a BBT proxy is marked non-supplement and a fresh
			// MeasureActivity is started with it. Animations are suppressed both when this
			// activity finishes and when the new one starts.
			MeasureProxy module = MeasureProxies.getModuleByDevice(MeasureDevice2.BBT).getMeasureFragmentProxy();
			module.putValue("key_current_supplement", false);
			Intent intent = new Intent(getActivity(), MeasureActivity.class);
			intent.putExtra(MeasureProxy.class.getCanonicalName(), module);
			getActivity().overridePendingTransition(0, 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			getActivity().finish();
			getActivity().overridePendingTransition(0, 0);
			startActivity(intent);
			break;
		case R.id.temperature_input_etTV:
			showNumberPicker();
			break;
		}
	}

	private void saveRecord() {
		String inputTemperature = temperatureInput.getText().toString().trim();
		if (TextUtils.isEmpty(inputTemperature)) {
			Toasts.showMessageWithDuration(getActivity(), hintLabel + getResources().getString(R.string.temperature_empty), 0);
			return;
		}

		if (!validateInput()) {
			// Parsing cannot fail here, because validateInput returning false means the text
			// already parsed as a float in range.
			float temperatureFloat = Float.valueOf(inputTemperature);
			int valueType = getValueType();
			Calendar cal = Calendar.getInstance();
			// The five-argument set leaves seconds and milliseconds at the current time, unlike
			// sendMeasureResult, which also sets seconds from time[2].
			cal.set(date[0], date[1], date[2], time[0], time[1]);

			// Passing the float through string concatenation normalizes the text, e.g. "37"
			// becomes "37.0".
			temperature = recordPresenter.createTemperature(deviceId, temperatureFloat + "", cal.getTimeInMillis(), valueType);
			// The rule cache decides the abnormal state stored on the record before upload.
			RuleItem ruleItem = ((NewRuleCache) RuleStoreController.getInstance().getModel()).matchRule(temperature, null, null);
			temperature.setAbnormal(ruleItem.getState());
			
			recordPresenter.uploadForPerson(contactPerson, temperature, new OnCompleteListener() {

				@Override
				public void onComplete(int result, Object state) {
					// The upload may complete after the screen is gone, so a missing or finishing
					// activity skips all handling. Some result codes toast and finish, some only
					// toast, and one only finishes; other codes do nothing.
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					switch (result) {
					case 11612: {
						ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
						measureActivity.finish();
						break;
					}
					case 11613: {
						ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
						break;
					}
					case 11614: {
						ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
						break;
					}
					case 11615: {
						measureActivity.finish();
						break;
					}
					case 11616: {
						measureActivity.finish();
						ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
						break;
					}
					}
				}

			});
			// These run right after the upload starts, without waiting for its callback.
			onMeasureFinish();
			measureActivity.finishMeasure();
		}

	}

	private void showNumberPicker() {
		String string = temperatureInput.getText().toString();
		// With an empty field the picker starts at 37.0.
		float initValue = 37f;
		if (!string.isEmpty()) {
			initValue = Float.valueOf(temperatureInput.getText().toString());
		}
		int step = 10;
		// The picker works in tenths: "36.5" is scaled by the step of 10 to 365. The allowed range
		// is 32.0 to 42.2.
		NumberPickerDialog.showDecimalPicker(getActivity(), (int) (initValue * step), 32.0F, 42.2F, getString(R.string.ear_temperature),
				getString(R.string.ear_temperature_unit), step, new NumberPickerDialog.NumberPickerCallback() {
					@Override
					public void onConfirm(Object result) {
						temperatureInput.setText(String.valueOf(result));
					}

					@Override
					public void onCancel() {

					}

				});
	}

	@Override
	public void handleMeasureMessage(Message msg) {
	}

	@Override
	public void onMeasureStart() {
		// In supplement mode cancel just closes the activity; otherwise it returns to device
		// measurement through reconnect(null).
		if (measureActivity.getMeasureProxy().getValue("key_current_supplement", false)) {
			getActivity().finish();
		} else
			measureActivity.reconnect(null);
	}

	private int getValueType() {
		// Maps rb_mouth to 1, rb_oxter to 2 and rb_anus to 3. Any other id, including rb_ear or -1
		// when nothing is checked, gives 0.
		int valueType = 0;

		if (typeGroup != null) {
			int checkedRadioButtonId = typeGroup.getCheckedRadioButtonId();
			switch (checkedRadioButtonId) {
			case R.id.rb_mouth:
				valueType = 1;
				break;
			case R.id.rb_oxter:
				valueType = 2;
				break;
			case R.id.rb_anus:
				valueType = 3;
				break;
			}
		}
		return valueType;
	}

}
