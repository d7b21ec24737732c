/*
 * Keyed variant of the measurement cache. read takes a cache key and a time-tree node, and returns
 * up to the node's weight of the attached account's rows in the node's time range, newest first,
 * excluding action flag 1201. With a proxy person it reads only rows created for that contact,
 * otherwise only the account's own rows. getSourcePacked packs the rows getSource returns, with
 * packAdd for flag 1001 and as a comma list of server IDs for flag 1201.
 */
package com.sellarel.cloud.measure;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.mcloud.cache.KeyedPagingCache;
import com.sellarel.mcloud.datasource.DataPacker;
import com.sellarel.mcloud.datasource.DataSource;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class MeasureStatisticsController<K, T extends BaseMeasureData, S extends DataItem> extends KeyedPagingCache<K, T, DataItem>
		implements DataSource<T>, DataPacker<T, String> {

	private List<MeasureStatistical> groupData;

	private List<List<T>> childData;

	public MeasureStatisticsController() {
		super();
		groupData = new ArrayList<MeasureStatistical>();
		childData = new ArrayList<List<T>>();
	}

	@Override
	public List<T> read(K key, TreeNode<DataItem> parent) {
		if (!this.isValid() || parent == null) {
			// An invalid cache, a null node or a negative weight returns null before any query.
			return null;
		}
		if (parent.getWeight() < 0) {
			return null;
		}

		try {
			Dao<T, Integer> dao = DatabaseManager.getInstance().getDao(parameterizedClazz);
			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime", false);
			// e.g. a node of weight 7 yields at most the 7 newest matching rows.
			queryBuilder.limit(Long.valueOf(parent.getWeight()));
			Where<T, Integer> where = queryBuilder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			where.and();
			where.between("measureTime", DataItem.getStartTime(parent), DataItem.getEndTime(parent));
			where.and();
			where.ne("actionFlag", 1201);
			// The contact filter replaces the own-record filter; the two sets of rows are never
			// mixed in one page.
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
			Logger.error(GeguaDataController.class.getSimpleName(),
					String.format("%s查询分页数据：%s", this.getClass().getSimpleName(), preparedQuery.getStatement()));
			return dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getSourcePacked(int flag) {
		switch (flag) {
		case 1001:
			return packAdd(getSource(flag));
		case 1201:
			return packDeleteIds(getSource(Integer.valueOf(flag)));
		}
		return null;
	}

	public String packDeleteIds(List<T> measuresDelete) {
		String jsonDates = null;
		if (measuresDelete == null || measuresDelete.size() == 0) {
			return null;
		}

		boolean isFirstAdd = true;
		for (T item : measuresDelete) {
			Integer delete = item.getRecordID();
			// Rows with no server recordID are skipped; e.g. IDs 3, null and 9 give "3,9", and if
			// no row has an ID the result stays null.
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

}
