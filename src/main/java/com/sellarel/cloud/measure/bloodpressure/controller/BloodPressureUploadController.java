/*
 * Builds blood-pressure measurements and saves them for the right owner. createMeasure makes an
 * unsaved record with a UID from its measure time and the current location. uploadMeasure picks a
 * save path from the contact person: the account itself when the cloud contact id equals the
 * account id, a family contact for any other cloud id, or a local contact when only a local id
 * exists. Each path first reports a result code to the listener, then sets owner fields,
 * invalidates the record and flushes it to the cache. Afterwards two refresh events fire and the
 * BP module's record controller refreshes its pages.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureResultFragment2;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

/**
 * 血压计数据上传控制器
 *
 */
public class BloodPressureUploadController extends BaseController {

    public BloodPressureUploadController() {
        // The controller's account is the session account at construction time.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int id) {
        Fragment mTargetFragment = null;

        mTargetFragment = new BloodPressureResultFragment2();

        return mTargetFragment;
    }

    protected BloodPressureCache createCache() {
        BloodPressureCache sphygmomanometerCache = new BloodPressureCache();
        // The new cache is attached to the session account current at creation.
        sphygmomanometerCache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return sphygmomanometerCache;
    }

    /**
     * 1.保存数据到账户或联系人 2.更新已经加载的数据
     *
     */
    public void uploadMeasure(ContactPerson contactPerson, BloodPressure data,
                              OnCompleteListener onCompleteListener) {

        // Without an account or a contact nothing is saved, and no event or refresh happens.
        if (hasAccount() && contactPerson != null) {

            Account account = getAccount();
            int accountId = account.getId();

            // The cloud contact id is checked first; the local id is used only when there is no
            // cloud id.
            if (contactPerson.getContactPersonID() != null) {
                // 这一分支是指云端联系人数据
                if (accountId == contactPerson.getContactPersonID()) {
                    // 为管理员自身
                    saveForAccount(account, data, onCompleteListener);
                } else {
                    // 为联系人,亲情账号
                    saveForContact(account, contactPerson, data, onCompleteListener);
                }
            } else if (contactPerson.getId() != null) {
                // 这一分支是指本地联系人数据
                saveForPerson(account, contactPerson, data, onCompleteListener);

            }

            // These events fire after any of the branches, including when the contact has neither
            // id and nothing was saved.
            PropertyCenter.getInstance().firePropertyChange(
                    "property_refresh_my_modules", null, null);
            PropertyCenter.getInstance().firePropertyChange(
                    "property_cp_detail_refresh", null,
                    contactPerson.getId());

            Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
            // The record controller of the current account's BloodPressureModule is refreshed so
            // lists elsewhere pick up the new record.
            BloodPressureModule module = (BloodPressureModule) ModuleManager
                    .getInstance().createModule(currentAccount,
                            BloodPressureModule.class.getCanonicalName(), true);

            // 刷新其他地方用到的数据
            BloodPressureRecordController recordController = module.getCacheController();
            recordController.refresh(null, null, new TaskCallback() {
                @Override
                public void onPostExecute(int taskCode, TaskResult result) {
                    // The success toast appears only in debug builds, and the task result is not
                    // examined.
                    if (AppConfig.DEBUG) {
                        Toasts.showMessage(CloudApplication
                                .getApplicationInstance().getApplicationContext(), "测量数据上传成功!");
                    }

                }
            });

        }

    }


    /**
     * 保存到联系人分支,这一部分联系人是指亲情账号
     *
     * @param account
     * @param contactPerson
     * @param data
     */
    private void saveForContact(Account account, ContactPerson contactPerson,
                                BloodPressure data, OnCompleteListener onCompleteListener) {

        // 11616 is reported before the record is written.
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(11616, null);// 保存到联系人分支
        }


        // Contact records belong to both the contact and the creating account, with the
        // test-created flag set to true, unlike records saved for the account itself.
        data.setBelongContactPerson(contactPerson);
        data.setDataCreateID(account.getId());
        data.setTestCreateData(true);
        data.setBelongAccount(account);

        data.invalidate();

        ((BloodPressureCache) getModel()).flush(data);

        // Only the family-contact path calls scanGaguePersons afterwards.
        GeguaDataController.getInstance().scanGaguePersons(contactPerson);
    }
    /**
     * 保存到本地联系人分支
     *
     * @param account
     * @param contactPerson
     * @param data
     */
    private void saveForPerson(Account account, ContactPerson contactPerson, BloodPressure data, OnCompleteListener onCompleteListener) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(11616, null);// 保存到联系人分支
        }


        // Sets the same owner fields as saveForContact, but skips the scanGaguePersons step.
        data.setBelongContactPerson(contactPerson);
        data.setDataCreateID(account.getId());
        data.setTestCreateData(true);
        data.setBelongAccount(account);

        data.invalidate();

        ((BloodPressureCache) getModel()).flush(data);

    }
    /**
     * 保存为个人的记录
     *
     */
    public void saveForAccount(Account account, BloodPressure data, OnCompleteListener onCompleteListener) {
        // Reports 11615, stores the record for the account with state flag 1 and no contact
        // person, then notifies this controller's listeners, which neither contact path does.
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(11615, null);// 保存到账户分支
        }
        data.setBelongAccount(account);
        data.setDataCreateID(account.getId());
        data.setStateFlag(1);
        data.setTestCreateData(false);
        data.invalidate();

        ((BloodPressureCache) getModel()).flush(data);

        notifyChanged();
    }


    public BloodPressure createMeasure(String source, float high, float low,
                                       int pulse, Long measureTime, Integer origin) {

        // Builds an unsaved record: state flag 1, action flag 1001, not a divider, location taken
        // from the location client at call time, and origin stored as the value type. measureTime
        // is used only to build the UID; no measure-time setter is called here.
        BloodPressure data = new BloodPressure();
        data.setHigh(high);
        data.setLow(low);
        data.setDivider(false);
        data.setSource(source);
        data.setMeasureUID(MeasureUtil.createMeasureUID(measureTime));
        data.setRate(pulse);

        data.setStateFlag(1);
        data.setActionFlag(1001);

        data.setLocation(CloudLocationClient.getInstance().getLocation());
        data.setValueType(origin);
        data.invalidate();

        return data;
    }
}
