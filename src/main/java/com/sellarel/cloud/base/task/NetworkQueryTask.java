/*
 * Runs a query for a target id with an access token through NetworkClient.query, reporting through
 * the progress handler set in the constructor.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class NetworkQueryTask extends BaseAsyncTask {

    private String targetId;
    private String accessToken;

    public NetworkQueryTask(ProgressHandler handler, String targetId, String accessToken) {
        super(0);
        // The handler is set before the task can run, so progress goes to it from the start.
        setProgressHandler(handler);
        this.accessToken = accessToken;
        this.targetId = targetId;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        TaskResult result = NetworkClient.getInstance().query(targetId, accessToken);
        return result;
    }

}
