/*
 * Verifies an account through NetworkClient and, on error code 0, records a login name in
 * AppSession before returning the result.
 */
package com.sellarel.cloud.base.task;

import android.text.TextUtils;

import com.sellarel.AppSession;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class AccountVerifyTask extends NetworkTask {
    private Account account;

    public AccountVerifyTask(Account account) {
        super(0);
        this.account = account;
    }

    @Override
    protected TaskResult runTask(Void... params) {

        // The result is cast to JsonTaskResult, so the client must return that type here.
        JsonTaskResult jsonResult = (JsonTaskResult) NetworkClient.getInstance().verifyAccount(account);
        switch (jsonResult.getErrorCode()) {
            case 0:
                // A non-empty phone is preferred; with phone null or "" the email is used, which
                // may itself be null.
                String key = !TextUtils.isEmpty(account.getPhone()) ? account.getPhone() : account.getEmail();
                AppSession.getInstance().setLoginName(key);
                break;
            default:
                break;
        }
        return jsonResult;
    }
}
