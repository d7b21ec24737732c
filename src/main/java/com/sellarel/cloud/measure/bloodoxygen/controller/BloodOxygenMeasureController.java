/*
 * Creates new blood oxygen measurements and saves them under the right owner. createMeasure builds
 * an unsaved record flagged as new. saveMeasure picks one of three save paths from the contact
 * person, fires refresh events, then starts a refresh on the BloodOxygenController of the current
 * account's module. The paths differ in ownership fields, callback codes and follow-up: the self
 * path notifies this controller's listeners, the contact path rescans contacts, and the cache path
 * does neither.
 */
package com.sellarel.cloud.measure.bloodoxygen.controller;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

public class BloodOxygenMeasureController extends BaseController {

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    public BloodOxygenMeasureController() {
        // The account is taken from the current account when the controller is constructed.
        setAccount(AccountProxy.getInstance().getCurrentAccount());

    }

    protected BloodOxygenCache createCache() {
        BloodOxygenCache cache = new BloodOxygenCache();
        // The cache is attached to this controller's account.
        cache.setAccountAttached(getAccount());
        return cache;
    }


    /**
     * 根据传入的参数生成对应的血氧测量对象
     *
     * @param source
     *            测量数据的来源
     * @param oxygen
     *            血氧
     * @param rate
     *            脉率
     * @param measureTime
     *            测量时间
     * @return BloodOxygen
     */
    public BloodOxygen createMeasure(String source, int oxygen, int rate, String readme, boolean divider, Long measureTime) {
        BloodOxygen measure = new BloodOxygen();
        measure.setReadme(readme);
        measure.setDivider(divider);
        measure.setSource(source);
        // measureTime is used to create the measure UID.
        measure.setMeasureUID(MeasureUtil.createMeasureUID(measureTime));
        measure.setOxygen(oxygen);
        measure.setRate(rate);
        // State 1 with action 1001 marks a new record; deleteMeasure in BloodOxygenController uses
        // action 1201 instead.
        measure.setStateFlag(1);
        measure.setActionFlag(1001);
        // The location is the client's last known location.
        measure.setLocation(CloudLocationClient.getInstance().getLastLocation());
        measure.invalidate();
        return measure;
    }

    public void saveMeasure(ContactPerson person, BloodOxygen measureData, final OnCompleteListener subTaskCallback) {

        // Returns without calling the callback when there is no account or no person.
        if (!hasAccount()) {
            return;
        }
        if (person == null) {
            return;
        }
        final Account account = getAccount();
        final int selfId = account.getId();
        // A server contact whose ID equals the account ID is the user, and any other server
        // contact gets a contact save. A local-only contact is saved only when it has a local ID;
        // with neither ID nothing is saved, but the events and the refresh below still run.
        if (person.getContactPersonID() != null) {// 服务器下载来的
            if (selfId == person.getContactPersonID()) {// 保存到本人的模块
                saveSelfMeasure(account, measureData, subTaskCallback);
            } else {// 保存到他人的模块
                saveContactMeasure(account, person, measureData, subTaskCallback);
            }
        } else {// 缓存联系人的数据
            if (person.getId() != null) {// 看看他是否为本地已知联系人，仅供判定CP的ID使用
                saveContactMeasureCache(account, person, measureData, subTaskCallback);
            }
        }
        // 发出Notify通知，刷新我的模块
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
        PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, person.getId());


        final Account accountAttached = AccountProxy.getInstance().getCurrentAccount();
        // The BloodOxygenModule for the current account supplies the paging controller whose
        // refresh starts the upload. A toast on completion appears only in debug builds.
        BloodOxygenModule module = (BloodOxygenModule) ModuleManager.getInstance().createModule(accountAttached, BloodOxygenModule.class.getCanonicalName(), true);

        BloodOxygenController controller = module.getCacheController();
        controller.refresh(null, null,
                new TaskCallback() {
                    @Override
                    public void onPostExecute(int actionToken, TaskResult result) {

                        if (AppConfig.DEBUG) {
                            Toasts.showMessage(CloudApplication.getApplicationInstance().getApplicationContext(), "上传成功");
                        }
                    }
                });
    }

    private void saveSelfMeasure(Account account, BloodOxygen measureData, OnCompleteListener subTaskCallback) {

        // Callback 11615 is sent before the save and 11611 after it.
        if (subTaskCallback != null) {
            subTaskCallback.onComplete(11615, null);
        }

        measureData.setBelongAccount(account);
        measureData.setDataCreateID(account.getId());
        measureData.setTestCreateData(false);

        measureData.invalidate();
        ((BloodOxygenCache)getModel()).flush(measureData);
        // Only the self path notifies this controller's listeners.
        notifyChanged();

        if (subTaskCallback != null) {
            subTaskCallback.onComplete(11611, null);
        }
    }

    private void saveContactMeasure(Account account, ContactPerson person, BloodOxygen measureData, OnCompleteListener subTaskCallback) {

        // Only 11616 is sent, before the save; no completion code follows.
        if (subTaskCallback != null) {
            subTaskCallback.onComplete(11616, null);
        }

        measureData.setBelongContactPerson(person);
        measureData.setDataCreateID(account.getId());
        // The record is marked as test-created data that belongs to the contact and was created by
        // the account.
        measureData.setTestCreateData(true);
        measureData.setBelongAccount(account);
        measureData.invalidate();
        ((BloodOxygenCache)getModel()).flush(measureData);
        // 重新扫描格瓜界面的联系人
        GeguaDataController.getInstance().scanGaguePersons(person);
    }

    /**
     * Same as saveContactMeasure, except that contacts are not rescanned.
     */
    private void saveContactMeasureCache(Account account, ContactPerson person, BloodOxygen measureData, OnCompleteListener subTaskCallback) {

        if (subTaskCallback != null) {
            subTaskCallback.onComplete(11616, null);
        }

        measureData.setBelongContactPerson(person);
        measureData.setDataCreateID(account.getId());
        measureData.setTestCreateData(true);
        measureData.setBelongAccount(account);

        measureData.invalidate();
        ((BloodOxygenCache)getModel()).flush(measureData);
    }
}
