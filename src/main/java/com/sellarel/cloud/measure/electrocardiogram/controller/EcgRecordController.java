/*
 * Manages ECG records: it builds the load task that syncs the local record cache with the server,
 * uploads new records and their detail packs, uploads and downloads 30-second waveform segments,
 * and rebuilds per-month statistics for grouped display. Device messages enter through
 * handleDeviceMessage and are routed either to RecordDataCache or to one of the upload methods. A
 * new record is registered by uploadFirstReport, and handleFirstUploadResult stores the server
 * record ID. uploadSegment sends nothing until that ID exists. acceptEcgBuffer and
 * scheduleSegmentRequest leave a pending buffer in ecgData and segIndex, and the code-1284 reply
 * consumes both.
 */
package com.sellarel.cloud.measure.electrocardiogram.controller;

import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sellarel.CloudApplication;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.task.EcgSegmentTask;
import com.sellarel.cloud.base.task.RegistrationTask;
import com.sellarel.cloud.measure.electrocardiogram.cache.EcgSegmentCache;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordCache;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.HeartRate;
import com.sellarel.mcloud.data.bean.java.MachineState;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.data.bean.java.VRG;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * EKG数据逻辑管理处理中心
 *
 */
public class EcgRecordController extends PagingDataController<Record, DataItem, RecordCache> {

    public static final String TAG = EcgRecordController.class.getName();

    /**
     * Shared cache for the record currently being measured, segment creation and device data; it
     * comes from the same getInstance call that getRecordDataCache returns.
     */
    private RecordDataCache ecgCache = RecordDataCache.getInstance();
    /**
     * Device-side controller used for password checks, its state code, and immediate, delayed or
     * cancelled detail queries.
     */
    private EcgController deviceController = EcgController.getInstance();

    /**
     * Waveform buffer held from acceptEcgBuffer until a code-1284 device message turns it into a
     * segment, after which it is set back to null.
     */
    private byte[] ecgData;
    /**
     * Index of the segment waiting for upload, or -1 when none is waiting; it is set to position /
     * 30000, cast to short.
     */
    private short segIndex = -1;

    @Override
    protected RecordCache createModel() {
        // Only the cache comes from createCache, so overriding that protected method changes the
        // model type this controller works on.
        RecordCache cache = createCache();
        return cache;
    }

    @Override
    protected BaseLoadTask<Record> createLoadTask(Object... params) {
        // params[1] is the paging offset and may be null. The caller must pass at least two
        // parameters, or indexing throws ArrayIndexOutOfBoundsException.
        Integer offset = null;
        if (params[1] != null) {
            offset = (Integer) params[1];
        }
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // The token stays null when no account is signed in, and the task is still built.
        String token = null;
        if (account != null) {
            token = account.getAccessToken();
        }
        // 1001 and 1201 are the same action flags this class sets elsewhere: 1001 on records still
        // to upload, and 1201 in discardRecord for records to delete on the server.
        String requestUp = ((RecordCache) getModel()).getSourcePacked(1001);
        String requestDel = ((RecordCache) getModel()).getSourcePacked(1201);

        // Each new load task also starts a background upload of stored segments, independent of
        // the returned task.
        fetchPendingSegments();

        SynchronizationCacheTask<Record> ecgTask = new SynchronizationCacheTask<Record>(
                null, token, this, "ecg", requestUp, requestDel,
                null, 0, offset);
        return ecgTask;
    }

    protected RecordCache createCache() {
        return new RecordCache();
    }

    public RecordDataCache getRecordDataCache() {
        return RecordDataCache.getInstance();
    }

    @Override
    protected DataItem toKey(Record content) {
        // Records are keyed in the paged model by a DataItem built from their measure time.
        return createDataItem(content);
    }

    protected DataItem createDataItem(Record content) {
        return new DataItem(content.getMeasureTime());
    }

    public Record readRecord(String measureUID) {
        Record record = ((RecordCache) getModel()).read(measureUID);
        return record;
    }

    public String getAccessToken() {
        // Requires a signed-in account, because the result of getCurrentAccount is dereferenced
        // without a check.
        return AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    }

