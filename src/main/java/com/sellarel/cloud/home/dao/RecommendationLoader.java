/*
 * Replaces and reads the Recommendation rows of the attached account. updateRecommendations runs
 * on an AsyncTask: in a single transaction it deletes the account's rows, then inserts the given
 * list, and it records whether that committed. getRecommendations filters the same way as the
 * inherited read. It returns null when the account is invalid or the query fails.
 */
package com.sellarel.cloud.home.dao;

import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class RecommendationLoader extends AccountRecordLoader<Recommendation> {

	/**
	 * update{@link Recommendation},after clean origin recommendations and then
	 * update it.
	 */
	public void updateRecommendations(final List<Recommendation> recommendations,
			final OnCompleteListener listener) {
		// A null list starts no task and never calls the listener.
		if (recommendations != null) {
			final AsyncTask<Void, Integer, Boolean> async = new AsyncTask<Void, Integer, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					// True only after the commit. It is false after an SQLException that was
					// rolled back, or after any exception raised while getting the DAO or the
					// connection.
					Boolean b;
					try {
						Dao<Recommendation, Long> dao = DatabaseManager.getInstance()
								.getDao(Recommendation.class);

						DatabaseConnection connection = dao
								.startThreadConnection();

						try {
							// Start a transaction.
							connection.setAutoCommit(false);

							// Delete the recommendations for currentAccount account
							DeleteBuilder<Recommendation, Long> builder1 = dao
									.deleteBuilder();
							builder1.where().eq(
									"master_account_id",
									getAccountAttached().getId());
							builder1.delete();

							// Insert the new recommendations for currentAccount
							// account
							for (int i = 0; i < recommendations.size(); i++) {
								// Setting the owning account before flush makes each row match the
								// master_account_id filter used by the delete and by
								// queryRecommendations.
								recommendations.get(i).setBelongAccount(
										getAccountAttached());
								flush(recommendations.get(i));
							}

							// Commit the transaction.
							dao.commit(connection);
							b = true;
						} catch (SQLException e) {
							Log.d("rainbow",
									"updateRecords error:" + e.getMessage());
							e.printStackTrace();
							dao.rollBack(connection);
							b = false;
						} finally {
							dao.endThreadConnection(connection);
						}
					} catch (Exception e) {
						e.printStackTrace();
						b = false;
					}

					return b;
				}

				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);

					finishUpdate(result);
				}

				// The computed result is not passed on: the listener always gets 0 and null,
				// whether the update committed or not.
				protected void finishUpdate(Boolean result) {
					if (listener != null)
						listener.onComplete(0, null);
				}
			};

			async.execute();
		}
	}

	/**
	 * 查询当前账户的所有推荐纪录
	 */
	private List<Recommendation> queryRecommendations() {
		if (isValid() == false) {
			return null;
		}

		// 根据账户的有效性，查询预存在数据库当中的Recommendation数据。
		List<Recommendation> entities = null;
		try {
			Dao<Recommendation, Long> dao = DatabaseManager.getInstance().getDao(
					parameterizedClazz);
			QueryBuilder<Recommendation, Long> queryBuilder = dao
					.queryBuilder();
			// Same filter as the inherited read, with no ordering, so the order of the rows is
			// left to the database.
			queryBuilder.where().eq(
					"master_account_id",
					getAccountAttached().getId());
			entities = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 查询所有的推荐纪录
	 */
	public List<Recommendation> getRecommendations() {
		return queryRecommendations();
	}
}
