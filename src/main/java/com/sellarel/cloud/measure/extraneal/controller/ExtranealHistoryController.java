/*
 * Pages dialysis records for the current account, keyed by measure time, and builds the task that
 * synchronizes them. createLoadTask reads the page size from its arguments and takes the current
 * account's access token. It also passes the cache's packed sources for codes 1001 and 1201, the
 * action flags the save and delete controllers stamp on records, to a SynchronizationCacheTask.
 * getOneDayRecords reads a single day straight from the cache.
 */
package com.sellarel.cloud.measure.extraneal.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.measure.extraneal.cache.ExtranealCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;

import java.util.List;

/**
 * 透析数据控制器
 */
public class ExtranealHistoryController extends PagingDataController<Extraneal, DataItem, ExtranealCache>
{

	@Override
	protected DataItem toKey(Extraneal entry)
	{
		return toDataItem(entry);
	}

	@Override
	protected ExtranealCache createModel()
	{
		return createCache();
	}

	/**
	 * Keys each entry by its measure time as a long, so measure time must be non-null.
	 */
	protected DataItem toDataItem(Extraneal records)
	{
		return new DataItem(records.getMeasureTime().longValue());
	}

	@Override
	protected BaseLoadTask<Extraneal> createLoadTask(Object... params)
	{
		Integer pageSize = null;

		// params must hold at least two elements. Index 1 is the page size, and a null there
		// leaves pageSize null for the task.
		if (params[1] != null)
		{
			pageSize = (Integer) params[1];
		}
		Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
		String accessToken = null;
		// Without a logged-in account the task gets a null token.
		if (currentAccount != null)
			accessToken = currentAccount.getAccessToken();

		String key = ((ExtranealCache) getModel()).getSourcePacked(1001);
		String temp = ((ExtranealCache) getModel()).getSourcePacked(1201);
		return new SynchronizationCacheTask<Extraneal>(null, accessToken, this, "df", key, temp, null, null, pageSize);
	}

	protected ExtranealCache createCache()
	{
		ExtranealCache model = new ExtranealCache();
		model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return model;
	}

	public List<Extraneal> getOneDayRecords(String date)
	{
		return ((ExtranealCache) getModel()).readOneDayDataNew(date);
	}

}
