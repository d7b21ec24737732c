/*
 * Read-only controller over a BloodSugarCache bound to the account current when the model is
 * created. It serves monthly statistics, counts, limited record lists and the first measure time
 * to the history page it creates. Whatever the page number is, createFragment returns a new
 * history fragment holding this manager.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarHistoryFragment;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodSugarDataManager extends BaseController {

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int pageNo) {
		// The base result is discarded; each call builds a new history fragment.
		super.createFragment(pageNo);
		BloodSugarHistoryFragment fragment = new BloodSugarHistoryFragment();
		fragment.setDataManager(this);
		return fragment;
	}

	protected BloodSugarCache createCache() {
		BloodSugarCache cache = new BloodSugarCache();
		// The account is captured once here, so the cache stays tied to that account until a new
		// model is created.
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	// --------------------------------------------------------------
	/**
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @return
	 */
	public List<HashMap<String, String>> getStatListByMonth(Integer year,
			Integer month) {
		return ((BloodSugarCache) getModel()).readStatListByMonth(year,
				month);
	}

	public int getMonthMeasureCount(Integer year, Integer month) {
		return ((BloodSugarCache) getModel()).readMonthMeasureCounts(year,
				month);
	}

	public int getMonthMeasureStateCount(Integer year, Integer month, int state) {
		return ((BloodSugarCache) getModel()).readMonthMeasureStateCounts(
				year, month, state);
	}

	/**
	 * @param milliTimeStamp
	 *            毫秒级时间戳
	 * @return
	 */
	public List<Map<String, String>> getMonthDataForEachState(
			long milliTimeStamp) {
		Calendar defaultCalendar = Calendar.getInstance();
		defaultCalendar.setTimeInMillis(milliTimeStamp);

		// Converts the millisecond timestamp to a year and a 1-based month, since Calendar.MONTH
		// is 0-based. For example, a January timestamp queries month 1.
		return ((BloodSugarCache) getModel())
				.readMonthDataForEachState(defaultCalendar.get(Calendar.YEAR),
						defaultCalendar.get(Calendar.MONTH) + 1);
	}

	public List<BloodSugar> getMonthlyLimitData(Integer year,
			Integer month, Integer limit) {
		return ((BloodSugarCache) getModel()).readMonthlyLimitData(
				year, month, limit);
	}

	public Long getFirstMeasureTime() {
		return ((BloodSugarCache) getModel()).readFirstMeasureTime();
	}

	// --------------------------------------------------------------

}
