/*
 * Synchronizes one data type of a local cache with the server on a background task. loadData can
 * first fetch server-side deletions for a stored query, then runs a combined upload and download
 * exchange. That exchange parses the "down", "up" and "deleted" arrays into typed records by
 * dataType, applies them through the data source, and keeps the returned items and flags in
 * fields. postResult reads those fields after the work finishes: on success it pushes them into
 * memory and announces a refresh, and on failure it may read the local cache instead. handleResult
 * only passes the result on while the task's access token still belongs to the current account.
 */
package com.sellarel.cloud.base.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.cache.CacheDataSource;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T must match the record class that parseList builds for dataType, because each factory list is
 * cast unchecked to List<T>.
 */
public class SynchronizationCacheTask<T extends BaseIdDatabaseObject> extends BaseLoadTask<T> {
    private static final String TAG = "SynchronizationCacheTask";
    /**
     * 源类型
     */
    private int sourceType;
    /**
     * 上传数据
     */
    protected SparseArray<T> uploadedItems;
    /**
     * 下载数据
     */
    protected SparseArray<T> downloadedItems;
    /**
     * 删除数据
     */
    protected SparseArray<T> deletedItems;
    /**
     * 是否下载过
     */
    protected boolean hasDownloaded;
    /**
     * 是否删除过
     */
    protected boolean hasDeleted;
    /**
     * 是否上传过
     */
    protected boolean hasUploaded;
    protected CacheDataSource<T> dataSource;
    protected String accessToken;
    protected String dataType;
    protected String requestTag;
    /**
     * 查询的，待执行删除操作的，条件
     */
    protected String deleteQuery;
    /**
     * Passed unchanged to the server as the upload serial of this exchange.
     */
    protected Integer upSerial;
    /**
     * Snapshot of the data source's download serial, taken once in the constructor and sent as the
     * starting point for the download.
     */
    protected Long localDownSerial;


    /**
     * 分页的个数
     */
    protected Integer pageLimit;
    /**
     * Passed to every syncMemory call and used to choose the cache fallback on failure; the switch
     * in postResult unboxes it, so it must be non-null.
     */
    protected Integer cacheType;

    /**
     * dataSource must be non-null and its download serial must be non-null, since it is read here
     * and intValue is called on it right after.
     */
    public SynchronizationCacheTask(Context mApplicationContext, String accessToken, CacheDataSource<T> dataSource, String dataType, String requestTag, String deleteQuery, Integer upSerial, Integer pageLimit, Integer cacheType) {
        this.dataSource = dataSource;
        this.accessToken = accessToken;
        this.dataType = dataType;
        this.requestTag = requestTag;
        this.deleteQuery = deleteQuery;
        this.upSerial = upSerial;
        this.localDownSerial = dataSource.getDownSerial();
        this.pageLimit = pageLimit;
        this.cacheType = cacheType;
        if (localDownSerial.intValue() == 0) {
        }
    }

    /**
     * 通过本地的query语句，查询到待删除的记录。
     */
    private TaskResult fetchRecords(String removeQuery) {
        // The caller switches on getErrorCode of this result right away, so a null return would
        // throw there.
        return NetworkClient.getInstance().queryDeletedRecords(accessToken, dataType, removeQuery);
    }

