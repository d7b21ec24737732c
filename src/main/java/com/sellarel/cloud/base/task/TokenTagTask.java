/*
 * Fetches tags for an access token and tag version through NetworkClient.getTags; LabelingManager
 * passes a null version.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class TokenTagTask extends NetworkTask {
    private String accessToken;
    private String tagVersion;

    public TokenTagTask(String accessToken, String tagVersion) {
        super(0);
        this.accessToken = accessToken;
        this.tagVersion = tagVersion;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        TaskResult result = NetworkClient.getInstance().getTags(accessToken, tagVersion);
        return result;
    }

}
