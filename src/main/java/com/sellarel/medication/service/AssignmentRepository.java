/*
 * Lazily created single instance that loads a reminder's assignment asynchronously and hands only
 * its medicine part to an OnCompleteListener.
 */
package com.sellarel.medication.service;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.medication.task.AssignmentLoadTask;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

import org.json.JSONObject;

/**
 * 药品提醒数据抓取
 */

public class AssignmentRepository {

    private static AssignmentRepository instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static AssignmentRepository getInstance() {
        if (null == instance) {
            instance = new AssignmentRepository();
        }
        return instance;
    }

    /**
     * 异步任务获取药品提醒
     *
     * @param account
     * @param reminderId
     * @param listener
     */
    public void fetchAssignment(Account account, int reminderId, OnCompleteListener listener) {
        final AssignmentLoadTask loadTask = new AssignmentLoadTask(account.getAccessToken(), reminderId, null, null);
        loadTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int event, TaskResult taskResult) {
                super.onPostExecute(event, taskResult);
                // Only error code 0 reaches the listener, which then gets code 0 and
                // assignment.getMedicine(). For any other code the listener is never called, so a
                // caller waiting on it gets no failure signal.
                switch (taskResult.getErrorCode()) {
                    case 0:
                        JSONObject jObject = ((JsonTaskResult) taskResult).getJsonObject();
                        Assignment assignment = Assignment.parse(new Assignment(), jObject);
                        // A null listener is allowed; the assignment is then parsed and dropped.
                        if (listener != null) {
                            listener.onComplete(0, assignment.getMedicine());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        loadTask.execute();
    }
}
