/*
 * Pages the current account's weight records from a weight cache and builds the list fragment that
 * shows them. It also creates the synchronization task that uploads pending adds (flag 1001) and
 * deletes (flag 1201) packed from the cache. refreshStatistics rebuilds two parallel cache lists
 * for one year: a per-month summary and that month's records, both at the same index. deleteRecord
 * either marks a record for cloud deletion or destroys it locally, then rebuilds those lists and
 * fires refresh properties.
 */
package com.sellarel.cloud.measure.weight.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.measure.weight.WeightListFragment;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WeightRecordController extends PagingDataController<WeightEntity, DataItem, WeightCache> {

	@Override
	protected DataItem toKey(WeightEntity entity) {
		return toDataItem(entity);
	}

	@Override
	protected WeightCache createModel() {
		return createCache();
	}

	public WeightRecordController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	@Override
	protected Fragment createFragment(int type) {
		Fragment fragment = null;
		switch (type) {
		// Only fragment type 4097 gets a weight list bound to this controller; any other type is
		// handed to the superclass.
		case 4097:
			final WeightListFragment _fragment = new WeightListFragment();
			fragment = _fragment;
			_fragment.setCacheController(this);
			break;
		default:
			fragment = super.createFragment(type);
		}
		return fragment;
	}

	protected DataItem toDataItem(WeightEntity item) {
		// Records are keyed by their measure time.
		DataItem dataItem = new DataItem(item.getMeasureTime());
		return dataItem;
	}

    @Override
    protected BaseLoadTask<WeightEntity> createLoadTask(Object... params) {
        // params must have at least two elements, and a non-null params[1] must be an Integer, or
        // the cast throws.
        Integer uploadAboutSerial = null;
        if (params[1] != null) {
            uploadAboutSerial = (Integer) params[1];
        }
        Account account = AccountProxy.getInstance().getCurrentAccount();
		// With no current account, the task is built with a null token.
		String sourceToken = null;
		if (account != null) {
			sourceToken = account.getAccessToken();
		}
        // These flags match those set by WeightDataBuilder (1001) and deleteRecord (1201).
        String src_add_json = ((WeightCache) getModel()).getSourcePacked(1001);
        String src_delete_json = ((WeightCache) getModel()).getSourcePacked(1201);
        Logger.e("WeightModule", "add json:"+src_add_json + ",delete json:"+src_delete_json);
        SynchronizationCacheTask<WeightEntity> task = new SynchronizationCacheTask<WeightEntity>(null,
                sourceToken, this, "weight", src_add_json,
                src_delete_json, null, null, uploadAboutSerial);
        return task;
    }

	// region 体重
	// -- imp
	protected WeightCache createCache() {
		return new WeightCache();
	}

	// -- api


	public List<MeasureStatistical> getGroups() {
		// Filled by refreshStatistics; index i matches getChildren().get(i).
		return ((WeightCache) getModel()).getGroupData();

	}

	public List<List<WeightEntity>> getChildren() {
		return ((WeightCache) getModel()).getChildData();
	}

	public WeightEntity findEntity(String measureUid) {
		return ((WeightCache) getModel()).read(measureUid);
	}

	// -- 实证测量部分统计信息的获取
	/**
	 * 刷新统计内容
	 * 
	 * @param dateTime
	 *            测量的时间,以毫秒为单位
	 */
	public void refreshStatistics(long dateTime) {
		((WeightCache) getModel()).clearChildData();
		((WeightCache) getModel()).clearGroupData();

		Calendar now = Calendar.getInstance();

		Calendar measure_time = Calendar.getInstance();
		measure_time.setTimeInMillis(dateTime);
		// Y and M are the year and the 1-based month of the time passed in, not of the current
		// date.
		int Y = measure_time.get(Calendar.YEAR);
		int M = measure_time.get(Calendar.MONTH) + 1;
		Integer startMonth = getStartMonth(dateTime);
		// With no first measurement, startMonth is null and the lists stay empty, but observers
		// are still notified.
		if (startMonth != null) {
			List<HashMap<String, String>> year_data_list = loadYearStatistics(Y);
			int end_month = M;
            if (year_data_list != null && year_data_list.size() > 0) {
                // A past year is filled through December, while the current year stops at M.
                // Months run from newest to oldest, so index 0 is the latest month. If end_month
                // is below startMonth, nothing is added.
                if (now.get(Calendar.YEAR) > Y) {
                    end_month = 12;
                }
                for (int i = end_month; i >= startMonth; i--) {
                    // Each month adds one group and one child list, which keeps the two lists
                    // index-aligned.
                    addMonthStatistic(year_data_list, Y, i);
                    addMonthlyChildData(i, Y);

                }
            }
		}

		notifyChanged();
	}

	// -- 数据的内存缓存部分的读取
	public List<HashMap<String, String>> loadYearStatistics(Integer year) {
		return ((WeightCache) getModel()).readStatListByYear(year);
	}

	private Integer getStartMonth(long dateTime) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(dateTime);

		Calendar start = Calendar.getInstance();
		Integer startMonth = null;

		if (getFirstMeasureTime() != null) {
			// The first measure time is stored in seconds; the long product cannot overflow here.
			start.setTimeInMillis(getFirstMeasureTime() * 1000);

			// startMonth is the first measurement's month only when that measurement falls in the
			// same year as dateTime; any other year starts at January.
			if (start.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
				startMonth = start.get(Calendar.MONTH) + 1;
			} else {
				startMonth = 1;
			}
		}
		return startMonth;
	}

	/**
	 * 返回最早的时间
	 * <p>
	 * 
	 * @return 以秒为单位
	 */
	public Long getFirstMeasureTime() {
		return ((WeightCache) getModel()).readFirstMeasureTime();
	}

	private void addMonthStatistic(List<HashMap<String, String>> origin, int Y, int M) {

		MeasureStatistical entity = new MeasureStatistical();
		entity.setMeasureMonth(DateUtils.formatMonth(M));
		// The month key is the year, a hyphen and the unpadded 1-based month.
		entity.setMeasureMonthStart(DateUtils.getMonthStart(Y + "-" + M));
		entity.setMeasureMonthEnd(DateUtils.getMonthEnd(Y + "-" + M));

		// 找出对应的月份数据，并设置统计信息
		for (int i = origin.size() - 1; i >= 0; i--) {
			// Despite the descending i, the rows are read in forward order, and a later row for
			// the same month overwrites an earlier one. A month with no row leaves both counts
			// unset.
			if (Integer.valueOf(origin.get(origin.size() - 1 - i).get("month")) == M) {
				entity.setMeasureSumTimes(origin.get(origin.size() - 1 - i).get("all_count"));
				entity.setMeasureExceptionTimes(origin.get(origin.size() - 1 - i).get("exception_count"));
			}
		}
		((WeightCache) getModel()).addGroupDataItem(entity);

	}

	private void addMonthlyChildData(int month, int year) {
		List<WeightEntity> childlist = new ArrayList<>();
		childlist = getMonthlyData(year, month);
		((WeightCache) getModel()).addChildDataItem(childlist);
	}

	public List<WeightEntity> getMonthlyData(Integer year, Integer month) {
		return ((WeightCache) getModel()).readMonthlyAllData(year, month);
	}

	// -- end region

	// -- for setting - delete
	public void deleteRecord(WeightEntity entity, long dateTime, OnCompleteListener onCompleteListener) {
		if (entity != null) {
			entity.setBelongAccount(getAccount());
			// 根据该实体是否拥有云端ID值，执行不同的逻辑操作，如果有，则执行标记删除；如果没有，则说明
			// 云端和本地都没有，所以下面直接销毁即可。
			if (entity.getRecordID() != null) {
				// A record with a cloud ID is kept and flagged 1201, so the next synchronization
				// task packs it as a delete. A record without one exists only locally and is
				// destroyed.
				entity.setStateFlag(1);
				entity.setActionFlag(1201);
				entity.invalidate();
				((WeightCache) getModel()).flush(entity);
			} else {
				((WeightCache) getModel()).delete(entity);
			}
			((WeightCache) getModel()).remove(entity);
			// The statistics are rebuilt only after the record has left the in-memory cache.
			refreshStatistics(dateTime);
			// 触发一笔属性信息到我的界面
			PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", entity.getMeasureTime(), entity);
			// 触发一笔属性信息到对应测量的UseLog中的界面，我们这里使用源对象位标志
			PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event", entity.getId().intValue(),
					9);

			// A null entity does nothing, and the listener is not called in that case.
			if (onCompleteListener != null) {
				onCompleteListener.onComplete(11403, null);
			}
		}
	}

	// endregion

}
