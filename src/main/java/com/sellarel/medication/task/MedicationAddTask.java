/*
 * Sends a new medication to the server as a task: the constructor keeps the access token and the
 * Medication, and runTask unpacks the Medication's fields into a single
 * NetworkClient.addMedication call and returns that call's TaskResult.
 */
package com.sellarel.medication.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.network.NetworkClient;

public class MedicationAddTask extends BaseAsyncTask {

    private Medication medication;
    private String accessToken;

    public MedicationAddTask(String accessToken, Medication medication) {
        super(0);
        this.accessToken = accessToken;
        this.medication = medication;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        // The getters are read only when the task runs, so any change made to the same Medication
        // object before then is what gets sent.
        return NetworkClient.getInstance().addMedication(accessToken, medication.getMedicineName(), medication.getFrequency(),
                medication.getStrSetting(), medication.getUnit(), medication.isClock(), medication.isClock2(), medication.getDrugId(),
                medication.getStartTime(), medication.getStopTime(), medication.getRestNum(), medication.getSpecification());
    }
}
