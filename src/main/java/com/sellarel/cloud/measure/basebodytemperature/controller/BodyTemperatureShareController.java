/*
 * Shares one body temperature record. It is backed by an EarTemperatureCache that is linked to the
 * current account at construction and again on every account change, and it supplies a
 * BbtResultDetailsFragment for every ord. checkAndShare re-reads the record by measure UID. With
 * no network it reports 18100. With a remote id it stores the record and the share settings in
 * TemporaryData and runs EarTemperatureSingleShare. Otherwise it reports 18101 and starts a
 * refresh of the BBT module. The listener is called only on the two paths that do not share.
 */
package com.sellarel.cloud.measure.basebodytemperature.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.basebodytemperature.BbtResultDetailsFragment;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.share.external.EarTemperatureSingleShare;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.HashMap;

public class BodyTemperatureShareController extends BaseController {
    /**
     * 当前模块选择
     */
    protected MeasureModule<?> deviceModule;

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int ord) {
        // The parent's fragment is discarded, so every ord yields a new BbtResultDetailsFragment.
        super.createFragment(ord);
        return new BbtResultDetailsFragment();
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        ((EarTemperatureCache) getModel()).setAccountAttached(account);
    }

    public BodyTemperatureShareController() {
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * 创建本地存储对象。
     */
    protected EarTemperatureCache createCache() {
        return new EarTemperatureCache();
    }

    /**
     * 通过{@link EarTemperature#getMeasureUID()}查询数据库中的记录。
     *
     * @param value 测量UID
     */
    public EarTemperature queryByMeasureUID(String value) {
        return ((EarTemperatureCache) getModel()).queryForMeasureUID(value);

    }

    /**
     * 检查分享
     */
    public void checkAndShare(Context context, HashMap<String, EarTemperature> temperatureHashMap, final OnCompleteListener completeListener) {
        // The map must hold a record under EarTemperature's class name, or this throws. The record
        // is re-read from the cache so that its latest recordID is checked.
        EarTemperature et = queryByMeasureUID(temperatureHashMap.get(EarTemperature.class.getName()).getMeasureUID());
        // Network is checked first, so offline reports 18100 even when the record already has a
        // remote id.
        if (!NetworkUtils.isConnected(context)) {
            completeListener.onComplete(18100, null);
        } else if (et.getRecordID() != null) {
            shareRecord(context, et);
        } else {
            // Without a remote id, 18101 is reported, a BBT sync is started and nothing is shared.
            completeListener.onComplete(18101, null);
            // The BBT module's cache controller must be a PagingDataController; refresh is called
            // with null arguments and an empty callback.
            deviceModule = MeasureProxies.getModuleByDevice(MeasureDevice2.BBT);
            ((PagingDataController) deviceModule.getCacheController()).refresh(null, null, new TaskCallback() {
            });
        }
    }

    private void shareRecord(Context context, EarTemperature earTemperature) {
        // The record, share_type 0 and the BBT type code are stored in TemporaryData before the
        // share object is created.
        TemporaryData.save(EarTemperature.class.getName(), earTemperature);
        TemporaryData.save("share_type", 0);
        TemporaryData.save("measure_type", MeasureDevice2.BBT.getTypeCode());
        EarTemperatureSingleShare e = new EarTemperatureSingleShare(context);
        e.onShareDone();
    }
}
