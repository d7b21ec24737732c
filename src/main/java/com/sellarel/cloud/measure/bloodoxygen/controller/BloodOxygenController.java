/*
 * Pages blood oxygen records through a BloodOxygenCache and builds the month-by-month history from
 * it. loadMonthlyStats clears the cache's group and child lists and refills them in step, adding
 * one MeasureStatistical and one month's record list per month, newest month first, and then
 * notifies listeners; getGroups and getChildren read the results. deleteMeasure either flags a
 * record for cloud deletion or deletes it locally, reloads the month lists, refreshes and
 * broadcasts events. createLoadTask supplies the SynchronizationCacheTask for the inherited paging
 * refresh.
 */
package com.sellarel.cloud.measure.bloodoxygen.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenHistoryFragment;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 血氧的业务实现
 */
public class BloodOxygenController extends PagingDataController {



	@Override
	protected Clearable createModel() {
		return createCache();
	}

	/**
	 * Records are keyed by their measure time.
	 */
	@Override
	protected DataItem toKey(BasePagingContent item) {
		return toDataItem((BloodOxygen) item);
	}

	protected DataItem toDataItem(BloodOxygen item) {
		return new DataItem(item.getMeasureTime());
	}

	@Override
	protected Fragment createFragment(int fragPtr) {
		Fragment fragment = null;
		switch (fragPtr) {
		// Code 4097 creates a history fragment wired to this controller; any other code falls back
		// to the superclass.
		case 4097:
			BloodOxygenHistoryFragment mLocalFragment = new BloodOxygenHistoryFragment();
			mLocalFragment.setCacheController(this);
			fragment = mLocalFragment;
			break;
		default:
			fragment = super.createFragment(fragPtr);
		}
		return fragment;
	}

	protected BloodOxygenCache createCache() {
		return new BloodOxygenCache();
	}

	public List<MeasureStatistical> getGroups() {
		return ((BloodOxygenCache) getModel()).getGroupData();
	}

	public List<List<BloodOxygen>> getChildren() {
		return ((BloodOxygenCache) getModel()).getChildData();
	}

	/**
	 * Months run from startMonth up to the month of timeInMillis, or up to 12 when timeInMillis
	 * falls in a year before the current one. For example, a past year whose first record is in
	 * month 4 gives months 12 down to 4, which is nine groups. With no first measurement, or no
	 * stat rows for the year, the lists stay empty but listeners are still notified.
	 */
	public void loadMonthlyStats(long timeInMillis) {
		((BloodOxygenCache) getModel()).clearChildData();
		((BloodOxygenCache) getModel()).clearGroupData();

		Calendar dateBean = Calendar.getInstance();// 当前日期
		Calendar caLast = Calendar.getInstance();// 获得一个日历的实例
		caLast.setTimeInMillis(timeInMillis);
		int yearInterval = caLast.get(Calendar.YEAR);// 获得年份
		// Calendar months start at 0, so 1 is added to get a month from 1 to 12.
		int endMonth = caLast.get(Calendar.MONTH) + 1;
		Integer startMonth = getStartMonth(timeInMillis);// 获得有测量记录的第一个月

		if (startMonth != null) {
			List<HashMap<String, String>> monthStatList = queryStatByYear(yearInterval);
			if (monthStatList != null && monthStatList.size() > 0) {
				if (dateBean.get(Calendar.YEAR) > yearInterval) {// 如果是当前年度就只到当前月份
					endMonth = 12;
				}
				// Group and child items are added in the same order, so index i of getGroups
				// matches index i of getChildren.
				for (int monthPtr = endMonth; monthPtr >= startMonth; monthPtr--) {
					addMonthStatistic(monthStatList, yearInterval, monthPtr);
					addChildData(monthPtr, yearInterval);
				}
			}
		}
		notifyChanged();
	}

	/**
	 * Returns null when the cache has no first measurement. If the first measurement falls in the
	 * viewed year, its month is used; otherwise the result is month 1.
	 */
	private Integer getStartMonth(long timeInMillis) {
		Calendar caLast = Calendar.getInstance();// 获得一个日历的实例
		caLast.setTimeInMillis(timeInMillis);
		// 获得有测量记录的第一个月
		Calendar caMeasure = Calendar.getInstance();
		Integer startMonth = null;
		if (getFirstMeasureTime() == null) {

		} else {
			// The stored first measure time is in seconds.
			caMeasure.setTimeInMillis(getFirstMeasureTime() * 1000);
			if (caMeasure.get(Calendar.YEAR) == caLast.get(Calendar.YEAR)) {
				startMonth = caMeasure.get(Calendar.MONTH) + 1;
			} else {
				startMonth = 1;
			}
		}
		return startMonth;
	}

