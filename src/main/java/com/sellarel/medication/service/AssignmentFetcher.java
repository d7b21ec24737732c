/*
 * Loads one reminder's assignment in the background and broadcasts it on the default EventBus
 * instead of returning it, so callers must subscribe to Assignment events to get it. Nothing is
 * posted when the task yields no JSON object.
 */
package com.sellarel.medication.service;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.medication.task.AssignmentLoadTask;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

import org.greenrobot.eventbus.EventBus;

public class AssignmentFetcher {

    public void fetchAssignment(final Account account, int reminderId) {
        final AssignmentLoadTask loadTask = new AssignmentLoadTask(account.getAccessToken(), reminderId, null, null);
        loadTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int event, TaskResult taskResult) {
                super.onPostExecute(event, taskResult);
                JsonTaskResult jsonTaskResult = (JsonTaskResult) taskResult;
                // The error code is not checked here; only the presence of a JSON object decides
                // whether an Assignment is parsed and posted.
                if (jsonTaskResult.getJsonObject() != null) {
                    Assignment assignment = Assignment.parse(new Assignment(), jsonTaskResult.getJsonObject());
                    EventBus.getDefault().post(assignment);
                }
            }
        });
        loadTask.execute();
    }
}
