/*
 * Loads Account rows from the ORMLite database through DatabaseManager's helper. read() fetches
 * the row whose id matches the account attached to this cache, and loadAccountById fetches by an
 * explicit id. Both limit the query to one row and give null when the query throws SQLException.
 */
package com.sellarel.cloud.base.account;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class AccountLoader extends BaseCache<Account> {

    @Override
    public List<Account> read() {
        // Returns null rather than an empty list when isValid() is false or the query fails, so
        // callers must check for null.
        List<Account> accounts = null;
        if (isValid())
            try {
                Dao<Account, Integer> dao = DatabaseManager.getHelper().getDao(Account.class);
                QueryBuilder<Account, Integer> qb = dao.queryBuilder();
                qb.limit(1L);
                qb.where().eq("id", getAccountAttached().getId());
                accounts = dao.query(qb.prepare());
            } catch (SQLException e) {
                // ignored
            }
        return accounts;
    }

    /**
     * 按id读取账号，不依赖当前缓存所关联的账号。
     */
    public static Account loadAccountById(int accountId) {
        Account account = null;
        try {
            Dao<Account, Integer> dao = DatabaseManager.getHelper().getDao(Account.class);
            QueryBuilder<Account, Integer> qb = dao.queryBuilder();
            qb.limit(1L);
            qb.where().eq("id", accountId);
            // queryForFirst gives the single matching Account, or null when no row has this id.
            account = dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return account;
    }

}
