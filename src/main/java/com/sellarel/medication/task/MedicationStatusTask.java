/*
 * Task that updates the clock and clock2 flags of one medication, identified by its int id,
 * through NetworkClient.updateMedicationStatus, and returns the client's TaskResult.
 */
package com.sellarel.medication.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class MedicationStatusTask extends BaseAsyncTask {

    private String accessToken;
    /**
     * These are boxed Booleans, so callers may pass null, and the value is handed to
     * updateMedicationStatus as is.
     */
    private Boolean clock;
    private Boolean clock2;
    private int medicationId;

    public MedicationStatusTask(String accessToken, int medicationId, Boolean clock, Boolean clock2) {
        super(0);
        this.accessToken = accessToken;
        this.medicationId = medicationId;
        this.clock = clock;
        this.clock2 = clock2;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        return NetworkClient.getInstance().updateMedicationStatus(accessToken, medicationId, clock, clock2);
    }

}
