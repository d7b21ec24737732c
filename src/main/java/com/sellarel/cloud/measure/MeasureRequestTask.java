/*
 * Background task that sends one measurement request, made of a key, a time and a device token,
 * through the shared NetworkClient and returns its TaskResult unchanged. All input comes from the
 * constructor: the no-argument form leaves the key and token null and the time 0, and runTask
 * passes those values on as they are.
 */
package com.sellarel.cloud.measure;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class MeasureRequestTask extends BaseAsyncTask {

    private String measureKey;
    private long measureTime;
    private String deviceToken;

    public MeasureRequestTask(String measureKey, long measureTime, String deviceToken) {
        super(4097);
        this.measureKey = measureKey;
        this.measureTime = measureTime;
        this.deviceToken = deviceToken;
    }

    public MeasureRequestTask() {
        super(4097);
    }

    @Override
    protected TaskResult runTask(Void... params) {
        TaskResult result = NetworkClient.getInstance().request(measureKey, measureTime, deviceToken);
        return result;
    }

}
