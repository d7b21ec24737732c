/*
 * Paging controller for long-term blood oxygen records that also builds the sync task. Before a
 * load while a measurement runs, it computes averages for records flagged 1002, flags them 1001
 * and flushes them. It then packs the 1001 records as added content and the 1201 records as
 * deleted content into a SynchronizationCacheTask for the current account's token. Records are
 * keyed for paging by measurement time.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.controller;

import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongListFragment;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.util.MeasureUtil;

import java.util.List;

/**
 * 连续血氧
 */
public class BloodOxygenLongMeasureController extends PagingDataController {

	/**
	 * The paging key is the measurement time, so getMeasureTime must not be null.
	 */
	protected DataItem wrapMeasure(BloodOxygenLong item) {
		return new DataItem(item.getMeasureTime().longValue());
	}

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int action) {
		Fragment fragment;
		switch (action) {
		// Action 4097 creates the list fragment and hands it this controller as its data source.
		case 4097:
			BloodOxygenLongListFragment bloodOxygenLongListFragment = new BloodOxygenLongListFragment();
			fragment = bloodOxygenLongListFragment;
			bloodOxygenLongListFragment.setCacheController(this);
			break;
		default:
			fragment = super.createFragment(action);
			break;
		}
		return fragment;
	}

	@Override
	protected BaseLoadTask<BloodOxygenLong> createLoadTask(Object... param) {
		Integer account_id = null;

		// param must have at least two entries, and the account id is read from index 1.
		if (param[1] != null) {
			account_id = (Integer) param[1];
		}

		Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
		String accessToken = null;
		// With no current account the task gets a null access token.
		if (currentAccount != null) {
			accessToken = currentAccount.getAccessToken();
		}

		// Only while an oxygen measurement is on. This runs before the packing below, so the records it flags 1001 and
		// flushes are already flagged when the added content is read.
		if (CloudApplication.isOxygenMeasuring) {
			Logger.e(getClass().getSimpleName(), "measuring oxyl");
			List<BloodOxygenLong> source = ((BloodOxygenLongCache) getModel()).getSource(Integer.valueOf(1002));
			computeAverages(source);
		}

		// 添加的内容
		String value = ((BloodOxygenLongCache) getModel()).getSourcePacked(1001);
		// 删除的内容
		String delete = ((BloodOxygenLongCache) getModel()).getSourcePacked(1201);

		Logger.e(BloodOxygenLong.class.getSimpleName(), "AddJson:" + value);

		// The task is typed "oxyl" and carries the added and deleted packs plus the account id.
		BaseLoadTask<BloodOxygenLong> task = new SynchronizationCacheTask<BloodOxygenLong>(null, accessToken, this,
				"oxyl", value, delete, null, null, account_id);
		return task;
	}

	private void computeAverages(List<BloodOxygenLong> source) {

		// A null source counts as length 0, and null entries are skipped.
		for (int i = 0, len = source == null ? 0 : source.size(); i < len; i++) {
			BloodOxygenLong oxyl = source.get(i);
			if (oxyl != null) {
				try {
					// Averages are truncated to int, so 97.6 becomes 97.
					int oxygenAverage = (int) MeasureUtil.average(oxyl.getOxygenLongList());
					int pulseRate = (int) MeasureUtil.average(oxyl.getRateLongList());
					oxyl.setOxygenAverage(oxygenAverage);
					oxyl.setPeriod(2);
					oxyl.setRateAverage(pulseRate);
					// Flag 1001 puts the record into the added pack built in createLoadTask.
					oxyl.setActionFlag(1001);
					oxyl.invalidate();
					((BloodOxygenLongCache) getModel()).flush(oxyl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	protected BloodOxygenLongCache createCache() {
		return new BloodOxygenLongCache();
	}

	@Override
	protected BasePagingEntry toKey(BasePagingContent item) {
		// The cast assumes every paged item is a BloodOxygenLong.
		return wrapMeasure((BloodOxygenLong) item);
	}

}