    /**
     * 封装上传与下载的同步流程
     */
    private TaskResult syncUploadAndDownload() {

        Logger.debug(TAG, "+++++++doUploadAndDownloadBackground+++++++");

        // The serial is read again now and compared with the constructor snapshot. If it has moved
        // forward, for example from 5 to 7 because another run stored a new serial at the
        // down_serial step, this request would start from an old serial, so the task returns error
        // -2 without contacting the server.
        long currentDownSerial = dataSource.getDownSerial();
        JsonTaskResult result;
        if (localDownSerial < currentDownSerial) {
            result = new JsonTaskResult();
            result.setErrorMessage("检测到downSerial < localDownSerial，取消本地同步操作");
            result.setErrorCode(-2);
            Logger.error(TAG, dataType + ":>>>检测到downSerial < localDownSerial，取消本地同步操作");
            return result;
        }

        // The cast assumes synchronize returns a JsonTaskResult, since getJson is needed below.
        result = (JsonTaskResult) NetworkClient.getInstance().synchronize(
                accessToken, dataType, requestTag, upSerial,
                localDownSerial, pageLimit);
        // A null result is returned as is, and postResult then stops at its null check.
        if (result == null) {
            Logger.error(TAG, "doUploadAndDownloadBackground==>result is null");
        } else {
            /**
             * 如果请求成功的话就解析json的内容
             */
            if (result.getErrorCode() == 0) {

                JSONObject object = result.getJson();
                Logger.debug(TAG, "process background array " + object.toString());

                try {
                    if (object.has("down") && !object.isNull("down")) {
                        Logger.debug(TAG, "prepared process DOWN array");

                        final JSONArray array = object
                                .getJSONArray("down");

                        List<T> data;
                        data = parseList(array);
                        // Reset before the size check, so a "down" array that parses to an empty
                        // list, or to null for an unknown dataType, leaves the flag false and
                        // downloadedItems untouched.
                        hasDownloaded = false;
                        if (data != null && data.size() > 0) {
                            Logger.debug(TAG, "downSerial:" + localDownSerial
                                    + ":>>>" + dataType + "下载："
                                    + data.size() + "条");
                            hasDownloaded = true;
                            downloadedItems = dataSource.processDownload(data,
                                    sourceType);
                        }
                    }
                    if (object.has("up") && !object.isNull("up")) {
                        Logger.debug(TAG, "prepared process UP array");

                        final JSONArray array = object.getJSONArray("up");

                        List<T> data;
                        data = parseList(array);
                        // Same rule as the download branch: the flag becomes true only when at
                        // least one parsed record is passed to processUpload.
                        hasUploaded = false;
                        if (data != null && data.size() > 0) {
                            hasUploaded = true;
                            Logger.debug(TAG, "downSerial:" + localDownSerial
                                    + ":>>>" + dataType + "上传："
                                    + data.size() + "条");
                            uploadedItems = dataSource.processUpload(
                                    data, sourceType);
                        }
                    }

                    // IDs are taken as plain strings. Their items are merged into any deletedItems
                    // left by loadData's query step, and a repeated key keeps this step's value.
                    // For example, keys 3 and 4 from the query step plus keys 4 and 5 here give 3,
                    // 4 and 5, with 4 from here. hasDeleted is only ever set to true, so an
                    // earlier true survives an empty list here.
                    if (object.has("deleted") && !object.isNull("deleted")) {

                        Logger.debug(TAG, "prepared process DELETE array");
                        final JSONArray array = object
                                .getJSONArray("deleted");
                        Logger.debug(TAG, "prepared process " + array.toString());
                        // 容器，用来接收解析后返回的结果
                        List<String> delIDs = new ArrayList<String>();
                        // 直接解析成String
                        for (int i = 0; i < array.length(); i++) {
                            delIDs.add(array.getString(i));
                        }

                        Logger.debug(TAG, "DELETE delIDs " + Arrays.toString(delIDs.toArray()));

                        if (delIDs.size() > 0) {

                            hasDeleted = true;
                            SparseArray<T> deleted = dataSource.processDelete(delIDs,
                                    sourceType);
                            if (deletedItems == null) {
                                deletedItems = deleted;
                            } else {
                                for (int i = 0; i < deleted.size(); i++) {
                                    deletedItems.put(deleted.keyAt(i), deleted.valueAt(i));
                                }
                            }
                            Logger.debug(TAG, "同步删除：" + deletedItems.size());
                        } else {
                            Logger.debug(TAG, "DELETE delIDs size is 0");
                        }

                    }

                    // The new serial is stored only after every array has been handled. If a
                    // JSONException interrupts processing first, this line is skipped and the
                    // serial stays where it was.
                    if (object.has("down_serial")
                            && !object.isNull("down_serial")) {

                        int newSerial = object.getInt("down_serial");
                        dataSource.setDownSerial(newSerial);
                    }

                } catch (JSONException e) {
                    // The exception is swallowed and the result keeps error code 0. postResult
                    // therefore still syncs whatever items were collected before the failure.
                    e.printStackTrace();
                }
            }
            Logger.debug(TAG, "-------doUploadAndDownloadBackground-------");

        }

        // Either the -2 result from the serial check or the server's result, possibly null.
        return result;
    }

