/*
 * Reads and writes EcgSegment rows through the DatabaseManager DAO, either by measurement UID or
 * for the account that AccountProxy reports as current. Both queries sort newest measureTime
 * first, and a SQL error is printed and leaves a null list.
 */
package com.sellarel.cloud.measure.electrocardiogram.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class EcgSegmentCache {

	public List<EcgSegment> getSegmentsByMeasureUid(String measureUid) {
		List<EcgSegment> result = null;
		try {
			Dao<EcgSegment, String> dao = DatabaseManager.getInstance().getDao(
					EcgSegment.class);
			QueryBuilder<EcgSegment, String> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime", false);
			// The filter is attached to the same builder that holds the ordering, so prepare()
			// yields one query with both.
			Where<EcgSegment, String> where = queryBuilder.where();
			where.eq("measureUID", measureUid);
			result = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void saveSegment(EcgSegment item) {
		try {
			Dao<EcgSegment, String> dao = DatabaseManager.getInstance().getDao(
					EcgSegment.class);

			// createOrUpdate inserts when the item's id is not yet stored and updates that row
			// otherwise.
			dao.createOrUpdate(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<EcgSegment> getAccountSegments() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		List<EcgSegment> result = null;
		// With no current account no query runs, so callers get null, the same as after a SQL
		// error.
		if (account != null) {
			try {
				Dao<EcgSegment, String> dao = DatabaseManager.getInstance().getDao(
						EcgSegment.class);

				QueryBuilder<EcgSegment, String> queryBuilder = dao
						.queryBuilder();
				queryBuilder.orderBy("measureTime", false);

				Where<EcgSegment, String> where = queryBuilder.where();
				where.eq("master_account_id", account.getId());
				where.and();
				where.eq("stateFlag", 1);
				where.and();
				where.eq("isTestCreateData", false);
				result = dao.query(queryBuilder.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