    /**
     * 根据measureUID获取DeviceID，并以此ID进行校验
     */
    public boolean isMeasureReady(String measureUID) {
        // Reads the device key that storeEcgData saved for this measurement, then lets the device
        // controller verify it.
        String deviceID = RecordDataCache.getDeviceKey(measureUID);
        return checkEcgSource(measureUID, deviceID);
    }

    public boolean checkEcgSource(String measureUID, String deviceID) {
        return deviceController.checkPassword(deviceID);
    }

    public void storeEcgData(String measureUID, String deviceID) {
        RecordDataCache.saveDeviceKey(measureUID, deviceID);
    }

    /**
     * 获取当前record所属人更具{@link RecordCache#getProxyPerson()}
     *
     * @return 获取用户的ID
     */
    private int getBelongPersonId() {
        // Records belong to the proxy contact person when one is set, otherwise to the signed-in
        // account.
        ContactPerson user = ((RecordCache) getModel()).getProxyPerson();
        if (user != null) {
            return user.getContactPersonID();
        } else {
            return AccountProxy.getInstance().getCurrentAccount().getId();
        }
    }

    /**
     * 上传新record
     *
     */
    public void uploadFirstReport(Record userRecord, String deviceId, TaskCallback callback) {
        // Registers a new record on the server with a one-element JSON array holding measureuid
        // and readme, which is the device record ID as a string. The result arrives in the
        // callback, and JSON errors are only printed.
        int accountId = getBelongPersonId();
        Log.v(TAG, "cloud ecgFirstUploadReport");
        String measureUID = userRecord.getMeasureUID();

        String token = getAccessToken();

        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();

        try {
            obj.put("measureuid", measureUID);
            obj.put("readme", userRecord.deviceRecordId + "");
            jsonArray.put(obj);

            // Built with the "ecg" type, the target person ID, 0L and 1; uploadReportDetails
            // builds its RegistrationTask with the same arguments.
            RegistrationTask itask = new RegistrationTask(token, "ecg", jsonArray.toString(), accountId, 0L, 1);
            Log.v(TAG, "cloud ecgFirstUploadReport" + jsonArray.toString());
            if (callback != null) {
                itask.setCallback(callback);
            } else {
                itask.setCallback(callback);
            }
            itask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传record 的value包。value1为心率缩略数据，value2为事件数据
     *
     */
    public void uploadReportDetails(Record userRecord, String deviceId, TaskCallback callback) {
        // Returns silently, with no callback, for a null record or one missing from
        // RecordDataCache.
        if (userRecord == null) {
            return;
        }

        /* check records */
        ContactPerson user = ((RecordCache) getModel()).getProxyPerson();
        int accountId = 0;
        if (user != null) {
            accountId = user.getContactPersonID();
        } else {
            accountId = AccountProxy.getInstance().getCurrentAccount().getId();
        }
        String measureUID = userRecord.getMeasureUID();
        // Duration and record ID come from this cached copy, while the byte packs come from the
        // argument.
        final Record userRecord1 = this.getRecordDataCache().getRecord(measureUID);

        if (userRecord1 == null) {
            Log.v(TAG, "uploadReport post error Record");
            return;
        }

        /* prepare params */
        String token = this.getAccessToken();
        // Despite the variable names, value1 below carries the heart-rate thumbnail and value2 the
        // event list, matching the method's doc comment.
        byte[] ecgPack = userRecord.getEventList();
        byte[] eventPack = userRecord.getHeartRateThumbnail();

        // Null packs become empty arrays, so Base64 yields an empty string instead of failing.
        if (ecgPack == null) {
            ecgPack = new byte[0];
        }
        if (eventPack == null) {
            eventPack = new byte[0];
        }

        /* assemble params */

        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("measureuid", measureUID);
            final String encodeToString = Base64.encodeToString(eventPack, Base64.DEFAULT);
            final String encodeToString2 = Base64.encodeToString(ecgPack, Base64.DEFAULT);
            obj.put("value1", encodeToString);
            obj.put("value2", encodeToString2);
            // The duration is sent only when it is positive; a zero or negative duration leaves
            // the key out.
            if (userRecord1.getDuration() > 0) {
                obj.put("value_duration", userRecord1.getDuration());
            }
            jsonArray.put(obj);

            RegistrationTask itask = new RegistrationTask(token, "ecg", jsonArray.toString(), accountId, 0L, 1);

            // If the cached record already has a server ID greater than 0, a zero error code just
            // updates its local flags. Otherwise the reply is handled as a first registration,
            // which stores the new ID. Any exception, including a null or non-JSON result, is
            // printed and ignored.
            itask.setCallback(new TaskCallback() {
                @Override
                public void onPostExecute(int type, TaskResult result) {

                    super.onPostExecute(type, result);

                    try {
                        if (userRecord1.getRecordID() != null && userRecord1.getRecordID() > 0) {
                            if (result != null) {
                                int err_code = result.getErrorCode();
                                if (err_code == 0) {
                                    saveUploadedRecord(userRecord1);
                                }
                            }
                        } else {
                            handleFirstUploadResult(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itask.execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传segment片段
     *
     */
    public void uploadSegment(EcgSegment segment, String deviceId, TaskCallback callback) {
        String token = getAccessToken();
        // Checks the in-memory record first and falls back to the paged model.
        Record userRecord = this.getRecordDataCache().getRecord(segment.getMeasureUID());
        if (userRecord == null) {
            userRecord = this.readRecord(segment.getMeasureUID());
        }
        if (userRecord == null) {
            Log.v(TAG, "uploadSegment post error Record");
            return;
        }
        Integer recordId = userRecord.getRecordID();
        // Without a server record ID the segment cannot be addressed. The method returns, and the
        // callback is never called.
        if (recordId == null) {
            Log.v(TAG, "recordId is null , not upload");
            return;
        }
        String measureUID = userRecord.getMeasureUID();
        int segmentID = (int) segment.getSegmentId();

        byte[] ecgData = segment.getEcgBytes();


        JSONObject jsonDatas = new JSONObject();
        JSONArray segArray = new JSONArray();

        JSONObject segmentObj = new JSONObject();

        try {
            // The body has the form {"segments":[{segmentid, event, wave, note?}]}, with wave,
            // event and the optional note each Base64-encoded.
            String wave = Base64.encodeToString(ecgData, Base64.DEFAULT);
            String event = Base64.encodeToString(segment.getEventBytes(), Base64.DEFAULT);
            if (segment.getNote() != null) {
                segmentObj.put("note", new String(Base64.encode(segment.getNote(), Base64.DEFAULT)));
            }
            segmentObj.put("segmentid", segmentID);
            segmentObj.put("event", event);
            segmentObj.put("wave", wave);
            segArray.put(segmentObj);
            jsonDatas.put("segments", segArray);

            // Sent as "put-segment" for this measurement and record ID, with the segment number as
            // a string and the JSON as the body.
            EcgSegmentTask segTask = new EcgSegmentTask(token, "put-segment", measureUID, recordId, segmentID + "", jsonDatas.toString());
            segTask.setCallback(callback);
            segTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载指定片段的数据
     */
    public void downloadSegment(String measureUid, Integer segmentId, String deviceId, TaskCallback callback) {
        String token = getAccessToken();

        // Builds a "get-segment" request with no body, and the data is delivered to the callback.
        EcgSegmentTask downloadSegment = new EcgSegmentTask(token, "get-segment", measureUid, segmentId, deviceId, null);
        downloadSegment.setCallback(callback);
        downloadSegment.execute();

    }

    /**
     * 获取某用户的第一次测量的时间
     */
    public Long getFirstMeasureTime() {
        // The value is in seconds; computeFirstMonth multiplies it by 1000 before using it as
        // milliseconds.
        return ((RecordCache) getModel()).readFristMeasureTime();
    }

    /**
     * 获取指定year的每个月所测量的测量结果
     */
    public List<HashMap<String, String>> getYearStatistics(Integer year) {
        // Each map holds the string keys "month", "all_count" and "exception_count", which
        // addMonthStatistic reads.
        return ((RecordCache) getModel()).readStatListByYear(year);
    }

    /**
     * 计算统计的起始月份：查询的年等于第一次测量的年时为第一次测量的月份，否则为1月
     *
     * @param time 查询的时间
     * @return 起始月份，从未测量过时为null
     */
    private Integer computeFirstMonth(long time) {
        // Returns the first-measure month (1 to 12) when the queried year is the first-measure
        // year, and 1 for any other year. For example, a first measurement in March of the queried
        // year gives 3.
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(time);
        Calendar firstMeasureCal = Calendar.getInstance();
        /*
         * 如果为空，则表面用户从未有过测量
		 */
        if (getFirstMeasureTime() == null) {
            return null;
        } else {
            // Seconds are converted to milliseconds for Calendar.
            firstMeasureCal.setTimeInMillis(getFirstMeasureTime() * 1000);
            Log.d(EcgRecordController.class.getSimpleName(), "first time:" + DateUtils.formatDateTime(getFirstMeasureTime() * 1000));

            /*
             * 如果查询的年等于用户第一次测量的年
			 */
            if (firstMeasureCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)) {
                // Calendar.MONTH counts from 0, so 1 is added to get a 1-based month.
                return firstMeasureCal.get(Calendar.MONTH) + 1;
            } else {
                return 1;
            }
        }
    }

    /**
     * 刷新月统计数据
     *
     * @param time 查询的时间
     */
    public void refreshStatistics(long time) {

        ((RecordCache) getModel()).clearChildData();
        ((RecordCache) getModel()).clearGroupData();

        // currentCal holds the present time, and rootCal holds the queried time.
        Calendar currentCal = Calendar.getInstance();
        Calendar rootCal = Calendar.getInstance();
        rootCal.setTimeInMillis(time);

        int year = rootCal.get(Calendar.YEAR);
        int month = rootCal.get(Calendar.MONTH) + 1;

        /*
         * 取得当前用户第一次测量的月份
         */
        Integer firstMonth = computeFirstMonth(time);
        
        // When the user has never measured, the lists stay cleared and listeners are still
        // notified below.
        if (firstMonth != null) {
            List<HashMap<String, String>> yearStat = getYearStatistics(year);

            if (yearStat != null && yearStat.size() > 0) {
                // In a past year every month up to December is listed. In the current year, the
                // list starts at the queried month.
                if (currentCal.get(Calendar.YEAR) > year) {
                    // 如果查询的年小于当前年，月份从12月计算
                    month = 12;
                }
                // Months run newest first, down to firstMonth. For example, month 5 with
                // firstMonth 2 adds 5, 4, 3, 2. Each pass adds one group and one child list, so
                // index i of getGroupData2 matches index i of getChildData2.
                for (int i = month; i >= firstMonth; i--) {
                    // 将月统计添加到链表中
                    addMonthStatistic(yearStat, year, i);
                    // 同上，基于每组
                    refreshMonthChildData(i, year);
                }
            }
        }
        // Runs even when nothing was added, so views show the cleared state.
        notifyChanged();
    }

    public List<Record> getMonthlyData(Integer year, Integer monthOfYear) {
        return ((RecordCache) getModel()).readMonthlyAllData(year, monthOfYear);
    }

    private void refreshMonthChildData(int month, int year) {

        // Adds one child list per month, in the same position as the group entry added just before
        // it.
        List<Record> data = getMonthlyData(year, month);

        ((RecordCache) getModel()).addChildDataItem(data);

    }

    private void addMonthStatistic(List<HashMap<String, String>> yearStat, int year, int month) {
        /*
         * 月统计
		 */
        MeasureStatistical measureStatistical = new MeasureStatistical();
        measureStatistical.setMeasureMonth(DateUtils.formatMonth(month));

        // The key is year + "-" + month without zero padding, so month 3 gives "...-3".
        measureStatistical.setMeasureMonthStart(DateUtils.getMonthStart(year + "-" + month));
        measureStatistical.setMeasureMonthEnd(DateUtils.getMonthEnd(year + "-" + month));

        // The index yearStat.size() - 1 - j visits every entry once, and a later matching month
        // overwrites an earlier one. If no entry matches, both counts stay unset. A missing or
        // non-numeric "month" makes Integer.valueOf throw.
        for (int j = yearStat.size() - 1; j >= 0; j--) {
            if (Integer.valueOf(yearStat.get(yearStat.size() - 1 - j).get("month")) == month) {
                measureStatistical.setMeasureSumTimes(yearStat.get(yearStat.size() - 1 - j).get("all_count"));
                measureStatistical.setMeasureExceptionTimes(yearStat.get(yearStat.size() - 1 - j).get("exception_count"));
            }
        }

        ((RecordCache) getModel()).addGroupDataItem(measureStatistical);

    }

    public List<MeasureStatistical> getGroupData2() {
        return ((RecordCache) getModel()).getGroupData();
    }

    public List<List<Record>> getChildData2() {
        return ((RecordCache) getModel()).getChildData();
    }

    /**
     * cache and write last updated info.
     */
    private Record handleFirstUploadResult(TaskResult result) throws JSONException {
        // Casts the result without a check. A null or non-JSON result throws, and both callers
        // catch that.
        JsonTaskResult jsonResult = (JsonTaskResult) result;
        Record microRecord = null;

        // Returns null unless the reply contains an "up" array.
        if (jsonResult.getJsonObject() != null && jsonResult.getJsonObject().has("up")) {

            ContactPerson user = ((RecordCache) getModel()).getProxyPerson();

            // Only the first returned record is used. It supplies the measureUID to look up
            // locally and the server record ID.
            List<Record> recordList = Record.createRecordList(jsonResult.getJsonObject().getJSONArray("up"), getAccount());
            Record record = recordList.get(0);
            microRecord = ((RecordCache) getModel()).read(record.getMeasureUID());

            // A record with no duration yet is flagged 1001 with state 1, the action code the next
            // load task packs for upload. A record with a duration gets state 2.
            if (microRecord.getDuration() <= 0) {
                microRecord.setActionFlag(1001);
                microRecord.setStateFlag(1);
            } else {
                microRecord.setStateFlag(2);
            }
            microRecord.invalidate();
            microRecord.setRecordID(recordList.get(0).getRecordID());
            microRecord.setBelongContactPerson(user);
            microRecord.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
            ((RecordCache) getModel()).flush(microRecord);

            // Re-read after flush, so that ecgCache holds the stored copy rather than the edited
            // object.
            microRecord = ((RecordCache) getModel()).read(microRecord.getMeasureUID());
            ecgCache.cacheRecord(microRecord);

        }
        return microRecord;
    }

    private void saveUploadedRecord(Record ekg) {
        // Uses the same flag rule as handleFirstUploadResult, but leaves the record ID unchanged.
        if (ekg.getDuration() <= 0) {
            ekg.setActionFlag(1001);
            ekg.setStateFlag(1);
        } else {
            ekg.setStateFlag(2);
        }
        ekg.invalidate();
        ((RecordCache) getModel()).flush(ekg);
    }

    private void uploadMachineRecord(Record record) {
        RecordDataCache k = this.ecgCache;
        // Registers the record, stores the returned ID, and fires the refresh property only when
        // the stored record has a local ID.
        uploadFirstReport(record, RecordDataCache.deviceId, new TaskCallback() {

            @Override
            public void onPostExecute(int type, TaskResult result) {
                super.onPostExecute(type, result);

                try {
                    Record uploadedRecord = handleFirstUploadResult(result);
                    if (uploadedRecord != null && uploadedRecord.getId() != null) {
                        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null,
                                null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 对事件分组重新排序：第一组保持在最前，最后一组在有感受文字时排在第二位，中间各组分类排序
     */
    public static synchronized ArrayList<ArrayList<EcgReporter.TypeAndTime>> sortGroupsByType(ArrayList<ArrayList<EcgReporter.TypeAndTime>> groups) {

        // Lists of two or fewer groups are returned unchanged. The first group always stays first,
        // and the middle groups (index 1 to size-2) must be non-empty, because partitionGroups
        // reads item 0 of each one.
        if (groups.size() > 2) {
            ArrayList<ArrayList<EcgReporter.TypeAndTime>> newGroups;

            boolean called = true;
            // 判断最后一组数据类型是否为普通类型。
            Iterator<EcgReporter.TypeAndTime> iterator = groups.get(groups.size() - 1).iterator();
            // called becomes false when the last group is empty or its first item has feel text.
            // That group is then pulled out and placed second instead of being sorted.
            if (!iterator.hasNext() || !TextUtils.isEmpty(iterator.next().getFeelText())) {
                called = false;
            }

            ArrayList<ArrayList<EcgReporter.TypeAndTime>> tempGroups = new ArrayList<ArrayList<EcgReporter.TypeAndTime>>();
            // 将用户自定义类型、心博类型（中间包）放入tempGroups
            for (int i = 0; i < groups.size(); i++) {
                ArrayList<EcgReporter.TypeAndTime> group = groups.get(i);

                // Keeps every group except the first, and keeps the last one only when called is
                // true.
                if (i != 0 && (i != groups.size() - 1 || called)) {
                    tempGroups.add(group);
                }

            }
            // 将中间包分类排序。
            newGroups = partitionGroups(tempGroups);
            // 合并心搏，起搏类型（起始包）
            newGroups.add(0, groups.get(0));

            // 合并普通类型（终止包）
            if (!called) {
                // After the first group is inserted, newGroups holds groups.size() - 1 entries, so
                // this index is the last original group. For example, [A, B, C, D] with feel text
                // in D sorts [B, C], puts A in front, and inserts D at 1, giving [A, D, ...].
                newGroups.add(1, groups.get(newGroups.size()));
            }

            groups = newGroups;
        }

        return groups;
    }

    /**
     * 将中间包分类排序。
     */
    private static ArrayList<ArrayList<EcgReporter.TypeAndTime>> partitionGroups(ArrayList<ArrayList<EcgReporter.TypeAndTime>> groups) {
        // Only each group's first item decides its class. Warning groups come first, then groups
        // that are neither warning nor custom, then custom groups, and the original order is kept
        // within each class. A group whose first item is both a warning and custom is added in
        // both the first and the third pass.
        ArrayList<ArrayList<EcgReporter.TypeAndTime>> partitionGroups = new ArrayList<ArrayList<EcgReporter.TypeAndTime>>();
        ArrayList<EcgReporter.TypeAndTime> group;
        // 将异常放入集合
        for (int i = 0; i < groups.size(); i++) {
            group = groups.get(i);
            if (group.get(0).updateWarning()) {
                partitionGroups.add(group);
            }
        }
        // 将心搏、起搏放入集合
        for (int i = 0; i < groups.size(); i++) {
            group = groups.get(i);
            if (!group.get(0).updateWarning() && !group.get(0).isCustom()) {
                partitionGroups.add(group);
            }
        }
        // 将自定义放入集合
        for (int i = 0; i < groups.size(); i++) {
            group = groups.get(i);
            if (group.get(0).isCustom()) {
                partitionGroups.add(group);
            }
        }
        return partitionGroups;
    }

    public boolean isSegmentCached(int position) {
        return ecgCache.loadSegmentAt(position);
    }

    public void acceptEcgBuffer(int position, byte[] ecgBuffer) {
        // The buffer is held until the code-1284 reply, which combines it with the segIndex
        // computed next.
        ecgData = ecgBuffer;
        scheduleSegmentRequest(position);
    }

    public void scheduleSegmentRequest(int position) {
        /* 计算片段起始位置和编号 */
        int timestamp = position;
        // Positions are grouped in blocks of 30000. For example, 75000 gives segment 2, starting
        // at 60000.
        int segment = timestamp / 30000;
        int start = timestamp - (timestamp % 30000);
        segIndex = (short) segment;

        /* 根据设备状态决定立即查询还是延时查询 */
        boolean leaveData = deviceController.getStateCode() == 3;
        // With any state code other than 3 the detail is queried at once using request code 58,
        // the same code that cancelSegmentRequest cancels.
        if (!leaveData) {
            deviceController.queryDetail(58, start);
        } else {
            /* 判断片段起始时间到当前时间是否超过15秒 */
            long currentTime = System.currentTimeMillis();
            RecordDataCache k = this.ecgCache;
            // Elapsed time is currentTimeMillis minus recordStartTime minus start. Past 15000 the
            // query runs now; otherwise it is delayed by the remainder. For example, 9000 elapsed
            // gives a delay of 6000.
            int pastMsecond = (int) (currentTime - RecordDataCache.recordStartTime - start);
            int lastSegmentExtra = 15000;
            if (pastMsecond > lastSegmentExtra) {
                deviceController.queryDetail(58, start);
            } else {
                /* 如果还需要等待片段更新，就启动定时器 */
                deviceController.scheduleDetail(58, start, lastSegmentExtra - pastMsecond);
            }
        }
    }

    public void cancelSegmentRequest() {
        // Cancels only a delayed request with code 58; it leaves segIndex and ecgData as they are.
        deviceController.cancelScheduledDetail(58);
    }

    public void handleDeviceMessage(Message msg) {
        // arg1 packs two values: the low word is the result code and the high word is a stamp that
        // is compared with deviceRecordId below.
        int code = EcgController.lowWord(msg.arg1);
        int stamp = EcgController.highWord(msg.arg1);
        Object data = msg.obj;

        if (msg.what == 515) {
            switch (code) {
                case 1282: {
                    // Code 1282 refreshes the current record in the cache, then uploads its detail
                    // packs with no callback.
                    Record shelvedRecord = this.ecgCache.getCurrentRecord();
                    if (shelvedRecord != null) {
                        this.ecgCache.updateRecord(shelvedRecord.getMeasureUID());
                        RecordDataCache k = this.ecgCache;
                        uploadReportDetails(shelvedRecord, RecordDataCache.deviceId, null);
                    }
                }
                break;
                case 1284: {
                    // Segment 0 covers positions below 30000, and -1 means no buffer is waiting. After the
                    // upload is queued, segIndex and ecgData are reset so that a repeated message
                    // cannot upload the same buffer again.
                    if (segIndex >= 0) {
                        final EcgSegment segment = this.ecgCache.createSegment(segIndex, ecgData);
                        RecordDataCache k = this.ecgCache;
                        uploadSegment(segment, RecordDataCache.deviceId, new TaskCallback() {


                            @Override
                            public void onPostExecute(int type, TaskResult result) {
                                super.onPostExecute(type, result);
                                if (result != null) {
                                    int err_code = result.getErrorCode();
                                    if (err_code == 0) {
                                        // Only a successful upload marks the segment with state 2
                                        // and saves it. On failure nothing is stored here, and
                                        // only debug builds show a message.
                                        segment.setStateFlag(2);
                                        segment.invalidate();
                                        new EcgSegmentCache().saveSegment(segment);

                                        if (AppConfig.DEBUG) {
                                            Toasts.showMessage(CloudApplication.getApplicationInstance(), "片段上传成功");
                                        }
                                    } else if (AppConfig.DEBUG) {
                                        Toasts.showMessage(CloudApplication.getApplicationInstance(), "片段上传失败" + "+" + result.getErrorMessage());
                                    }
                                }
                            }

                        });
                        segIndex = -1;
                        ecgData = null;
                    }
                }
                break;
                default:
                    break;
            }
        }

        /* MSG_DATA的处理 */
        else {
            // Device state messages are ignored when time sync is disabled. When startRecord
            // returns a record, that record is registered on the server.
            if (data instanceof MachineState) {
                if (!EcgController.isTimeSyncEnabled()) {
                    return;
                }
                Record shelvedRecord = this.ecgCache.startRecord((MachineState) data);
                if (shelvedRecord != null) {
                    uploadMachineRecord(shelvedRecord);
                }

            } else if (data instanceof VRG) {
                this.ecgCache.addVrgData((VRG) data);
                VRG vrg = (VRG) data;
                // True when the low 17 bits of the timestamp are zero, so 131072 triggers a detail
                // upload and 131073 does not. When there is no current record, uploadReportDetails
                // returns at once.
                boolean isDurationEquels16k = (vrg.timeStamp & 0x1ffff) == 0;
                if (isDurationEquels16k) {
                    Record shelvedRecord = this.ecgCache.getCurrentRecord();
                    RecordDataCache k = this.ecgCache;
                    uploadReportDetails(shelvedRecord, RecordDataCache.deviceId, null);
                }
            } else if (data instanceof Record[]) {
                this.ecgCache.mergeRecords((Record[]) data);
            } else if (data instanceof HeartRate[]) {
                Record rec = this.ecgCache.getCurrentRecord();
                // Batches whose stamp differs from the current record's device record ID are
                // dropped, and a missing current record drops them as well.
                if (rec == null || rec.deviceRecordId != stamp) {
                    return;
                }
                this.ecgCache.addHeartRates((HeartRate[]) data);
            } else if (data instanceof Event[]) {
                Record rec = this.ecgCache.getCurrentRecord();
                if (rec == null || rec.deviceRecordId != stamp) {
                    return;
                }
                this.ecgCache.addEvents((Event[]) data, true);
            } else if (data instanceof Event) {
                // 手动事件产生
                Event event = (Event) data;
                this.ecgCache.addEvent(event.timeStamp, event.type, event.feel);
            } else if (data instanceof EcgSlice) {
                this.ecgCache.addEcgSlice((EcgSlice) data);
            }

            /* 测量数据传送结束 */
            if (msg.what == 514 && 11 == code) {
                this.ecgCache.markEndTime();
            }
        }

    }

    public void discardRecord(Record ekg, long lastTime, OnCompleteListener execute) {
        if (ekg != null) {
            /* 更新Account */
            ekg.setBelongAccount(getAccount());
            // A record that already has a server ID is flagged 1201 with state 1 and kept, so the
            // next load task can request its deletion. A local-only record is deleted outright.
            if (ekg.getRecordID() != null) {
                ekg.setStateFlag(1);
                ekg.setActionFlag(1201);
                ekg.invalidate();
                ((RecordCache) getModel()).flush(ekg);
            } else {
                ((RecordCache) getModel()).delete(ekg);
            }
            ((RecordCache) getModel()).remove(ekg);
            // Statistics are rebuilt for lastTime so that the month groups drop the removed
            // record.
            refreshStatistics(lastTime);

            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, ekg);
            // Requires a local ID, because getId() is unboxed with intValue().
            PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event", ekg.getId().intValue(),
                    6);

            if (execute != null) {
                execute.onComplete(11403, null);
            }
        }
    }

    /**
     * 上传缓存中当前账户的片段
     *
     */
    public void fetchPendingSegments() {
        // Reads the stored segments on an I/O thread and uploads each one from the main thread. A
        // segment is marked with state 2 and saved only when its upload succeeds. Segments whose
        // record has no server ID are skipped by uploadSegment without a callback, and read errors
        // are only printed.
        Observable.just(1).flatMap(new Func1<Object, Observable<EcgSegment>>() {

            @Override
            public Observable<EcgSegment> call(Object t) {
                // 提供相应的分片数据。
                return Observable.from(new EcgSegmentCache().getAccountSegments());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EcgSegment>() {

            @Override
            public void call(final EcgSegment t) {
                uploadSegment(t, null, new TaskCallback() {

                    @Override
                    public void onPostExecute(int type, TaskResult result) {
                        super.onPostExecute(type, result);
                        if (result != null) {
                            int err_code = result.getErrorCode();
                            if (err_code == 0) {
                                t.setStateFlag(2);
                                t.invalidate();
                                new EcgSegmentCache().saveSegment(t);

                                if (AppConfig.DEBUG) {
                                    Logger
                                            .debug("ecgsegment>>>", ((int) t.getSegmentId()) + "-OK+resp:" + t.getMeasureUID());
                                }

                            }

                        }
                    }
                });
            }

        },new Action1<Throwable>() {

            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });

    }
}
