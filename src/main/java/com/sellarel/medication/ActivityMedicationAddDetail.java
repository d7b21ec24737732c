/*
 * Collects the details of one chosen medicine, lets the user pick a dosing frequency that expands
 * into plan rows, and saves the result as a new Medication through MedicationService. The medicine
 * arrives as a parcelable SearchMedicineItem, and its unit, frequency and dose prefill the form.
 * The rows in planItems are shown by MedicationAddPlanAdapter, which reports unit edits back
 * through onUnitChanged. Saving packs the form into a Bundle, validates it and closes with
 * RESULT_OK on success. If the medicine is already being taken, a prompt offers to update it
 * instead, and a MedicationEvent received over EventBus closes the screen with an "adjust" result
 * carrying that medication.
 */
package com.sellarel.medication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.adapter.MedicationAddPlanAdapter;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.base.DecimalTextWatcher;
import com.sellarel.medication.databinding.ActivityMedicationAddDetailBinding;
import com.sellarel.medication.event.MedicationEvent;
import com.sellarel.medication.util.DatePickerHelper;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.WheelView;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMedicationAddDetail extends BaseMedicationActivity implements View.OnClickListener, MedicationAddPlanAdapter.OnUnitChangedListener {

	private ActivityMedicationAddDetailBinding	viewBinding;

	/**
	 * Dose unit sent on save; it starts from the item, falls back to a fixed default when the item
	 * has none, and then follows edits reported by the plan adapter.
	 */
	private String								unit;

	private RelativeLayout						planLayout;

	private TextView							planText;

	private TextView							quantityText;

	private RecyclerView						planList;

	private MedicationAddPlanAdapter			planAdapter;

	private com.sellarel.medication.service.MedicationService			medicationService;

	private SearchMedicineItem					item;

	/**
	 * Holds the prompt about a medicine already being taken, so that dismissPrompt can close it.
	 */
	private AlertDialog							dialog;

	/**
	 * Plan rows shown by the adapter; applyFrequency only appends to this list, so it must be
	 * cleared before a different frequency is applied.
	 */
	private List<MedicationAddPlanItem>			planItems	= new ArrayList<>();

	/**
	 * Frequency codes that run parallel to frequencyLabels: the label at index i describes the
	 * code at index i, and both arrays are loaded from resources.
	 */
	int[]										frequencyValues;

	String[]									frequencyLabels;

	/**
	 * Frequency code stored on save; it starts at 1 and is then replaced by the item's value and
	 * by the choice made in the frequency dialog.
	 */
	private int									frequency	= 1;

	public static void start(BaseActivity activity, SearchMedicineItem item, Account account, int requestCode) {
		Intent starter = new Intent(activity, ActivityMedicationAddDetail.class);
		starter.putExtra("medicine_content", (Parcelable) item);
		starter.putExtra("Account:current_account", (Serializable) account);
		activity.startActivityForResult(starter, requestCode);
	}

	public static void startFromFragment(BaseFragment fragment, SearchMedicineItem item, Account account, int requestCode) {
		Intent starter = new Intent(fragment.getContext(), ActivityMedicationAddDetail.class);
		starter.putExtra("medicine_content", (Parcelable) item);
		starter.putExtra("Account:current_account", (Serializable) account);
		fragment.startActivityForResult(starter, requestCode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			finish();
		} else if (v.getId() == R.id.actionbar_right) {
			save();
		} else if (v.getId() == R.id.rl_fam_medicine_start_date) {
			// Opens the picker on the date currently shown, parsed with the same pattern that
			// produced it; the earliest allowed date comes from minimumCalender, and -1 is passed
			// as the maximum.
			String dateText = viewBinding.tvFamMedicineStartDate.getText().toString();
			Calendar calendar = Calendar.getInstance();
			Calendar minimumCalender = Calendar.getInstance();
			minimumCalender.set(1970, Calendar.JANUARY, 1);
			calendar.setTime(com.sellarel.framework.util.DateUtils.parse(dateText, com.sellarel.framework.util.DateUtils.DATE_PATTERN));
			showDatePicker(calendar, minimumCalender.getTimeInMillis(), -1);
		} else if (v.getId() == R.id.rl_medication_plan) {
			showUnitDialog();
		}
	}

	@Override
	protected void initData() {
		ImageButton leftImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id
				.actionbar_left);
		TextView actionTitle = (TextView) viewBinding.getRoot().findViewById(R.id.actionbar_title);
		TextView tvRight = (TextView) viewBinding.getRoot().findViewById(R.id.actionbar_right);

		leftImageButton.setImageResource(R.drawable.public_ic_back);
		leftImageButton.setOnClickListener(this);
		actionTitle.setText(R.string.add_medication);
		tvRight.setText(R.string.action_complete);
		tvRight.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// Inflating here needs preLoadData to have run first, because the lines below read item.
		viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_medication_add_detail);

		planLayout = (RelativeLayout) viewBinding.getRoot().findViewById(R.id.rl_medication_plan);
		planText = (TextView) viewBinding.getRoot().findViewById(R.id.tv_medicine_plan);
		quantityText = (TextView) viewBinding.getRoot().findViewById(R.id.tv_usage_quantity);
		planList = (RecyclerView) viewBinding.getRoot().findViewById(R.id.rv_medicine_plan);
		planList.setLayoutManager(new FullyLinearLayoutManager(this));
		planList.addItemDecoration(new DividerItemDecoration(this, 1));
		planList.setHasFixedSize(true);
		planList.setNestedScrollingEnabled(true);

		viewBinding.tvMedicineName.setText(item.getName());
		viewBinding.etFamRest.setText(item.getRestnum());
		viewBinding.tvMedicationSpecification.setText(String.format(Locale.CHINA, getString(R
				.string.specification_with_colon_value), item.getSpecification()));
		// The start date shows today until the picker changes it.
		viewBinding.tvFamMedicineStartDate.setText(com.sellarel.framework.util.DateUtils.getCurrentDate());
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		Intent intent = getIntent();
		account = (Account) intent.getSerializableExtra("Account:current_account");
		item = intent.getParcelableExtra("medicine_content");
		// Takes the unit from the item and uses a fixed default when it is null or empty.
		unit = item.getUnit();
		if (TextUtils.isEmpty(unit)) {
			unit = "片";
		}
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		viewBinding.etFamRest.addTextChangedListener(new DecimalTextWatcher());
		viewBinding.rlFamMedicineStartDate.setOnClickListener(this);
		planLayout.setOnClickListener(this);

		// The adapter is created only once and receives this activity both as its context and as
		// its unit-change listener.
		if (planAdapter == null) {
			planAdapter = new MedicationAddPlanAdapter(this, this);
		}
		planList.setAdapter(planAdapter);

		frequency = item.getFrequency();
		// A frequency of zero or less leaves the plan empty and the plan text unset until the user
		// opens the frequency dialog.
		if (frequency > 0) {
			frequencyValues = getResources().getIntArray(R.array.ia_medication_add_frequency);
			frequencyLabels = getResources().getStringArray(R.array.sa_medication_add_frequency);

			// planItems is still empty at this point, so applyFrequency produces exactly the rows
			// for this frequency.
			applyFrequency(frequency);
			String dose = item.getDose();
			try {
				// Every row takes the item's dose; a missing or non-numeric dose throws here and
				// is caught below.
				float medicineDose = Float.valueOf(dose);
				if (!CollectionUtils.isEmpty(planItems)) {
					for (MedicationAddPlanItem item : planItems) {
						item.setNum(medicineDose);
					}
				}
			} catch (Exception e) {
				// The dose is not a number; the plan items keep their default amount.
			}

			planText.setText(getFrequencyLabel());
			planAdapter.setData(planItems, unit);
		}

	}

	/**
	 * Searches frequencyValues for the item's own frequency code, not the frequency field, and
	 * returns the label at the same index; for example, if code 3 sits at index 2, labels[2] is
	 * returned.
	 */
	private String getFrequencyLabel(){
		int selectedIndex = -1;
		for (int i = 0; i < frequencyValues.length; i++) {
			if (frequencyValues[i] == item.getFrequency()) {
				selectedIndex = i;
				break;
			}
		}
		return frequencyLabels[selectedIndex];
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		// The check matters because EventBus throws if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		medicationService = com.sellarel.medication.service.MedicationService.getInstance();
	}

	@Override
	public void onUnitChanged(String newUnit) {
		// Later saves send this unit as medicine_dose_unit.
		unit = newUnit;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the prompt can appear again each time the screen returns to
		// the foreground while the item is marked as taking.
		if (item.isTaking()) {
			showUsingPrompt();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MedicationEvent event) {
		// Finishes with type "adjust" and the medication, which ActivityMedicationAdd reads under
		// request code 1003 to open the detail screen.
		Medication medication = event.getMedication();
		Intent intent = new Intent();
		intent.putExtra("type", "adjust");
		intent.putExtra("medicine", (Serializable) medication);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Shows the date picker for the start date.
	 */
	private void showDatePicker(Calendar calendar, long minDate, long maxDate) {
		DatePickerHelper.showDatePicker(this, calendar, minDate, maxDate, new DatePickerHelper.DatePickerCallback() {
			@Override
			public void onDateSet(int year, int month, int day) {
				// The picker's month is zero-based, so one is added; month and day are padded to
				// two digits, so month 2 and day 5 become "03" and "05".
				viewBinding.tvFamMedicineStartDate.setText(String.format(getString(R.string.date_format_text), String.valueOf(year), month + 1 < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1), day < 10 ? "0" + String.valueOf(day) : String.valueOf(day)));
			}
		});
	}

	private void showUnitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.medicine_unit_select_dialog, null);
		final WheelView wheelView = (WheelView) view.findViewById(R.id.wv_musd_medicine_unit);
		wheelView.setOffset(2);
		// The arrays are loaded again here because postInitUI loads them only when the item has a
		// positive frequency.
		frequencyValues = getResources().getIntArray(R.array.ia_medication_add_frequency);
		frequencyLabels = getResources().getStringArray(R.array.sa_medication_add_frequency);

		wheelView.setItems(Arrays.asList(frequencyLabels));

		// 默认设置成第一个
		wheelView.setSelection(0);
		builder.setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing comes first because applyFrequency appends; without it, rows from the
				// previous frequency would remain.
				planItems.clear();
				planText.setText(wheelView.getSelectedItem());
				int frequencyIndex = wheelView.getSelectedIndex();
				// The wheel lists frequencyLabels, so its selected index maps into the parallel
				// frequencyValues array.
				frequency = frequencyValues[frequencyIndex];
				applyFrequency(frequency);
				planAdapter.setData(planItems, unit);
				planList.setVisibility(View.VISIBLE);
				quantityText.setVisibility(View.VISIBLE);
			}
		});
		builder.setView(view).setTitle(R.string.medication_plan_actionbar_title);

		builder.setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Turns a frequency code into plan rows appended to planItems. Codes 1 to 4 add that many
	 * daily rows with fixed times, and code 5 adds one row repeating every two days. Codes 13 to
	 * 15 add weekly rows for the listed week values, and codes 16 to 18 add one row every two,
	 * three or four weeks. For example, code 14 adds two weekly rows with weeks 1 and 4. Any other
	 * code adds nothing.
	 */
	public void applyFrequency(int realFrequency){
		switch (realFrequency) {
			case 1:
				int[] frequency1 = {800};
				addPlanItems(planItems, frequency1, MedicationAddPlanItem.EVERY_DAY);
				break;
			case 2:
				int[] frequency2 = {800,1600};
				addPlanItems(planItems, frequency2, MedicationAddPlanItem.EVERY_DAY);
				break;
			case 3:
				int[] frequency3 = {800,1200,1800};
				addPlanItems(planItems, frequency3, MedicationAddPlanItem.EVERY_DAY);
				break;
			case 4:
				int[] frequency4 = {800,1200,1600,2000};
				addPlanItems(planItems, frequency4, MedicationAddPlanItem.EVERY_DAY);
				break;
			case 5:
				int[] frequency5 = {800};
				addPlanItems(planItems, frequency5, MedicationAddPlanItem.EVERY_2_DAYS);
				break;
			case 13:
				int[] frequency13 = {1};
				addWeeklyPlanItems(planItems, 800, frequency13, MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
				break;
			case 14:
				int[] frequency14 = {1,4};
				addWeeklyPlanItems(planItems, 800, frequency14, MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
				break;
			case 15:
				int[] frequency15 = {1,3,5};
				addWeeklyPlanItems(planItems, 800, frequency15, MedicationAddPlanItem.EVERY_WEEK, MedicationAddPlanItem.SHOW_WEEK);
				break;
			case 16:
				int[] frequency16 = {1};
				addWeeklyPlanItems(planItems, 800, frequency16, MedicationAddPlanItem.EVERY_2_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
				break;
			case 17:
				int[] frequency17 = {1};
				addWeeklyPlanItems(planItems, 800, frequency17, MedicationAddPlanItem.EVERY_3_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
				break;
			case 18:
				int[] frequency18 = {1};
				addWeeklyPlanItems(planItems, 800, frequency18, MedicationAddPlanItem.EVERY_4_WEEKS, MedicationAddPlanItem.SHOW_WEEK);
				break;
			default:
				break;
		}
	}

	/**
	 * Adds one row for each time value; every row gets week -1, the given interval and the times
	 * display mode.
	 */
	private void addPlanItems(List<MedicationAddPlanItem> newData, int[] times, int everyWhat) {
		for (int time : times) {
			MedicationAddPlanItem planItem = new MedicationAddPlanItem();
			planItem.setTime(time);
			planItem.setWeek(-1);
			planItem.setEveryWhat(everyWhat);
			planItem.setShowWhat(MedicationAddPlanItem.SHOW_TIMES);
			newData.add(planItem);
		}
	}

	/**
	 * Adds one row for each week value; all rows share the same time, interval and display mode.
	 */
	private void addWeeklyPlanItems(List<MedicationAddPlanItem> newData, int time, int[] weeks, int everyWhat, int showWhat) {
		for (int week : weeks) {
			MedicationAddPlanItem planItem = new MedicationAddPlanItem();
			planItem.setTime(time);
			planItem.setWeek(week);
			planItem.setEveryWhat(everyWhat);
			planItem.setShowWhat(showWhat);
			newData.add(planItem);
		}
	}

	/**
	 * Only a bundle that passes validate is parsed into a Medication and sent, and on success the
	 * medicine ID from the service result is copied onto the local object before the screen
	 * closes.
	 */
	private void save() {
		final Bundle bundle = buildBundle();
		if (validate(bundle)) {
			final Medication medication = new Medication();
			Medication.parse(bundle, medication);
			medicationService.addMedication(this, account.getAccessToken(), medication, new OnCompleteListener() {
				@Override
				public void onComplete(int type, Object object) {
					// Only completion type 0 closes the screen; other types show their message and
					// leave the form open for another try.
					switch (type) {
						case 0:
							Medication med = (Medication) object;
							medication.setMedicineID(med.getMedicineID());
							setResult(RESULT_OK);
							finish();
							break;
						default:
							ErrorCodeUtil.showErrorToast(ActivityMedicationAddDetail.this, type);
							break;
					}
				}
			});
		}
	}

	/**
	 * Name, remaining amount and start date are added only when present, which lets validate
	 * detect a missing name by its key; the other keys are always set.
	 */
	private Bundle buildBundle() {
		Bundle bundle = new Bundle();

		// Name
		if (!StringUtils.isBlank(item.getName())) {
			bundle.putString("medicine_name", item.getName());
		}

		// Left
		String num = viewBinding.etFamRest.getText().toString();
		if (!StringUtils.isBlank(num)) {
			bundle.putString("medicine_left", num);
		}

		// Start date
		String sTime = viewBinding.tvFamMedicineStartDate.getText().toString();
		if (!sTime.isEmpty()) {
			bundle.putString("medicine_start_date", sTime);
		}

		// The frequency code is stored as it stands, whether or not it produced any plan rows.
		bundle.putInt("medicine_freq", frequency);

		// Running plan
		bundle.putString("medicine_setting", MedicationAddPlanItem.parse(planAdapter.getPlanItems()).toString());

		// Running unit
		// 如果用户修改了剂量的量词，则传修改后的量词给后台
		bundle.putString("medicine_dose_unit", unit);

		// Stop date
		bundle.putString("medicine_stop_date", "0000-00-00");

		bundle.putString("medicine_url", item.getUrl());

		bundle.putInt("medicine_drug_id", item.getDrugid());

		return bundle;
	}

	/**
	 * Fails with the name toast when the name is missing. Otherwise it passes only if the unit is
	 * non-empty, the adapter has at least one plan row and no row's amount equals zero. For
	 * example, rows with amounts 1.0 and 0 fail with the plan toast.
	 */
	private boolean validate(Bundle bundle) {
		boolean result = false;
		// 用药名称
		if (!bundle.containsKey("medicine_name")) {
			Toasts.showText(this, R.string.medication_add_name_empty);
		} else {
			// 用药单位
			boolean containsKey = bundle.containsKey("medicine_dose_unit") && !StringUtils.isEmpty(bundle.getString("medicine_dose_unit"));
			List<MedicationAddPlanItem> selectedItems = planAdapter.getPlanItems();
			if (!CollectionUtils.isEmpty(selectedItems)) {
				for (int i = 0; i < selectedItems.size(); i++) {
					// compareTo returns 0 only for an amount equal to zero, so negative amounts do
					// not trigger this check.
					int plus = Float.valueOf(selectedItems.get(i).getNum()).compareTo(Float.valueOf(0));
					if (plus == 0) {
						containsKey = false;
						break;
					}
				}
			} else {
				containsKey = false;
			}

			if (!containsKey) {
				Toasts.showText(this, R.string.medication_add_plan_empty);
			} else {
				result = true;
			}
		}
		return result;
	}

	private void showUsingPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so the user must choose either to keep adding or to update
		// the existing medicine.
		builder.setTitle(R.string.prompt_text)
				.setMessage(R.string.sma_medicine_using_prompt)
				.setNegativeButton(R.string.stop_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissPrompt();
					}
				})
				.setPositiveButton(R.string.sma_medicine_using_prompt_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateMedication();
					}
				}).setCancelable(false);
		dialog = builder.create();
		dialog.show();
	}

	private void dismissPrompt() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void updateMedication() {
		// The item's id is turned into a string by concatenation, and null is passed as the last
		// argument.
		medicationService.loadMedication(this, account.getAccessToken(), "N", item.getId() + "", null);
	}
}
