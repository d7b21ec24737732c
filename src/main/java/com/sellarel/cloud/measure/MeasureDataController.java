/*
 * Base cache for one measurement table, read and written through ORMLite DAOs for the subclass's
 * parameterizedClazz. Paged reads for a time-tree node, range and extreme-value queries, and
 * monthly or per-state counts all filter on the attached account and exclude action flag 1201.
 * isTestCreateData splits the account's own rows (false) from rows measured for a contact (true).
 * getSource selects rows with stateFlag 1, and getSourcePacked turns them into an upload string
 * through packAdd, or into a comma list of server IDs through packDelete. The static Gegua helpers
 * pack, mark after upload, or delete contact rows for any table class given to them.
 */
package com.sellarel.cloud.measure;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.cache.ChatMessageList;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.datasource.DataPacker;
import com.sellarel.mcloud.datasource.DataSource;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class MeasureDataController<T extends BaseMeasureData, S extends DataItem> extends
		ChatMessageList<T, DataItem> implements DataSource<T>, DataPacker<T, String> {

	/**
	 * The getter returns this live list, so callers read and change the same instance.
	 */
	private List<MeasureStatistical> groupData;

	/**
	 * One list of rows per addChildDataItem call; also returned live by its getter.
	 */
	private List<List<T>> childData;

	public MeasureDataController() {
		super();
		groupData = new ArrayList<MeasureStatistical>();
		childData = new ArrayList<List<T>>();
	}

	/**
	 * 清除父分组数据
	 */
	public void clearGroupData() {
		this.groupData.clear();
	}

	/**
	 * 清除子分组数据
	 */
	public void clearChildData() {
		this.childData.clear();
	}

	/**
	 * 增加一条父分组数据
	 * 
	 * @param statistic
	 */
	public void addGroupDataItem(MeasureStatistical statistic) {
		this.groupData.add(statistic);
	}

	/**
	 * 增加一条Source数据
	 * 
	 * @param source
	 */
	public void addChildDataItem(List<T> source) {
		this.childData.add(source);
	}

	public List<MeasureStatistical> getGroupData() {
		return groupData;
	}

	public List<List<T>> getChildData() {
		return childData;
	}

	@Override
	public List<T> read(TreeNode<DataItem> parent) {
		// An invalid cache, a null node or a negative weight returns null before any query runs.
		if (!this.isValid() || parent == null) {
			return null;
		}
		if (parent.getWeight() < 0) {
			return null;
		}

		try {
			Dao<T, Integer> dao = DatabaseManager.getInstance().getDao(parameterizedClazz);
			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime", false);
			// The node's weight caps the page size, newest first; e.g. weight 20 returns at most
			// the 20 latest rows between the node's start and end time.
			queryBuilder.limit(Long.valueOf(parent.getWeight()));
			Where<T, Integer> where = queryBuilder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			where.and();
			where.between("measureTime", DataItem.getStartTime(parent), DataItem.getEndTime(parent));
			where.and();
			where.ne("actionFlag", 1201);
			// With a proxy person set, only rows created for that contact are read; otherwise only
			// the account's own rows are read.
			if (getProxyPerson() != null) {
				where.and();
				where.eq("isTestCreateData", true);

				where.and();
				where.eq("master_contact_person_id", getProxyPerson().getId());

			} else {
				where.and();
				where.eq("isTestCreateData", false);
			}

			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			// The prepared SQL is logged at error level under GeguaDataController's simple name,
			// with the running subclass named in the message.
			Logger.error(GeguaDataController.class.getSimpleName(),
					String.format("%s查询分页数据：%s", this.getClass().getSimpleName(), preparedQuery.getStatement()));
			return dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only flags 1001 and 1201 are packed; any other flag gives null. A single int argument picks
	 * this overload over the varargs one.
	 */
	public String getSourcePacked(int flag) {
		switch (flag) {
		case 1001:
			return packAdd(getSource(flag));
		case 1201:
			return packDelete(getSource(flag));
		}
		return null;
	}

	/**
	 * Packs the rows of all given flags together with packAdd, including rows with flag 1201 if it
	 * is passed.
	 */
	public String getSourcePacked(Integer... flags) {
		return packAdd(getSource(flags));
	}

	public String packDelete(List<T> measuresDelete) {
		String jsonDates = null;
		// A null or empty list gives null rather than an empty string.
		if (measuresDelete == null || measuresDelete.size() == 0) {
			return null;
		}

		boolean isFirstAdd = true;
		// Rows without a server recordID are skipped; e.g. IDs 12, null and 15 give "12,15", and a
		// list whose IDs are all null gives null.
		for (T item : measuresDelete) {
			Integer delete = item.getRecordID();
			if (delete != null) {
				if (isFirstAdd) {
					isFirstAdd = false;
					jsonDates = new String("") + delete;
				} else {
					jsonDates += ",";
					jsonDates += String.valueOf(delete);
				}
			}
		}
		Logger.log(getClass().getSimpleName(), "--->装包得到的delete数据集合:" + jsonDates);
		return jsonDates;
	}


	/**
	 * The upload source of records measured for the contact (GeguaDataController calls each cache's
	 * getGeguaSourcePacked by reflection): the contact's rows made by dataCreateId with the action
	 * flag, still to sync, packed by the cache.
	 */
	protected static <T extends BaseMeasureData> String packGeguaSource(MeasureDataController<T, ?> cache,
			int dataCreateId, ContactPerson cp, int actionFlag) {
		try {
			// The table is reached through the cache argument, so any controller instance can be
			// passed; cp must have a belonging account, whose ID is read below.
			Dao<T, Integer> dao = DatabaseManager.getInstance().getDao(cache.parameterizedClazz);
			QueryBuilder<T, Integer> builder = dao.queryBuilder();
			builder.orderBy("measureTime", false).where().eq("master_account_id", cp.getBelongAccount().getId()).and()
					.eq("master_contact_person_id", cp.getId()).and().eq("dataCreateID", dataCreateId).and()
					.eq("stateFlag", 1).and().eq("actionFlag", actionFlag).and().eq("isTestCreateData", true);
			return cache.packAdd(dao.query(builder.prepare()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Records measured for a contact and uploaded: each keeps its server recordID and is synced. */
	protected static <T extends BaseMeasureData> boolean markGeguaUploaded(Class<T> clazz, String[] measureuid,
			int[] recordID) {
		try {
			Dao<T, Integer> dao = DatabaseManager.getInstance().getDao(clazz);
			// measureuid and recordID are parallel arrays: recordID needs at least as many
			// entries, and the row found for measureuid[i] takes recordID[i].
			for (int i = 0; i < measureuid.length; i++) {
				T entity = dao.queryForFirst(dao.queryBuilder().where().eq("measureUID", measureuid[i]).and()
						.eq("isTestCreateData", true).and().ne("actionFlag", 1201).prepare());
				// A UID with no matching row is skipped without affecting the result. The first
				// SQLException stops the loop and returns false, leaving the rows before it
				// already updated.
				if (entity != null) {
					entity.setRecordID(recordID[i]);
					entity.setActionFlag(1000);
					entity.setStateFlag(2);
					dao.update(entity);
				}
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	protected Dao<T, Integer> measureDao() throws SQLException {
		return DatabaseManager.getInstance().getDao(parameterizedClazz);
	}

	/** The account's own records (not measured for a contact) that are not deleted. */
	protected Where<T, Integer> ownRecords(QueryBuilder<T, Integer> builder) throws SQLException {
		// Queries built on this clause read only rows with isTestCreateData false, so contact rows
		// stay out of the own-record results.
		return builder.where().eq("master_account_id", getAccountAttached().getId()).and().ne("actionFlag", 1201)
				.and().eq("isTestCreateData", false);
	}

	/**
	 * The own records' count and exception count of each month of a year, newest month first (this year
	 * only up to this month): month (two digits), all_count and exception_count. A record whose state
	 * (abnormal) is none of normalStates counts as an exception.
	 */
	protected List<HashMap<String, String>> countMonths(int year, Integer... normalStates) {
		if (!isValid()) {
			return null;
		}
		// For the current year only months up to the current one are listed; e.g. if
		// DateUtils.getMonth() returns 4, months is 5 and the list runs 05 down to 01. Any other
		// year gives 12 entries.
		int months = year == DateUtils.getYear() ? DateUtils.getMonth() + 1 : 12;
		// Indexed directly by month number 1 to 12, so slot 0 stays unused.
		int[] all = new int[13];
		int[] exceptions = new int[13];
		GenericRawResults<String[]> results = null;
		try {
			// measureTimeHelp must begin with a four-digit year and a two-digit month: SQLite's
			// substr is 1-based, so characters 1-4 are compared with the year and 5-6 become the
			// month group.
			results = measureDao().queryRaw("SELECT substr(measureTimeHelp, 5, 2) AS month, abnormal, COUNT(*) FROM "
					+ DatabaseTableConfig.extractTableName(parameterizedClazz)
					+ " WHERE master_account_id = ? AND actionFlag <> 1201 AND isTestCreateData = 0"
					+ " AND substr(measureTimeHelp, 1, 4) = ? GROUP BY month, abnormal",
					String.valueOf(getAccountAttached().getId()), String.valueOf(year));
			for (String[] row : results) {
				int month = Integer.parseInt(row[0]);
				int count = Integer.parseInt(row[2]);
				all[month] += count;
				// A null state, or one not in normalStates, adds the whole group to the exception
				// count; e.g. row {"03", "2", "4"} with normal states 0 and 1 adds 4 to both
				// all[3] and exceptions[3].
				if (row[1] == null || !Arrays.asList(normalStates).contains(Integer.valueOf(row[1]))) {
					exceptions[month] += count;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// On a query failure the caller gets null rather than partial counts; the finally
			// block still closes the results.
			return null;
		} finally {
			close(results);
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int month = months; month >= 1; month--) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Months are zero-padded to two digits, e.g. 3 becomes "03", the same form the substr
			// grouping produces.
			map.put("month", month < 10 ? "0" + month : String.valueOf(month));
			map.put("all_count", String.valueOf(all[month]));
			map.put("exception_count", String.valueOf(exceptions[month]));
			list.add(map);
		}
		return list;
	}

	/** The own records measured (seconds) from start to end, newest first. */
	public List<T> retrieveData(long start, long end) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<T, Integer> builder = measureDao().queryBuilder();
			builder.orderBy("measureTime", false);
			// between includes both ends of the range.
			ownRecords(builder).and().between("measureTime", start, end);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The measure time (seconds) of the first own record, null without one. */
	public Long readFirstMeasureTime() {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<T, Integer> builder = measureDao().queryBuilder();
			builder.orderBy("measureTime", true);
			ownRecords(builder);
			T first = builder.queryForFirst();
			// Ascending order makes the first row the earliest own record.
			return first == null ? null : first.getMeasureTime();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The account's own records still to sync (stateFlag 1) with one of the action flags. */
	@Override
	public List<T> getSource(Integer... actionFlag) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<T, Integer> builder = measureDao().queryBuilder();
			builder.orderBy("measureTime", false);
			builder.where().eq("master_account_id", getAccountAttached().getId()).and().eq("stateFlag", 1).and()
					.in("actionFlag", (Object[]) actionFlag).and().eq("isTestCreateData", false);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** How many own records of each state the window [end - span, end] (seconds) holds: abnormal and count. */
	public List<HashMap<String, String>> readStatistical(long end, long span, int type) {
		if (!isValid()) {
			return null;
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		GenericRawResults<String[]> results = null;
		try {
			// Rows with a null state are left out here, while countMonths counts them as
			// exceptions. For example, end 1000 and span 600 count records measured from 400 to
			// 1000 inclusive. The counts stay strings as the raw query returns them.
			results = measureDao().queryRaw("SELECT abnormal, COUNT(*) FROM "
					+ DatabaseTableConfig.extractTableName(parameterizedClazz) + " WHERE master_account_id = ?"
					+ " AND actionFlag <> 1201 AND isTestCreateData = 0 AND abnormal IS NOT NULL"
					+ " AND measureTime BETWEEN ? AND ? GROUP BY abnormal",
					String.valueOf(getAccountAttached().getId()), String.valueOf(end - span), String.valueOf(end));
			for (String[] row : results) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("abnormal", row[0]);
				map.put("count", row[1]);
				list.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(results);
		}
		return list;
	}

	/** The own record of the window with the lowest (or highest) value1, the newest of equals; null without one. */
	protected T queryExtreme(long end, long span, boolean lowest) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<T, Integer> builder = measureDao().queryBuilder();
			// value1 sorts ascending for the lowest and descending for the highest; the second
			// ordering breaks ties toward the newest measureTime.
			builder.orderBy("value1", lowest).orderBy("measureTime", false);
			ownRecords(builder).and().between("measureTime", end - span, end);
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Close failures are only printed, so an exception from close in a finally block cannot
	 * replace the method's result.
	 */
	private static void close(GenericRawResults<?> results) {
		if (results != null) {
			try {
				results.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records measured for a contact and uploaded: with a contact each keeps its server recordID and is
	 * synced, without one it is dropped. False for no records.
	 */
	protected static <T extends BaseMeasureData> boolean markGeguaUploadedOrDropped(Class<T> clazz,
			String[] measureUIDs, int[] recordIDs) {
		// Null or empty input returns false before any database access.
		if (measureUIDs == null || measureUIDs.length == 0) {
			return false;
		}
		boolean marked = false;
		for (int i = 0; i < measureUIDs.length; i++) {
			// Each UID has its own try, so one failing row does not stop the rest. marked becomes
			// true once any row's lookup finishes without an exception, even when no row matched.
			try {
				Dao<T, Integer> dao = DatabaseManager.getInstance().getDao(clazz);
				QueryBuilder<T, Integer> builder = dao.queryBuilder();
				builder.where().eq("measureUID", measureUIDs[i]).and().eq("isTestCreateData", true).and()
						.ne("actionFlag", 1201);
				T record = builder.queryForFirst();
				if (record != null) {
					// A matching row whose contact is null is deleted rather than marked.
					if (record.getBelongContactPerson() == null) {
						dao.delete(record);
					} else {
						record.setRecordID(recordIDs[i]);
						record.setActionFlag(1000);
						record.setStateFlag(2);
						dao.createOrUpdate(record);
					}
				}
				marked = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return marked;
	}

	/** Deletes every record the account measured for the contact. */
	protected static <T extends BaseMeasureData> void deleteGegua(Class<T> clazz, int accountId, int contactPersonId) {
		try {
			DeleteBuilder<T, ?> builder = DatabaseManager.getInstance().getDao(clazz).deleteBuilder();
			// Rows are removed whatever their action or state flag, so rows not yet synced are
			// removed too.
			builder.where().eq("isTestCreateData", true).and().eq("master_account_id", accountId).and()
					.eq("master_contact_person_id", contactPersonId);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
