/*
 * Data flows from the intent's account to the switches, then from the server's profile, and back
 * out in the result intent. The account must be set by preLoadData before initViews draws the
 * switches, because showSwitches reads it. Each toggle sends the pair of switch states and locks
 * both switches until the answer comes. A success moves the states into the account and
 * reschedules alarms, while an error redraws the switches from the unchanged account.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.medication.api.MedicineRepository;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.databinding.ActivitySettingPromptBinding;
import com.sellarel.medication.service.MedicationService;

import java.io.Serializable;

/**
 * The medication reminder settings: the phone's alarm clock (medicine_clock) and the server's
 * push reminder (medicine_push). The switches show the profile's values and each change is saved
 * at once, one at a time; the alarms are then set again, so they ring only while the clock is on. The screen
 * hands back the account with the saved switches.
 */
public class ActivitySettingPrompt extends BaseMedicationActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Holds cbClock and cbPush; it exists only once initViews has run, so no switch code may run
	 * before that.
	 */
	private ActivitySettingPromptBinding viewBinding;

	/**
	 * The extra key is shared with preLoadData and with the result intent, so callers read the
	 * returned account under the same key.
	 */
	public static void startForResult(Activity activity, Account account, int requestCode) {
		Intent starter = new Intent(activity, ActivitySettingPrompt.class);
		starter.putExtra("Account:current_account", (Serializable) account);
		activity.startActivityForResult(starter, requestCode);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		account = (Account) getIntent().getSerializableExtra("Account:current_account");
	}

	@Override
	protected void initViews() {
		// The binding must exist before showSwitches touches the two switches.
		viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting_prompt);
		showSwitches(account);
	}

	@Override
	protected void initData() {
		// The toolbar and its buttons are looked up by id on the binding's root rather than
		// through binding fields.
		setSupportActionBar((Toolbar) viewBinding.getRoot().findViewById(R.id.cloud_toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		ImageButton leftImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id.actionbar_left);
		leftImageButton.setImageResource(R.drawable.public_ic_back);
		leftImageButton.setOnClickListener(this);
		TextView actionTitle = (TextView) viewBinding.getRoot().findViewById(R.id.actionbar_title);
		actionTitle.setText(R.string.medication_setting_prompt_title);
		// No save button is needed, because each switch saves itself when toggled.
		viewBinding.getRoot().findViewById(R.id.actionbar_right).setVisibility(View.GONE);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		// Only the two reminder flags are taken from the fetched profile, and the account's other
		// fields stay as they were passed in.
		addSubscription(MedicineRepository.getProfile(account.getAccessToken())
				.compose(RxSchedulers.<Account>applySchedulers())
				.subscribe(new ResultDispatchSubscriber<Account>(this) {
					@Override
					public void onNext(Account profile) {
						account.setMedicationClock(profile.getMedicationClock());
						account.setMedicationPush(profile.getMedicationPush());
						showSwitches(account);
					}
				}));
	}

	private void showSwitches(Account account) {
		// Listeners are detached while the checked state is set, or else setChecked would call
		// onCheckedChanged and send a save for a value that only came from the account.
		viewBinding.cbClock.setOnCheckedChangeListener(null);
		viewBinding.cbPush.setOnCheckedChangeListener(null);
		// "Y" in any letter case ticks the switch, while null, empty or any other text leaves it
		// off.
		viewBinding.cbClock.setChecked("Y".equalsIgnoreCase(account.getMedicationClock()));
		viewBinding.cbPush.setChecked("Y".equalsIgnoreCase(account.getMedicationPush()));
		viewBinding.cbClock.setOnCheckedChangeListener(this);
		viewBinding.cbPush.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both switches are read, not only the one that changed, because the update sends the
		// pair; turning push off while the clock is on sends clock=true, push=false.
		final boolean clock = viewBinding.cbClock.isChecked();
		final boolean push = viewBinding.cbPush.isChecked();
		// One change at a time: the switches wait for the answer, so answers can't cross.
		setSwitchesEnabled(false);
		addSubscription(MedicineRepository.updateReminderSettings(account.getAccessToken(), clock, push)
				.compose(RxSchedulers.<TaskResult>applySchedulers())
				.subscribe(new ResultDispatchSubscriber<TaskResult>(this) {
					@Override
					public void onNext(TaskResult result) {
						// The account changes only after the server accepts, which lets onError
						// restore the switches from it.
						account.setMedicationClock(clock ? "Y" : "N");
						account.setMedicationPush(push ? "Y" : "N");
						// Alarms are rescheduled from the updated account before the result is
						// set.
						MedicationService.scheduleAlarms(ActivitySettingPrompt.this, account.getId(), account);
						Intent data = new Intent();
						data.putExtra("Account:current_account", (Serializable) account);
						// The result is replaced on every successful save, so the caller gets the
						// latest account however the screen is closed.
						setResult(RESULT_OK, data);
						setSwitchesEnabled(true);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// Not saved: the switches go back to what the account holds.
						showSwitches(account);
						// Re-enabled only after the restore, so the user can toggle again from the
						// saved state.
						setSwitchesEnabled(true);
					}
				}));
	}

	private void setSwitchesEnabled(boolean enabled) {
		viewBinding.cbClock.setEnabled(enabled);
		viewBinding.cbPush.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		// Finishing keeps whatever result the last successful save set, or none if nothing was
		// saved.
		if (v.getId() == R.id.actionbar_left) {
			finish();
		}
	}
}
