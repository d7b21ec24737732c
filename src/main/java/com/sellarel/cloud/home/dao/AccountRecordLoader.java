/*
 * Reads the stored rows of entity type T that belong to the attached account, matching
 * master_account_id against the account's id. It returns null when isValid() is false or the query
 * throws a SQLException. Otherwise it returns the matching rows, with no ordering requested.
 */
package com.sellarel.cloud.home.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.cache.BaseDao;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class AccountRecordLoader<T extends BaseIdDatabaseContent> extends
		BaseDao<T> {

	@Override
	public List<T> read() {
		if (isValid() == false) {
			return null;
		}

		// 根据账户的有效性，查询预存在数据库当中属于该账户的数据。
		List<T> entities = null;
		try {
			Dao<T, Long> dao = DatabaseManager.getInstance().getDao(parameterizedClazz);
			QueryBuilder<T, Long> queryBuilder = dao.queryBuilder();
			queryBuilder
					.where()
					.eq("master_account_id",
							getAccountAttached().getId());
			entities = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entities;
	}

}
