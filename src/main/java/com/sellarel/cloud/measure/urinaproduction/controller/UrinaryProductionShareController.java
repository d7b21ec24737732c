/*
 * Shares a single urinary output measurement, but only once it has a server record ID; otherwise
 * it reports why not and, when online, asks the UP module's cache controller to refresh. Records
 * are looked up by measure UID in a cache bound to the current account, and the record to share is
 * staged in TemporaryData before UpSingleShare runs.
 */
package com.sellarel.cloud.measure.urinaproduction.controller;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.urinaproduction.cache.UrinaryProductionCache;
import com.sellarel.cloud.measure.urinaproduction.share.external.UpSingleShare;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

import java.util.HashMap;

public class UrinaryProductionShareController extends BaseController {
	/**
	 * Holds the UP measure module most recently looked up by shareMeasure.
	 */
	private MeasureModule measureModule;

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	public UrinaryProductionShareController() {
		super();
		Account account = AccountProxy.getInstance().getCurrentAccount();
		this.setAccount(account);
	}

	protected UrinaryProductionCache createCache() {
		UrinaryProductionCache model = new UrinaryProductionCache();
		Account account = AccountProxy.getInstance().getCurrentAccount();
		model.setAccountAttached(account);
		return model;
	}

	public UrinaryProduction getByMeasureUID(String measureUid) {
		UrinaryProduction record = ((UrinaryProductionCache) getModel())
				.queryForMeasureUID(measureUid);
		return record;
	}

	public void shareMeasure(final Context context,
			HashMap<String, UrinaryProduction> DevicesData,
			OnCompleteListener completeListener) {
		// The map must hold a record under UrinaryProduction's class name, and the cache must hold
		// a record with its measure UID; the record shared is the cached one, not the one passed
		// in.
		String measureUID = DevicesData.get(UrinaryProduction.class.getName()).getMeasureUID();
		UrinaryProduction v = ((UrinaryProductionCache) getModel()).queryForMeasureUID(measureUID);
		if (!NetworkUtils.isConnected(context)) {
			// 18100 reports no network; completeListener must be non-null on this path and on the
			// not-uploaded one, while the share path never calls it.
			completeListener.onComplete(18100, null);
		} else {
			if (v.getRecordID() == null) {
				// 还未进行上传
				completeListener.onComplete(18101, null);
				// The refresh callback ignores its result, so no share follows when the refresh
				// ends.
				measureModule = ModuleManager.getInstance().getModule(getAccount(),MeasureDevice2.UP);
				measureModule.getCacheController().refresh(null, null,new TaskCallback() {
					@Override
					public void onPostExecute(int taskStatusCode,TaskResult result) {

					}
				});
			} else {

				shareSingle(context, v);

			}
		}
	
	}

	private void shareSingle(Context context, UrinaryProduction v) {
		// UpSingleShare is created only after the record, a share_type of 0 and the UP type code
		// are saved in TemporaryData under these keys.
		TemporaryData.save(UrinaryProduction.class.getName(), v);
		TemporaryData.save("share_type", 0);
		TemporaryData.save("measure_type", MeasureDevice2.UP.getTypeCode());
		UpSingleShare us = new UpSingleShare(context);
		us.onShareDone();

	}
}