	private void addMonthStatistic(List<HashMap<String, String>> monthStatList, int yearInterval, int month) {
		MeasureStatistical mMonthStat = new MeasureStatistical();
		mMonthStat.setMeasureMonth(DateUtils.formatMonth(month));
		// The month key is year and month joined by a dash with no zero padding, so month 4 ends
		// in "-4".
		mMonthStat.setMeasureMonthStart(DateUtils.getMonthStart(yearInterval + "-" + month));
		mMonthStat.setMeasureMonthEnd(DateUtils.getMonthEnd(yearInterval + "-" + month));

		// The counter runs down, but the index size-1-positionPtr scans the rows from front to
		// back. If several rows match the month, the last one wins; if none matches, the counts
		// stay unset.
		for (int positionPtr = monthStatList.size() - 1; positionPtr >= 0; positionPtr--) {
			if (Integer.valueOf(monthStatList.get(monthStatList.size() - 1 - positionPtr).get("month")) == month) {
				mMonthStat.setMeasureSumTimes(monthStatList.get(monthStatList.size() - 1 - positionPtr).get("all_count"));
				mMonthStat.setMeasureExceptionTimes(monthStatList.get(monthStatList.size() - 1 - positionPtr).get("exception_count"));
			}
		}
		((BloodOxygenCache) getModel()).addGroupDataItem(mMonthStat);
	}

	/*
	 * 当用户主动切换当前账户时，重新刷新数据。
	 * @see com.sellarel.cloud.base.controller.PagingDataController#onAccountChanged(com.sellarel.framework.data.bean.Account)
	 */
	@Override
	protected void onAccountChanged(Account newAccount) {
		super.onAccountChanged(newAccount);
		// Reloads the pages for the new account after the superclass has switched it.
		loadFromCache();
	}

	private void addChildData(int month, int year) {
		List<BloodOxygen> child = new ArrayList<BloodOxygen>();
		child = getMonthlyData(year, month);
		((BloodOxygenCache) getModel()).addChildDataItem(child);
	}

	public Long getFirstMeasureTime() {
		return ((BloodOxygenCache) getModel()).readFirstMeasureTime();
	}

	public List<HashMap<String, String>> queryStatByYear(Integer year) {
		return ((BloodOxygenCache) getModel()).readStatListByYear(year);
	}

	public List<BloodOxygen> getMonthlyData(Integer year, Integer month) {
		return ((BloodOxygenCache) getModel()).readMonthlyAllData(year, month);
	}

	public BloodOxygen queryByMeasureUid(String measureUid) {
		return ((BloodOxygenCache) getModel()).queryForMeasureUID(measureUid);
	}

	/**
	 * 删除血氧测量的数据
	 */
	public void deleteMeasure(BloodOxygen temperature, long timeInMillis, final OnCompleteListener subTaskCallback) {
		// A null record is ignored, and the callback is not called.
		if (temperature != null) {

			// 更改测量对应的账户
			temperature.setBelongAccount(getAccount());

			// A record with a server ID is flagged with state 1 and action 1201 and then flushed,
			// so the deletion is kept for sync. A record without one is deleted from the cache
			// outright. Codes 1001 and 1201 are the ones passed to getSourcePacked in
			// createLoadTask.
			if (temperature.getRecordID() != null) {// 同步到远程
				// 同步到云
				temperature.setStateFlag(1);
				temperature.setActionFlag(1201);
				temperature.invalidate();
				((BloodOxygenCache) getModel()).flush(temperature);
			} else {
				((BloodOxygenCache) getModel()).delete(temperature);
			}

			((BloodOxygenCache) getModel()).remove(temperature);
			// The month lists are rebuilt for timeInMillis and a refresh starts before the events
			// are fired.
			loadMonthlyStats(timeInMillis);
			refresh(null, null, null);

			// 发出Notify通知，刷新我的模块
			PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, temperature);

			// 发出Notify通知，刷新使用记录
			PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event", temperature.getId().intValue(), 2);

			if (subTaskCallback != null) {
				subTaskCallback.onComplete(11403, null);
			}
		}
	}

	/**
	 * 创建血氧数据的同步加载任务
	 */
	@Override
	protected BaseLoadTask<BloodOxygen> createLoadTask(Object... params) {

		// params must hold at least two entries; index 1 is the page index or null.
		final Integer pageIndex = params[1] != null ? (Integer) params[1] : null;

		// Uses the app's current account rather than getAccount(); with no account the token is
		// null.
		final Account account = AccountProxy.getInstance().getCurrentAccount();
		final String accessToken = account != null ? account.getAccessToken() : null;
		final String from = ((BloodOxygenCache) getModel()).getSourcePacked(1001);
		final String to = ((BloodOxygenCache) getModel()).getSourcePacked(1201);

		final Integer rootTagForSubCollection = null;
		final Integer subTagForSubCollection = null;

		// Collection type "oxy", with no sub-collection tags.
		return new SynchronizationCacheTask<BloodOxygen>(null, accessToken, this, "oxy", from, to, rootTagForSubCollection,
				subTagForSubCollection, pageIndex);
	}




}