    @Override
    protected TaskResult loadData(Void... params) {
        TaskResult result = null;
        TaskResult fetchResult = null;
        // A missing token or a cancelled task gives error -2 without any network call. postResult
        // then takes the failure path unless the task is cancelled.
        if (TextUtils.isEmpty(accessToken) || isCancelled()) {
            Logger.warn(TAG, "--->忽略没有提供授权参数的同步请求OR主动取消的请求");
            result = new TaskResult();
            result.setErrorCode(-2);
        } else {
            Logger.debug(TAG, "prepared to readDataInBackground DELETE array " + deleteQuery);

            // The query-based deletion runs before the combined sync so that syncUploadAndDownload
            // can merge its own deletions into the same deletedItems.
            if (!TextUtils.isEmpty(deleteQuery)) {

                // Only error code 0 is processed. Any other code is just logged, and the combined
                // sync below still runs.
                switch ((fetchResult = fetchRecords(deleteQuery)).getErrorCode()) {
                    case 0:
                        Logger.debug(TAG, "待删除的数据，同步成功");
                        JsonTaskResult serverResult = (JsonTaskResult) fetchResult;
                        try {
                            JSONArray deleteArrays;

                            if (serverResult.getJson().has("deleted") && !serverResult.getJson().isNull("deleted")) {
                                Logger.debug(TAG, "prepared process DELETE array");
                                deleteArrays = serverResult.getJson().getJSONArray("deleted");
                                Logger.debug(TAG, "prepared process " + deleteArrays.toString());
                                // 容器，用来接收解析后返回的结果
                                List<String> delIDs = new ArrayList<String>();
                                // 直接解析成String
                                for (int i = 0; i < deleteArrays.length(); i++) {
                                    delIDs.add(deleteArrays.getString(i));
                                }

                                Logger.debug(TAG, "DELETE delIDs " + Arrays.toString(delIDs.toArray()));
                                if (delIDs.size() > 0) {

                                    hasDeleted = true;
                                    // The processDelete result is assigned directly here, while
                                    // the combined sync later merges into it.
                                    deletedItems = dataSource.processDelete(delIDs, sourceType);
                                    Logger.debug(TAG, "同步删除：" + deletedItems.size());
                                } else {
                                    Logger.debug(TAG, "DELETE delIDs size is 0");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        Logger.debug(TAG, "待删除的数据，同步失败");
                        break;
                }
            } else {
                Logger.debug(TAG, "readDataInBackground DELETE  没有待删除的数据");
            }

            // The task's result comes only from this call, so a failed deletion fetch alone never
            // makes the task report an error.
            result = syncUploadAndDownload();

        }

        return result;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        // Routed through postResult so the same completion logic runs when the framework delivers
        // the result.
        postResult(result);
    }

    @Override
    protected void postResult(TaskResult result) {
        // The base handling runs before the cancellation and null checks, so it happens even for
        // cancelled tasks.
        super.postResult(result);
        Logger.debug(TAG, "onPostExecute");

        if (isCancelled()) {
            Logger.debug(TAG, "onPostExecute=>the task has been canceled");
            return;
        }

        if (result == null) {
            Logger.error(TAG, "onPostExecute result  null");
            return;
        }

        if (result.getErrorCode() == 0) {

            // Each category goes to syncMemory separately, in the order download, upload, delete;
            // a null or empty one is skipped.
            if (downloadedItems != null && downloadedItems.size() > 0) {
                dataSource.syncMemory(dataType, downloadedItems, cacheType);
            }

            if (uploadedItems != null && uploadedItems.size() > 0) {
                dataSource.syncMemory(dataType, uploadedItems, cacheType);
            }

            if (deletedItems != null && deletedItems.size() > 0) {
                dataSource.syncMemory(dataType, deletedItems, cacheType);
            }

            // One refresh event is fired whenever any phase found records, with dataType as the
            // new value so listeners can filter by type.
            if (hasDownloaded || hasUploaded || hasDeleted) {
                PropertyCenter.getInstance().firePropertyChange("property_refresh_history_data", null, dataType);
            }

        } else {
            // 接口请求失败时，尝试读取本地缓存
            if (dataSource instanceof PagingDataController) {
                // This fallback runs only for error results, including the -2 results from a
                // missing token or an advanced serial.
                PagingDataController currentSource = (PagingDataController) dataSource;

                boolean loadSecceed = false;
                // cacheType 1 and 2 load the cached first page. Any other value loads nothing and
                // reports false. The switch unboxes cacheType, so it must not be null.
                switch (cacheType) {
                    case 1:
                    case 2:
                        loadSecceed = currentSource.loadFromCache();
                        break;
                }
                // The flag reports whether the cache read worked; for cacheType values other than
                // 1 and 2 it stays false.
                Logger.error(TAG, "检测到API获取失败：当前本地读取是否成功？" + loadSecceed);
            }
        }
    }

    /**
     * 按数据类型解析为对应的数据列表；
     */
    private List<T> parseList(JSONArray array)
            throws JSONException {

        // The account is read once and passed to every factory unchanged, even if it is null.
        Account account = AccountProxy
                .getInstance().getCurrentAccount();

        List<T> data = null;

        // The dataType string picks the factory, for example "bp" builds BloodPressure records and
        // "ecg" builds Record records. An unmatched type returns null, which both callers treat as
        // no data.
        if (TextUtils.equals("bp", dataType)) {
            data = (List<T>) BloodPressure.createBloodPressureList(array, account);
        } else if (TextUtils.equals("oxy", dataType)) {
            data = (List<T>) BloodOxygen.createBloodOxygenList(array, account);
        } else if (TextUtils.equals("oxyl", dataType)) {
            data = (List<T>) BloodOxygenLong.createBloodOxygenList(array, account);
        } else if (TextUtils.equals("et", dataType)) {
            data = (List<T>) EarTemperature.createEarTemperatureList(array, account);
        } else if (TextUtils.equals("bs", dataType)) {
            data = (List<T>) BloodSugar.createBloodSugarList(array, account);
        } else if (TextUtils.equals("fh", dataType)) {
            data = (List<T>) FetalHeart.createFetalHeartList(array, account);
        } else if (TextUtils.equals("fm", dataType)) {
            data = (List<T>) FetalMovement.createFetalMovementList(array, account);
        } else if (TextUtils.equals("weight", dataType)) {
            data = (List<T>) WeightEntity.createWeightEntityList(array, account);
        } else if (TextUtils.equals("ua", dataType)) {
            data = (List<T>) Urinalysis.createUrinalysisList(array, account);
        } else if (TextUtils.equals("check", dataType)) {
            data = (List<T>) CheckListFactor.createCheckListFactorList(array, account);
        } else if (TextUtils.equals("up", dataType)) {
            data = (List<T>) UrinaryProduction.createUrinaryProductionList(array, account);
        } else if (TextUtils.equals("ecg", dataType)) {
            data = (List<T>) Record.createRecordList(array, account);
        } else if (TextUtils.equals("df", dataType)) {
            data = (List<T>) Extraneal.createExtranealList(array, account);
        }

        return data;

    }

    @Override
    protected void handleResult(TaskResult result) {
        // The token captured when the task was built is compared with the token of the current
        // account at the time of delivery.
        Account currentAccount = AccountProxy.getInstance()
                .getCurrentAccount();
        String currentAccessToken = null;
        if (currentAccount != null) {
            currentAccessToken = currentAccount.getAccessToken();
        }

        // TextUtils.equals is null-safe. Token "a" against a current account holding "b" logs and
        // drops the result, and a null task token with no current account still passes it on.
        if (TextUtils.equals(accessToken, currentAccessToken)) {
            super.handleResult(result);
        } else {
            Logger.error(TAG,
                    "--->检测到新登录的账号后，执行了上一个账号的回调事件#绕过了顶号检查");
        }
    }

}
