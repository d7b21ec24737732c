package com.sellarel.medication.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

/**
 * Loads one of the account's tasks (a doctor's dose, dispensing or visit reminder) by its id;
 * the answer holds the task's fields (see Assignment.parse).
 */
public class AssignmentLoadTask extends BaseAsyncTask {

    private String accessToken;
    private int taskId;
    private String startDate;
    private String endDate;

    public AssignmentLoadTask(String accessToken, int taskId, String startDate, String endDate) {
        super(0);
        this.accessToken = accessToken;
        this.taskId = taskId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        return NetworkClient.getInstance().loadAssignment(accessToken, taskId, startDate, endDate);
    }
}
