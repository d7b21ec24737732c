/*
 * Shares a single ear temperature record, re-reading it from the cache by measure UID so that the
 * stored copy is what gets shared. Without a network connection shareTemperature reports 18100.
 * For a record with no server record ID it reports 18101 and starts a refresh of the ear
 * temperature module's paging controller instead of sharing. Otherwise shareSingle puts the record
 * and share settings into TemporaryData and runs EarTemperatureSingleShare. When the account
 * changes, the cache is re-bound to the new account.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureDetailFragment;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.share.external.EarTemperatureSingleShare;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.HashMap;

public class EarTemperatureShareController extends BaseController {
    /**
     * Assigned only in shareTemperature's branch for records that have not been uploaded.
     */
    protected MeasureModule<?> module;

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int viewType) {
        // The base result is discarded; every view type gets the detail fragment, which shares.
        super.createFragment(viewType);
        return new EarTemperatureDetailFragment();
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        ((EarTemperatureCache) getModel()).setAccountAttached(account);
    }

    public EarTemperatureShareController() {
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    protected EarTemperatureCache createCache() {
        return new EarTemperatureCache();
    }


    /**
     * 根据微报告id获取模型实例
     *
     * @param id
     */
    public EarTemperature findByMeasureUID(String id) {
        return ((EarTemperatureCache) getModel()).queryForMeasureUID(id);
    }

    /**
     * 分享体温数据
     *
     * @param activity 当前上下文环境
     * @param args     HashMap<key,value></>key:实体类的Class全路径
     *                 value:实体类
     * @param listener 回调监听
     */
    public void shareTemperature(Context activity, final HashMap<String, EarTemperature> args, OnCompleteListener listener) {
        // args must map EarTemperature's class name to a record whose UID exists in the cache, and
        // listener must be non-null; both values are used without null checks.
        EarTemperature earTemperature = args.get(EarTemperature.class.getName());
        EarTemperature et = findByMeasureUID(earTemperature.getMeasureUID());
        System.out.println("<<>>#" + et.getRecordID());

        boolean isShare = NetworkUtils.isConnected(activity);
        if (!isShare) {
            listener.onComplete(18100, null);
        } else {
            if (et.getRecordID() == null) {
                // Not uploaded yet: start a synchronisation instead of sharing
                listener.onComplete(18101, null);
                // The module is found for this controller's stored account, and its cache
                // controller is cast to PagingDataController for the refresh.
                module = ModuleManager.getInstance().getModule(getAccount(), MeasureDevice2.ET);
                ((PagingDataController) module.getCacheController()).refresh(null, null, null);
                return;
            }
            shareSingle(activity, et);
        }

    }

    private void shareSingle(Context activity, EarTemperature earTemperature) {

        TemporaryData.save(EarTemperature.class.getName(), earTemperature);
        TemporaryData.save("share_type", 0);
        // Share type 0 and the ET type code are stored together with the record itself.
        TemporaryData.save("measure_type", MeasureDevice2.ET.getTypeCode());


        EarTemperatureSingleShare eShare = new EarTemperatureSingleShare(activity);
        // The share is started right after the share object is built, using the activity passed
        // in.
        eShare.onShareDone();

    }
}
