/*
 * Lets the user enter one blood sugar reading by hand, or pick it on a two-wheel picker, and set
 * the date, time and meal state for it. The "key_current_supplement" flag from the measure proxy
 * decides whether the start-measure layout is shown. That visibility then picks what the confirm
 * button does: submitRecord passes the text and time to the activity's result screen, and
 * saveBloodSugar stores a record through BloodSugarMeasureController. The unit flag read in
 * onAttach sets the valid range and how a restored value is shown. startDate and startTime are
 * filled by PickerDialogs and read back when the time is built.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.util.MeasureStateNames;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarMeasureController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.widget.CustomLinearLayout;
import com.sellarel.widget.numberpicker.NumberPickerDialog;

import java.util.Calendar;

/**
 * 血糖手动输入记录界面
 */
public class BloodSugarInputFragment extends MeasureBase implements View.OnClickListener {

	private View rootView;
	private EditText sugarInput;
	private TextView dateView;
	private TextView timeView;
	private TextView eatStateView;
	private TextView measureHintView;
	private TextView inputHintView;
	private LinearLayout startMeasureLayout;
	private CustomLinearLayout fbiContainer;
	/**
	 * Set only in submitRecord, to the trimmed text that is sent on.
	 */
	private String sugarText;

	/**
	 * Year, month and day as passed to Calendar.set, which reads the middle value as a zero-based
	 * month.
	 */
	private int[] startDate = new int[3];
	/**
	 * Hour, minute and second; the time picker only overwrites the first two.
	 */
	private int[] startTime = new int[3];
	private MeasureActivity measureActivity;
	/**
	 * Starts from the time of day, and is replaced by the time picker or the meal-state dialog,
	 * whichever ran last.
	 */
	private int eatStateIndex;
	private Dialog picker;
	private BloodSugarMeasureController bloodSugarManager;
	/**
	 * Holds a value only for restoring the display, until saveBloodSugar replaces it with the
	 * created record.
	 */
	private BloodSugar bloodSugar;
	private TextView mmol_L;
	/**
	 * True means mmol/L and false means mg/dL; onAttach overwrites the default.
	 */
	private boolean mmolSwitch = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
		// A missing setting gives false, so mg/dL, and the value must be a Boolean or the cast
		// fails.
		mmolSwitch = MeasureProxies.getSettingValue(DeviceSetting.BS_UNIT_SWITCH) != null
				&& (Boolean) MeasureProxies.getSettingValue(DeviceSetting.BS_UNIT_SWITCH);
	}

	@Override
	protected void refreshData() {
		// Builds a custom action bar whose cancel and confirm buttons both go to onClick; the
		// title is a fixed string in supplement mode and otherwise the contact's nickname, or
		// empty with no contact.
		final ActionBar ab = measureActivity.getSupportActionBar();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View topbar = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		TextView title = (TextView) topbar.findViewById(R.id.actionbar_title);
		boolean isSupplement = measureActivity.getMeasureProxy().getValue("key_current_supplement", false);
		if (isSupplement) {
			title.setText(measureActivity.getResources().getString(R.string.measure_surface_actionbar_title));
		} else {
			title.setText(measureActivity.getMeasureProxy().getContactPerson() == null ? "" : measureActivity.getMeasureProxy().getContactPerson().getNickname());
		}
		ImageButton cancel = (ImageButton) topbar.findViewById(R.id.actionbar_left);
		cancel.setImageResource(R.drawable.personalinformationview_ic_cancel);
		cancel.setOnClickListener(this);
		ImageButton save = (ImageButton) topbar.findViewById(R.id.actionbar_right);
		save.setImageResource(R.drawable.personalinformationview_ic_ok);
		save.setOnClickListener(this);
		ab.setCustomView(topbar, layout);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
		Toolbar toolbar;
		// The insets can only be cleared once the custom view has a Toolbar parent; zero insets
		// let the custom bar fill the full width.
		if (ab.getCustomView() != null && ab.getCustomView().getParent() != null) {
			toolbar = (Toolbar) ab.getCustomView().getParent();
			toolbar.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bloodsugar_input, container, false);
		sugarInput = (EditText) rootView.findViewById(R.id.bloodsugar_input_etTV);
		dateView = (TextView) rootView.findViewById(R.id.tv_show_date);
		timeView = (TextView) rootView.findViewById(R.id.tv_show_time);
		eatStateView = (TextView) rootView.findViewById(R.id.tv_eat_state);
		measureHintView = (TextView) rootView.findViewById(R.id.tv_measure_hint);
		inputHintView = (TextView) rootView.findViewById(R.id.tv_input_hint);
		startMeasureLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_measure);
		fbiContainer = (CustomLinearLayout) rootView.findViewById(R.id.cll_fbi_container);
		mmol_L = (TextView) rootView.findViewById(R.id.tv_unit);
		startMeasureLayout.setOnClickListener(this);
		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		eatStateView.setOnClickListener(this);
		// Fills both text views and both arrays with the current date and time, seconds included.
		PickerDialogs.fillNowWithSeconds(dateView, timeView, startDate, startTime);
		Calendar calendar = Calendar.getInstance();
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// 时间换算的分钟数
		int eatState = hourOfDay * 60 + minute;
		// 默认餐态
		eatStateIndex = MeasureStateNames.toEatStateIndex(eatState);
		eatStateView.setText(MeasureStateNames.getNameResId(eatStateIndex));
		refreshData();
		// Restores text saved in onSaveInstanceState; empty text becomes "0". In mmol mode it is
		// shown through getSugarDisplay, and otherwise it is also set as the mg value and shown
		// through getSugerMgDisplay.
		if (savedInstanceState != null && savedInstanceState.containsKey("bs_input")) {
			if (bloodSugar == null) {
				bloodSugar = new BloodSugar();
			}
			String input = savedInstanceState.getString("bs_input");
			if (TextUtils.isEmpty(input)) {
				input = "0";
			}
			bloodSugar.setSugar(Float.valueOf(input));
			if (mmolSwitch) {
				sugarInput.setText(bloodSugar.getSugarDisplay());
				mmol_L.setText(R.string.bs_unit_mmol);
			} else {
				// The saved text is in mg/dL here.
				bloodSugar.setSugerMg(Float.valueOf(input));
				sugarInput.setText(bloodSugar.getSugerMgDisplay());
				mmol_L.setText(R.string.bs_unit_mg);
			}
		}
		// The visibility set here is what onClick later checks to choose between submitRecord and
		// saveBloodSugar.
		Boolean b = measureActivity.getMeasureProxy().getValue("key_current_supplement", false);
		if (b) {
			startMeasureLayout.setVisibility(View.VISIBLE);
			measureHintView.setVisibility(View.VISIBLE);
			measureHintView.setText(getString(R.string.add_record_measure_hint, getString(R.string.bs_device)));
			inputHintView.setText(getString(R.string.add_record_input_hint, getString(R.string.bs_device)));
		} else {
			startMeasureLayout.setVisibility(View.GONE);
			measureHintView.setVisibility(View.GONE);
			inputHintView.setText(R.string.add_record_measure_time_hint);
		}
		sugarInput.addTextChangedListener(new TextWatcher() {
			// Guards against re-entry, because setText inside afterTextChanged triggers this
			// watcher again.
			boolean flag = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!flag) {
					String text = s.toString();
					flag = true;
					boolean contains = false;
					for (int i = text.length() - 1; i >= 0; i--) {
						// Matches only a point with exactly two characters after it, then keeps
						// one decimal: "5.67" has its point at index 1 = 4 - 3, so it becomes
						// "5.6".
						if ('.' == text.charAt(i) && i == (text.length() - 3)) {
							text = text.substring(0, i + 2);
							if (text.endsWith(".")) {
								text = text.substring(0, i + 1);
							}
							contains = true;
							break;
						}
					}
					if (contains) {
						sugarInput.setText(text);
					}
					flag = false;
				}
			}
		});
		// Checks the value when focus leaves the field, so an out-of-range entry is reported and
		// cleared at once.
		sugarInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					isInputInvalid();
				}
			}
		});
		return rootView;
	}

	/**
	 * 校验输入的血糖值
	 * 
	 * @return 输入非法或超出范围时返回 true
	 */
	private boolean isInputInvalid() {
		// Stays true when the field is empty, so empty input counts as invalid with no toast;
		// callers check for empty text first and show their own error.
		boolean isChange = true;
		if (!TextUtils.isEmpty(sugarInput.getText().toString())) {
			try {
				// 判断输入的数据是否超过范围？
				isChange = isOutOfRange();
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.ille_input, Toast.LENGTH_SHORT).show();
			}
		}
		return isChange;
	}

	/**
	 * Valid bounds are inclusive, 0.6 to 33.8 mmol/L or 10.8 to 608.4 mg/dL; the mg bounds are the
	 * mmol bounds times 18 (0.6 * 18 = 10.8, 33.8 * 18 = 608.4). An out-of-range value shows a
	 * toast, clears the field and returns true.
	 */
	private boolean isOutOfRange() {
		// Float.parseFloat throws NumberFormatException on non-numeric text, which isInputInvalid
		// catches.
		Float aFloat = Float.parseFloat(sugarInput.getText().toString());
		if (mmolSwitch) {
			if (aFloat < 0.6F || aFloat > 33.8F) {
				Toast.makeText(getActivity(), R.string.sugar_not_pass_max_value, Toast.LENGTH_SHORT).show();
				sugarInput.setText("");
			} else {
				return false;
			}
		} else {
			if (aFloat < 10.8F || aFloat > 608.4F) {
				Toast.makeText(getActivity(), R.string.sugar_not_pass_max_value_mg, Toast.LENGTH_SHORT).show();
				sugarInput.setText("");
			} else {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved trimmed under "bs_input", the key onCreateView checks when restoring.
		outState.putString("bs_input", sugarInput.getText().toString().trim());
		super.onSaveInstanceState(outState);
	}

	/**
	 * 提交输入的血糖值并进入下一步
	 */
	private void submitRecord() {
		sugarText = sugarInput.getText().toString().trim();
		if (!TextUtils.isEmpty(sugarText)) {
			if (!isInputInvalid()) {
				// The meal state goes to the proxy as "measureState" before onMeasureFinish and
				// showResult, so the next screen can read it.
				measureActivity.getMeasureProxy().putValue("measureState", eatStateIndex);
				onMeasureFinish();
				Bundle arg = new Bundle();
				arg.putString("blood_sugar", sugarText);
				Calendar calendar = Calendar.getInstance();
				// 年、月、日
				calendar.set(startDate[0], startDate[1], startDate[2], startTime[0], startTime[1], startTime[2]);
				// 时、分、秒
				arg.putLong("measureTime", calendar.getTimeInMillis());
				measureActivity.showResult(arg);
			}

		} else {
			ErrorDialogHelper.showErrorToast(measureActivity, 13, 11418);
		}
	}

	/**
	 * 保存血糖数据
	 */
	private void saveBloodSugar() {
		// onMeasureQuit runs first, before the input is checked, so it runs even when the input is
		// rejected.
		onMeasureQuit();
		String sugarText = sugarInput.getText().toString().trim();
		if (!TextUtils.isEmpty(sugarText)) {
			if (!isInputInvalid()) {
				if (!TextUtils.isEmpty(sugarText)) {
					Calendar calendar = Calendar.getInstance();
					// 年、月、日
					calendar.set(startDate[0], startDate[1], startDate[2], startTime[0], startTime[1], startTime[2]);

					// 时、分、秒
					// 向数据模型添加数据
					BloodSugarModule bs = (BloodSugarModule) ModuleManager.getInstance().getModule(AccountProxy.getInstance().getCurrentAccount(), MeasureDevice2.BS);
					// Needs bloodSugarManager, which exists only after onActivityCreated has run.
					bloodSugar = bloodSugarManager.createSugarRecord(null, sugarText, calendar.getTimeInMillis(), true, eatStateIndex);
					// The save completes through the listener, while onMeasureFinish below runs
					// straight after the save is started, not after it completes.
					bloodSugarManager.saveRecord(measureActivity.getContactPerson(), bloodSugar, new OnCompleteListener() {

						@Override
						public void onComplete(int taskType, Object callBackObject) {
							// The callback can arrive after the fragment has left its activity, so
							// it does nothing then.
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}
							switch (taskType) {
							// 11612 shows a toast and closes the activity, 11613 and 11614 show
							// the same toast and keep the screen, 11615 and 11616 close it with no
							// toast, and other codes are ignored.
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
							case 11616:
								measureActivity.finish();
								break;
							default:
								break;
							}

						}

					});
					onMeasureFinish();
				} else {
					ErrorDialogHelper.showErrorToast(measureActivity, 13, 11418);
				}
			}
		} else {
			ErrorDialogHelper.showErrorToast(measureActivity, 13, 11418);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			// The cancel button goes through onMeasureStart, which closes the activity in
			// supplement mode and otherwise starts a device measurement.
			onMeasureStart();
			break;
		case R.id.actionbar_right:
			// The keyboard is hidden before validating.
			measureActivity.keyBoardCancel();
			if (startMeasureLayout.getVisibility() == View.GONE) {
				submitRecord();
			} else {
				saveBloodSugar();
			}
			break;
		case R.id.ll_start_measure:
			measureActivity.startMeasure(null);
			break;
		case R.id.tv_show_date:
			showDatePicker();
			break;
		case R.id.tv_show_time:
			showTimePicker();
			break;
		case R.id.tv_eat_state:
			showEatStatePicker();
			break;
		case R.id.bloodsugar_input_etTV:
			showValuePicker();
		default:
			break;
		}
	}

	/**
	 * 选择检测开始的日期。
	 */
	private void showDatePicker() {
		// PickerDialogs updates both arrays and both text views from the chosen date and time.
		PickerDialogs.pickDateTime(getActivity(), dateView, timeView, startDate, startTime);
	}

	/**
	 * 选择检测时间
	 */
	private void showTimePicker() {
		PickerDialogs.showTimePicker(measureActivity, startDate, startTime, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// The seconds in startTime[2] are kept from before; the meal state is then worked
				// out again from the new time, which replaces any meal state chosen by hand.
				startTime[0] = hourOfDay;
				startTime[1] = minute;
				timeView.setText(String.format("", startTime[0], startTime[1], startTime[2]));
				int eatState = hourOfDay * 60 + minute;
				eatStateIndex = MeasureStateNames.toEatStateIndex(eatState);
				// 根据时间更新餐态
				eatStateView.setText(MeasureStateNames.getNameResId(eatStateIndex));
			}

		});
	}

	/**
	 * 选择餐态
	 */
	private void showEatStatePicker() {
		// The dialog's choice sets the meal state directly; createDialog may return null, and then
		// nothing is shown.
		BloodSugarConfigDialog dialog = new BloodSugarConfigDialog(getActivity(), measureActivity.getMeasureProxy());
		// 监听在餐态下的选择
		dialog.setStateListener(new BloodSugarConfigDialog.OnStateSelectedListener() {

			@Override
			public void onStateSelected(int state) {
				// 餐态
				eatStateIndex = state;
				eatStateView.setText(MeasureStateNames.getNameResId(eatStateIndex));
			}
		});
		picker = dialog.createDialog();
		if (picker != null) {
			picker.show();
		}
	}

	/**
	 * 选择测量值
	 */
	private void showValuePicker() {
		// With an empty field the wheels start at 6.0; otherwise the value splits into its whole
		// part and first decimal digit, so "5.67" starts the wheels at 5 and 6.
		int changeVal = 6;
		int pointerVal = 0;
		if (!sugarInput.getText().toString().isEmpty()) {
			changeVal = Float.valueOf(sugarInput.getText().toString()).intValue();
			String str = String.valueOf(Float.valueOf(sugarInput.getText().toString()));
			String[] split = str.split("\\.");
			String s = split[1].substring(0, 1);

			pointerVal = Integer.parseInt(s);
		}
		// The whole-number wheel runs 0 to 33 and the decimal wheel 0 to 9, labelled in mmol/L
		// whatever unit is set.
		NumberPickerDialog.showTwoPickerWithLimits(getActivity(), changeVal, 0, 33, pointerVal, 0, 9, new int[] {}, new int[] {}, getString(R.string.blood_sugar), getString(R.string.bs_unit_mmol), new NumberPickerDialog.NumberPickerCallback() {

			@Override
			public void onConfirm(Object obj) {
				// 将测量值返回展示

				sugarInput.setText((Math.round(Double.valueOf(String.valueOf(obj)) * 10) / 10d) + "");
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
		Boolean b = measureActivity.getMeasureProxy().getValue("key_current_supplement", false);
		if (b) {
			measureActivity.finish();
		} else {
			measureActivity.startMeasure(null);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here rather than in onCreateView, so a save needs the activity to have been
		// created.
		bloodSugarManager = new BloodSugarMeasureController();
	}

}
