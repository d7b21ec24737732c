/*
 * Shares a single blood sugar record, but only one that its cache holds with a record ID. The
 * model is a BloodSugarCache attached to the current account and reattached on every account
 * change. share looks the record up again in the cache by measure UID. With no network it reports
 * 18100. A missing record, or one without a record ID, reports 18101 and refreshes the BS module's
 * cache controller. Otherwise launchShare stores the record and share parameters in TemporaryData
 * and starts a single-record share. The details fragment it creates is given a reference back to
 * this controller.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarResultDetailsFragment;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.share.external.BloodGlucoseSingleShare;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.HashMap;

/**
 * 血糖数据分享Controller
 *
 */
public class BloodSugarShareController extends BaseController {

	/**
	 * Set only when a share finds no usable record. It then holds the BS module of the
	 * controller's account.
	 */
	protected MeasureModule<?> measureModule;

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int tag) {
		super.createFragment(tag);
		BloodSugarResultDetailsFragment fragment = new BloodSugarResultDetailsFragment();
		// The fragment gets this controller, so its lookups go through this controller's cache.
		fragment.setBloodSugarController(this);
		return fragment;
	}

	public BloodSugar findByMeasureUID(String measureUID) {
		BloodSugarCache bloodSugarCache = (BloodSugarCache) getModel();
		return bloodSugarCache.queryForMeasureUID(measureUID);
	}

	public BloodSugarShareController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected BloodSugarCache createCache() {
		BloodSugarCache cache = new BloodSugarCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	@Override
	protected void onAccountChanged(Account account) {
		// Keeps the cache on the same account as the controller, so measure UID lookups search the
		// new account's records.
		super.onAccountChanged(account);
		((BloodSugarCache) getModel()).setAccountAttached(account);
	}

	public void share(final Context context,
			HashMap<String, BloodSugar> dataList,
			final OnCompleteListener callback) {
		// dataList must hold an entry under BloodSugar's class name. The record is read again from
		// the cache by measure UID, so a cache miss leaves bloodSugar null.
		BloodSugar d = dataList.get(BloodSugar.class.getName());
		String measureUID = d.getMeasureUID();
		final BloodSugar bloodSugar = ((BloodSugarCache) getModel())
				.queryForMeasureUID(measureUID);
		// The network check comes first. Offline, the method reports 18100 and neither shares nor
		// refreshes.
		if (NetworkUtils.isConnected(context)) {
			// A missing record or one with no record ID reports 18101 and starts a synchronize of
			// the BS module. In that case this method does not share.
			if (bloodSugar == null || bloodSugar.getRecordID() == null) {
				callback.onComplete(18101, null);
				// The module is taken for getAccount(), the controller's account, which
				// onAccountChanged keeps up to date.
				measureModule = ModuleManager.getInstance().getModule(
						getAccount(), MeasureDevice2.BS);
				((PagingDataController) measureModule.getCacheController())
						.refresh(null, null, new TaskCallback() {

						});
			} else {
				// On this path the callback is never called, so success reports no code.
				launchShare(context, bloodSugar);
			}
		} else {
			callback.onComplete(18100, null);
		}
	}

	/**
	 * 准备数据并发起分享操作.
	 * 
	 * @param context
	 * @param bloodSugar
	 */
	private void launchShare(final Context context, final BloodSugar bloodSugar) {
		// The record and share parameters go into TemporaryData before the share is created: the
		// record under BloodSugar's class name, share_type 0, and measure_type from the BS type
		// code.
		TemporaryData.save(BloodSugar.class.getName(), bloodSugar);
		TemporaryData.save("share_type", 0);
		TemporaryData.save("measure_type",
				MeasureDevice2.BS.getTypeCode());
		new BloodGlucoseSingleShare(context).onShareDone();
	}

}
