/*
 * Shares one weight record: it reloads the record by UID from a weight cache bound to the current
 * account. If the device is offline or the record has no cloud ID, it reports a code instead of
 * sharing; in the no-cloud-ID case it also triggers a refresh of the weight module's controller.
 * Otherwise it stores the record and share settings in TemporaryData and starts the single-record
 * share.
 */
package com.sellarel.cloud.measure.weight.controller;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.share.external.WeightSingleShare;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.HashMap;

/**
 * 体重分享。
 * 
 */
public class WeightShareController extends BaseController {

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	public WeightShareController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected WeightCache createCache() {
		WeightCache model = new WeightCache();
		model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return model;
	}

	public WeightEntity findByMeasureUID(String measureUID) {
		return ((WeightCache) getModel()).queryForMeasureUID(measureUID);
	}

	public void shareRecord(Context context,
			HashMap<String, WeightEntity> entityMap, OnCompleteListener onCompleted) {

		// entityMap must hold an entry under the WeightEntity class name; only its UID is used,
		// and the record itself is re-read from the cache.
		String measureUID = entityMap.get(WeightEntity.class.getName()).getMeasureUID();
		WeightEntity entity = ((WeightCache) getModel()).queryForMeasureUID(measureUID);

		// onCompleted must be non-null on the failure paths, because it is called without a check.
		// The network check comes before the cloud-ID check, so an offline device reports 18100
		// even for an unsynced record.
		if (!NetworkUtils.isConnected(context)) {
			// 手机未联网
			onCompleted.onComplete(18100, null);

		} else if (entity.getRecordID() == null) {
			// 记录没有云同步
			onCompleted.onComplete(18101, null);

			// 这里我们重新触发了一笔刷新，而不是如单删除中试图切换到列表中进行刷新，原因是如果我们分享的是预览中的某一个，
			// 有可能导致不知道那一个需要删除。
			PagingDataController controller = (PagingDataController) ModuleManager.getInstance()
					.getModule(getAccount(), MeasureDevice2.WEIGHT).getCacheController();
			// The empty callback ignores the refresh result. The listener has already received
			// 18101 before this refresh starts.
			controller.refresh(null, null, new TaskCallback(){
			});
		} else {

			// 移交目标Helper去处理分享相关事宜
			startShare(context, entity);
		}
	}

	private void startShare(Context context, WeightEntity entity) {
		// The entity and the share type 0 are saved to TemporaryData before the share helper is
		// created. On this path onCompleted is never called.
		TemporaryData.save(WeightEntity.class.getName(), entity);
		TemporaryData.save("share_type", 0);
		TemporaryData.save("measure_type",
				MeasureDevice2.WEIGHT.getTypeCode());
		new WeightSingleShare(context).onShareDone();
	}

}
