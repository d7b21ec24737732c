/*
 * Static helpers that find or delete entity rows through the ORMLite DAO that DatabaseManager
 * hands out for each class. Lookups by measure UID or record id return the first matching row, and
 * deletes return how many rows were removed. A null argument, or an SQL error, which is logged,
 * gives null or 0 rather than an exception.
 */
package com.sellarel.mcloud.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;

/**
 * The row lookups the DAOs share: by measure UID (column measureUID), by the server's record id
 * (column recordID) and by id. A null class (a raw DAO) finds nothing.
 */
final class RowQueries {

	static final String COLUMN_MEASURE_UID = "measureUID";
	static final String COLUMN_RECORD_ID = "recordID";
	private static final String TAG = "RowQueries";

	private RowQueries() {
	}

	/**
	 * The cast treats every entity's id as an Integer; the DAO from getDao is untyped.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Dao<T, Integer> dao(Class<T> clazz) throws SQLException {
		return (Dao<T, Integer>) DatabaseManager.getInstance().getDao(clazz);
	}

	static <T> T queryForMeasureUID(Class<T> clazz, String measureUID) {
		if (clazz == null || measureUID == null) {
			return null;
		}
		try {
			// queryForFirst yields null when no row matches.
			return dao(clazz).queryBuilder().where().eq(COLUMN_MEASURE_UID, measureUID).queryForFirst();
		} catch (SQLException e) {
			Logger.error(TAG, "queryForMeasureUID: " + e.getMessage());
		}
		return null;
	}

	static <T> T queryForMeasureRID(Class<T> clazz, String recordId) {
		if (clazz == null || recordId == null) {
			return null;
		}
		try {
			// The record id arrives as text; a non-numeric value such as "12a" is caught below and
			// yields null.
			return dao(clazz).queryBuilder().where().eq(COLUMN_RECORD_ID, Integer.valueOf(recordId)).queryForFirst();
		} catch (SQLException e) {
			Logger.error(TAG, "queryForMeasureRID: " + e.getMessage());
		} catch (NumberFormatException e) {
			Logger.error(TAG, "queryForMeasureRID: not a record id " + recordId);
		}
		return null;
	}

	static <T> int deleteById(Class<T> clazz, long id) {
		if (clazz == null) {
			return 0;
		}
		try {
			// Returns the count of deleted rows, 0 when no row has this id.
			return dao(clazz).deleteById((int) id);
		} catch (SQLException e) {
			Logger.error(TAG, "deleteById: " + e.getMessage());
		}
		return 0;
	}

	static <T> int deleteForMeasureUID(Class<T> clazz, String measureUID) {
		if (clazz == null || measureUID == null) {
			return 0;
		}
		try {
			DeleteBuilder<T, Integer> builder = dao(clazz).deleteBuilder();
			builder.where().eq(COLUMN_MEASURE_UID, measureUID);
			// Deletes every row with this measure UID, not only the first one the query above
			// would return.
			return builder.delete();
		} catch (SQLException e) {
			Logger.error(TAG, "deleteForMeasureUID: " + e.getMessage());
		}
		return 0;
	}
}
