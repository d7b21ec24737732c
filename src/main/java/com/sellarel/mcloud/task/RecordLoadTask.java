package com.sellarel.mcloud.task;

import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.net.NetworkInfo2;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.RequestAssembler;

import java.util.Map;

/**
 * Loads the account's bills (top-ups and payments): POST /api/billList with the request's
 * parameters (the access token). The answer holds "bills": {"list": [bills]} and, beside it,
 * the account's fields (such as its balance) as the account answers carry them.
 */
public class RecordLoadTask extends BaseAsyncTask {

    private final RequestAssembler<?, ?> assembler;

    public RecordLoadTask(RequestAssembler<?, ?> assembler) {
        super(0);
        this.assembler = assembler;
    }

    @Override
    protected TaskResult runTask(Void... args) {
        NetworkInfo2.Request request = new NetworkInfo2.Request();
        try {
            for (Map.Entry<?, ?> field : assembler.assembleMap().entrySet()) {
                request.add(String.valueOf(field.getKey()), field.getValue());
            }
        } catch (IllegalAccessException e) {
            return new JsonTaskResult(-1, String.valueOf(e.getMessage()));
        }
        Object body = HttpSender.send(HttpSender.buildUrl("/api/billList"), request);
        return body == null ? new JsonTaskResult(10001, "no answer") : JsonTaskResult.parse(String.valueOf(body));
    }
}
