/*
 * Picks one fragment for R.id.container from the extras of the launching intent, and passes the
 * back key to that fragment when it asks for it. Only on first creation, it warns when offline,
 * reads the account, then tests the extras in a fixed order: sub-history list, a "from" value of
 * task_dose or task_dispensing, the archive tags, and finally the default FragmentMedication. Some
 * branches attach a loader, presenter or callback to the fragment before replaceFragment commits
 * it.
 */
package com.sellarel.medication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.sellarel.framework.Logger;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.medication.model2.EmptyMedicationCallback;
import com.sellarel.medication.model2.MedicationDetailLoader;
import com.sellarel.medication.model2.MedicationLoader;

import java.util.ArrayList;

public class ActivityMedicationContainer extends BaseActivity implements View.OnClickListener {

	/**
	 * Account read from the launching intent and handed unchanged to whichever fragment is built;
	 * stays null when the intent is null.
	 */
	private Account account;

	/**
	 * Reads the serialized Account stored under "Account:current_account"; leaves the field as it
	 * was when data is null.
	 */
	private void loadAccount(Intent data) {
		if (data != null) {
			account = (Account) data.getExtras().getSerializable("Account:current_account");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("WAWAWA", "activityMedicationContainer");
		setContentView(R.layout.activity_medication_container);
		// After recreation the fragment manager restores the fragment already in the container, so
		// building and replacing one again is skipped.
		if (savedInstanceState == null) {
			if (!NetworkUtils.isConnected(this))
				ErrorCodeUtil.showErrorToast(this, 10001);
			final Intent data = getIntent();
			loadAccount(data);
			if (data != null) {
				// The sub-history extra wins over every other extra; if the archive tag is also
				// present it is only copied into args as a marker.
				if (data.hasExtra("medicine_sub_history")) {
					ArrayList medications = data.getParcelableArrayListExtra("medicine_sub_history");
					Bundle args = new Bundle();

					if (data.hasExtra(MedicationArchiveFragment.TAG)) {
						args.putString(MedicationArchiveFragment.TAG, MedicationArchiveFragment.TAG);
					}
					args.putParcelableArrayList("medicine_sub_history", medications);
					replaceFragment(MedicationSubHistoryFragment.newInstance(account, args));
				} else if (!TextUtils.isEmpty(getIntent().getStringExtra("from")) && (TextUtils.equals(getIntent().getStringExtra("from"), "task_dose")
						|| TextUtils.equals(getIntent().getStringExtra("from"), "task_dispensing"))) {
					// Reached only without a sub-history extra; either "from" value opens the dose
					// reminder with null args.
					replaceFragment(DoseRemindFragment.newInstance(account, null));
				} else if (data.hasExtra(MedicationArchiveFragment.TAG)) {
					// The whole extras bundle becomes the plan fragment's arguments.
					MedicationPlanFragment fragment = MedicationPlanFragment.newInstance(account, data.getExtras());
					fragment.setCallback(new EmptyMedicationCallback());
					replaceFragment(fragment);
				} else if (data.hasExtra(ArchiveMedicationFragment.TAG)) {
					// The history fragment gets only the tag marker and the account, not the other
					// intent extras; its presenter is set before the commit.
					Bundle bundle = new Bundle();
					bundle.putString(ArchiveMedicationFragment.TAG, ArchiveMedicationFragment.TAG);
					bundle.putSerializable("Account:current_account", account);
					MedicationHistoryFragment medicationHistoryFragment = new MedicationHistoryFragment();
					medicationHistoryFragment.setArguments(bundle);
					medicationHistoryFragment.setPresenter(new MedicationDetailLoader());
					replaceFragment(medicationHistoryFragment);
				} else if (data.hasExtra(ArchiveCurMedicationFragment.TAG)) {
					replaceFragment(ArchiveCurMedicationFragment.newInstance(account));
				} else {
					// Fallback when no known extra matched; the loader is attached before the
					// fragment is shown.
					FragmentMedication fragmentMedication = FragmentMedication.newInstance(account);
					fragmentMedication.setListener(new MedicationLoader());
					replaceFragment(fragmentMedication);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	public void replaceFragment(BaseFragment fragmentMedication) {
		// Replaces whatever the container holds, without a back-stack entry.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentMedication).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		// Back goes to a fragment implementing BackKeyListener, which decides where it leads; any
		// other key, and back without such a fragment, takes the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (fragment instanceof BackKeyListener) {
					((BackKeyListener) fragment).onBackKey();
					return true;
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Implemented by container fragments that want to handle the back key themselves; returning
	 * from onKeyDown with true stops the default back handling.
	 */
	public interface BackKeyListener {
		void onBackKey();
	}
}
