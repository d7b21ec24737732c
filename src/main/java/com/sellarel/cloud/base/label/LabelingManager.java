/*
 * Keeps the local label table in step with the server and serves labels by type. fetchTags
 * downloads all tags through TokenTagTask and hands them to LabelingController.updateRecords;
 * checkTagVersion compares versions and calls fetchTags on a change; getTagsOrFetch answers from
 * the local table and falls back to fetchTags when it has nothing. Listeners fire on the main
 * thread, from the task callbacks.
 */
package com.sellarel.cloud.base.label;

import android.os.AsyncTask;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.task.TokenTagTask;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.Labeling;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.List;

import org.json.JSONObject;

public class LabelingManager {

    private LabelingController labelingController;

    /**
     * The controller is bound to the account current at construction; a later account switch is
     * not seen by this instance.
     */
    public LabelingManager() {
        labelingController = new LabelingController();
        labelingController.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
    }

    public LabelingController getLabelingController() {
        return labelingController;
    }

    /**
     * Passes a null tag version, so the request is for the full tag set.
     */
    public void fetchTags(String token, final OnCompleteListener listener) {
        TokenTagTask tokenTagTask = new TokenTagTask(token, null);
        tokenTagTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {
                super.onPostExecute(taskId, result);
                JsonTaskResult taskResult = (JsonTaskResult)result;
                // Only error code 0 stores the tags; on any other code updateRecords is skipped
                // and the listener is never called.
                if (taskResult.getErrorCode() == 0) {
                    List<Labeling> mList = Labeling.create(taskResult.getJson());
                    getLabelingController().updateRecords(mList, listener);
                }
            }
        });
        tokenTagTask.execute();

    }

    /**
     * Compares the stored tag version with the server's, ignoring case; on a change it refetches
     * all tags and saves the new version once the fetched tags are stored.
     */
    public void checkTagVersion() {
        AsyncTask<Void, Integer, TaskResult> tagVersionVerifyTask = new AsyncTask<Void, Integer, TaskResult>() {
            @Override
            protected TaskResult doInBackground(Void... params) {
                return NetworkClient.getInstance().fetchTagVersion();
            }

            // Runs on the main thread with the result of fetchTagVersion; a null result or a
            // nonzero error code leaves everything unchanged.
            protected void onPostExecute(TaskResult taskResult) {
                super.onPostExecute(taskResult);
                if (taskResult != null && taskResult.getErrorCode() == 0) {
                    JSONObject jsonResult = ((JsonTaskResult)taskResult).getJson();
                    // A missing tagversion key throws JSONException, which the catch below prints,
                    // so nothing is fetched or saved.
                    try {
                        String oldTag = AccountSettings.getInstance().getTagVersion();
                        Logger.e(getClass().getSimpleName(), "old:" + oldTag + ",new:" + jsonResult.getString("tagversion"));
                        // Comparison ignores case, so stored "A1" and server "a1" count as the
                        // same version and no refetch happens.
                        if (!oldTag.equalsIgnoreCase(jsonResult.getString("tagversion"))) {
                            // The new version is stored only after the fetched tags are stored.
                            final String newTag = jsonResult.getString("tagversion");
                            Logger.e(getClass().getSimpleName(), "本次需要更新标签");
                            fetchTags(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), new OnCompleteListener() {
                                @Override
                                public void onComplete(int taskId, Object t) {
                                    AccountSettings.getInstance().setTagVersion(newTag);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        tagVersionVerifyTask.execute();
    }

    /**
     * The listener receives (0, list) with the labels of the given type, either at once from the
     * table or later after a fetch.
     */
    public void getTagsOrFetch(final String labelType, final OnCompleteListener listener) {
        List<Labeling> list = getLabelingController().queryByLabelType(labelType);
        // A null result, such as when the attached account is not valid, takes the fetch path like
        // an empty one.
        if (list == null || list.isEmpty()) {
            // 直接返回，然后等着回调
            fetchTags(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), new OnCompleteListener() {
                @Override
                public void onComplete(int taskId, Object t) {
                    // Queries again after updateRecords finishes; if the fetched set still has no
                    // labels of this type, the listener is never called.
                    List<Labeling> list = getLabelingController().queryByLabelType(labelType);
                    if (!(list == null || list.isEmpty())) {
                        listener.onComplete(0, list);
                    }
                }
            });
        } else {
            // Called synchronously here, before getTagsOrFetch returns.
            listener.onComplete(0, list);
        }
    }
}
