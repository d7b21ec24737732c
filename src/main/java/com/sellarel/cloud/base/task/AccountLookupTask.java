/*
 * Looks up an account for the access token and timestamp given at construction, calling
 * NetworkClient.lookupAccount in runTask and returning its result unchanged.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class AccountLookupTask extends NetworkTask {
    private String accessToken;
    private long timestamp;

    public AccountLookupTask(String accessToken, long timestamp) {
        super(0);
        this.accessToken = accessToken;
        this.timestamp = timestamp;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        return NetworkClient.getInstance().lookupAccount(accessToken, timestamp);
    }
}
