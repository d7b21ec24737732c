/*
 * Paging data controller for blood sugar records, backed by a BloodSugarCache model. It creates
 * the home and list pages, builds sync tasks from packed cache state and the account token, and
 * reconciles server responses with local rows. It also builds month groups and their children for
 * a selected date, and removes records either by flagging them for sync or by deleting them
 * locally. After any change it rebuilds the statistics and fires PropertyCenter events.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarHomeFragment;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarListFragment;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BloodSugarCacheController extends PagingDataController {

	@Override
	protected BaseIdDatabaseObject prepareMeasureData(BaseIdDatabaseObject response) {
		// The overrides narrow the generic types to BloodSugar and delegate; any other record type
		// throws ClassCastException.
		return prepareMeasureData((BloodSugar) response);
	}

	@Override
	protected BasePagingEntry toKey(BasePagingContent data) {
		return toDataItem((BloodSugar) data);
	}

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int pageNo) {
		Fragment f = null;
		switch (pageNo) {
		// Page 4097 is the home fragment, which gets this controller; page 4106 is the list
		// fragment. Any other page number falls back to the base controller.
		case 4097:
			BloodSugarHomeFragment home = new BloodSugarHomeFragment();
			home.setCacheController(this);
			f = home;
			break;
		case 4106:
			f = new BloodSugarListFragment();
			break;
		default:
			f = super.createFragment(pageNo);
		}
		return f;
	}

	protected BloodSugarCache createCache() {
		return new BloodSugarCache();
	}

	protected DataItem toDataItem(BloodSugar data) {
		// Paging keys are built from the measure time alone.
		return new DataItem(data.getMeasureTime());
	}

	@Override
	protected BaseLoadTask<BloodSugar> createLoadTask(Object... params) {
		// Reads the page number from params[1], so callers must pass at least two arguments;
		// params[0] is not read.
		Integer page = (params[1] != null) ? (Integer) params[1] : null;
		Account mAccount = AccountProxy.getInstance().getCurrentAccount();
		String token = null;
		if (mAccount != null) {
			token = mAccount.getAccessToken();
		}
		// Packed cache state for codes 1001 and 1201 is passed to the "bs" sync task. removeRecord
		// marks records with action flag 1201.
		String created_packed = ((BloodSugarCache) getModel())
				.getSourcePacked(1001);
		String deleted_packed = ((BloodSugarCache) getModel())
				.getSourcePacked(1201);
		return new SynchronizationCacheTask<BloodSugar>(
				null,
				token,
				this,
				"bs",
				created_packed,
				deleted_packed,
				null,
				null,
				page);
	}

	@Override
	protected void onAccountChanged(Account account) {
		super.onAccountChanged(account);
		// Reloads from the cache after the base class has switched accounts, so the pages show the
		// new account's data.
		this.loadFromCache();
	}

	/**
	 * 
	 * @param year
	 *            年份
	 * @return
	 */
	public List<HashMap<String, String>> getStatListByYear(Integer year) {
		return ((BloodSugarCache) getModel()).readStatListByYear(year);
	}

	public List<BloodSugar> getMonthlyData(Integer year, Integer month) {
		return ((BloodSugarCache) getModel()).readMonthlyAllData(year, month);
	}

	/**
	 * 根据服务端返回的结果，读取本地对应数据并设置记录ID与标志位。
	 * 
	 * @param response
	 */
	protected BloodSugar prepareMeasureData(BloodSugar response) {
		super.prepareMeasureData(response);

		String measureUId = response.getMeasureUID();
		int recordId = response.getRecordID();

		BloodSugar data = ((BloodSugarCache) getModel())
				.read(measureUId);
		data.setRecordID(recordId);
		data.setStateFlag(2);
		data.setActionFlag(1000);

		return data;
	}

	// -------------------------------------------------------
	/**
	 * 返回血糖数据的Groups
	 * 
	 * @return
	 */
	public List<MeasureStatistical> getGroups() {
		return ((BloodSugarCache) getModel()).getGroupData();
	}

	/**
	 * 返回血糖数据的Children
	 * 
	 * @return
	 */
	public List<List<BloodSugar>> getChildren() {
		return ((BloodSugarCache) getModel())
				.getChildData();
	}

	/**
	 * 根据选中的日期及已有的Groups，重新构造Groups及Children数据。
	 */
	public void rebuildStatistics(long selectedDate) {
		((BloodSugarCache) getModel())
				.clearChildData();
		((BloodSugarCache) getModel())
				.clearGroupData();

		Calendar now = Calendar.getInstance();
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(selectedDate);

		int year = temp.get(Calendar.YEAR);
		int month = temp.get(Calendar.MONTH) + 1;

		Integer firstMonth = getStartMonth(selectedDate);
		if (firstMonth != null) {
			List<HashMap<String, String>> statInyear = getStatListByYear(
					year);
			if (statInyear != null && statInyear.size() > 0) {
				// 从结束月份倒序添加到起始月份的数据
				if (now.get(Calendar.YEAR) > year) {
					month = 12;
				}
				for (int i = month; i >= firstMonth; i--) {
					addMonthGroup(statInyear, year, i);
					addMonthChildren(i, year);
				}
			}
		}
		notifyChanged();
	}

	/**
	 * 获得第一次测量时间的月份，如果第一次测量为所选年度，则获取它所在的月份，否则返回当前选择年度的第一个月份
	 * 
	 * @param timestamp
	 *            毫秒级时间戳
	 * @return 没有测量数据时返回null
	 */
	private Integer getStartMonth(long timestamp) {
		Calendar selectedTime = Calendar.getInstance();
		selectedTime.setTimeInMillis(timestamp);

		Calendar currentTime = Calendar.getInstance();
		Integer firstMonth = null;

		if (getFirstMeasureTime() == null) {
			// 没有测量数据
			firstMonth = null;
		} else {

			currentTime.setTimeInMillis((long) getFirstMeasureTime() * 1000);
			if (currentTime.get(Calendar.YEAR) == selectedTime
					.get(Calendar.YEAR)) {
				firstMonth = currentTime.get(Calendar.MONTH) + 1;
			} else {
				firstMonth = 1;
			}

		}
		return firstMonth;
	}

	private void addMonthGroup(List<HashMap<String, String>> statInyear,
			int year, int month) {
		MeasureStatistical group = new MeasureStatistical();
		group.setMeasureMonth(DateUtils.formatMonth(month));
		group.setMeasureMonthStart(DateUtils
				.getMonthStart(year + "-" + month));
		group.setMeasureMonthEnd(DateUtils.getMonthEnd(year
				+ "-" + month));
		// The computed index runs 0, 1, … size-1, so when several entries share a month the last
		// one's counts win. A month with no entry keeps the group's default counts.
		for (int i = statInyear.size() - 1; i >= 0; i--) {
			if (Integer.valueOf(statInyear.get(statInyear.size() - 1 - i)
					.get("month")) == month) {
				group.setMeasureSumTimes(statInyear.get(
						statInyear.size() - 1 - i).get(
						"all_count"));
				group.setMeasureExceptionTimes(statInyear.get(
						statInyear.size() - 1 - i).get(
						"exception_count"));
				Log.d("jdoe",
						"读取的异常次数："
								+ group.getMeasureExceptionTimes());
			}
		}

		((BloodSugarCache) getModel()).addGroupDataItem(group);
	}

	private void addMonthChildren(int month, int year) {
		List<BloodSugar> temp = new ArrayList<BloodSugar>();
		// The new ArrayList is replaced immediately by the cache result, which is what gets stored
		// as the child list.
		temp = getMonthlyData(year, month);
		((BloodSugarCache) getModel()).addChildDataItem(temp);
	}

	// -------------------------------------------------------

	public Long getFirstMeasureTime() {
		return ((BloodSugarCache) getModel()).readFirstMeasureTime();
	}

	/**
	 * 根据measureUID获取数据。
	 * 
	 * @param measureUId
	 * @return
	 */
	public BloodSugar getByMeasureUid(String measureUId) {
		return ((BloodSugarCache) getModel()).read(measureUId);
	}

	/**
	 * 移除数据，如果数据来自于服务端，只更新标志位等待同步删除
	 * 
	 * @param bs
	 * @param selectedDate
	 * @param Callback
	 */
	public void removeRecord(BloodSugar bs, long selectedDate,
			OnCompleteListener Callback) {
		if (bs != null) {
			// 绑定账户
			bs.setBelongAccount(getAccount());
			// 数据来自于服务端，只更新标识位，不执行数据库的删除操作
			if (bs.getRecordID() != null) {
				bs.setStateFlag(1);
				bs.setActionFlag(1201);
				bs.invalidate();
				((BloodSugarCache) getModel())
						.flush(bs);
			} else {
				// 数据不来自于服务端，直接删除，不记录删除操作
				((BloodSugarCache) getModel())
						.delete(bs);
			}

			/* ---------继续本地删除数据部分-------- */
			((BloodSugarCache) getModel()).remove(bs);
			rebuildStatistics(selectedDate);

			// 通知我的模块更新
			PropertyCenter.getInstance().firePropertyChange(
					"property_refresh_my_modules", null, bs);
			// 通知日志模块更新
			PropertyCenter.getInstance().firePropertyChange(
					"property_refresh_uselog_event",
					bs.getId().intValue(), 4);

			if (null != Callback) {
				// 通知调用者删除完成
				Callback.onComplete(11403, null);
			}
		}
	}

}
