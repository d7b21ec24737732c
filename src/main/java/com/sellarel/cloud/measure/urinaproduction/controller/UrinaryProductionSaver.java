/*
 * Builds urinary output records and stores them through a UrinaryProductionCache attached to the
 * saver's account. createProduction yields a record flagged with state 1 and action 1001, and
 * saveForContact routes it by contact: to the account's own history, to a linked contact or to a
 * contact with only a local id. After routing, listeners for the contact detail and my-modules are
 * notified and the module's UrinaryProductionController is asked to refresh.
 */
package com.sellarel.cloud.measure.urinaproduction.controller;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.urinaproduction.UrinaryProductionModule;
import com.sellarel.cloud.measure.urinaproduction.cache.UrinaryProductionCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.AppConfig;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

/**
 * 尿量测量数据仓储保存，以及向服务器同步。
 * 
 */
public class UrinaryProductionSaver extends BaseController {

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    public UrinaryProductionSaver() {
        super();
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // The saver takes the account that is current at construction, and createCache attaches
        // getAccount() to its cache.
        this.setAccount(account);
    }

    protected UrinaryProductionCache createCache() {
        UrinaryProductionCache model = new UrinaryProductionCache();
        model.setAccountAttached(getAccount());
        return model;
    }

    /**
     * Nothing happens without an account or a contact. A contactPersonID equal to the account id
     * means the contact is the account holder, and any other contactPersonID marks a linked
     * contact; with no contactPersonID a local id selects saveForLocalPerson, and if both ids are
     * null no record is saved, though the events below still fire.
     */
    public void saveForContact(ContactPerson person, UrinaryProduction record, OnCompleteListener completeListener) {
        if (hasAccount() && person != null) {
            final Account attacher = getAccount();
            int currentID = attacher.getId();

            if (person.getContactPersonID() != null) {
                if (currentID == person.getContactPersonID()) {
                    saveForAccount(attacher, record, completeListener);
                } else {
                    saveForPerson(attacher, person, record, completeListener);
                }
            } else if (person.getId() != null) {
                saveForLocalPerson(attacher, person, record, completeListener);
            }

            PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null,
                    person.getId());
            // 刷新我的模块
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);

            final Account account = AccountProxy.getInstance().getCurrentAccount();
            // The module is created for the account current now, which can differ from the saver's
            // own account if the account changed since construction.
            UrinaryProductionModule module = (UrinaryProductionModule) ModuleManager.getInstance().createModule(
                    account, UrinaryProductionModule.class.getCanonicalName(), true);
            UrinaryProductionController controller = module.getCacheController();
            // 刷新模块数据
            controller.refresh(null, null, new TaskCallback() {

                @Override
                public void onPostExecute(int taskStatusCode, TaskResult result) {
                    // The upload message is only shown in debug builds; the status code and result
                    // are not checked.
                    if (AppConfig.DEBUG) {
                        Toasts.showMessage(
                                CloudApplication.getApplicationInstance().getApplicationContext(), "测量数据上传成功!");
                    }
                }

            });
        }
    }

    /**
     * 为其他联系人进行测试。
     * 
     * @param attacher
     * @param contactPerson
     * @param record
     */
    private void saveForPerson(Account attacher, ContactPerson contactPerson, UrinaryProduction record,
            OnCompleteListener completeListener) {
        // Code 11616 is reported before anything is written, and no second code follows on the
        // contact paths.
        if (completeListener != null) {
            completeListener.onComplete(11616, null);
        }
        // The record belongs to the contact but names the account as its creator, and
        // testCreateData true marks a measurement taken for another person.
        record.setBelongContactPerson(contactPerson);
        record.setDataCreateID(attacher.getId());
        record.setTestCreateData(true);
        record.setBelongAccount(attacher);
        record.invalidate();
        ((UrinaryProductionCache) getModel()).flush(record);
        // Only linked contacts are passed to scanGaguePersons; saveForLocalPerson is otherwise the
        // same but skips this call.
        GeguaDataController.getInstance().scanGaguePersons(contactPerson);
    }

    /**
     * 为其他联系人进行测试。
     * 
     * @param attacher
     * @param contactPerson
     * @param record
     */
    private void saveForLocalPerson(Account attacher, ContactPerson contactPerson, UrinaryProduction record,
            OnCompleteListener completeListener) {
        if (completeListener != null) {
            completeListener.onComplete(11616, null);
        }
        
        record.setBelongContactPerson(contactPerson);
        record.setDataCreateID(attacher.getId());
        record.setTestCreateData(true);
        record.setBelongAccount(attacher);
        record.invalidate();
        ((UrinaryProductionCache) getModel()).flush(record);
    }

    /**
     * 为本人联系人添加测试。
     * 
     * @param record
     */
    public void saveForAccount(Account attacher, UrinaryProduction record, OnCompleteListener completeListener) {
        // Unlike the contact paths, listeners get 11615 before the write and 11611 after it, with
        // notifyChanged in between.
        if (completeListener != null) {
            completeListener.onComplete(11615, null);
        }

        record.setBelongAccount(attacher);
        record.setDataCreateID(attacher.getId());
        // testCreateData false marks the record as the account holder's own.
        record.setTestCreateData(false);
        record.setBelongAccount(attacher);
        record.invalidate();

        ((UrinaryProductionCache) getModel()).flush(record);
        // 发送数据更新广播。
        notifyChanged();

        if (completeListener != null) {
            completeListener.onComplete(11611, null);
        }
    }

    /**
     * 组装 {@link UrinaryProduction} 对象
     * 
     * @param productionStr
     *            尿量
     * @param fristMeasureTime
     *            用于生成测量流水号的测量时间
     * @return {@link UrinaryProduction}
     */
    public UrinaryProduction createProduction(String productionStr, Long fristMeasureTime) {
        // 创建一条尿量记录,并进行相关数据的绑定
        UrinaryProduction result = new UrinaryProduction();
        // The measure UID is derived from the given time, so the caller's first-measure time
        // determines the UID.
        String measureUID = MeasureUtil.createMeasureUID(fristMeasureTime);
        // productionStr must be a decimal integer string; anything else, null included, throws
        // NumberFormatException.
        result.setUrinaryProduction(Integer.valueOf(productionStr));
        result.setReadme(null);
        result.setDivider(false);
        result.setMeasureUID(measureUID);
        result.setAbnormal(0);
        result.setStateFlag(1);
        // actionFlag 1001 is the same code createLoadTask passes to getSourcePacked, as 1201 from
        // deleteRecord is for deletions.
        result.setActionFlag(1001);
        // The location is taken from the location client when the record is built, not when it is
        // saved.
        result.setLocation(CloudLocationClient.getInstance().getLocation());
        result.invalidate();
        return result;
    }
}
