/*
 * Shares a stored fetal movement record once the device is online and the record has a record ID.
 * shareMeasure reloads the record from a FetalMovementCache bound to the current account and
 * reports each blocking case to the listener as a result code. Otherwise it passes the record to
 * startShare, which writes the record and share settings into TemporaryData before running
 * FetalMovementShare. Tag 4098 yields the result fragment.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementResultFragment;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.share.external.FetalMovementShare;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.util.HashMap;

public class FetalMovementShareController extends BaseController {

	protected MeasureModule<?> module;

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int tag) {
		Fragment f = null;
		switch (tag) {
		case 4098:
			f = new FetalMovementResultFragment();
			break;

		default:
			f = super.createFragment(tag);
			break;
		}
		return f;
	}

	public FetalMovementShareController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected FetalMovementCache createCache() {
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	public FetalMovement findByMeasureUid(String uuid) {
		return ((FetalMovementCache) getModel()).queryForMeasureUID(uuid);
	}

	public void shareMeasure(Context context, HashMap<String, FetalMovement> map, OnCompleteListener listener) {
		// The map must hold the record under FetalMovement's class name. That entry is then
		// replaced by the cached copy with the same measure UID, so the record ID check below sees
		// stored state.
		FetalMovement item = map.get(FetalMovement.class.getName());

		item = findByMeasureUid(item.getMeasureUID());

		if (!NetworkUtils.isConnected(context)) {// 1.无网络
			listener.onComplete(18100, null);
			return;
		}

		// With no record ID, the listener gets 18101 and the FM module's paging cache controller
		// is refreshed with an empty callback, and nothing is shared on this call.
		if (item.getRecordID() == null) {// 2.无RecordId
			listener.onComplete(18101, null);
			module = ModuleManager.getInstance().getModule(getAccount(), MeasureDevice2.FM);
			PagingDataController pagingDataController = (PagingDataController) module.getCacheController();
			pagingDataController.refresh(null, null, new TaskCallback() {

			});
			return;
		} else {// 3.开始分享
			startShare(context, item);
		}
	}


	private void startShare(Context context, FetalMovement item) {

		// All three TemporaryData entries are written before FetalMovementShare is built and
		// onShareDone runs.
		TemporaryData.save(FetalMovement.class.getName(), item);

		/*
		 * 这里需要根据分享的类型来视情况而定，目前为空
		 */
		TemporaryData.save("share_type", 0);

		/*
		 * 分享类型，所属模块
		 */
		TemporaryData.save("measure_type", MeasureDevice2.FM.getTypeCode());

		FetalMovementShare share = new FetalMovementShare(context);
		share.onShareDone();

	}
}
