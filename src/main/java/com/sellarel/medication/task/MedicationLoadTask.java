/*
 * Task that loads medications through NetworkClient.loadMedication, passing an access token, a
 * history value and a code, and returns the client's TaskResult.
 */
package com.sellarel.medication.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class MedicationLoadTask extends BaseAsyncTask {

    private String accessToken;
    private String history;
    private String code;

    /**
     * This constructor never sets code, so runTask sends a null code.
     */
    public MedicationLoadTask(ProgressHandler progressHandler, String accessToken, String history) {
        super(0);
        this.accessToken = accessToken;
        this.history = history;
    }

    /**
     * Use this constructor when a code has to reach loadMedication.
     */
    public MedicationLoadTask(String accessToken, String history, String code) {
        super(0);
        this.accessToken = accessToken;
        this.history = history;
        this.code = code;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        return NetworkClient.getInstance().loadMedication(accessToken, history, code);
    }
}
