/*
 * Sends an account update for the given mode and the enabled and visible flags through
 * NetworkClient.updateTask, returning the client's result unchanged.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class AccountUpdateTask extends NetworkTask {
    private Account account;
    /**
     * Boxed flags, so null can be passed through to updateTask.
     */
    private Boolean visible;
    private Boolean enabled;
    private int mode;

    public AccountUpdateTask(Account account, int mode, Boolean enabled, Boolean visible) {
        super(0);
        this.account = account;
        this.visible = visible;
        this.enabled = enabled;
        this.mode = mode;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        // A null account sends an empty string as the token; mode, enabled and visible go through
        // as given, including null flags.
        TaskResult result = NetworkClient.getInstance().updateTask(account == null ? "" : account.getAccessToken(), mode, enabled, visible);
        return result;
    }

}
