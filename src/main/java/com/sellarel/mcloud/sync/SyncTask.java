package com.sellarel.mcloud.sync;

import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;

import org.json.JSONObject;

import java.util.List;

/**
 * A task that fetches a list from the backend: runTask asks (in the background), and when the
 * answer is a JsonTaskResult with errcode 0, parseResult reads the whole answer, still in the
 * background, into data. The callback then gets the answer as usual and getData() the list.
 */
public abstract class SyncTask<T> extends BaseAsyncTask {

    /** What parseResult read; null until then. */
    protected List<T> data;

    public SyncTask() {
        this(0);
    }

    public SyncTask(int taskId) {
        super(taskId);
    }

    /** Reads the answer (the whole JSON object) into data. */
    protected abstract void parseResult(JSONObject answer);

    @Override
    protected TaskResult doInBackground(Void... params) {
        TaskResult result = runTask(params);
        if (result instanceof JsonTaskResult && result.getErrorCode() == 0) {
            parseResult(((JsonTaskResult) result).getJson());
        }
        return result;
    }

    public List<T> getData() {
        return data;
    }
}
