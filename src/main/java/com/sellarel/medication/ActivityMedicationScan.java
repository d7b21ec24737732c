/*
 * Scans a bar code and turns it into a list of medicines for the caller. initViews shows the
 * camera fragment, which answers through onScanResult or onScanFailed. A read code is searched
 * with the account's access token, and the subscription is handed to addSubscription. An empty
 * answer, a failed search or a failed scan replaces the whole content with the error layout, and
 * its rescan button runs startScan again.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.mcloud.util.FragmentHelper;
import com.sellarel.mcloud.zxing.capture.CaptureCallbacks;
import com.sellarel.mcloud.zxing.capture.CaptureFragment;
import com.sellarel.medication.api.MedicineRepository;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.databinding.ActivityMedicationScanBinding;
import com.sellarel.medication.databinding.ActivityMedicationScanErrorBinding;
import com.sellarel.medication.model.SearchMedicineResult;

import java.io.Serializable;

/**
 * Reads a medicine box's bar code with the camera and looks it up (MedicineRepository
 * .searchBarcode). The medicines found go back to the caller as the parcelable list
 * "MedicineItemList"; a code that finds nothing, or a camera that can't be used, shows the error
 * page, whose button scans again.
 */
public class ActivityMedicationScan extends BaseMedicationActivity implements CaptureCallbacks.Listener {

	/**
	 * Started for a result; on RESULT_OK the caller finds the medicines under "MedicineItemList".
	 */
	public static void start(Activity activity, Account account, int requestCode) {
		Intent starter = new Intent(activity, ActivityMedicationScan.class);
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
		// The content is set by startScan, not here, so that the rescan button can rebuild the
		// same page later.
		startScan();
	}

	@Override
	protected void initData() {
	}

	private void startScan() {
		// Each call sets a fresh content view, so moving between the scan and error pages swaps
		// the whole layout, and a new capture fragment replaces whatever sat in the container.
		ActivityMedicationScanBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_medication_scan);
		CaptureFragment captureFragment = CaptureFragment.newInstance();
		captureFragment.setListener(this);
		FragmentHelper.replaceFragment(getSupportFragmentManager(), captureFragment, binding.fragment.getId());
	}

	private void showError() {
		ActivityMedicationScanErrorBinding binding = DataBindingUtil.setContentView(this,
				R.layout.activity_medication_scan_error);
		binding.tvRescan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScan();
			}
		});
	}

	@Override
	public void onScanResult(Bitmap bitmap, String code) {
		addSubscription(MedicineRepository.searchBarcode(account.getAccessToken(), code)
				.subscribe(new ResultDispatchSubscriber<SearchMedicineResult>(this) {
					@Override
					public void onNext(SearchMedicineResult result) {
						// A code that matches no medicine is treated like a failed scan and shows
						// the error page, not an empty result.
						if (CollectionUtils.isEmpty(result.getData())) {
							showError();
							return;
						}
						Intent data = new Intent();
						// The same key that ActivityMedicationScanResult reads its list from.
						data.putParcelableArrayListExtra("MedicineItemList", result.getData());
						setResult(RESULT_OK, data);
						finish();
					}

					@Override
					public void onError(Throwable e) {
						// The subscriber's own error handling runs first, then the error page is
						// shown so the user can rescan.
						super.onError(e);
						showError();
					}
				}));
	}

	@Override
	public void onScanFailed() {
		showError();
	}
}
