package com.sellarel.cloud.base.task;

import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.network.NetworkClient;

public class SubscribeFetchTask extends BaseLoadTask<Subscribe> {

    private Account account;

    public SubscribeFetchTask(Account account) {
        super();
        this.account = account;
    }

    /**
     * With no account, returns an empty JsonTaskResult and leaves results untouched. On error
     * code 0, results holds the subscribe list created or updated for the account.
     */
    @Override
    protected TaskResult loadData(Void... params) {
        TaskResult result = new JsonTaskResult();
        if (null != this.account) {
            result = NetworkClient.getInstance().getSubscribeList(this.account.getAccessToken());
            switch (result.getErrorCode()) {
                case 0:
                    results = Subscribe.createOrUpdateSubscribeList((JsonTaskResult) result, this.account);
                    Logger.info("SubscribeController", "获取机构号（API）：" + results.size() + "个");
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
