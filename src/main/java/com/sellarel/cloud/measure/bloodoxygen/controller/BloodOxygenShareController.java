/*
 * Shares a single blood oxygen measurement and supplies the result fragment. shareMeasure reloads
 * the record from the cache by UID and stops with a callback code when offline. When the record
 * has no server ID yet, it starts an upload refresh; otherwise it stores the record in
 * TemporaryData and hands off to BloodOxygenSingleShare.
 */
package com.sellarel.cloud.measure.bloodoxygen.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenResultFragment;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygen.share.external.BloodOxygenSingleShare;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenShareController extends BaseController {

	/**
	 * Module looked up during the most recent share of a record without a server ID.
	 */
	protected MeasureModule<?> measureModule;

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int fragPtr) {
		Fragment fragment = null;
		switch (fragPtr) {
		// Code 4098 creates a result fragment; other codes go to the superclass.
		case 4098:
			fragment = new BloodOxygenResultFragment();
			break;
		default:
			fragment = super.createFragment(fragPtr);
		}
		return fragment;
	}

	public BloodOxygenShareController() {
		Account account = AccountProxy.getInstance().getCurrentAccount();

		setAccount(account);
	}

	/*
	 * 当用户切换当前账户时，更新缓存关联的账户。
	 * @see com.sellarel.framework.data.controller.BaseController#onAccountChanged(com.sellarel.framework.data.bean.Account)
	 */
	@Override
	protected void onAccountChanged(Account newAccount) {
		// Keeps the cache's attached account matched to the controller's account.
		super.onAccountChanged(newAccount);
		((BloodOxygenCache) getModel()).setAccountAttached(newAccount);
	}

	protected BloodOxygenCache createCache() {
		// No account is attached to the cache here; onAccountChanged attaches one.
		return new BloodOxygenCache();
	}

	public BloodOxygen queryByMeasureUid(String measureUid) {
		return ((BloodOxygenCache) getModel()).queryForMeasureUID(measureUid);
	}

	public void shareMeasure(Context context, BloodOxygen measure, final OnCompleteListener subTaskCallback) {
		// Only the UID of the passed object is used. The record must exist in the cache, and
		// subTaskCallback must be non-null on the offline and no-server-ID paths.
		measure = queryByMeasureUid(measure.getMeasureUID());

		// 检查网络
		if (!NetworkUtils.isConnected(context)) {
			subTaskCallback.onComplete(18100, null);
			return;
		}

		// 第一次分享这条测量
		if (measure.getRecordID() == null)// 这条数据需要上传，故新建上传任务
		{
			// Sends 18101 and starts a refresh with an empty callback; this call does not start a
			// share.
			subTaskCallback.onComplete(18101, null);
			measureModule = ModuleManager.getInstance().getModule(getAccount(), MeasureDevice2.OXY);
			PagingDataController controller = (PagingDataController) measureModule.getCacheController();
			controller.refresh(null, null, new TaskCallback() {
			});// 开启上传任务
		} else {// 系统已保存该数据，直接分享
			startSingleShare(context, measure);
		}
	}

	private void startSingleShare(Context context, BloodOxygen oxygen) {
		TemporaryData.save(BloodOxygen.class.getName(), oxygen);
		// share_type 0 is stored here, while the trend fragment stores 3 for its curve share.
		TemporaryData.save("share_type", 0);
		TemporaryData.save("measure_type", MeasureDevice2.OXY.getTypeCode());
		new BloodOxygenSingleShare(context).onShareDone();
	}

}
