package com.sellarel.mcloud.task;

import com.sellarel.AppSession;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.net.NetworkInfo2;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;

/**
 * Sends a measurement's values to get the address of its report (the advice page a result
 * screen shows): POST /api/measureReport with access_token, userid (the account or the contact
 * measured), type ("bp", "oxy", "et", "bs", "fh", "fm", or "all" for every measurement of the
 * user), value1, value2, value3, avg, duration, state, abnormal (those given) and ismeasure
 * (1 measured now, 0 looked up later). The answer is {"errcode": 0, "url": "..."}.
 */
public class MeasureUploadTask extends BaseAsyncTask {

    private final int userId;
    private final String type;
    private final Float value1;
    private final Float value2;
    private final Float value3;
    private final Float avg;
    private final Integer duration;
    private final Integer state;
    private final Boolean isMeasure;
    private final Integer abnormal;

    public MeasureUploadTask(int userId, String type, Float value1, Float value2, Float value3, Float avg,
            Integer duration, Integer state, Boolean isMeasure) {
        this(userId, type, value1, value2, value3, avg, duration, state, isMeasure, null);
    }

    public MeasureUploadTask(int userId, String type, Float value1, Float value2, Float value3, Float avg,
            Integer duration, Integer state, Boolean isMeasure, Integer abnormal) {
        super(0);
        this.userId = userId;
        this.type = type;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.avg = avg;
        this.duration = duration;
        this.state = state;
        this.isMeasure = isMeasure;
        this.abnormal = abnormal;
    }

    @Override
    protected TaskResult runTask(Void... args) {
        Account account = AppSession.getInstance().getAccount();
        NetworkInfo2.Request request = new NetworkInfo2.Request()
                .add("access_token", account == null ? "" : account.getAccessToken())
                .add("userid", userId)
                .add("type", type)
                .add("value1", value1)
                .add("value2", value2)
                .add("value3", value3)
                .add("avg", avg)
                .add("duration", duration)
                .add("state", state)
                .add("abnormal", abnormal)
                .add("ismeasure", isMeasure == null || isMeasure ? 1 : 0);
        Object body = HttpSender.send(HttpSender.buildUrl("/api/measureReport"), request);
        return body == null ? new JsonTaskResult(10001, "no answer") : JsonTaskResult.parse(String.valueOf(body));
    }
}
