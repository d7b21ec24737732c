/*
 * Syncs recommendations changed since a timestamp, building them from the JSON reply into the
 * inherited data field.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;
import com.sellarel.mcloud.network.NetworkClient;
import com.sellarel.mcloud.sync.SyncTask;

import java.util.Date;

import org.json.JSONObject;

public class RecommendationSyncTask extends SyncTask<Recommendation> {


    private String accessToken;
    private long timestamp;

    public RecommendationSyncTask(String accessToken, long timestamp) {
        super();
        this.accessToken = accessToken;
        this.timestamp = timestamp;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // Replaces data with the recommendations built from the whole JSON result.
        data = Recommendation.createRecommendation(result);
    }

    @Override
    protected TaskResult runTask(Void... params) {
        // Formats the epoch-millisecond field with DateUtils.DATE_TIME_FORMAT into the string the
        // request takes; the local name shadows the field.
        String timestamp = DateUtils.DATE_TIME_FORMAT.format(new Date(this.timestamp));
        return NetworkClient.getInstance().getRecommendations(accessToken, timestamp);
    }
}
