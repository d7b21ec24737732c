package com.sellarel.mcloud.paymethod.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

import org.json.JSONObject;

/**
 * Loads the account's cloud balance from the server.
 */
public final class CloudBalanceLoader {

    private CloudBalanceLoader() {
    }

    /**
     * Answers on the main thread with the result code and the balance as text, or null when it
     * could not be had.
     */
    public static void fetchBalance(Context context, final String accessToken, final OnCompleteListener listener) {
        new AsyncTask<Void, Void, TaskResult>() {
            @Override
            protected TaskResult doInBackground(Void... params) {
                return NetworkClient.getInstance().fetchAccount(accessToken, null);
            }

            @Override
            protected void onPostExecute(TaskResult result) {
                String balance = null;
                JSONObject json = result instanceof JsonTaskResult ? ((JsonTaskResult) result).getJsonObject() : null;
                if (result.getErrorCode() == 0 && json != null && json.has("balance")) {
                    balance = json.optString("balance");
                }
                listener.onComplete(result.getErrorCode(), balance);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
