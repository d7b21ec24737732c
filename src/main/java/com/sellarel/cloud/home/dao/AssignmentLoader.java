/*
 * Loads and replaces the Assignment rows of the attached account. read filters like the inherited
 * query but also sorts by degree. updateAssignments runs a delete-then-insert on an AsyncTask
 * inside one transaction on a thread connection, so a failed step rolls back and the old rows
 * remain. The listener is called from onPostExecute once the task ends.
 */
package com.sellarel.cloud.home.dao;

import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class AssignmentLoader extends AccountRecordLoader<Assignment> {

	@Override
	public List<Assignment> read() {
		if (isValid() == false) {
			return null;
		}

		// 根据账户的有效性，查询预存在数据库当中的Assignment数据。
		List<Assignment> entities = null;
		try {
			Dao<Assignment, Long> dao = DatabaseManager.getInstance().getDao(
					parameterizedClazz);
			QueryBuilder<Assignment, Long> queryBuilder = dao.queryBuilder();
			queryBuilder
					.where()
					.eq("master_account_id",
							getAccountAttached().getId());
			// Ascending order, so the lowest degree comes first in the returned list.
			queryBuilder.orderBy("degree", true);
			entities = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * update{@link Assignment},after clean origin assignment and then update
	 * it.
	 */
	public void updateAssignments(final List<Assignment> assignments,
			final OnCompleteListener listener) {

		Log.d("rainbow", "prepared updateRecords");
		System.out.println("today:prepared updateRecords");
		// A null list starts no task and never calls the listener. An empty list deletes the
		// account's assignments and inserts none.
		if (assignments != null) {

			final AsyncTask<Void, Integer, Void> async = new AsyncTask<Void, Integer, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Dao<Assignment, Long> dao = DatabaseManager.getInstance()
								.getDao(Assignment.class);

						DatabaseConnection connection = dao
								.startThreadConnection();

						// Auto-commit is turned off on this connection so that the delete and the
						// inserts below commit together or roll back together.
						try {
							// Start a transaction.
							connection.setAutoCommit(false);

							// Delete the assignment for currentAccount account
							DeleteBuilder<Assignment, Long> builder1 = dao
									.deleteBuilder();
							builder1.where().eq(
									"master_account_id",
									getAccountAttached().getId());
							builder1.delete();

							// Insert the new assignment for currentAccount
							// account
							for (int i = 0; i < assignments.size(); i++) {
								// Each assignment is tagged with the current account before flush,
								// so it matches the master_account_id filter on the next read.
								assignments.get(i).setBelongAccount(
										getAccountAttached());
								flush(assignments.get(i));
							}

							// Commit the transaction.
							dao.commit(connection);

						} catch (SQLException e) {
							Log.d("rainbow",
									"updateRecords error:" + e.getMessage());
							e.printStackTrace();
							dao.rollBack(connection);
						} finally {
							dao.endThreadConnection(connection);
						}
					} catch (SQLException e) {
						Log.d("rainbow",
								"updateRecords error:" + e.getMessage());
						e.printStackTrace();
					}

					return null;
				}

				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					finishUpdate(result);
				}

				// The listener receives 0 and null whether the transaction committed, rolled back
				// or failed to start, so it cannot tell success from failure.
				protected void finishUpdate(Void result) {
					if (listener != null)
						listener.onComplete(0, null);
				}
			};

			async.execute();
		}
	}

}
