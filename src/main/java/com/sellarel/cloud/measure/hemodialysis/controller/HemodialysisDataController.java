/*
 * Builds, saves and deletes hemodialysis records in the account-bound cache, and queries it by
 * time range or measure UID. saveMeasure picks one of three save paths depending on whether the
 * target person is the account holder, a contact with an ID, or a contact with only a local id. It
 * then fires refresh property changes and a RecipePlaceholder event, and refreshes the module's
 * HemodialysisCacheController so that sync runs. Deletion marks server-known records with action
 * flag 1201 and drops local-only ones outright, then refreshes the same way.
 */
package com.sellarel.cloud.measure.hemodialysis.controller;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.hemodialysis.HemodialysisModule;
import com.sellarel.cloud.measure.hemodialysis.bean.RecipePlaceholder;
import com.sellarel.cloud.measure.hemodialysis.cache.HemodialysisCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HemodialysisDataController extends BaseController {
    @Override
    protected BaseCache createModel() {
        return createCache();
    }

    protected HemodialysisCache createCache() {
        HemodialysisCache cache = new HemodialysisCache();
        cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return cache;
    }

    /**
     * 异步查询
     */
    public Observable<List<Hemodialysis>> queryHemodialysesAsync(long startTime, long endTime) {
        // The range is wrapped in a TimeRange and mapped to a cache query, so the read runs on
        // whatever threads applySchedulers assigns rather than on the caller's thread.
        return Observable.<Object>just(new TimeRange(startTime, endTime))
                .map(new Func1<Object, List<Hemodialysis>>() {
                    @Override
                    public List<Hemodialysis> call(Object queryParam) {
                        return queryRange((TimeRange) queryParam);
                    }

                    public List<Hemodialysis> queryRange(TimeRange timeRange) {
                        return ((HemodialysisCache) getModel()).queryHemodialysesLast(timeRange.getStartTime(), timeRange.getEndTime());
                    }
                }).compose(RxSchedulers.<List<Hemodialysis>>applySchedulers());
    }

    public Hemodialysis queryByMeasureUid(String measureUid) {
        return ((HemodialysisCache) getModel()).queryForMeasureUID(measureUid);
    }

    public Hemodialysis buildHemodialysis(Long beforeValue, Integer afterValue, Float dryWeight, Integer leftTime,
                                          Float rmWeight, Integer inPressure, Integer outPressure, Float duration) {

        Hemodialysis hemodialysis = new Hemodialysis();
        // The measure UID is derived from beforeValue. Other fields are set from the arguments in
        // the order the setters map them, value1 to value3, then weight, the two pressures and
        // duration.
        hemodialysis.setMeasureUID(MeasureUtil.createMeasureUID((beforeValue)));

        hemodialysis.setValue1(afterValue);
        hemodialysis.setValue2(dryWeight);
        hemodialysis.setValue3(leftTime);
        hemodialysis.setValue_weight(rmWeight);
        hemodialysis.setValue_bp1(inPressure);
        hemodialysis.setValue_bp2(outPressure);
        hemodialysis.setValue_duration(duration);
        hemodialysis.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
        // State flag 1 with action flag 1001 is the pair the cache controller packs as pending
        // upload.
        hemodialysis.setStateFlag(1);
        hemodialysis.setActionFlag(1001);
        hemodialysis.setLocation(CloudLocationClient.getInstance().getLocation());
        hemodialysis.invalidate();
        return hemodialysis;
    }

    /**
     * 保存测量数据
     *
     * @param contactPerson 指定垂询人
     * @param hemodialysis  透析对象
     */
    public void saveMeasure(ContactPerson contactPerson,
                            Hemodialysis hemodialysis,
                            OnCompleteListener listenr) {
        // Nothing is saved or fired without an account or a contact person.
        if (!hasAccount() || contactPerson == null) {
            return;
        }
        Account account = getAccount();
        int accountID = account.getId();
        if (contactPerson.getContactPersonID() != null) {
            // A contact whose contact-person ID equals the account ID is the account holder, so
            // the data is saved to the account itself. Any other ID is saved for the contact, and
            // that contact's health status is rescanned.
            if (accountID == contactPerson.getContactPersonID()) {
                saveForAccount(account, hemodialysis, listenr);
            } else {
                saveForContactPersonAndScan(account, contactPerson, hemodialysis, listenr);
            }
        } else if (contactPerson.getId() != null) {
            saveForContactPerson(account, contactPerson, hemodialysis, listenr);
        }

        // The contact detail view is told to refresh using the contact's id, which may be null.
        PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contactPerson.getId());
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);


        EventBus.getDefault().post(new RecipePlaceholder());

        Account accountCurrent = AccountProxy.getInstance().getCurrentAccount();
        // The module is fetched with the current account so that its cache controller can run a
        // sync of what was just flushed. The callback only shows a toast in debug builds.
        HemodialysisModule hemodialysisModule = (HemodialysisModule) ModuleManager.getInstance().createModule(accountCurrent, HemodialysisModule.class.getCanonicalName(), true);
        HemodialysisCacheController cacheController = hemodialysisModule.getCacheController();
        cacheController.refresh(null, null, new TaskCallback() {
            @Override
            public void onPostExecute(int taskTag, TaskResult result) {
                boolean DEBUG = AppConfig.DEBUG;
                if (DEBUG) {
                    Toasts.showMessage(CloudApplication.getApplicationInstance().getApplicationContext(), "测量数据上传成功!");
                }
            }
        });
    }

    public void saveForAccount(Account account, Hemodialysis hemodialysis, OnCompleteListener listener) {

        // The listener hears 11615 before the write and 11611 after it, so it can bracket the
        // save.
        if (listener != null)
            listener.onComplete(11615, null);

        hemodialysis.setBelongAccount(account);
        hemodialysis.setDataCreateID(account.getId());
        // false marks data recorded for the account holder. The contact paths set true.
        hemodialysis.setTestCreateData(false);
        hemodialysis.setBelongAccount(account);
        hemodialysis.invalidate();
        ((HemodialysisCache) getModel()).flush(hemodialysis);
        notifyChanged();

        if (listener != null)
            listener.onComplete(11611, null);
    }

    /**
     * 为垂询人保存的数据，并重新计算垂询人的健康状态。
     */
    private void saveForContactPersonAndScan(Account account, ContactPerson contactPerson, Hemodialysis hemodialysis, OnCompleteListener listener) {

        // Both contact paths report 11616 before writing and send no completion code.
        if (listener != null)
            listener.onComplete(11616, null);

        hemodialysis.setBelongContactPerson(contactPerson);
        hemodialysis.setDataCreateID(account.getId());
        hemodialysis.setTestCreateData(true);
        hemodialysis.setBelongAccount(account);
        hemodialysis.invalidate();
        ((HemodialysisCache) getModel()).flush(hemodialysis);

        // The contact's status is rescanned after the flush, so the scan sees the new record.
        GeguaDataController.getInstance().scanGaguePersons(contactPerson);

    }

    private void saveForContactPerson(Account account, ContactPerson contactPerson, Hemodialysis hemodialysis, OnCompleteListener listener) {
        if (listener != null)
            listener.onComplete(11616, null);
        hemodialysis.setBelongContactPerson(contactPerson);
        hemodialysis.setDataCreateID(account.getId());
        hemodialysis.setTestCreateData(true);
        hemodialysis.setBelongAccount(account);
        hemodialysis.invalidate();
        ((HemodialysisCache) getModel()).flush(hemodialysis);
    }

    /**
     * 删除[指定]的血透数据
     */
    public void deleteMeasure(Hemodialysis hemodialysis, OnCompleteListener listener) {
        // Both a record and an account are required, otherwise the call returns silently.
        if (hemodialysis == null || getAccount() == null) {
            return;
        }
        HemodialysisModule hemodialysisModule = (HemodialysisModule) ModuleManager
                .getInstance().createModule(getAccount(),
                        HemodialysisModule.class.getCanonicalName(), true);
        if (hemodialysisModule != null) {
            hemodialysis.setBelongAccount(getAccount());
            // A record with a server RecordID is kept and flagged 1201, so the next sync sends a
            // delete. A record without one was never uploaded, so it is deleted from the cache
            // directly.
            if (hemodialysis.getRecordID() != null) {
                hemodialysis.setStateFlag(1);
                hemodialysis.setActionFlag(1201);
                hemodialysis.invalidate();
                ((HemodialysisCache) getModel()).flush(hemodialysis);
            } else {
                ((HemodialysisCache) getModel()).delete(hemodialysis);
            }
            ((HemodialysisCache) getModel()).remove(hemodialysis);
            // This refresh runs the sync task that carries the pending delete.
            hemodialysisModule.getCacheController().refresh(
                    null, null, null);
            EventBus.getDefault().post(new RecipePlaceholder());

            if (listener != null) {
                // 11403 is reported only when the module was found and the delete steps ran.
                listener.onComplete(11403, null);
            }
        }
    }


    /**
     * Holds the query bounds so they can travel through the Observable as one object.
     */
    private class TimeRange {
        private long startTime;
        private long endTime;

        public TimeRange(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
