/*
 * Requests a token from the server with the given token through NetworkClient.requestToken,
 * returning its result unchanged.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class TokenRequestTask extends BaseAsyncTask {

    private String token;

    public TokenRequestTask(String token) {
        super(0);
        this.token = token;
    }

    @Override
    protected TaskResult runTask(Void... params) {

        TaskResult result = NetworkClient.getInstance().requestToken(token);
        return result;
    }

}
