package com.sellarel.medication.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class MedicationLoadTask extends BaseAsyncTask {

    private String accountId;
    private String name;
    private String code;

    /**
     * This constructor leaves code null, so loadMedication receives null for it.
     */
    public MedicationLoadTask(ProgressHandler progressHandler, String accountId, String name) {
        super(0);
        this.accountId = accountId;
        this.name = name;
    }

    public MedicationLoadTask(String accountId, String name, String code) {
        super(0);
        this.accountId = accountId;
        this.name = name;
        this.code = code;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        // Sends all three fields as set at construction. code may be null.
        return NetworkClient.getInstance().loadMedication(accountId, name, code);
    }
}
