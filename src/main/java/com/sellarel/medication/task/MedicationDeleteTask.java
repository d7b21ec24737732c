/*
 * Task that asks NetworkClient.deleteMedication to remove a medication identified by its name, not
 * by an id, using the stored access token; runTask returns the client's TaskResult unchanged.
 */
package com.sellarel.medication.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class MedicationDeleteTask extends BaseAsyncTask {

    private String accessToken;
    private String medicineName;

    public MedicationDeleteTask(String accessToken, String medicineName) {
        super(0);
        this.accessToken = accessToken;
        this.medicineName = medicineName;
    }

    @Override
    protected TaskResult runTask(Void... params) {
       return NetworkClient.getInstance().deleteMedication(accessToken, medicineName);
    }
}
