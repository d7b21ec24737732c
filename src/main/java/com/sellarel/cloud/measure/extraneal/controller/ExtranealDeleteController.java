/*
 * Deletes one dialysis record for the current account and tells the app that dialysis data
 * changed. deleteRecord works on the account-bound ExtranealCache from createModel. It then
 * removes the record from that cache, refreshes the module's history controller and posts an
 * ExtranealChangedEvent.
 */
package com.sellarel.cloud.measure.extraneal.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.measure.extraneal.ExtranealModule;
import com.sellarel.cloud.measure.extraneal.bean.ExtranealChangedEvent;
import com.sellarel.cloud.measure.extraneal.cache.ExtranealCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除数据用
 */
public class ExtranealDeleteController extends BaseController
{

	@Override
	protected Clearable createModel()
	{
		return createCache();
	}

	protected ExtranealCache createCache()
	{
		ExtranealCache model = new ExtranealCache();
		model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return model;
	}

	public Extraneal findByMeasureUid(String measureUid)
	{
		return ((ExtranealCache) getModel()).queryForMeasureUID(measureUid);
	}

	/**
	 * 删除指定的数据记录，仅当recordID为null的情况下，删除。
	 * 
	 * @param record
	 */
	public void deleteRecord(Extraneal record, OnCompleteListener listener)
	{
		// Returns without calling the listener when the record or account is missing, and likewise
		// below if the module cannot be created.
		if (record == null || getAccount() == null)
			return;

		Account account = getAccount();
		ExtranealModule extranealModule = (ExtranealModule) ModuleManager.getInstance().createModule(account, ExtranealModule.class.getCanonicalName(), true);

		if (extranealModule == null)
		{
			return;
		}

		record.setBelongAccount(getAccount());
		// A record with a record ID is stamped with action flag 1201, the same code the history
		// controller packs into its load task, and flushed rather than deleted. A record without a
		// record ID is deleted from the cache directly.
		if (record.getRecordID() != null)
		{
			record.setStateFlag(1);
			record.setActionFlag(1201);
			record.invalidate();
			((ExtranealCache) getModel()).flush(record);
		}
		else
		{
			((ExtranealCache) getModel()).delete(record);
		}

		((ExtranealCache) getModel()).remove(record);
		extranealModule.getCacheController().refresh(null, null, null);

		EventBus.getDefault().post(new ExtranealChangedEvent());

		// Reports 11403 only after the cache work, the refresh and the event have all run.
		if (null != listener)
			listener.onComplete(11403, null);
	}

}
