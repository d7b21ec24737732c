/*
 * Requests a profile with name, age, address and phone, passed to NetworkClient.requestProfile in
 * constructor order; age is boxed, so null can be sent.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class ProfileRequestTask extends NetworkTask {

    private String name;
    private Integer age;
    private String address;
    private String phone;

    public ProfileRequestTask(String name, Integer age, String address, String phone) {
        super(0);
        this.name = name;
        this.age = age;
        this.address = address;
        this.phone = phone;
    }

    @Override
    protected TaskResult runTask(Void... params) {

        TaskResult result = NetworkClient.getInstance().requestProfile(name, age, address, phone);
        return result;
    }

}
