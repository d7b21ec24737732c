/*
 * Builds new urinalysis records from device readings and saves them for the signed-in account or a
 * contact person, then triggers a sync. createMeasure computes item states with
 * UrinalysisStateCalculator and sets a fresh measure UID, pending flags (state 1, action 1001) and
 * the current location. uploadMeasure picks one of three save paths from the contact person's IDs,
 * flushes the record to the cache, fires refresh events and refreshes the urinalysis module's
 * cache controller.
 */
package com.sellarel.cloud.measure.urinalysis.service;

import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.urinalysis.UrinalysisModule;
import com.sellarel.cloud.measure.urinalysis.UrinalysisResultFragment;
import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

/**
 * 尿常规测量结果保存与上传的控制。
 */
public class UrinalysisUploadController extends BaseController {

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int type) {
        // Every type gets the result fragment, wired back to this controller for saving.
        Fragment fragment = new UrinalysisResultFragment();
        ((UrinalysisResultFragment) fragment).setRecordService(this);
        return fragment;
    }

    protected UrinalysisCache createCache() {
        UrinalysisCache model = new UrinalysisCache();
        // The cache is attached to the account current when the model is created.
        model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return model;
    }

    /**
     * 为账户或体检人保存测量结果，并刷新同步。
     */
    public void uploadMeasure(ContactPerson contactPerson, Urinalysis urinalysis, OnCompleteListener l) {

        // This returns silently, with no listener call, events or refresh.
        if (!hasAccount() || contactPerson == null)
            return;

        Account currentAccount = getAccount();
        int accountId = currentAccount.getId();

        if (contactPerson.getContactPersonID() != null) {
            // A contact person ID equal to the account ID means the record belongs to the account
            // holder.
            if (accountId == contactPerson.getContactPersonID()) {
                saveForAccount(currentAccount, urinalysis, l);
            } else {
                saveForContactPerson(currentAccount, contactPerson, urinalysis, l);
            }
        } else if (contactPerson.getId() != null) {
            // With no contact person ID but a local id the no-scan path runs; if both are null
            // nothing is saved, yet events and the refresh still run.
            saveForContactPersonNoScan(currentAccount, contactPerson, urinalysis, l);
        }

        // 通知活跃度
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);

        // 通知体检人
        PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null,
                contactPerson.getId());

        // The refresh runs on the module for the current account; the callback only shows a toast
        // in debug builds.
        UrinalysisModule bpModule = (UrinalysisModule) ModuleManager.getInstance().createModule(
                AccountProxy.getInstance().getCurrentAccount(), UrinalysisModule.class.getCanonicalName(), true);
        bpModule.getCacheController().refresh(null, null, new TaskCallback() {
            @Override
            public void onPostExecute(int state, TaskResult result) {
                if (AppConfig.DEBUG) {
                    Toasts.showMessage(CloudApplication.getApplicationInstance().getApplicationContext(), "测量数据上传成功!");
                }
            }
        });

    }

    /**
     * 为体检人保存尿常规
     */
    private void saveForContactPerson(Account account, ContactPerson cp, Urinalysis urinalysis, OnCompleteListener l) {
        if (l != null) {
            // 11616 is reported before saving, and no completion code follows; the state flag is
            // not set, so it keeps the value from createMeasure.
            l.onComplete(11616, null);
        }

        urinalysis.setBelongContactPerson(cp);
        urinalysis.setDataCreateID(account.getId());
        // true marks contact-person records, while saveForAccount sets false.
        urinalysis.setTestCreateData(true);
        urinalysis.setBelongAccount(account);
        urinalysis.invalidate();
        ((UrinalysisCache) getModel()).flush(urinalysis);

        // The contact person is also passed to scanGaguePersons, which saveForContactPersonNoScan
        // skips.
        GeguaDataController.getInstance().scanGaguePersons(cp);
    }

    /**
     * 为体检人保存尿常规
     */
    private void saveForContactPersonNoScan(Account account, ContactPerson cp, Urinalysis urinalysis,
                                            OnCompleteListener l) {
        if (l != null) {
            l.onComplete(11616, null);
        }

        urinalysis.setBelongContactPerson(cp);
        urinalysis.setDataCreateID(account.getId());
        urinalysis.setTestCreateData(true);
        urinalysis.setBelongAccount(account);
        urinalysis.invalidate();
        ((UrinalysisCache) getModel()).flush(urinalysis);
    }

    /**
     * 为账户保存尿常规
     */
    private void saveForAccount(Account account, Urinalysis urinalysis, OnCompleteListener l) {
        // 设置测量所属数据
        if (l != null) {
            // Two codes are sent: 11615 before the save and 11611 after the flush and
            // notifyChanged.
            l.onComplete(11615, null);
        }

        urinalysis.setBelongAccount(account);
        urinalysis.setDataCreateID(account.getId());
        urinalysis.setBelongAccount(account);
        // The state flag is reset to 1 for the account path.
        urinalysis.setStateFlag(1);
        urinalysis.setTestCreateData(false);
        urinalysis.invalidate();
        ((UrinalysisCache) getModel()).flush(urinalysis);
        // Only the account path notifies this controller's listeners.
        notifyChanged();
        if (l != null) {
            l.onComplete(11611, null);
        }
    }

    public Urinalysis createMeasure(String device, int[] values) {
        Urinalysis urinalysis = new Urinalysis();
        // values needs 11 entries; states[0] gives the item states and states[1][0] the overall
        // state.
        int[][] states = UrinalysisStateCalculator.computeStates(values);
        urinalysis.setValueJson(values, states[0]);
        urinalysis.setAbnormal(states[1][0]);
        urinalysis.setDivider(false);
        urinalysis.setSource(device);

        // 补充同步标识
        String uid = MeasureUtil.createMeasureUID();
        // Each call gets a new UID, which the history and share controllers use to find the record
        // again.
        urinalysis.setMeasureUID(uid);
        urinalysis.setStateFlag(1);
        // 1001 is the code the history controller packs as pending uploads via
        // getSourcePacked(1001).
        urinalysis.setActionFlag(1001);
        //设置测量时经纬度
        urinalysis.setLocation(CloudLocationClient.getInstance().getLocation());
        urinalysis.invalidate();
        return urinalysis;
    }
}
