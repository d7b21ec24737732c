/*
 * ORMLite queries over the UploadEntity table. read returns all rows in ascending id order, and
 * the static helpers filter by account id, upload state, type, local record id and a non-null
 * local path. Each call fetches the DAO from DatabaseManager's helper. Caught SQLExceptions are
 * printed, not rethrown, so the list queries return null on failure or on a null account, and the
 * exists checks return false. A local_record_id of -1 separates entries not yet tied to a record
 * from those that are.
 */
package com.sellarel.mcloud.upload;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

/**
 * Supplies the read side of BaseCache for upload entries.
 */
public class UploadCache extends BaseCache<UploadEntity> {
    public static final String TAG = UploadCache.class.getSimpleName();


    //查询历史上传记录
    @Override
    public List<UploadEntity> read() {
        // 从数据库中查询
        List<UploadEntity> unUploadattachmentEntities = null;
        // Catches every Exception, so callers get null, not an empty list, when the query fails.
        try {
            Dao<UploadEntity, Integer> dao = DatabaseManager.getHelper().getDao(UploadEntity.class);
            QueryBuilder<UploadEntity, Integer> queryBuilder = dao.queryBuilder();
            // Ascending id order, so the smallest id comes first.
            queryBuilder.orderBy("id", true);
            unUploadattachmentEntities = dao.query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unUploadattachmentEntities;
    }

    /**
     * 根据账号和状态筛选本地的需要上传的资源.
     */
    public static List<UploadEntity> queryByState(Account account,
                                                  int uploadState) {
        // Passing false means entries still at local_record_id -1, such as those fresh from
        // enqueueUpload, never appear here.
        return queryByStateAndRecord(account, uploadState, false);
    }

    /**
     * When withoutRecord is true, only entries still at local_record_id -1 are returned, as
     * enqueueUpload creates them. When false, only entries already tied to a record are returned.
     * queryByState always passes false.
     */
    public static List<UploadEntity> queryByStateAndRecord(Account account,
                                                           int uploadState, boolean withoutRecord) {
        List<UploadEntity> unUploadattachmentEntities = null;
        // A null account logs a warning and returns null without touching the database.
        if (isAccountValid(account)) {
            Dao<UploadEntity, Integer> dao;
            try {
                dao = DatabaseManager.getHelper()
                        .getDao(UploadEntity.class);
                QueryBuilder<UploadEntity, Integer> queryBuilder = dao
                        .queryBuilder();
                // Each and() joins the clause before it to the clause after it. The trailing and()
                // below therefore depends on the if/else always adding one more clause, or prepare
                // would fail.
                Where<UploadEntity, Integer> where = queryBuilder.where();
                where.eq("upload_state", uploadState);
                where.and();
                where.eq("master_account_id",
                        account.getId());
                where.and();
                where.isNotNull("file_local_address");
                where.and();
                // For account id 7, state 0 and withoutRecord true, the result is upload_state=0
                // AND master_account_id=7 AND file_local_address IS NOT NULL AND
                // local_record_id=-1.
                if (withoutRecord) {
                    where.eq("local_record_id", -1);
                } else {
                    where.ne("local_record_id", -1);
                }
                unUploadattachmentEntities = dao.query(queryBuilder
                        .prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return unUploadattachmentEntities;
    }

    /**
     * 查询指定类型的资源列表.
     */
    public static List<UploadEntity> queryByType(Account account, int type, int uploadState) {
        // Uses the same filters as queryByState with withoutRecord false, plus equality on type.
        List<UploadEntity> attachments = null;
        if (isAccountValid(account)) {
            Dao<UploadEntity, Integer> dao = null;
            try {
                dao = DatabaseManager.getHelper()
                        .getDao(UploadEntity.class);
                QueryBuilder<UploadEntity, Integer> qb = dao.queryBuilder();
                Where<UploadEntity, Integer> where = qb.where();
                where.eq("master_account_id",
                        account.getId());
                where.and();
                where.eq("type",
                        type);
                where.and();
                where.eq("upload_state", uploadState);
                where.and();
                where.isNotNull("file_local_address");
                where.and();
                where.ne("local_record_id", -1);
                attachments = dao.query(qb.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        return attachments;
    }

    /**
     * 根据本地的记录Id，判断该记录是否已经存在附件资源
     *
     * @return true if exists, otherwise false.
     */
    public static boolean existsForRecord(Account account, int type, long localRecordId) {

        boolean exists = false;
        // A plain null check with no warning, unlike the isAccountValid path used by the list
        // queries.
        if (account != null) {
            Dao<UploadEntity, Integer> dao;
            try {
                dao = DatabaseManager.getHelper().getDao(UploadEntity.class);
                QueryBuilder<UploadEntity, Integer> qb = dao.queryBuilder();
                Where<UploadEntity, Integer> where = qb.where();
                where.eq("master_account_id",
                        account.getId());
                where.and();
                where.eq("type", type);
                where.and();
                where.eq("local_record_id",
                        localRecordId);
                where.and();
                where.isNotNull("file_local_address");
                // Loads every matching row only to test whether at least one exists.
                List<UploadEntity> attachments = dao.query(qb.prepare());
                if (attachments.size() > 0) {
                    exists = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return exists;
    }

    /**
     * 根据fileName和文件路径查询该资源是否存在附件
     */
    public static boolean existsByName(Account account, String fileName, String filePath) {

        boolean exists = false;

        if (account != null) {
            Dao<UploadEntity, Integer> dao;
            try {
                dao = DatabaseManager.getHelper().getDao(UploadEntity.class);

                QueryBuilder<UploadEntity, Integer> qb = dao.queryBuilder();
                // A match needs the account, path and file name together, limited to entries still
                // at local_record_id -1, as enqueueUpload stores them.
                Where<UploadEntity, Integer> where = qb.where();
                where.eq("master_account_id",
                        account.getId());
                where.and();
                where.eq("file_local_address", filePath);
                where.and();
                where.eq("local_record_id", -1);
                where.and();
                where.eq("file_name", fileName);
                where.and();
                where.isNotNull("file_local_address");
                List<UploadEntity> attachments = dao.query(qb.prepare());
                if (attachments.size() > 0) {
                    exists = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return exists;
    }

    /**
     * Only null counts as invalid; the account's fields are not checked.
     */
    private static boolean isAccountValid(Account account) {
        boolean valid = true;
        if (account == null) {
            Logger.warn(TAG, "--->retrieveAttachment,the account is empty");
            valid = false;
        }
        return valid;
    }

}
