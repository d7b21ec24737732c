/*
 * Stores, queries and deletes CacheData rows through ORMLite, fetching the DAO from
 * DatabaseManager's helper on every call. Rows are addressed by sync id and type, and are narrowed
 * by sub type and by the cache_value1 column only when those arguments are non-empty. A sync id of
 * 0 is treated as no key: saves and deletes return false and queries return an empty list, all
 * without touching the database. An SQLException is printed and turned into false or an empty list
 * rather than thrown.
 */
package com.sellarel.mcloud.cache;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CacheStore {

	public static boolean saveCache(int syncId, String type, byte[] bytes) {
		return saveCacheWithSubType(syncId, type, null, bytes);
	}

	public static boolean saveCacheWithSubType(int syncId, String type,
			String subType, byte[] bytes) {
		// The shorter save overloads all end here with null for the omitted sub type and value.
		return saveCacheWithValue(syncId, type, subType, null, bytes);
	}

	public static boolean saveCacheWithValue(int syncId, String type,
			String subType, String value, byte[] bytes) {
		boolean success = false;
		// A sync id of 0 never reaches the database, and the method reports false for it.
		if (syncId != 0) {
			CacheData cache = new CacheData(syncId, type, subType, value, bytes);
			try {
				Dao<CacheData, Integer> dao = DatabaseManager.getHelper().getDao(
						CacheData.class);
				// createOrUpdate inserts the row, or updates the existing row that has the same
				// id, so saving twice under one id replaces the row rather than duplicating it.
				dao.createOrUpdate(cache);
				success = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	public static boolean saveCacheData(CacheData cache) {
		boolean success = false;
		// A null entity is rejected with false; any other entity is written as given, without the
		// syncId check that saveCacheWithValue applies.
		if (cache != null) {
			try {
				Dao<CacheData, Integer> dao = DatabaseManager.getHelper().getDao(
						CacheData.class);
				dao.createOrUpdate(cache);
				success = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public static List<CacheData> queryCache(int syncId, String type) {
		return queryCacheBySubType(syncId, type, null);
	}

	public static List<CacheData> queryCacheBySubType(int syncId, String type,
			String subType) {
		return queryCacheByValue(syncId, type, subType, null);
	}

	public static List<CacheData> queryCacheByValue(int syncId, String type,
			String subType, String value) {
		// This empty list is what comes back for syncId 0 and for a failed query, so callers get
		// an empty list there, not null.
		List<CacheData> cacheList = new ArrayList<CacheData>();
		if (syncId != 0) {
			try {
				Dao<CacheData, Integer> dao = DatabaseManager.getHelper().getDao(
						CacheData.class);
				QueryBuilder<CacheData, Integer> queryBuilder = dao
						.queryBuilder();
				Where<CacheData, Integer> where = queryBuilder.where();
				where.eq("cache_sync_id", syncId);
				where.and();
				where.eq("cache_type", type);
				// TextUtils.isEmpty treats null and "" alike, so either leaves that column
				// unfiltered. For example, subType null with value "x" filters on sync id, type
				// and cache_value1 only.
				if (!TextUtils.isEmpty(subType)) {
					where.and();
					where.eq("cache_sub_type", subType);
				}
				if (!TextUtils.isEmpty(value)) {
					where.and();
					where.eq("cache_value1", value);
				}
				PreparedQuery<CacheData> preparedQuery = queryBuilder
						.prepare();
				cacheList = dao.query(preparedQuery);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cacheList;
	}

	public static boolean deleteCache(int syncId, String type) {
		return deleteCacheBySubType(syncId, type, null);
	}

	public static boolean deleteCacheBySubType(int syncId, String type,
			String subType) {
		boolean success = false;
		if (syncId != 0) {
			try {
				Dao<CacheData, Integer> dao = DatabaseManager.getHelper().getDao(
						CacheData.class);
				DeleteBuilder<CacheData, Integer> deleteBuilder = dao
						.deleteBuilder();
				Where<CacheData, Integer> where = deleteBuilder.where();
				where.eq("cache_sync_id", syncId);
				where.and();
				where.eq("cache_type", type);
				// Without a sub type the delete covers every row of this sync id and type.
				if (!TextUtils.isEmpty(subType)) {
					where.and();
					where.eq("cache_sub_type", subType);
				}
				PreparedDelete<CacheData> preparedDelete = deleteBuilder
						.prepare();
				dao.delete(preparedDelete);
				// True only means no SQLException occurred; it is also true when no row matched.
				success = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
}
