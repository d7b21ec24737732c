/*
 * Paging controller for body temperature history that keeps EarTemperature records in an
 * EarTemperatureCache, each keyed by a DataItem built from its measure time. Ord 4097 gets a
 * history fragment wired to this controller; every other ord gets the parent's fragment. Loading
 * uses a SynchronizationCacheTask with the current access token and two packed sources taken from
 * the cache. When a record is resolved by measure UID, saveRecord updates the cached copy with the
 * remote id, fills a missing abnormal state from the rules and sets its state and action flags. An
 * account change reloads the data from the cache.
 */
package com.sellarel.cloud.measure.basebodytemperature.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.measure.basebodytemperature.FragmentTemperatureHistory;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.rule.MeasureRuleController;

public class BodyTemperatureRecordController extends PagingDataController<EarTemperature, DataItem, EarTemperatureCache> {


    @Override
    protected BaseIdDatabaseObject resolveByMeasureUid(BaseIdDatabaseObject databaseObject) {
        // saveRecord also runs the parent resolveByMeasureUid before its own work.
        return saveRecord((EarTemperature) databaseObject);
    }

    @Override
    protected DataItem toKey(EarTemperature item) {
        return newPagingContent(item);
    }

    @Override
    protected EarTemperatureCache createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int ord) {
        Fragment fragment;
        switch (ord) {
            case 4097:
                fragment = new FragmentTemperatureHistory();
                ((FragmentTemperatureHistory) fragment).setCacheController(this);
                break;
            case 4106:
                fragment = super.createFragment(ord);
                break;
            default:
                fragment = super.createFragment(ord);
        }
        return fragment;
    }

    /**
     * 设置关联网络缓存
     */
    protected EarTemperatureCache createCache() {
        return new EarTemperatureCache();
    }

    /**
     * 初始化一个日期数据
     */
    protected DataItem newPagingContent(EarTemperature context) {
        return new DataItem(context.getMeasureTime());
    }

    @Override
    protected BaseLoadTask<EarTemperature> createLoadTask(Object... params) {
        // params needs at least two elements or indexing throws; params[1] may be null, and the
        // mode then stays null.
        Integer mode = (params[1] != null) ? (Integer) params[1] : null;
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // A missing current account leaves the access token null instead of failing.
        String accessToken = (account != null) ? account.getAccessToken() : null;
        // Both source values are read from the cache and passed with the "et" tag to the sync
        // task.
        String sourceT = ((EarTemperatureCache) getModel()).getSourcePacked(1001);
        String sourceTR = ((EarTemperatureCache) getModel()).getSourcePacked(1201);

        return new SynchronizationCacheTask<EarTemperature>(null, accessToken, this, "et",
                sourceT, sourceTR, null, null, mode);

    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        // The cache is reloaded only after the parent has handled the account switch.
        loadFromCache();
    }


    protected EarTemperature saveRecord(EarTemperature record) {
        // The parent's resolution runs first, and the record is then read back from the cache.
        super.resolveByMeasureUid(record);
        String measureUID = record.getMeasureUID();
        int remoteId = record.getRecordID();
        // The measure UID must already exist in the cache; a null result would throw on the next
        // line.
        EarTemperature temperature = ((EarTemperatureCache) getModel()).queryForMeasureUID(measureUID);
        temperature.setRecordID(remoteId);
        Integer abnormal = temperature.getAbnormal();
        // 为abnormal赋值
        if (abnormal == null || abnormal == 0) {
            abnormal = MeasureRuleController.getInstance().findRule(temperature).getState();
            temperature.setAbnormal(abnormal);
        }

        // The flags are set on the cached instance, and that instance is what the caller receives.
        temperature.setStateFlag(2);
        temperature.setActionFlag(1000);

        return temperature;
    }
}
