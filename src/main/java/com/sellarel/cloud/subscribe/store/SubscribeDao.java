/*
 * Stores Subscribe rows through ORMLite, scoped by the master_account_id column. Instance methods
 * act on the account attached to the cache and do nothing, or return null, when isValid is false,
 * while the static methods take the account as an argument. A SQLException makes read return null,
 * findById return null, and the delete methods print a stack trace and return.
 */
package com.sellarel.cloud.subscribe.store;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class SubscribeDao extends BaseCache<Subscribe> {

    @Override
    public List<Subscribe> read() {
        // Without a valid attached account this returns null, the same result as a failed query,
        // so callers cannot tell the two apart.
        if (!isValid()) {
            return null;
        }
        try {
            Dao<Subscribe, Long> subscribeDao = DatabaseManager.getInstance().getDao(Subscribe.class);
            QueryBuilder<Subscribe, Long> builder = subscribeDao.queryBuilder();
            // Only rows owned by the attached account are returned.
            builder.where().eq("master_account_id", getAccountAttached().getId());
            return subscribeDao.query(builder.prepare());
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * 清空当前账号下所有的机构号，但该会话的信息还存在
     */
    public void deleteAllSubscribes() {
        if (!isValid()) {
            return;
        }
        try {
            // Looks up the dao by the cache's parameterized class rather than Subscribe.class.
            Dao<Subscribe, Long> subscribeDao = DatabaseManager.getInstance().getDao(parameterizedClazz);
            DeleteBuilder<Subscribe, Long> builder = subscribeDao.deleteBuilder();
            Where<Subscribe, Long> where = builder.where();
            where.eq("master_account_id", getAccountAttached().getId());
            builder.setWhere(where);
            // Removes only database rows of the attached account; the in-memory list is left as it
            // is, and callers clear it separately.
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找 master_account_id为Account.getId() 的 机构号 Id为 id 的Subscribe
     */
    public static Subscribe findById(Account account, long id) {
        try {
            Dao<Subscribe, Long> dao = DatabaseManager.getInstance().getDao(Subscribe.class);
            QueryBuilder<Subscribe, Long> queryBuilder = dao.queryBuilder();
            Where<Subscribe, Long> where = queryBuilder.where();
            where.eq("id", id);
            where.and();
            where.eq("master_account_id", account.getId());
            // Both the id and the owning account must match, and the first match is returned, or
            // null when none is found.
            List<Subscribe> query = dao.query(queryBuilder.prepare());
            if (query != null && query.size() > 0) {
                return query.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除一个机构号及其关联的会话。
     */
    public static void deleteSubscribe(Account account, Subscribe subscribe) {
        // A null account or subscribe makes the call a no-op.
        if (null != account && null != subscribe) {
            // The session is deleted before the row, and stays deleted even if the row delete then
            // fails.
            MessageSessionManager.deleteSessionByChat(account, subscribe);
            try {
                Dao<Subscribe, Long> subscribeDao = DatabaseManager.getInstance().getDao(Subscribe.class);
                DeleteBuilder<Subscribe, Long> builder = subscribeDao.deleteBuilder();
                Where<Subscribe, Long> where = builder.where();
                where.eq("id", subscribe.getId());
                where.and();
                where.eq("master_account_id", account.getId());
                builder.setWhere(where);
                builder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
