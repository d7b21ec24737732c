/*
 * Lists the medicines passed in under "MedicineItemList" so the user can pick one, and the pick
 * opens ActivityMedicationAddDetail under REQUEST_ADD. When that form answers RESULT_OK with a
 * "type" of "adjust", the medication's detail opens under REQUEST_DETAIL. Any other OK answer,
 * including the detail's, sets RESULT_OK here and closes the screen. An answer that is not OK
 * leaves the list open for another pick.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.adapter.SearchMedicineAdapter;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.databinding.ActivityMedicationScanResultBinding;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The medicines a scanned bar code matched, to pick the one in hand; the pick opens the detail
 * form, and the screen closes with RESULT_OK once it was added.
 */
public class ActivityMedicationScanResult extends BaseMedicationActivity implements View.OnClickListener,
		SearchMedicineAdapter.OnMedicineSelectedListener {

	/**
	 * Tells the add form's answer apart from the detail screen's; only REQUEST_ADD is checked for
	 * "adjust", so an OK answer under REQUEST_DETAIL closes this screen.
	 */
	private static final int REQUEST_ADD = 3001;
	private static final int REQUEST_DETAIL = 3002;

	private ActivityMedicationScanResultBinding viewBinding;

	private ArrayList<SearchMedicineItem> medicines;

	/**
	 * The medicines usually come from ActivityMedicationScan's result and are passed on as a
	 * parcelable list.
	 */
	public static void start(Activity activity, Account account, ArrayList<SearchMedicineItem> medicines, int requestCode) {
		Intent starter = new Intent(activity, ActivityMedicationScanResult.class);
		starter.putExtra("Account:current_account", (Serializable) account);
		starter.putParcelableArrayListExtra("MedicineItemList", medicines);
		activity.startActivityForResult(starter, requestCode);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		account = (Account) getIntent().getSerializableExtra("Account:current_account");
		// Read here, before initViews hands them to the adapter.
		medicines = getIntent().getParcelableArrayListExtra("MedicineItemList");
	}

	@Override
	protected void initViews() {
		viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_medication_scan_result);
		viewBinding.rvMedicine.setLayoutManager(new LinearLayoutManager(this));
		viewBinding.rvMedicine.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// 1001 is the row type ActivityMedicationSearch uses for search results, so these rows
		// show as results that can be picked.
		SearchMedicineAdapter adapter = new SearchMedicineAdapter(this, 1001);
		// This screen is the adapter's listener, so a tap on any row reaches onMedicineSelected.
		adapter.setListener(this);
		viewBinding.rvMedicine.setAdapter(adapter);
		adapter.setItems(medicines);
	}

	@Override
	protected void initData() {
		setSupportActionBar((Toolbar) viewBinding.getRoot().findViewById(R.id.cloud_toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		ImageButton leftImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id.actionbar_left);
		leftImageButton.setImageResource(R.drawable.public_ic_back);
		leftImageButton.setOnClickListener(this);
		TextView actionTitle = (TextView) viewBinding.getRoot().findViewById(R.id.actionbar_title);
		actionTitle.setText(R.string.medication_scan_result_title);
		// The right title bar button is hidden, which leaves back as the only action in the bar.
		viewBinding.getRoot().findViewById(R.id.actionbar_right).setVisibility(View.GONE);
	}

	@Override
	public void onMedicineSelected(SearchMedicineItem item) {
		// The form answers to onActivityResult under REQUEST_ADD.
		ActivityMedicationAddDetail.start(this, item, account, REQUEST_ADD);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed add keeps the list open so another medicine can be picked.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A medicine already taken comes back as "adjust": its detail opens instead.
		if (requestCode == REQUEST_ADD && data != null && TextUtils.equals("adjust", data.getStringExtra("type"))) {
			Medication medication = (Medication) data.getSerializableExtra("medicine");
			ActivityMedicationDetail.startFromActivity(this, account, medication, REQUEST_DETAIL);
		} else {
			// The caller is told only that a medicine was added; no data goes back.
			setResult(RESULT_OK);
			finish();
		}
	}
}
