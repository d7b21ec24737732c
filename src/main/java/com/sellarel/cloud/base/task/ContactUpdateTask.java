/*
 * Sends a paged contact request through one of two NetworkClient calls, chosen by which
 * constructor built the task. The overloads differ only in the third argument, so a literal null
 * there does not compile without a cast to Boolean or String.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class ContactUpdateTask extends NetworkTask {
    private String name;
    private Integer page;
    private Integer pageSize;
    private String value;
    private Boolean flag;
    /**
     * Set by the constructor used. True sends the Boolean flag through notifyRead, false the
     * String value through notifyUpdate. The other field stays null.
     */
    private boolean useBoolean;

    public ContactUpdateTask(String name, Integer page, Boolean flag, Integer pageSize) {
        super(0);
        this.name = name;
        this.page = page;
        this.pageSize = pageSize;
        this.flag = flag;
        this.useBoolean = true;
    }

    public ContactUpdateTask(String name, Integer page, String value, Integer pageSize) {
        super(0);
        this.name = name;
        this.page = page;
        this.pageSize = pageSize;
        this.value = value;
        this.useBoolean = false;
    }

    @Override
    protected TaskResult runTask(Void... params) {
        // Both calls take name, page, the third constructor argument, then pageSize, in that
        // order.
        TaskResult result = useBoolean ? NetworkClient.getInstance().notifyRead(name, page, flag, pageSize) : NetworkClient.getInstance().notifyUpdate(name, page, value, pageSize);
        return result;
    }

}
