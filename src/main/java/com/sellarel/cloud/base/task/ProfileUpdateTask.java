package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class ProfileUpdateTask extends BaseAsyncTask {

    private String phone;
    private String name;
    private String email;
    private String address;

    /**
     * Constructor order is name, phone, email, address. bindAccount takes phone, code, openCode,
     * info, and the four are passed in that order.
     */
    public ProfileUpdateTask(String name, String phone, String email, String address) {
        super(0);
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.address = address;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        return NetworkClient.getInstance().bindAccount(name, phone, email, address);
    }
}
