/*
 * Shows one of two medication lists for an account, chosen by an int type read from the launch
 * intent. Type 2000, which is also the default when the extra is missing, shows
 * CurrentMedicationFragment with a MedicationHistoryLoader. Any other value shows
 * HistoryMedicationFragment with a MedicineListLoader. Both fragments get the account as an
 * argument, and the action bar title follows the same choice.
 */
package com.sellarel.medication;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.util.FragmentHelper;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.databinding.ActivityMedicationArchiveBinding;
import com.sellarel.medication.model2.MedicationHistoryLoader;
import com.sellarel.medication.model2.MedicineListLoader;

import java.io.Serializable;

public class ActivityMedicationArchive extends BaseMedicationActivity implements View.OnClickListener {

	private ActivityMedicationArchiveBinding viewBinding;

	private int								 type;

	public static void start(Context context, int type, Account account) {
		Intent starter = new Intent(context, ActivityMedicationArchive.class);
		starter.putExtra("key:type", type);
		starter.putExtra("Account:current_account", (Serializable) account);
		context.startActivity(starter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			finish();
		} else if (v.getId() == R.id.actionbar_right) {
			// Opens the add screen without a request code, so no result comes back to this
			// activity from it.
			ActivityMedicationAdd.start(this, account);
		}
	}

	@Override
	protected void initData() {
		setSupportActionBar((Toolbar) viewBinding.getRoot().findViewById(R.id.cloud_toolbar));

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		ImageButton leftImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id
				.actionbar_left);
		TextView actionTitle = (TextView) viewBinding.getRoot().findViewById(R.id.actionbar_title);
		ImageButton rightImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id
				.actionbar_right);

		leftImageButton.setImageResource(R.drawable.public_ic_back);
		leftImageButton.setOnClickListener(this);
		actionTitle.setText(type == 2000 ? R.string
				.medication_archive_cur_medicine : R.string.medication_archive_history_medicine);

		// For type 2000 the right button gets the add icon and this listener, which opens
		// ActivityMedicationAdd, but the button is hidden in both branches.
		if (type == 2000) {
			rightImageButton.setImageResource(R.drawable.actionbar_ic_add);
			rightImageButton.setVisibility(View.GONE);
			rightImageButton.setOnClickListener(this);
		} else {
			rightImageButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		// Reads type and account, so it relies on preLoadData having taken them from the intent
		// first.
		viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_medication_archive);
		Bundle bundle = new Bundle(1);
		// Passes the account under the same extra key that the activities use in their intents.
		bundle.putSerializable("Account:current_account", account);
		if (type == 2000) {
			CurrentMedicationFragment medicationFragment = new CurrentMedicationFragment();
			medicationFragment.setListener(new MedicationHistoryLoader());
			medicationFragment.setArguments(bundle);
			FragmentHelper.replaceFragment(getSupportFragmentManager(), medicationFragment, R.id
					.fl_container);
		} else {
			HistoryMedicationFragment historyMedicationFragment = new HistoryMedicationFragment();
			historyMedicationFragment.setListener(new MedicineListLoader());
			historyMedicationFragment.setArguments(bundle);
			FragmentHelper.replaceFragment(getSupportFragmentManager(), historyMedicationFragment, R.id
					.fl_container);
		}
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// A missing type falls back to 2000, the current-medication view.
		type = getIntent().getIntExtra("key:type", 2000);
		account = (Account) getIntent().getSerializableExtra("Account:current_account");
	}
}
