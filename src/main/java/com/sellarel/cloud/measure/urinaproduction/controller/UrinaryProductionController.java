/*
 * Drives the urinary output module's paged list and its monthly statistics, with every read and
 * write going through one UrinaryProductionCache created for the current account. Records are
 * paged by their measurement time, and server loads run as a SynchronizationCacheTask fed with the
 * cache's packed entries for codes 1001 and 1201. refreshStatistics rebuilds the cache's month
 * group list and per-month child data, walking months backwards, and deleteRecord calls it after
 * each deletion so the statistics follow the stored records.
 */
package com.sellarel.cloud.measure.urinaproduction.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.measure.urinaproduction.UrinaryProductionMainFragment;
import com.sellarel.cloud.measure.urinaproduction.cache.UrinaryProductionCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class UrinaryProductionController
		extends PagingDataController<UrinaryProduction, DataItem, UrinaryProductionCache> {
	/**
	 * Pages are keyed through toPagingData, a DataItem built from the record's measure time, so
	 * records are placed and found by when they were measured.
	 */
	@Override
	protected DataItem toKey(UrinaryProduction content) {
		return toPagingData(content);
	}

	@Override
	protected UrinaryProductionCache createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int childID) {
		super.createFragment(childID);
		Fragment fragment;
		switch (childID) {
		// 模块主界面
		case 4097:
			// Child id 4097 is the module main screen, and the fragment gets this controller so it
			// reads from the same cache; any other id goes to the base class.
			fragment = new UrinaryProductionMainFragment();
			((UrinaryProductionMainFragment) fragment).setCacheController(this);
			break;
		default:
			fragment = super.createFragment(childID);
			break;
		}
		return fragment;
	}

	protected DataItem toPagingData(UrinaryProduction entry) {
		return new DataItem(entry.getMeasureTime());
	}

	@Override
	protected BaseLoadTask<UrinaryProduction> createLoadTask(Object... params) {
		// params[1] carries the last record ID to continue from, so callers must pass at least two
		// parameters; a null there is passed on as null.
		Integer lastID = params[1] != null ? ((Integer) params[1]) : null;

		// Without a logged-in account the task runs with a null token.
		String token = null;
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account != null) {
			token = account.getAccessToken();
		}

		String url = "up";
		// 1001 and 1201 are the same codes that UrinaryProductionSaver.createProduction and
		// deleteRecord put in a record's actionFlag.
		String urlParam = ((UrinaryProductionCache) getModel())
				.getSourcePacked(1001);
		String data = ((UrinaryProductionCache) getModel())
				.getSourcePacked(1201);

		SynchronizationCacheTask<UrinaryProduction> task = new SynchronizationCacheTask<UrinaryProduction>(
				null, token, this, url, urlParam, data, null, null, lastID);
		return task;
	}

	protected UrinaryProductionCache createCache() {
		UrinaryProductionCache model = new UrinaryProductionCache();
		// The cache is bound to whichever account is current when the model is created.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		model.setAccountAttached(account);
		return model;
	}

	@Override
	protected void onAccountChanged(Account account) {
		super.onAccountChanged(account);
	}

	public List<UrinaryProduction> getRecordsBetween(long from, long to) {
		return ((UrinaryProductionCache) getModel()).read(from, to);
	}

	/**
	 * 根据measureUID查询测量记录
	 */
	public UrinaryProduction getByMeasureUID(String measureUid) {
		UrinaryProduction record = ((UrinaryProductionCache) getModel())
				.queryForMeasureUID(measureUid);
		return record;
	}
	public List<MeasureStatistical> getGroupData() {
		return ((UrinaryProductionCache) getModel()).getGroupData();
	}

	public List<TreeMap<UrinaryProduction, List<UrinaryProduction>>> getYearChildData() {
		return ((UrinaryProductionCache) getModel()).getYnearChildData();
	}
	/**
	 * Example: with cur in May of the current year and the first measurement in March of that
	 * year, getStartMonth gives 3 and months 5, 4 and 3 are added in that order; for a cur in an
	 * earlier year the walk starts at 12. Nothing is added when there is no first measurement or
	 * the year has no stat rows, yet listeners are still notified.
	 */
	public void refreshStatistics(long cur) {
		((UrinaryProductionCache) getModel()).clearChildYearData();
		((UrinaryProductionCache) getModel()).clearGroupData();
		// calendar2 holds the present time and is only used to tell a past year from the current
		// one.
		Calendar calendar2 = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(cur);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;

		Integer start = getStartMonth(cur);
		if (start != null) {
			List<HashMap<String, String>> data = getStatListByYear(year);
			if (data != null && data.size() > 0) {
				// 往年从12月开始
				int startMonth = (calendar2.get(Calendar.YEAR) > year) ? 12
						: month;
				// A group item and a child data entry are added in step for each month, so the
				// same index in both lists refers to the same month.
				while (startMonth >= start) {
					addMonthStatistic(data, year, startMonth);
					addYearChildData(startMonth, year);
					startMonth--;
				}
			}
		}
		notifyChanged();

	}

	/**
	 * Returns the first month to include for cur's year: the month of the first measurement if it
	 * fell in that year, otherwise January, and null when there is no first measurement.
	 */
	private Integer getStartMonth(long cur) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(cur);
		Calendar dataCalendar = Calendar.getInstance();
		Integer month;

		if (getFirstMeasureTime() == null) {
			month = null;
		} else {
			// The stored first measure time is in seconds, hence the multiplication to
			// milliseconds.
			dataCalendar.setTimeInMillis(getFirstMeasureTime() * 1000);
			if (dataCalendar.get(Calendar.YEAR) == calendar
					.get(Calendar.YEAR)) {
				month = dataCalendar.get(Calendar.MONTH) + 1;
			} else {
				month = 1;
			}
		}
		return month;
	}

	public List<HashMap<String, String>> getStatListByYear(Integer year) {
		return ((UrinaryProductionCache) getModel())
				.readStatListByYear(year);
	}

	/**
	 * Every month gets a group item with its label, start and end; only the sum comes from the
	 * stat rows, and the exception count is always "00". The rows are scanned front to back, so
	 * when several carry the same month the last one wins, and without a match no sum is set on
	 * the item.
	 */
	private void addMonthStatistic(List<HashMap<String, String>> data,
			int year, int month) {
		MeasureStatistical groupDataItem = new MeasureStatistical();
		groupDataItem.setMeasureMonth(DateUtils.formatMonth(month));
		groupDataItem.setMeasureMonthStart(DateUtils.getMonthStart(year + "-"
				+ month));
		groupDataItem
				.setMeasureMonthEnd(DateUtils.getMonthEnd(year + "-" + month));
		String sum = "00";
		String count = "00";
		for (int i = data.size() - 1; i >= 0; i--) {
			// The "month" value is parsed as an integer, so a row without a numeric month throws
			// NumberFormatException.
			if (Integer.valueOf(data.get(data.size() - 1 - i).get("month")) == month) {
				sum = data.get(data.size() - 1 - i).get("all_count");
				count = "00";

				groupDataItem.setMeasureSumTimes(sum);
				groupDataItem.setMeasureExceptionTimes(count);
			}
		}
		((UrinaryProductionCache) getModel()).addGroupDataItem(groupDataItem);
	}


	private void addYearChildData(int gropPosition, int year) {
		TreeMap<UrinaryProduction, List<UrinaryProduction>> treeMap = getMonthlyData(
				year, gropPosition);
		((UrinaryProductionCache) getModel()).addChildYearDataItem(treeMap);

	}
	public TreeMap<UrinaryProduction, List<UrinaryProduction>> getMonthlyData(
			Integer year, Integer monthValue) {
		return ((UrinaryProductionCache) getModel())
				.readMonthlyAllData(year, monthValue);
	}
	public Long getFirstMeasureTime() {
		return ((UrinaryProductionCache) getModel()).readFirstMeasureTime();
	}
	
	/**
	 * A record with a non-null record ID is kept and flagged with state 1 and action 1201 instead
	 * of being deleted, while one without a record ID is deleted through the cache. Either way it
	 * is then removed through the cache, statistics are rebuilt for cal, and listeners get code
	 * 11403.
	 */
	public void deleteRecord(UrinaryProduction record, final long cal, OnCompleteListener completeListener) {
		if (null == record) {
			return;
		}
		record.setBelongAccount(getAccount());
		if (record.getRecordID() != null) {
			record.setStateFlag(1);
			record.setActionFlag(1201);
			record.invalidate();
			((UrinaryProductionCache) getModel()).flush(record);
		} else {
			((UrinaryProductionCache) getModel()).delete(record);
		}

		((UrinaryProductionCache) getModel()).remove(record);
		refreshStatistics(cal);
		PropertyCenter.getInstance().firePropertyChange(	"property_refresh_my_modules", null, record);
		// The record must have a non-null local id here, since its int value is sent with the
		// use-log event.
		PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event", record.getId().intValue(), 14);
		if (completeListener != null) {
			completeListener.onComplete(
					11403, null);
		}
	}
}
