/*
 * Builds month-by-month history for a chosen year of long-term blood oxygen records. loadHistory
 * clears the cache's group and child lists. It then walks months backwards from an end month to a
 * start month, adding one MeasureStatistical group and that month's records on each pass, so both
 * lists stay index-aligned, newest month first. Observers are notified once at the end.
 * deleteMeasure either marks an uploaded record deleted or removes an unuploaded one, then
 * rebuilds the history and fires refresh events.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 连续血氧的历史控制器。
 */
public class BloodOxygenLongHistoryController extends BaseController {

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	/**
	 * Overridable hook; the result must stay a BloodOxygenLongCache because every method here
	 * casts the model to it.
	 */
	protected BloodOxygenLongCache createCache() {
		return new BloodOxygenLongCache();
	}

	public BloodOxygenLongHistoryController() {
		super();
		// Binds to the current account at construction time.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	@Override
	protected void onAccountChanged(Account account) {
		// The account is forwarded to the cache so its reads are scoped to that account.
		super.onAccountChanged(account);
		((BloodOxygenLongCache) getModel()).setAccountAttached(account);
	}

	/**
	 * Returns the cache's group list as filled by the last loadHistory.
	 */
	public List<MeasureStatistical> getStatisticGroups() {
		return ((BloodOxygenLongCache) getModel()).getGroupData();
	}

	public List<List<BloodOxygenLong>> getChildItems() {
		return ((BloodOxygenLongCache) getModel()).getChildData();
	}

	/**
	 * 加载历史信息，通过用户选择的截至时间。
	 * 
	 * @param measureDate
	 */
	public void loadHistory(long measureDate) {

		((BloodOxygenLongCache) getModel()).clearChildData();
		((BloodOxygenLongCache) getModel()).clearGroupData();

		// currentDate is used only to tell whether the chosen year is already over.
		Calendar currentDate = Calendar.getInstance();
		Calendar measureDateCal = Calendar.getInstance();
		measureDateCal.setTimeInMillis(measureDate);

		int curYear = measureDateCal.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added; a date in March gives 3.
		int realEndMonth = measureDateCal.get(Calendar.MONTH) + 1;

		// 起始月份的定义，。如果为空则说明，未曾测量过
		Integer realStartMonth = findStartMonth(measureDate);

		// A null start month means there is no first measurement, so both lists stay empty.
		if (realStartMonth != null) {

			// 获取当年按月份分组的测量统计
			List<HashMap<String, String>> data = loadStatListByYear(curYear);

			if (data != null && data.size() > 0) {
				// For a past year the walk covers up to December. For the current year it stops at
				// the chosen date's month. For example, with a start month of 1, a chosen date in
				// March of this year yields groups 3, 2, 1.
				if (currentDate.get(Calendar.YEAR) > curYear) {
					/*
					 * 所选年份早于当前年份时，从12月开始
					 */
					realEndMonth = 12;
				}

				Logger.e(getClass().getSimpleName(), ">>>realStartMonth:" + realEndMonth);

				// 从最末尾一个月开始，倒序遍历到起始月份
				while (realEndMonth >= realStartMonth) {

					/**
					 * 填充月数据由统计函数给定
					 */
					fillMonthStatistic(data, curYear, realEndMonth);

					// The group and its children are added in the same pass, which keeps
					// groups.get(i) paired with children.get(i).
					loadMonthChildren(realEndMonth, curYear);
					realEndMonth -= 1;
				}
			}
		}
		// Observers are notified even when nothing was loaded, so they see the cleared lists.
		notifyChanged();
	}

	/**
	 * 寻找起始月份
	 * 
	 * @param measureDate
	 */
	private Integer findStartMonth(long measureDate) {
		/**
		 * 初始第一个月开始的时间
		 */
		Calendar inputMeasureTime = Calendar.getInstance();
		// inputMeasureTime supplies the chosen year for the comparison below.
		inputMeasureTime.setTimeInMillis(measureDate);
		Calendar fisrtMeasureTime = Calendar.getInstance();
		Integer realStartMonth = null;
		/**
		 * 如果用户没有曾经测量过数据。则股 起始月份为空
		 */
		if (getFirstMeasureTime() == null) {
			realStartMonth = null;
		} else {
			// The stored first time is in seconds, so it is scaled to milliseconds.
			fisrtMeasureTime.setTimeInMillis(getFirstMeasureTime() * 1000);
			// If the first measurement falls in the chosen year, its month (1-12) is the start.
			// Any other year starts at 1. For example, a first measurement in month 5 of the
			// chosen year gives 5.
			realStartMonth = fisrtMeasureTime.get(Calendar.YEAR) == inputMeasureTime.get(Calendar.YEAR) ? fisrtMeasureTime
					.get(Calendar.MONTH) + 1 : 1;
		}
		return realStartMonth;
	}

	/**
	 * 填充月数据
	 * 
	 * @param data
	 * @param curYear
	 * @param realEndMonth
	 */
	private void fillMonthStatistic(List<HashMap<String, String>> data, int curYear, int realEndMonth) {

		MeasureStatistical mStatistical = new MeasureStatistical();
		mStatistical.setMeasureMonth(DateUtils.formatMonth(realEndMonth));
		// The key is built as year-month with no padding, so month 3 gives a string ending in
		// "-3".
		mStatistical.setMeasureMonthStart(DateUtils.getMonthStart(curYear + "-" + realEndMonth));
		mStatistical.setMeasureMonthEnd(DateUtils.getMonthEnd(curYear + "-" + realEndMonth));

		// 通过日期数据判断所属区间的统计结果
		for (int i = data.size() - 1; i >= 0; i--) {

			// The index data.size()-1-i walks the rows from first to last. The Integer is unboxed,
			// so this compares values. If several rows match, the last one wins. If none match,
			// the counts stay unset.
			if (Integer.valueOf(data.get(data.size() - 1 - i).get("month")) == realEndMonth) {

				mStatistical.setMeasureSumTimes(data.get(data.size() - 1 - i).get("all_count"));
				mStatistical.setMeasureExceptionTimes(data.get(data.size() - 1 - i).get("exception_count"));
			}
		}
		((BloodOxygenLongCache) getModel()).addGroupDataItem(mStatistical);
	}

	/**
	 * 构建每个月的数据
	 * 
	 * @param realEndMonth
	 * @param curYear
	 */
	private void loadMonthChildren(int realEndMonth, int curYear) {
		// Each month adds exactly one child list, possibly empty, to keep alignment with its
		// group.
		List<BloodOxygenLong> mBloodOxygens = new ArrayList<BloodOxygenLong>();
		mBloodOxygens = loadMonthlyData(curYear, realEndMonth);

		((BloodOxygenLongCache) getModel()).addChildDataItem(mBloodOxygens);
	}

	/**
	 * 外部接口，返回数据库中的最早时间，其中该字段是存储的时间戳
	 */
	public Long getFirstMeasureTime() {
		// This is a timestamp in seconds, or null when nothing has been measured.
		return ((BloodOxygenLongCache) getModel()).readFirstMeasureTime();
	}

	/**
	 * 外部接口：从数据库中读取数据
	 */
	public List<HashMap<String, String>> loadStatListByYear(Integer year) {
		// Each row is expected to carry "month", "all_count" and "exception_count".
		return ((BloodOxygenLongCache) getModel()).readStatListByYear(year);
	}

	/**
	 * 外部接口：从数据库中读取数据
	 */
	public List<BloodOxygenLong> loadMonthlyData(Integer year, Integer month) {
		return ((BloodOxygenLongCache) getModel()).readMonthlyAllData(year, month);
	}

	/**
	 * 删除测量记录：已上传的记录逻辑删除，未上传的直接删除
	 * 
	 * @param oxyl_history
	 * @param seconds
	 * @param listener
	 */
	public void deleteMeasure(BloodOxygenLong oxyl_history, long seconds, OnCompleteListener listener) {

		// A null record is ignored and the listener is not called.
		if (oxyl_history != null) {
			oxyl_history.setBelongAccount(getAccount());
			// A record ID means the row is already on the server. It is then kept, marked with
			// state 1 and action 1201, and 1201 is the flag the measure controller packs as
			// deleted content.
			if (oxyl_history.getRecordID() != null) {
				oxyl_history.setStateFlag(1);
				/**
				 * 再次强调，原始数据的删除，只进行逻辑删除，因上传过服务器。
				 */
				oxyl_history.setActionFlag(1201);
				// The record is invalidated before it is flushed, so the cache writes the new
				// flags.
				oxyl_history.invalidate();
				((BloodOxygenLongCache) getModel()).flush(oxyl_history);
			} else {
				/**
				 * 一旦未曾上传过服务器，那么其中的便是冗余数据。应当直接删除。
				 */
				((BloodOxygenLongCache) getModel()).delete(oxyl_history);
			}
			((BloodOxygenLongCache) getModel()).remove(oxyl_history);
			// Rebuilds the history for the same date value, so the removed record drops out of its
			// month and counts.
			loadHistory(seconds);

			// 刷新常用模块。
			PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null,
					oxyl_history);

			// Needs a non-null id on the record; 7 is passed along with it as the event value.
			PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event",
					oxyl_history.getId().intValue(),
					7);

			// 11403 is the completion code reported for a delete.
			if (listener != null) {
				listener.onComplete(11403, null);
			}
		}
	}
}
