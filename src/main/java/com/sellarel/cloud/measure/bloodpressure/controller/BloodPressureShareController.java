/*
 * Looks up a blood-pressure record by measure UID and either shares it as a single measurement or
 * reports why it cannot. shareMeasure reports 18100 when offline. It reports 18101 when the stored
 * record has no record id, and then starts a refresh of the account's BP paging controller.
 * Otherwise saveAndShare writes the record and share parameters to TemporaryData and then starts
 * BloodPressureSingleShare. The cache model is given the account on each account change.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureResultFragment;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.bloodpressure.share.external.BloodPressureSingleShare;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.util.HashMap;

public class BloodPressureShareController extends BaseController {

    /**
     * Assigned only in shareMeasure's missing-record-id branch; it holds the BP module whose cache
     * controller gets refreshed.
     */
    protected MeasureModule<?> module;

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int id) {
        super.createFragment(id);
        Fragment mTargetFragment = null;

        // The same result fragment is returned for every id.
        mTargetFragment = new BloodPressureResultFragment();

        return mTargetFragment;
    }

    public BloodPressureShareController() {
        // Binds to whichever account is current when the controller is constructed.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    protected BloodPressureCache createCache() {
        return new BloodPressureCache();
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        ((BloodPressureCache) getModel()).setAccountAttached(account);
    }

    public BloodPressure findByMeasureUID(String measureUID) {
        return ((BloodPressureCache) getModel()).queryForMeasureUID(measureUID);
    }

    /**
     * 分享测量数据
     *
     * @param data   共享的数据模型
     * @param listen 异步完成响应
     */
    public void shareMeasure(Context context, HashMap<String, BloodPressure> data,
                             final OnCompleteListener listen) {
        // data must hold an entry keyed by BloodPressure's class name. Its measure UID selects the
        // stored copy, and that stored copy, not the map entry, is what gets checked and shared.
        BloodPressure sphygmomanometers = findByMeasureUID(data
                .get(BloodPressure.class.getName()).getMeasureUID());
        // The network check comes first, so offline is reported even when the record also lacks a
        // record id.
        if (!NetworkUtils.isConnected(context)) {
            listen.onComplete(18100, null);
        } else if (sphygmomanometers.getRecordID() == null) {
            listen.onComplete(18101, null);
            module = ModuleManager.getInstance()
                    .getModule(getAccount(), MeasureDevice2.BP);
            // The module's cache controller must be a PagingDataController, or the cast throws.
            PagingDataController pagingDataController = (PagingDataController) module.getCacheController();
            pagingDataController.refresh(null, null, new TaskCallback() {

            });
        } else {
            saveAndShare(context, sphygmomanometers);
        }
    }

    public void saveAndShare(Context context, BloodPressure data) {
        // All three TemporaryData values are saved before onShareDone runs, so the share flow can
        // read them.
        TemporaryData.save(BloodPressure.class.getName(), data);
        TemporaryData.save("share_type", 0);//分享类型 0:单次测量分享
        TemporaryData.save("measure_type", MeasureDevice2.BP.getTypeCode());
        new BloodPressureSingleShare(context).onShareDone();
    }
}
