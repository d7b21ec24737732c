/*
 * Builds and submits one medication plan for an account from a form: medicine name, start and stop
 * dates, remaining count, a dose schedule and two alarm flags. The view is inflated once and
 * reused. initViews and bindListeners run on first launch or restore, and restoreState runs on
 * every onStart to refill fields from the arguments Bundle. collectFormData writes the form back
 * into that same Bundle, which is handed to the medicine picker and used by saveMedication.
 * saveMedication validates, checks the date order and submits through MedicationService; on
 * success or cancel, onBackKey swaps in a screen chosen by a MedicationCache flag.
 */
package com.sellarel.medication;

import rx.functions.Action1;

import com.jakewharton.rxbinding.view.RxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.medication.adapter.MedicationAddPlanAdapter;
import com.sellarel.medication.base.MedicationCache;
import com.sellarel.medication.model2.MedicationLoader;
import com.sellarel.medication.model2.MedicineSearchByCode;
import com.sellarel.medication.service.MedicationService;
import com.sellarel.medication.util.DatePickerHelper;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.WheelView;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 用药设置
 */
public class FragmentAddMedication extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, ActivityMedicationContainer.BackKeyListener,
		MedicationAddPlanAdapter.OnUnitChangedListener {
	public static final String TAG = FragmentAddMedication.class
			.getSimpleName();
	/**
	 * Static, so shared by every instance; restoreState sets each one from the arguments just
	 * before checking the matching box.
	 */
	private static boolean alarmEnabled = false;
	private static boolean alarmNativeEnabled = false;

	private ActivityMedicationContainer container;
	private View rootView;
	private EditText leftCountEdit;
	private RelativeLayout medicineNameLayout;
	private CheckBox alarmCheckBox;
	private CheckBox alarmNativeCheckBox;
	private CheckBox terminalCheckBox;
	private RelativeLayout startDateLayout;
	private RelativeLayout terminalDateLayout;
	private RelativeLayout planLayout;
	private TextView startDateText;
	private TextView medicineNameText;
	private TextView terminalDateText;
	private TextView planText;
	/**
	 * After onAttach this is the fragment's own arguments Bundle (or a new empty one), and
	 * collectFormData writes into it, so form values stay in the fragment's arguments.
	 */
	private Bundle arguments;
	private MedicationAddPlanAdapter planAdapter;
	private RecyclerView planRecycler;
	private TextView terminalSubTitle;
	/**
	 * Mirrors startDateText. It is parsed with the pattern yyyy-MM-dd in isNotStarted and in the
	 * stop-date click handler, so the text it copies must keep that shape.
	 */
	private String startDate;
	/**
	 * Code taken from ia_medication_add_frequency when the plan dialog is confirmed; it stays 1
	 * until then and is sent as medicine_freq.
	 */
	private int frequency = 1;
	/**
	 * Cleared and refilled on each confirm of the plan dialog, then given to the adapter, which is
	 * what validation and saving read.
	 */
	private List<MedicationAddPlanItem> planItems = new ArrayList<MedicationAddPlanItem>();
	/**
	 * Null means no unit was chosen, and collectFormData then falls back to the pill unit string.
	 */
	private String doseUnit = null;
	private MedicationService medicationManager;
	private Account account;

	public FragmentAddMedication() {
		alarmEnabled = false;
	}

	public static FragmentAddMedication newInstance(Account _account) {
		FragmentAddMedication fragment = new FragmentAddMedication();
		Bundle arguments = new Bundle();
		// restoreState reads the account back under this key on every start.
		arguments.putSerializable("Account:current_account", _account);
		fragment.setArguments(arguments);
		return fragment;
	}

	public static FragmentAddMedication newInstanceWithBundle(Account _account,
			Bundle arguments) {
		FragmentAddMedication fragment = new FragmentAddMedication();
		// Writes into the caller's Bundle, so any form keys it already holds (such as
		// medicine_name) become arguments and are shown by restoreState.
		arguments.putSerializable("Account:current_account", _account);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * 判断起始日期是否晚于当前时间
	 */
	private boolean isNotStarted() {
		long startTime = DateUtils.parse(startDate, "yyyy-MM-dd").getTime();
		long nowTime = System.currentTimeMillis();
		// True only when the parsed start instant is strictly later than now.
		long duration = startTime - nowTime;
		return duration > 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must be an ActivityMedicationContainer, or this cast throws
		// ClassCastException.
		container = (ActivityMedicationContainer) activity;
		arguments = getArguments() == null ? new Bundle() : getArguments();
		medicationManager = MedicationService.getInstance();
	}

	/**
	 * 刷新Action Bar
	 */
	@Override
	protected void refreshData() {
		// Runs on every onCreateView. Cancel is routed to onBackKey and Complete to
		// saveMedication, with each click subscription handed to subscribe.
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
		container.setSupportActionBar(toolbar);
		if (container.getSupportActionBar() != null) {
			container.getSupportActionBar().setDisplayShowTitleEnabled(false);
			container.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		TextView leftAction = (TextView) rootView
				.findViewById(R.id.tv_actionbar_left);
		leftAction.setVisibility(View.VISIBLE);
		leftAction.setText(R.string.cancel_text);
		TextView actionbarTitle = (TextView) rootView
				.findViewById(R.id.tv_actionbar_title);
		actionbarTitle.setText(R.string.add_medication);
		TextView rightAction = (TextView) rootView
				.findViewById(R.id.tv_actionbar_right);
		rightAction.setText(R.string.action_complete);
		// 接管左图标
		subscribe(RxView.clicks(leftAction).subscribe(new Action1<Void>() {

			@Override
			public void call(Void t) {
				onBackKey();
			}
		}));
		// 接管右图标
		subscribe(RxView.clicks(rightAction).subscribe(new Action1<Void>() {

			@Override
			public void call(Void t) {
				saveMedication();
			}
		}));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is kept across view recreation, so entered values survive and the later lookups
		// find the same widgets.
		boolean freshView = rootView == null;
		if (freshView) {
			rootView = inflater.inflate(R.layout.fragment_add_medication,
					container, false);
		}
		refreshData();
		leftCountEdit = (EditText) rootView.findViewById(R.id.et_fam_rest);
		medicineNameLayout = (RelativeLayout) rootView
				.findViewById(R.id.ll_medication_name);
		alarmCheckBox = (CheckBox) rootView
				.findViewById(R.id.cb_lmu_medicine_alarm);
		alarmNativeCheckBox = (CheckBox) rootView
				.findViewById(R.id.cb_lmu_medicine_alarm_native);
		terminalCheckBox = (CheckBox) rootView
				.findViewById(R.id.cb_fam_medicine_terminal);
		startDateLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_fam_medicine_start_date);
		terminalDateLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_fam_medicine_terminal_date);
		planLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_medication_plan);
		startDateText = (TextView) rootView
				.findViewById(R.id.tv_fam_medicine_start_date);
		medicineNameText = (TextView) rootView
				.findViewById(R.id.tv_medicine_name);
		terminalDateText = (TextView) rootView
				.findViewById(R.id.tv_fam_medicine_terminal_date);
		planText = (TextView) rootView.findViewById(R.id.tv_medicine_plan);
		terminalSubTitle = (TextView) rootView
				.findViewById(R.id.medication_add_item_terminal_time_sub_title);
		planRecycler = (RecyclerView) rootView
				.findViewById(R.id.rv_medicine_plan);
		planRecycler
				.setLayoutManager(new FullyLinearLayoutManager(this.getActivity()));
		// Only on a fresh inflate; adding the divider to a reused RecyclerView would stack a
		// second divider.
		if (freshView) {
			planRecycler.addItemDecoration(new DividerItemDecoration(this.container,
					1));
		}
		planRecycler.setHasFixedSize(true);
		planRecycler.setNestedScrollingEnabled(true);

		// A reused view can still be attached to its old parent, and Android refuses to add a view
		// that already has a parent.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();
		// First launch and restore do the same setup; the saved values themselves are refilled by
		// restoreState in onStart.
		initViews();
		bindListeners();

	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		initViews();
		bindListeners();
	}

	@Override
	public void onStart() {
		super.onStart();
		restoreState();
	}

	// 预处理操作
	private void initViews() {
		// The adapter is created once and so outlives view recreation along with the plan items it
		// holds.
		if (planAdapter == null) {
			planAdapter = new MedicationAddPlanAdapter(this.getActivity(), this);
		}
		planRecycler.setAdapter(planAdapter);
		if (this.arguments.containsKey("medicine_dose_unit")) {
			doseUnit = this.arguments.getString("medicine_dose_unit");
		}
		// Resets the start date to today; when the arguments carry medicine_start_date,
		// restoreState replaces it.
		startDateText.setText(DateUtils.getCurrentDate());
		startDate = startDateText.getText().toString();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the stop-date checkbox is registered with this listener.
		if (buttonView.getId() == R.id.cb_fam_medicine_terminal) {
			if (isChecked) {
				terminalSubTitle.setVisibility(View.INVISIBLE);
				terminalDateLayout.setVisibility(View.VISIBLE);
				// 起始日期晚于当前时间时，从起始日期开始，否则从当前日期开始
				if (isNotStarted()) {
					terminalDateText.setText(startDate);
				} else {
					terminalDateText.setText(DateUtils.getCurrentDate());

				}
			} else {
				// Unchecked means no stop date, and collectFormData then sends 0000-00-00.
				terminalDateLayout.setVisibility(View.GONE);
				terminalSubTitle.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 用药计划选择
	 */
	private void showFrequencyDialog() {
		// Parallel to sa_medication_add_frequency: the wheel's selected index picks both the shown
		// label and this code, so the two arrays must share length and order.
		final int[] checkedValues = getActivity().getResources().getIntArray(
				R.array.ia_medication_add_frequency);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(container);
		View view = LayoutInflater.from(container).inflate(
				R.layout.medicine_unit_select_dialog, null);
		final WheelView wheelView = (WheelView) view
				.findViewById(R.id.wv_musd_medicine_unit);
		wheelView.setOffset(2);
		List<String> mList = Arrays.asList(container.getResources()
				.getStringArray(R.array.sa_medication_add_frequency));
		wheelView.setItems(mList);
		// 设置默认选中值
		wheelView.setSelection(0);
		// Confirm throws away the previous plan and builds default items for the chosen code.
		dialogBuilder.setPositiveButton(getString(R.string.confirm_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 重置用药计划
						planItems.clear();
						// 界面
						planText.setText(wheelView.getSelectedItem());
						// 数据
						int currentItem = wheelView.getSelectedIndex();
						frequency = checkedValues[currentItem];
						// 默认服药时间，如800为8:00
						switch (checkedValues[currentItem]) {
						// Codes 1 to 4 give that many daily doses between 800 and 2000, and code 5
						// gives one 800 dose every two days. Codes 13 to 15 are weekly at 800 on
						// weekdays 1, then 1 and 4, then 1, 3 and 5. Codes 16 to 18 repeat weekday
						// 1 every two, three or four weeks.
						case 1:
							addPlanItems(planItems, new int[] { 800 }, MedicationAddPlanItem.EVERY_DAY);
							break;
						case 2:
							addPlanItems(planItems, new int[] { 800, 1600 }, MedicationAddPlanItem.EVERY_DAY);
							break;
						case 3:
							addPlanItems(planItems,
									new int[] { 800, 1200, 1800 }, MedicationAddPlanItem.EVERY_DAY);
							break;
						case 4:
							addPlanItems(planItems, new int[] { 800, 1200, 1600,
									2000 }, MedicationAddPlanItem.EVERY_DAY);
							break;
						case 5:
							addPlanItems(planItems, new int[] { 800 }, MedicationAddPlanItem.EVERY_2_DAYS);
							break;
						case 13:
							addWeeklyPlanItems(planItems, 800, new int[] { 1 },
									MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
							break;
						case 14:
							addWeeklyPlanItems(planItems, 800, new int[] { 1, 4 },
									MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
							break;
						case 15:
							addWeeklyPlanItems(planItems, 800,
									new int[] { 1, 3, 5 }, MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
							break;
						case 16:
							addWeeklyPlanItems(planItems, 800, new int[] { 1 },
									MedicationAddPlanItem.EVERY_2_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
							break;
						case 17:
							addWeeklyPlanItems(planItems, 800, new int[] { 1 },
									MedicationAddPlanItem.EVERY_3_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
							break;
						case 18:
							addWeeklyPlanItems(planItems, 800, new int[] { 1 },
									MedicationAddPlanItem.EVERY_4_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
							break;
						// Any other code leaves planItems empty, so validateInput will refuse to
						// save until another plan is picked.
						default:
							break;
						}
						// The adapter gets this same list instance together with the current dose
						// unit.
						planAdapter.setData(planItems, doseUnit);
					}
				});

		dialogBuilder.setView(view).setTitle(R.string.medication_plan_actionbar_title);
		dialogBuilder.setNegativeButton(getString(R.string.cancel_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling leaves the earlier plan unchanged.
						dialog.dismiss();
					}
				});
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * 周用药设置
	 * 
	 * @param planItems
	 *            计划列表
	 * @param showTimeinHHmmFormat
	 *            时间
	 * @param selectDay
	 *            星期
	 */
	private void addWeeklyPlanItems(List<MedicationAddPlanItem> planItems,
			int showTimeinHHmmFormat, int[] selectDay, int everyWhat,
			int showWhat) {
		// One item per weekday, all at the same time; for example {1, 4} at 800 gives two items,
		// for weeks 1 and 4.
		for (int i = 0; i < selectDay.length; i++) {
			MedicationAddPlanItem item = new MedicationAddPlanItem();
			item.setTime(showTimeinHHmmFormat);
			item.setWeek(selectDay[i]);
			item.setEveryWhat(everyWhat);
			item.setShowWhat(showWhat);
			planItems.add(item);
		}
	}

	/**
	 * 天用药设置
	 * 
	 * @param planItems
	 *            计划列表
	 * @param showTimeinHHmmFormat
	 *            时间
	 */
	private void addPlanItems(List<MedicationAddPlanItem> planItems,
			int[] showTimeinHHmmFormat, int everyWhat) {
		// One item per time with week set to -1 for no weekday; for example {800, 1600} gives two
		// SHOW_TIMES items.
		for (int i = 0; i < showTimeinHHmmFormat.length; i++) {
			MedicationAddPlanItem item = new MedicationAddPlanItem();
			item.setTime(showTimeinHHmmFormat[i]);
			item.setWeek(-1);
			item.setEveryWhat(everyWhat);
			item.setShowWhat(MedicationAddPlanItem.SHOW_TIMES);
			planItems.add(item);
		}
	}

	/**
	 * 显示时间选择
	 */
	private void showDatePicker(final TextView dateText,
			long datePickerMinDateValue, long datePickerMaxDateValue) {
		// The picker opens on the current calendar date; callers pass -1 for a bound they leave
		// open.
		DatePickerHelper.showDatePicker(container, Calendar.getInstance(),
				datePickerMinDateValue, datePickerMaxDateValue,
				new DatePickerHelper.DatePickerCallback() {

					@Override
					public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
						String y = String.valueOf(year);
						// monthOfYear is zero-based, so it is incremented and then zero-padded:
						// index 2 becomes "03", and day 7 becomes "07".
						String m = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
						String d = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
						dateText.setText(String.format(getString(R.string.date_format_text), y, m, d));
						// Reference comparison: only the start-date picker refreshes startDate,
						// which isNotStarted and the stop-date minimum depend on.
						if(startDateText == dateText){
							startDate = startDateText.getText().toString();
						}
						
					}
				});
	}

	/**
	 * 资源准备
	 */
	private void bindListeners() {
		// 停用时间选择
		terminalCheckBox.setOnCheckedChangeListener(this);
		subscribe(RxView.clicks(medicineNameLayout).subscribe(new Action1<Void>() {

			@Override
			public void call(Void t) {
				openSelectMedication();
			}
		}));
		// 开始时间
		subscribe(RxView.clicks(startDateLayout).subscribe(new Action1<Void>() {

			@Override
			public void call(Void t) {
				showDatePicker(startDateText, -1, -1);
			}
		}));
		// 停用时间
		subscribe(RxView.clicks(terminalDateLayout).subscribe(new Action1<Void>() {

			@Override
			public void call(Void t) {
				// The stop-date minimum is the later of the start date and now; with a start date
				// in the past the earliest pick is the current time.
				long startTime = DateUtils.parse(startDate, "yyyy-MM-dd").getTime();
				if (startTime <= System.currentTimeMillis()) {
					// 如果开始时间<=当前时间,最小时间选择为当前时间,默认当前时间
					startTime = System.currentTimeMillis();
				}
				showDatePicker(terminalDateText, startTime, -1);
			}
		}));
		// 用药计划
		subscribe(RxView.clicks(planLayout).subscribe(new Action1<Void>() {

			@Override
			public void call(Void t) {
				showFrequencyDialog();
			}
		}));
	}

	/**
	 * 选择药剂
	 */
	private void openSelectMedication() {
		// The picker receives the current form as a Bundle, which is this fragment's own
		// arguments, along with the account.
		FragmentSelectMedication mSelect = FragmentSelectMedication
				.newInstance(collectFormData(), account);
		mSelect.setPresenter(new MedicineSearchByCode());
		container.replaceFragment(mSelect);
	}

	/**
	 * 校验表单数据
	 */
	private boolean validateInput(Bundle bundle) {
		// The name key is present only when a non-empty name was written by collectFormData or was
		// passed in the arguments.
		if (!bundle.containsKey("medicine_name")) {
			Toasts.showText(this.getActivity(),
					R.string.medication_add_name_empty);
			return false;
		}

		// Every plan item needs a non-zero amount. For example, amounts 1 and 0.5 pass, while 1
		// and 0, or an empty list, show the plan-empty message.
		List<MedicationAddPlanItem> mList = planAdapter.getPlanItems();
		// 判断用药计划中的数量均非0
		boolean hasPlan = false;
		if (!CollectionUtils.isEmpty(mList)) {
			for (int i = 0; i < mList.size(); i++) {
				if (Float.valueOf(mList.get(i).getNum())
						.compareTo(Float.valueOf(0)) == 0) {
					hasPlan = false;
					break;
				}
				hasPlan = true;
			}
		} else {
			hasPlan = false;
		}

		if (!hasPlan) {
			Toasts.showText(this.getActivity(),
					R.string.medication_add_plan_empty);
			return false;
		}

		// collectFormData skips a blank count, so a missing key falls back to the empty default
		// and is rejected.
		String left = bundle.getString("medicine_left", "");
		if (left.isEmpty()) {
			Toasts.showText(this.getActivity(),
					R.string.medication_add_count_empty);
			return false;
		}
		return true;
	}

	/**
	 * 保存用药数据
	 */
	private void saveMedication() {
		// Steps: gather the form, validate it, reject a stop date before the start, then submit
		// and navigate on success.
		final Bundle bundle = collectFormData();

		if (validateInput(bundle)) {
			// 1,设置一个药物模型用于网络之间交互
			final Medication medication = new Medication();
			Medication.parse(bundle, medication);
			// 2,测试停药时间是否小于开始时间.暂任需求:小于则给予提示
			boolean onTheSameDay = false;
			// 0000-00-00 means there is no stop date, so the date-order check is skipped.
			if (!"0000-00-00".equals(medication.getStopTime())) {
				onTheSameDay = DateUtils.isAfter(medication.getStartTime(),
						medication.getStopTime(), DateUtils.DATE_PATTERN);
			}
			// When DateUtils.isAfter reports the start after the stop date, a message is shown and
			// nothing is submitted.
			if (onTheSameDay) {
				Toasts.showMessage(this.container,
						getString(R.string.medication_add_terminal_less_than_start_date));
				return;
			}
			// 3,提交药物数据
			medicationManager.addMedication(container, account.getAccessToken(), medication,
					new OnCompleteListener() {

						@Override
						public void onComplete(int result, Object object) {
							// The reply can arrive after the fragment has left its activity;
							// touching the UI then would fail.
							if (getActivity() == null || isDetached()) return;
							switch (result) {
							// Result 0 is success: the returned Medication's id is stored in both
							// Bundles before leaving the form. Every other code shows an error
							// toast and the form stays open.
							case 0:
								Medication m = (Medication) object;
								medication.setMedicineID(m.getMedicineID());
								arguments.putInt("medicine_id",
										m.getMedicineID());
								bundle.putInt("medicine_id", m.getMedicineID());
								// 4,fragment跳转处理
								onBackKey();
								break;
							default:
								ErrorCodeUtil.showErrorToast(container, result);
								break;
							}
						}
					});
		}
	}

	/**
	 * 采集界面数据，返回一个修饰过的Bundle
	 */
	private Bundle collectFormData() {

		Bundle data;
		// arguments is non-null after onAttach, so the form is written into the fragment's own
		// arguments.
		if (this.arguments == null) {
			data = new Bundle();
		} else {
			data = this.arguments;
		}

		String name = medicineNameText.getText().toString();
		// Empty name, start date or count are not written, so a value stored earlier under that
		// key stays in the Bundle.
		if (!name.isEmpty()) {
			data.putString("medicine_name", name);
		}
		String startDate = startDateText.getText().toString();
		if (!startDate.isEmpty()) {
			data.putString("medicine_start_date", startDate);
		}

		String rest = leftCountEdit.getText().toString();

		if (!StringUtils.isBlank(rest)) {
			data.putString("medicine_left", rest);
		}

		data.putInt("medicine_freq", frequency);
		// The adapter's plan items are serialized through MedicationAddPlanItem.parse into one
		// string.
		data.putString("medicine_setting", MedicationAddPlanItem.parse(planAdapter.getPlanItems()).toString());

		if (doseUnit == null) {
			data.putString("medicine_dose_unit",
					getString(R.string.medication_dose_unit_pill));
		} else {
			data.putString("medicine_dose_unit", doseUnit);

		}

		data.putBoolean("medicine_alarm", alarmCheckBox.isChecked());
		data.putBoolean("medicine_alarm2", alarmNativeCheckBox.isChecked());
		// The stop date is sent only while its checkbox is ticked; otherwise the 0000-00-00
		// sentinel goes out, which saveMedication recognises.
		data.putString(
				"medicine_stop_date",
				terminalCheckBox.isChecked() ? terminalDateText.getText()
						.toString() : "0000-00-00");
		return data;
	}

	/**
	 * 恢复数据
	 */
	private void restoreState() {
		// The account is re-read on every start from getArguments(), which saving and navigation
		// need.
		account = (Account) getArguments().getSerializable("Account:current_account");
		if (arguments == null)
			return;
		String name = arguments.getString("medicine_name");
		name = name == null ? "" : name;
		// A name is shown only when the key exists and its value is non-null; otherwise the field
		// is cleared.
		name = !arguments.containsKey("medicine_name") ? "" : name;
		medicineNameText.setText(name);

		if (arguments.containsKey("medicine_start_date")) {
			startDateText.setText(arguments.getString("medicine_start_date"));
			startDate = startDateText.getText().toString();
		}
		
		// The app alarm defaults to on and the native alarm to off when the arguments carry no
		// value.
		if (arguments.containsKey("medicine_alarm")) {
			alarmEnabled = arguments.getBoolean("medicine_alarm");
			alarmCheckBox.setChecked(alarmEnabled);
		} else {
			// 默认保持开启
			alarmCheckBox.setChecked(true);
		}

		if (arguments.containsKey("medicine_alarm2")) {
			alarmNativeEnabled = arguments.getBoolean("medicine_alarm2");
			alarmNativeCheckBox.setChecked(alarmNativeEnabled);
		} else {
			// 默认关闭
			alarmNativeCheckBox.setChecked(false);
		}

	}

	@Override
	public void onBackKey() {
		// 根据缓存标记返回对应页面
		if (MedicationCache.contains(ArchiveCurMedicationFragment.TAG)) {
			MedicationCache.remove(ArchiveCurMedicationFragment.TAG);
			container
					.replaceFragment(ArchiveCurMedicationFragment
							.newInstance(account));
		} else {
			FragmentMedication fm = FragmentMedication
					.newInstance(account);
			// FragmentMedication.loadAccount calls this listener, so it must be set before that
			// fragment launches.
			fm.setListener(new MedicationLoader());
			container.replaceFragment(fm);
		}
	}

	@Override
	public void onUnitChanged(String unit) {
		// Called by the plan adapter; collectFormData sends this unit instead of the pill default.
		this.doseUnit = unit;
	}

}
