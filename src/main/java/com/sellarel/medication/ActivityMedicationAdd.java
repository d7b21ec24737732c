/*
 * Lets the user add a medication for an account by browsing category tabs, by searching or by
 * scanning, and passes the result of the follow-up screens back to its caller. After the UI is set
 * up it fetches the medicine categories and builds one tab fragment for each category. The search,
 * scan and detail screens are started for a result with fixed request codes, and onActivityResult
 * chains them. A scan with exactly one match opens the detail screen, and any other number of
 * matches opens a result list. Each successful final step sets RESULT_OK and closes this screen.
 */
package com.sellarel.medication;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.adapter.MedicationPagerAdapter;
import com.sellarel.medication.api.MedicineRepository;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.databinding.ActivityMedicationAddBinding;
import com.sellarel.medication.model2.MedicineSearchByKeyword;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;
import rx.functions.Func1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityMedicationAdd extends BaseMedicationActivity implements View.OnClickListener {

	private ActivityMedicationAddBinding	viewBinding;

	/**
	 * Created on the first category load and reused on later loads.
	 */
	private MedicationPagerAdapter			pagerAdapter;

	/**
	 * Holds one fragment per category, in the same order as the tab names given to the adapter.
	 */
	private Fragment[]						fragments;

	public static void start(Context context, Account account) {
		Intent starter = new Intent(context, ActivityMedicationAdd.class);
		// The extra key must match the one preLoadData reads, so the account is stored as a
		// Serializable under the same name.
		starter.putExtra("Account:current_account", (Serializable) account);
		context.startActivity(starter);
	}

	public static void startForResult(BaseFragment fragment, Account account, int requestCode) {
		Intent starter = new Intent(fragment.getContext(), ActivityMedicationAdd.class);
		starter.putExtra("Account:current_account", (Serializable) account);
		fragment.startActivityForResult(starter, requestCode);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Restores the account so later requests can use its access token; a launch without this
		// extra leaves it null.
		account = (Account) getIntent().getSerializableExtra("Account:current_account");
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		// Loads the category list asynchronously, casts each emitted value to a list of
		// SearchMedicineItem and turns it into tabs.
		MedicineRepository.searchCategory(account.getAccessToken(), "")
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new ResultDispatchSubscriber(this) {
					@Override
					public void onNext(Object o) {
						showMedicines((List<SearchMedicineItem>) o);
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			finish();
		} else if (v.getId() == viewBinding.tvSearch.getId()) {
			// Both request codes 1000 and 1001 are given to the search screen, and
			// onActivityResult acts only on a RESULT_OK for 1001.
			ActivityMedicationSearch.start(this, account, null, 1000, 1001);
		} else if (v.getId() == viewBinding.ivScan.getId()) {
			// Only open the scanner once the camera permission has been granted
			addSubscription(RxPermissions.getInstance(this).request("android.permission.CAMERA").filter(new Func1() {
				@Override
				public Object call(Object granted) {
					return (Boolean) granted;
				}
			}).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					// Runs only for a granted permission, because a refusal emits false and the
					// filter drops it; scan results come back under request code 1002.
					ActivityMedicationScan.start(ActivityMedicationAdd.this, account, 1002);
				}
			}));
		}
	}

	@Override
	protected void initData() {
		// Uses the layout's own toolbar as the action bar and hides the default title and up
		// arrow, so the custom title and back button show instead.
		setSupportActionBar((Toolbar) viewBinding.getRoot().findViewById(R.id.cloud_toolbar));

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		ImageButton leftImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id
				.actionbar_left);
		leftImageButton.setImageResource(R.drawable.public_ic_back);
		leftImageButton.setOnClickListener(this);
		TextView actionTitle = (TextView) viewBinding.getRoot().findViewById(R.id.actionbar_title);
		actionTitle.setText(R.string.add_medication);
		ImageButton rightImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id
				.actionbar_right);
		rightImageButton.setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		// Inflates the data-bound layout; initData and showMedicines both read viewBinding, so
		// this must run before them.
		viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_medication_add);
		viewBinding.viewpager.setPagingEnabled(true);
		viewBinding.tvSearch.setOnClickListener(this);
		viewBinding.ivScan.setOnClickListener(this);
	}

	// --------------------------------------------------------------------------------------------
	// Medicines
	// --------------------------------------------------------------------------------------------

	public void showMedicines(List<SearchMedicineItem> categories) {
		ArrayList<String> categoryNames = new ArrayList<>(categories.size());
		fragments = new Fragment[categories.size()];
		// Tabs are built only on the first call, and a later call reattaches the existing adapter
		// as it is.
		if (pagerAdapter == null) {
			SearchMedicineItem medicine;
			for (int i = 0; i < categories.size(); i++) {
				medicine = categories.get(i);
				categoryNames.add(medicine.getCategoryName());
				// Category codes arrive as strings and must parse as integers; a non-numeric code
				// throws NumberFormatException here.
				fragments[i] = MedicationAddFragment.newInstance(Integer.parseInt(medicine.getCategory()), account);
				((MedicationAddFragment) fragments[i]).setListener(new MedicineSearchByKeyword());
			}
			pagerAdapter = new MedicationPagerAdapter(this, getSupportFragmentManager(), categoryNames);
			pagerAdapter.setFragments(fragments);
		}
		viewBinding.viewpager.setAdapter(pagerAdapter);
		// The indicator is bound to the pager before populate, so it draws one tab per adapter
		// page.
		viewBinding.tpriIndicator.setViewPager(viewBinding.viewpager);
		viewBinding.tpriIndicator.populate();
	}

	// --------------------------------------------------------------------------------------------
	// Activity Result
	// --------------------------------------------------------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and this screen stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:
					setResult(RESULT_OK);
					finish();
					break;
				case 1002:
					ArrayList<SearchMedicineItem> medicineList = data.getParcelableArrayListExtra
							("MedicineItemList");
					// Expects data to carry the list; exactly one match opens the detail screen
					// directly, while zero or several matches open the scan-result list.
					if (medicineList.size() == 1) {
						ActivityMedicationAddDetail.start(this, medicineList.get(0), account, 1003);
					} else {
						ActivityMedicationScanResult.start(this, account, medicineList, 1004);
					}
					break;
				case 1003:
					// The detail screen returns type "adjust" with a Medication when the user
					// chose to update a medicine already being taken, and that opens its detail
					// view; any other result counts as a finished add.
					if (data != null && TextUtils.equals("adjust", data.getStringExtra("type"))) {
						Medication medication = (Medication) data.getSerializableExtra
								("medicine");
						ActivityMedicationDetail.startFromActivity(this, account, medication, 1005);
					} else {
						setResult(RESULT_OK);
						finish();
					}
					break;
				// When the scan-result list or the medication detail screen finishes with
				// RESULT_OK, the whole add flow ends with RESULT_OK as well.
				case 1004:
					setResult(RESULT_OK);
					finish();
					break;
				case 1005:
					setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
			}
		}
	}
}
