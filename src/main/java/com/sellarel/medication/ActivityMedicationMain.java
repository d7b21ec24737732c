/*
 * Builds the medicine box screen in three steps: preLoadData reads the account from the starting
 * intent, initViews puts that account into one argument bundle given to both tab fragments and
 * binds them to the pager and indicator, and initData fills the custom title bar. initViews reads
 * the account that preLoadData set, so it relies on preLoadData having run first. When the
 * settings screen returns RESULT_OK, its two medication switches are copied into this screen's
 * account.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.medication.adapter.MedicationPagerAdapter;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.databinding.ActivityMedicationMainBinding;
import com.sellarel.medication.model2.MedicationHistoryLoader;
import com.sellarel.medication.model2.MedicineListLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The medicine box: the current medicines and the history, one tab each. The current tab adds
 * medicines and opens their details; the title bar's right button opens the reminder settings.
 */
public class ActivityMedicationMain extends BaseMedicationActivity implements View.OnClickListener {

	/**
	 * Ties the settings screen's answer to onActivityResult; a result for any other request code
	 * is ignored there.
	 */
	private static final int REQUEST_SETTINGS = 100;

	private ActivityMedicationMainBinding viewBinding;

	/**
	 * The account travels as a serializable extra under "Account:current_account", the same key
	 * preLoadData reads back.
	 */
	public static void start(Activity activity, Account account) {
		Intent starter = new Intent(activity, ActivityMedicationMain.class);
		starter.putExtra("Account:current_account", (Serializable) account);
		activity.startActivity(starter);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Set before initViews runs, because the tab arguments are built from this field.
		account = (Account) getIntent().getSerializableExtra("Account:current_account");
	}

	@Override
	protected void initViews() {
		viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_medication_main);
		// One bundle holds the account and is set as the arguments of both fragments.
		Bundle args = new Bundle(1);
		args.putSerializable("Account:current_account", account);

		CurrentMedicationFragment current = new CurrentMedicationFragment();
		current.setArguments(args);
		current.setListener(new MedicationHistoryLoader());
		HistoryMedicationFragment history = new HistoryMedicationFragment();
		history.setArguments(args);
		history.setListener(new MedicineListLoader());

		// Kept in the same order as the fragments array below, so tab 0 is the current medicines
		// and tab 1 the history.
		ArrayList<String> titles = new ArrayList<>(2);
		titles.add(getString(R.string.medication_archive_cur_medicine));
		titles.add(getString(R.string.medication_archive_history_medicine));
		MedicationPagerAdapter pagerAdapter = new MedicationPagerAdapter(this, getSupportFragmentManager(), titles);
		pagerAdapter.setFragments(new Fragment[]{current, history});
		viewBinding.viewpager.setAdapter(pagerAdapter);
		// The indicator is bound only after the pager has its adapter, and then populated.
		viewBinding.recordIndicator.setViewPager(viewBinding.viewpager);
		viewBinding.recordIndicator.populate();
	}

	@Override
	protected void initData() {
		// The toolbar from the layout is used with its own title and up arrow hidden, and the
		// custom left button, title text and right button take their place.
		setSupportActionBar((Toolbar) viewBinding.getRoot().findViewById(R.id.cloud_toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		ImageButton leftImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id.actionbar_left);
		leftImageButton.setImageResource(R.drawable.public_ic_back);
		// This screen is the click listener for both title bar buttons, and onClick tells them
		// apart by view id.
		leftImageButton.setOnClickListener(this);
		TextView actionTitle = (TextView) viewBinding.getRoot().findViewById(R.id.actionbar_title);
		actionTitle.setText(R.string.medication);
		ImageButton rightImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id.actionbar_right);
		rightImageButton.setImageResource(R.drawable.medication_ic_setting);
		rightImageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			finish();
		} else if (v.getId() == R.id.actionbar_right) {
			// The answer comes back to onActivityResult under REQUEST_SETTINGS.
			ActivitySettingPrompt.startForResult(this, account, REQUEST_SETTINGS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The settings hand back the account with the switches as saved; the tabs share this
		// screen's account object, so their next loads build the alarms with the new switches.
		if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK && data != null) {
			// Only the clock and push switches are copied over; the existing account object is
			// kept rather than replaced by the returned one.
			Account saved = (Account) data.getSerializableExtra("Account:current_account");
			account.setMedicationClock(saved.getMedicationClock());
			account.setMedicationPush(saved.getMedicationPush());
		}
	}
}
