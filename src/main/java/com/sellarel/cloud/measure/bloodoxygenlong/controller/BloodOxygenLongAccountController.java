/*
 * Controller for one long-term blood oxygen record. It is tied to the current account and backed
 * by a BloodOxygenLongCache. It creates the result fragment for action 4098 and looks records up
 * by measurement UID through that cache.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongResultFragment;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

public class BloodOxygenLongAccountController extends BaseController {

	@Override
	protected Fragment createFragment(int action) {
		Fragment fragment;
		switch (action) {
		// Action 4098 opens the result screen, and every other action goes to the base controller.
		case 4098:
			fragment = new BloodOxygenLongResultFragment();
			break;
		default:
			fragment = super.createFragment(action);
			break;
		}
		return fragment;
	}

	public BloodOxygenLongAccountController() {
		super();
		// Binds to whichever account is current when the controller is built.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	@Override
	protected void onAccountChanged(Account account) {
		// The cast assumes createModel returned a BloodOxygenLongCache, so overrides of
		// createCache must keep that type.
		super.onAccountChanged(account);
		((BloodOxygenLongCache) getModel()).setAccountAttached(account);
	}

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	protected BloodOxygenLongCache createCache() {
		return new BloodOxygenLongCache();
	}

	public BloodOxygenLong findByMeasureUid(String measureUID) {
		// The lookup goes straight to the cache query, and no check is made on the UID.
		return ((BloodOxygenLongCache) getModel()).queryForMeasureUID(measureUID);
	}
}
