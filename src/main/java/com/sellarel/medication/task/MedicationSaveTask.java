/*
 * Task that saves an edited medication: the constructor copies thirteen values into fields, and
 * runTask forwards them in the same order to NetworkClient.saveMedication, returning its
 * TaskResult.
 */
package com.sellarel.medication.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class MedicationSaveTask extends BaseAsyncTask {

    private String accessToken;
    private int frequency;
    private String strSetting;
    private int drugId;
    private String unit, medicineName;
    /**
     * enabled is sent only by this task; the add task's call has no such value.
     */
    private boolean clock, clock2, enabled;
    private float restNum;
    private String startTime, stopTime, specification;

    /**
     * Parameter order matches the order of saveMedication's arguments. Same-typed neighbours such
     * as unit and medicineName, or startTime and stopTime, still compile when swapped, so check
     * positions when calling.
     */
    public MedicationSaveTask(String accessToken, int frequency, String strSetting, int drugId, String unit, String medicineName,
                              boolean clock, float restNum, String startTime, String stopTime, boolean clock2,
                              boolean enabled, String specification) {
        super(0);
        this.accessToken = accessToken;
        this.frequency = frequency;
        this.strSetting = strSetting;
        this.drugId = drugId;
        this.unit = unit;
        this.medicineName = medicineName;
        this.clock = clock;
        this.restNum = restNum;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.clock2 = clock2;
        this.enabled = enabled;
        this.specification = specification;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        return NetworkClient.getInstance().saveMedication(accessToken, frequency, strSetting, drugId, unit, medicineName,
                clock, restNum, startTime, stopTime, clock2, enabled, specification);
    }
}
