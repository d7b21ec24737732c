/*
 * Lets the user edit one existing medication plan and save it, stop it or delete it. On attach,
 * parseArguments builds a Medication from the argument bundle. The views are found on each
 * onCreateView, and the first-launch and restore hooks create the plan adapter and bind listeners.
 * onStart asks MedicationService to load the medication and fills the views from the fields
 * already held; a MedicationEvent later updates the dates and alarm flags and refreshes again.
 * Saving, stopping and deleting each go through MedicationService. A success code of 0 returns to
 * the screen chosen by onBackKey, which looks at which origin key the shared arguments bundle
 * holds.
 */
package com.sellarel.medication;

import rx.functions.Action1;

import com.jakewharton.rxbinding.view.RxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.medication.adapter.MedicationAddPlanAdapter;
import com.sellarel.medication.event.MedicationEvent;
import com.sellarel.medication.model2.EmptyContract;
import com.sellarel.medication.model2.MedicationLoader;
import com.sellarel.medication.service.MedicationService;
import com.sellarel.medication.util.DatePickerHelper;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.WheelView;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 「添加计划」界面
 */
public class MedicationPlanFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ActivityMedicationContainer.BackKeyListener,
		MedicationAddPlanAdapter.OnUnitChangedListener {

	/**
	 * Also put into the shared arguments bundle as a key by openMedicineDetail.
	 */
	public static final String TAG = MedicationPlanFragment.class.getSimpleName();
	private View rootView;
	private ActivityMedicationContainer container;
	private EditText restNumEdit;
	private CheckBox alarmCheckBox, nativeAlarmCheckBox, terminalCheckBox;
	private TextView medicineNameView, startDateView, planView, terminalDateView, terminalTimeSubTitleView, detailView;
	private Button deleteButton, stopButton;
	private RecyclerView planRecycler;
	private ImageView arrowView;
	/**
	 * Parallel to frequencyNames: index i of one resource array matches index i of the other, so a
	 * picker index or a search result maps straight across.
	 */
	private int[] frequencyValues;
	/**
	 * Set only by refreshViews and parsed as yyyy-MM-dd by isNotStarted and by the terminal-date
	 * click handler, so those need refreshViews to have run first.
	 */
	private String startDate;
	private String[] frequencyNames;
	/**
	 * Created in parseArguments, then changed by MedicationEvent, onUnitChanged and
	 * fillMedication; its fields feed both the views and the update request.
	 */
	private Medication medication = null;//当前用药
	/**
	 * Working list rebuilt only when the frequency dialog is confirmed; the adapter is handed this
	 * list, and validation reads the items back from the adapter.
	 */
	private List<MedicationAddPlanItem> planItems = new ArrayList<>();

	/**
	 * Starts at 1 unless the bundle carries medicine_freq; the picker overwrites it, and both
	 * update paths send this field rather than the Medication's own frequency.
	 */
	private int frequency = 1;//服药频次

	private MedicationAddPlanAdapter planAdapter;

	private MedicationService medicationService;

	private EmptyContract.Callback listener;

	/**
	 * args must be non-null because it is written to directly; the caller's bundle becomes this
	 * fragment's arguments.
	 */
	public static MedicationPlanFragment newInstance(Account account, Bundle args){
		MedicationPlanFragment fragment = new MedicationPlanFragment();
		// The account is written into the caller's bundle under the key that parseArguments reads
		// back.
		args.putSerializable("Account:current_account", account);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration is guarded because onAttach can run again on a kept instance, and EventBus
		// throws when a subscriber registers twice; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// The host must be an ActivityMedicationContainer, or this cast throws ClassCastException.
		container = (ActivityMedicationContainer) activity;
		medicationService = MedicationService.getInstance();
		// Runs on attach, so medication, account and the frequency arrays exist before any view is
		// filled.
		parseArguments();
	}

	/**
	 * Copies each optional key into a new Medication; absent keys leave that field at the
	 * Medication default.
	 */
	private void parseArguments() {
		Resources resources = getActivity().getResources();
		frequencyValues = resources.getIntArray(R.array.ia_medication_add_frequency);
		frequencyNames = resources.getStringArray(R.array.sa_medication_add_frequency);
		// From here on arguments is never null when taken from this method, which onBackKey
		// depends on.
		arguments = getArguments() == null ? new Bundle() : getArguments();

		medication = new Medication();
		// getInt returns 0 when medicine_id is missing, and that id is later sent to load, update
		// and delete.
		medication.setMedicineID(arguments.getInt("medicine_id"));
		medication.setMedicineName(arguments.containsKey("medicine_name") ? arguments.getString("medicine_name") : "");
		if (arguments.containsKey("medicine_start_date"))
			medication.setStartTime(arguments.getString("medicine_start_date"));
		if (arguments.containsKey("medicine_3rd_part_desc"))
			medication.setDescription(arguments.getString("medicine_3rd_part_desc"));
		if (arguments.containsKey("medicine_drug_id"))
			medication.setDrugId(arguments.getInt("medicine_drug_id"));
		if (arguments.containsKey("medicine_alarm"))
			medication.setIsClock(arguments.getBoolean("medicine_alarm"));
		//服药频次
		if (arguments.containsKey("medicine_freq")) {
			// Kept in the field as well as in the Medication, so the picker state and
			// getFrequencyName start from the same value.
			frequency = arguments.getInt("medicine_freq");
			medication.setFrequency(frequency);
		}
		//服药计划
		if (arguments.containsKey("medicine_setting")) {
			// The raw string is kept for the update request, while the parsed items feed the
			// adapter in refreshViews.
			String settings = arguments.getString("medicine_setting");
			medication.setStrSetting(settings);
			List<MedicationAddPlanItem> items = MedicationAddPlanItem.parse(settings);
			medication.setSetting(items);
		}
		//服药单位
		if (arguments.containsKey("medicine_dose_unit"))
			medication.setUnit(arguments.getString("medicine_dose_unit"));
		//中止时间
		if (arguments.containsKey("medicine_stop_date")) {
			String stopDate = arguments.getString("medicine_stop_date");
			medication.setStopTime(stopDate);
		}
		//说明书地址
		if (arguments.containsKey("medicine_url")) {
			medication.setUrl(arguments.getString("medicine_url", null));
		}
		if (arguments.containsKey("Account:current_account"))
			account = (Account) arguments.getSerializable("Account:current_account");
		if (arguments.containsKey("medicine_left"))
			medication.setRestNum(Float.parseFloat(arguments.getString("medicine_left", "0")));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate only once. Later calls keep the same views, and the adapter that initViews
		// stores stays valid.
		boolean firstInflate = rootView == null;
		if (rootView == null)
			rootView = inflater.inflate(R.layout.medication_plan_fragment, container, false);
		// Needs rootView, so it can only run after the inflate above.
		refreshData();
		restNumEdit = (EditText) rootView.findViewById(R.id.et_mpf_rest_num);
		arrowView = (ImageView) rootView.findViewById(R.id.iv_lmph_arrow);
		terminalCheckBox = (CheckBox) rootView.findViewById(R.id.cb_fam_medicine_terminal);
		alarmCheckBox = (CheckBox) rootView.findViewById(R.id.cb_lmu_medicine_alarm);
		nativeAlarmCheckBox = (CheckBox) rootView.findViewById(R.id.cb_lmu_medicine_alarm_native);
		medicineNameView = (TextView) rootView.findViewById(R.id.tv_lmph_medicine_name);
		startDateView = (TextView) rootView
				.findViewById(R.id.tv_lmph_medicine_start_date);
		planView = (TextView) rootView.findViewById(R.id.tv_medicine_plan);
		terminalDateView = (TextView) rootView
				.findViewById(R.id.tv_fam_medicine_terminal_date);
		terminalTimeSubTitleView = (TextView) rootView.findViewById(R.id.medication_add_item_terminal_time_sub_title);
		detailView = (TextView) rootView.findViewById(R.id.tv_lmph_medicine_detail);
		detailView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		deleteButton = (Button) rootView.findViewById(R.id.btn_medicine_delete);
		stopButton = (Button) rootView.findViewById(R.id.btn_medicine_stop);

		terminalDateLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_fam_medicine_terminal_date);
		planLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_medication_plan);
		planRecycler = (RecyclerView) rootView.findViewById(R.id.rv_medicine_plan);
		// A new layout manager is set on every call, while the divider below is added only on the
		// first inflate, so reused views don't get stacked dividers.
		planRecycler.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
		if (firstInflate)
			planRecycler.addItemDecoration(new DividerItemDecoration(this.container, 1));
		planRecycler.setHasFixedSize(true);
		planRecycler.setNestedScrollingEnabled(true);

		// The click subscription is made on each onCreateView call.
		bindDetailClick(rootView);

		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused rootView may still be attached to the earlier parent, and returning a view that
		// already has a parent makes the framework throw IllegalStateException when it is added
		// again.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void refreshData() {
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
		container.setSupportActionBar(toolbar);
		if (container.getSupportActionBar() != null) {
			container.getSupportActionBar().setDisplayShowTitleEnabled(false);
			container.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		TextView textView = (TextView) rootView.findViewById(R.id.tv_actionbar_left);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.cancel_text);
		textView.setOnClickListener(this);
		TextView textTitle = (TextView) rootView.findViewById(R.id.tv_actionbar_title);
		textTitle.setText(R.string.medication_plan_actionbar_title);
		TextView textRight = (TextView) rootView.findViewById(R.id.tv_actionbar_right);
		textRight.setVisibility(View.VISIBLE);
		textRight.setText(R.string.action_complete);
		textRight.setOnClickListener(this);
	}

	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();
		// First launch and restore run the same setup, so views and listeners are ready on either
		// path.
		initViews();
		bindListeners();
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		initViews();
		bindListeners();
	}

	/**
	 * Hides the detail link and its arrow when there is no instruction url; the adapter is created
	 * once and re-attached to the RecyclerView found on each pass.
	 */
	private void initViews() {
		if (StringUtils.isBlank(medication.getUrl())) {
			detailView.setVisibility(View.GONE);
			arrowView.setVisibility(View.GONE);
		}
		if (planAdapter == null) {
			planAdapter = new MedicationAddPlanAdapter(getActivity(), this);
		}
		planRecycler.setAdapter(planAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The account comes from the bundle key written by newInstance and is dereferenced here.
		medicationService.loadMedication(getActivity(), account.getAccessToken(), "N", String.valueOf(medication.getMedicineID()), null);
		// Fills the views from the fields already held; onEventMainThread fills them again when an
		// event arrives.
		refreshViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean onOff) {
		switch (checkbox.getId()) {
			case R.id.cb_fam_medicine_terminal:
				// Turning the stop option on shows the date row and pre-fills it: the start date
				// if the plan starts in the future, otherwise today's date.
				if (onOff) {
					terminalDateLayout.setVisibility(View.VISIBLE);
					if (isNotStarted())
						terminalDateView.setText(startDate);
					else {
						terminalDateView.setText(DateUtils
								.getCurrentDate());
					}
				} else {
					terminalDateLayout.setVisibility(View.GONE);
				}
				break;
		}

	}

	/**
	 * Only the start time, stop time and both alarm flags are taken from the event; name,
	 * frequency, settings and unit stay as they were.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MedicationEvent event) {
		medication.setStartTime(event.getMedication().getStartTime());
		medication.setStopTime(event.getMedication().getStopTime());
		medication.setIsClock(event.getMedication().isClock());
		medication.setIsClock2(event.getMedication().isClock2());
		refreshViews();
	}

	private void bindListeners() {
		deleteButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		terminalCheckBox.setOnCheckedChangeListener(this);
		// The plan row opens the frequency dialog and the date text opens the date picker, both
		// dispatched in onClick.
		planLayout.setOnClickListener(this);
		terminalDateView.setOnClickListener(this);
	}

	private RelativeLayout terminalDateLayout, planLayout;
	private Bundle arguments;
	private Account account;

	private void bindDetailClick(View view) {
		// Each click on the detail text opens the instruction page through openMedicineDetail.
		subscribe(RxView.clicks(detailView).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				openMedicineDetail();
			}
		}));
	}

	private boolean isNotStarted() {
		// True only when the parsed start time is strictly later than the current time.
		long time = DateUtils.parse(startDate, "yyyy-MM-dd").getTime();
		if (time > System.currentTimeMillis())
			return true;
		else
			return false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_actionbar_left) {
			goBack();
		} else if (id == R.id.tv_actionbar_right) {
			saveMedication(medication.getStopTime());
		} else if (id == R.id.btn_medicine_delete) {
			new AlertDialog.Builder(getContext()).setTitle(
					R.string.stop_medication_hint).setMessage(
					R.string.delete_medication_msg).setPositiveButton(
					R.string.stop_yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteMedication();
						}
					}).setNegativeButton(R.string.stop_no, null).show();
		} else if (id == R.id.rl_medication_plan) {
			showUnitPicker();
		} else if (id == R.id.tv_fam_medicine_terminal_date) {
			// The stop date can't be earlier than today or the plan start, whichever is later; for
			// a start date next week the lower bound is that start date.
			long minValue;
			long maxValue = -1l;
			long itemStartTime = DateUtils.parse(startDate, "yyyy-MM-dd").getTime();
			if (itemStartTime <= System.currentTimeMillis()) {
				minValue = System.currentTimeMillis();
			} else {
				minValue = itemStartTime;
			}
			showDatePicker(terminalDateView, minValue, maxValue);
		} else if (id == R.id.btn_medicine_stop) {
			stopMedication();
		}
	}

	private void stopMedication() {
		// A plan that hasn't started can't be stopped; otherwise, after confirmation, the plan is
		// updated with today's date as its stop date.
		if (isNotStarted()) {
			Toasts.showMessage(getContext(), "该药物尚未开始服药，无法停药");
		} else {
			new AlertDialog.Builder(getContext()).setTitle(
					R.string.stop_medication_hint).setMessage(
					R.string.stop_medication_msg).setPositiveButton(
					R.string.stop_yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String currentDate = DateUtils.getCurrentDate();
							updateMedication(currentDate);
						}
					}).setNegativeButton(R.string.stop_no, null).show();
		}
	}

	/**
	 * 选择日期
	 */
	private void showDatePicker(final TextView dateView, long minValue,
								long maxValue) {
		// The callback's month is 0-based, so 1 is added, and the month and day are zero-padded:
		// month index 2 and day 7 become "03" and "07".
		DatePickerHelper.showDatePicker(container, Calendar.getInstance(), minValue,
				maxValue, new DatePickerHelper.DatePickerCallback() {

					@Override
					public void onDateSet(int year, int month, int day) {
						String dateStr = String.format(getString(R.string.date_format_text),
								String.valueOf(year),
								(month + 1 < 10) ? "0"
										+ String.valueOf(month + 1)
										: String.valueOf(month + 1),
								(day < 10 ? "0" + String.valueOf(day) : String
										.valueOf(day)));
						dateView.setText(dateStr);
					}
				});
	}

	private void showUnitPicker() {
		// Although named for units, this dialog picks a frequency, and confirming it replaces the
		// whole plan with default items for that frequency.
		AlertDialog.Builder dialog = new AlertDialog.Builder(container);
		View layout = LayoutInflater.from(container).inflate(
				R.layout.medicine_unit_select_dialog, null);
		final WheelView frequencyPicker = (WheelView) layout.findViewById(R.id.wv_musd_medicine_unit);
		frequencyPicker.setOffset(2);
		frequencyPicker.setItems(Arrays.asList(frequencyNames));
		frequencyPicker.setSelection(0);
		dialog.setPositiveButton(getString(R.string.confirm_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cleared first so items from an earlier choice don't mix with the new
						// defaults.
						planItems.clear();
						// The selected index maps into frequencyValues because both arrays share
						// indexes.
						frequency = frequencyValues[frequencyPicker.getSelectedIndex()];
						planView.setText(frequencyPicker.getSelectedItem());
						int index = frequencyPicker.getSelectedIndex();
						// Values 1 to 4 give that many daily items and 5 gives one item every two
						// days; 13 to 18 give weekly items, one for each listed weekday number.
						// Any other value leaves the list empty, and validateInput then rejects
						// saving.
						switch (frequencyValues[index]) {
							case 1:
								int[] dailyTimes = new int[]{800};
								addDailyPlanItems(planItems, dailyTimes, MedicationAddPlanItem.EVERY_DAY);
								break;
							case 2:
								dailyTimes = new int[]{800, 1600};
								addDailyPlanItems(planItems, dailyTimes, MedicationAddPlanItem.EVERY_DAY);
								break;
							case 3:
								dailyTimes = new int[]{800, 1200, 1800};
								addDailyPlanItems(planItems, dailyTimes, MedicationAddPlanItem.EVERY_DAY);
								break;
							case 4:
								dailyTimes = new int[]{800, 1200, 1600, 2000};
								addDailyPlanItems(planItems, dailyTimes, MedicationAddPlanItem.EVERY_DAY);
								break;
							case 5:
								dailyTimes = new int[]{800};
								addDailyPlanItems(planItems, dailyTimes, MedicationAddPlanItem.EVERY_2_DAYS);
								break;
							case 13:
								addWeeklyPlanItems(planItems, 800, new int[]{1}, MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
								break;
							case 14:
								addWeeklyPlanItems(planItems, 800, new int[]{1, 4}, MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
								break;
							case 15:
								addWeeklyPlanItems(planItems, 800, new int[]{1, 3, 5}, MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
								break;
							case 16:
								addWeeklyPlanItems(planItems, 800, new int[]{1}, MedicationAddPlanItem.EVERY_2_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
								break;
							case 17:
								addWeeklyPlanItems(planItems, 800, new int[]{1}, MedicationAddPlanItem.EVERY_3_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
								break;
							case 18:
								addWeeklyPlanItems(planItems, 800, new int[]{1}, MedicationAddPlanItem.EVERY_4_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
								break;
						}
						// The adapter receives the new list with the current unit; from here on
						// the adapter's items are what gets saved.
						planAdapter.setData(planItems, medication.getUnit());
					}
				});
		dialog.setView(layout).setTitle(R.string.medication_plan_actionbar_title);
		dialog.setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		dialog.create().show();
	}

	/**
	 * Adds one every-day-style item per entry of hours, all shown as times.
	 */
	private void addDailyPlanItems(List<MedicationAddPlanItem> list, int[] hours, int type) {
		for (int hour : hours) {
			MedicationAddPlanItem planItem = new MedicationAddPlanItem();
			planItem.setTime(hour);
			planItem.setWeek(-1);//每天服用模式下星期为-1即可
			planItem.setEveryWhat(type);
			planItem.setShowWhat(MedicationAddPlanItem.SHOW_TIMES);
			list.add(planItem);
		}
	}

	/**
	 * Adds one item per weekday number, all at the same time and with the same repeat type.
	 */
	private void addWeeklyPlanItems(List<MedicationAddPlanItem> list, int hour, int[] weeks, int type, int showWhat) {
		for (int week : weeks) {
			MedicationAddPlanItem planItem = new MedicationAddPlanItem();
			planItem.setTime(hour);
			planItem.setWeek(week);
			planItem.setEveryWhat(type);
			planItem.setShowWhat(showWhat);
			list.add(planItem);
		}
	}

	/**
	 * Deletes the plan on the server after confirmation; only task code 0 navigates back, and
	 * other codes leave the screen as it is.
	 */
	private void deleteMedication() {
		int medicineID = medication.getMedicineID();
		String accessToken = account.getAccessToken();
		medicationService.deleteMedication(getActivity(), accessToken, String.valueOf(medicineID), new OnCompleteListener() {

			@Override
			public void onComplete(int taskcode, Object result) {
				// The request may finish after the fragment has left its activity, so navigation
				// is skipped then.
				if (getActivity() != null && !isDetached()) {
					switch (taskcode) {
						case 0:
							onBackKey();
							break;
					}
				}
			}
		});
	}

	/**
	 * Opens the instruction page only when the bundle has a url; otherwise it returns without
	 * navigating.
	 */
	private void openMedicineDetail() {
		Bundle args = arguments == null ? new Bundle() : arguments;
		// The bundle passed on is this fragment's own arguments instance, so the keys put below
		// also appear here, where onBackKey reads them.
		if (!args.containsKey("medicine_url")) return;
		args.putString("medicine_url", args.getString("medicine_url"));
		args.putString(TAG, TAG);
		args.putSerializable("Account:current_account", account);
		MedicineDetailFragment detailFragment = new MedicineDetailFragment();
		detailFragment.setArguments(args);
		container.replaceFragment(detailFragment);
	}

	/**
	 * Saves the edited plan from the Complete button. After validation, fillMedication copies the
	 * screen state into medication before the request is built.
	 */
	private void saveMedication(String stopDate) {
		if (!validateInput()) {
			return;
		}
		medication = fillMedication(medication);
		// Because fillMedication has already run, this holds the picked date when the stop option
		// is checked and "0000-00-00" when it is not.
		String oldStopDate = medication.getStopTime();
		String accessToken = account.getAccessToken();
		medicationService.updateMedication(getActivity(), accessToken, medication.getMedicineID(),
				medication.getMedicineName(), frequency, medication.getStrSetting(), medication.getUnit(), alarmCheckBox.isChecked(),
				medication.getDrugId(), medication.getStartTime(), terminalCheckBox.isChecked() ? terminalDateView.getText().toString() : oldStopDate,
				false, nativeAlarmCheckBox.isChecked(), String.valueOf(medication.getRestNum()), new OnCompleteListener() {

					@Override
					public void onComplete(int taskcode, Object result) {
						// Success code 0 leaves the screen; the guard skips navigation once the
						// fragment is gone.
						if (getActivity() == null || isDetached()) return;
						switch (taskcode) {
							case 0:
								onBackKey();
								break;
						}
					}
				});
	}

	/**
	 * Same request as saveMedication, but with the given stop date sent instead of the
	 * checkbox-derived one; stopMedication passes today's date here.
	 */
	private void updateMedication(String stopDate) {
		if (!validateInput()) {
			return;
		}
		medication = fillMedication(medication);
		String accessToken = account.getAccessToken();
		medicationService.updateMedication(getActivity(), accessToken, medication.getMedicineID(),
				medication.getMedicineName(), frequency, medication.getStrSetting(), medication.getUnit(), alarmCheckBox.isChecked(),
				medication.getDrugId(), medication.getStartTime(), stopDate,
				false, nativeAlarmCheckBox.isChecked(), String.valueOf(medication.getRestNum()), new OnCompleteListener() {

					@Override
					public void onComplete(int taskcode, Object result) {
						if (getActivity() == null || isDetached()) return;
						switch (taskcode) {
							case 0:
								onBackKey();
								break;
						}
					}
				});
	}

	/**
	 * Checks in order: a non-empty plan, no item whose count equals 0, and a non-empty
	 * remaining-count field; the first failure shows its message and returns false.
	 */
	private boolean validateInput() {
		List<MedicationAddPlanItem> planItems = planAdapter.getPlanItems();
		if(CollectionUtils.isEmpty(planItems)) {
			Toasts.showText(getActivity(), R.string.medication_add_plan_empty);
			return false;
		} else {
			boolean planNumMustBeGreatThanZero = true;
			for (int i = 0; i < planItems.size(); i++) {
				MedicationAddPlanItem planItem = planItems.get(i);
				// Only a count exactly equal to 0 fails this comparison.
				if(Float.valueOf(planItem.getNum()).compareTo(0f) == 0) {
					planNumMustBeGreatThanZero = false;
					break;
				}
			}
			if(!planNumMustBeGreatThanZero) {
				Toasts.showText(getActivity(), R.string.medication_plan_count_equal_0);
				return false;
			}
		}
		// fillMedication parses this text as a float, so an empty field is rejected here first.
		if (restNumEdit.getText().toString().isEmpty()) {
			Toasts.showText(getActivity(), R.string.medication_plan_count_empty);
			return false;
		}
		return true;
	}

	private void refreshViews() {
		// arguments is null only before parseArguments has run, so the views are left untouched
		// then.
		if (arguments == null) {
			return;
		}
		medicineNameView.setText(medication.getMedicineName());
		// Cache the start date for isNotStarted and for the stop-date picker's lower bound.
		startDate = medication.getStartTime();
		startDateView.setText(String.format(getString(R.string.medication_plan_start_date_text), medication.getStartTime()));
		alarmCheckBox.setChecked(medication.isClock());
		nativeAlarmCheckBox.setChecked(medication.isClock2());
		String frequencyText = getFrequencyName();
		planView.setText(frequencyText);
		// A null or empty stop time leaves the checkbox as it is; "0000-00-00" means no stop date
		// and shows the hint subtitle, and any other value shows that date.
		if (!StringUtils.isEmpty(medication.getStopTime())) {
			if (TextUtils.equals(medication.getStopTime(), "0000-00-00")) {
				terminalCheckBox.setChecked(false);
				terminalTimeSubTitleView.setVisibility(View.VISIBLE);
			} else {
				// If the listener is bound, setChecked fires onCheckedChanged, which pre-fills a
				// default date; the next lines then overwrite it with the saved stop date.
				terminalCheckBox.setChecked(true);
				terminalTimeSubTitleView.setVisibility(View.INVISIBLE);
				terminalDateLayout.setVisibility(View.VISIBLE);
				terminalDateView.setText(medication.getStopTime());
			}
		}
		restNumEdit.setText(String.valueOf(medication.getRestNum()));
		// Shows the plan parsed from the bundle, not planItems, until the frequency dialog is
		// confirmed.
		planAdapter.setData(medication.getSetting(), medication.getUnit());
	}

	/**
	 * Finds the first position whose value equals the medication's frequency and returns the name
	 * at that position; a match at values[3] returns names[3].
	 */
	private String getFrequencyName() {
		int index = -1;
		int lastFrequency = medication.getFrequency();
		for (int i = 0; i < frequencyValues.length; i++) {
			if (frequencyValues[i] == lastFrequency) {
				index = i;
				break;
			}
		}
		return frequencyNames[index];
	}

	/**
	 * Copies the current screen state into the given Medication and returns that same object.
	 * Items come from the adapter, and an unchecked stop option is stored as "0000-00-00", which
	 * refreshViews reads as no stop date.
	 */
	private Medication fillMedication(Medication medication) {
		medication.setFrequency(frequency);
		medication.setSetting(planAdapter.getPlanItems());
		medication.setStopTime(terminalCheckBox.isChecked() ? terminalDateView.getText().toString() : "0000-00-00");
		medication.setIsClock(alarmCheckBox.isChecked());
		medication.setIsClock2(nativeAlarmCheckBox.isChecked());
		// Relies on validateInput having rejected empty text.
		float restNum = Float.parseFloat(restNumEdit.getText().toString());
		medication.setRestNum(restNum);
		return medication;
	}

	private void goBack() {
		onBackKey();
	}

	@Override
	public void onUnitChanged(String unit) {
		medication.setUnit(unit);
	}

	@Override
	public void onBackKey() {
		if (arguments.containsKey(DoseRemindFragment.TAG)) {
			container.replaceFragment(DoseRemindFragment.newInstance(account, arguments));
		} else if (arguments.containsKey(FragmentMedication.TAG)) {
			FragmentMedication profile = FragmentMedication.newInstance(account);
			profile.setListener(new MedicationLoader());
			container.replaceFragment(profile);
		} else if (arguments.containsKey(MedicationArchiveFragment.TAG)) {
			container.finish();
		} else if (arguments.containsKey(ArchiveCurMedicationFragment.TAG)) {
			container.replaceFragment(ArchiveCurMedicationFragment.newInstance(account));
		} else {
			container.replaceFragment(FragmentAddMedication.newInstanceWithBundle(account, arguments));
		}
	}

	/**
	 * Stores the callback in listener.
	 */
	public void setCallback(EmptyContract.Callback listener) {
		this.listener = listener;
	}

}
