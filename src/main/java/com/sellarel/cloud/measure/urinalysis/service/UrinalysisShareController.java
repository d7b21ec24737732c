/*
 * Serves the urinalysis result details screen and shares a single record. shareMeasure reloads the
 * record from the cache by the measure UID of the map entry keyed by the Urinalysis class name,
 * reports 18100 when offline and 18101 when the record has no server record ID, and otherwise
 * leaves the record and share settings in TemporaryData before running UlsSingleShare. The
 * constructor binds the current account, and onAccountChanged passes later changes to the cache.
 */
package com.sellarel.cloud.measure.urinalysis.service;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.urinalysis.UrinalysisResultDetailsFragment;
import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCache;
import com.sellarel.cloud.measure.urinalysis.share.external.UlsSingleShare;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.HashMap;

/**
 * 尿常规结果分享的控制。
 */
public class UrinalysisShareController extends BaseController {

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int type) {
        // The base result is discarded; every type gets a details fragment.
        super.createFragment(type);
        Fragment fragment = new UrinalysisResultDetailsFragment();
        return fragment;
    }

    public UrinalysisShareController() {
        // Binds the controller to the account signed in at construction.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    protected UrinalysisCache createCache() {
        UrinalysisCache model = new UrinalysisCache();
        return model;
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        ((UrinalysisCache) getModel()).setAccountAttached(account);
    }

    public Urinalysis getByMeasureUID(String uid) {
        return ((UrinalysisCache) getModel()).queryForMeasureUID(uid);
    }

    public void shareMeasure(Context context, HashMap<String, Urinalysis> target, OnCompleteListener listener) {

        // The map must hold an entry under the Urinalysis class name, or this throws before the
        // network check; a missing cached record throws only when online.
        Urinalysis urinalysis = getByMeasureUID(target.get(Urinalysis.class.getName()).getMeasureUID());
        if (!NetworkUtils.isConnected(context)) {
            listener.onComplete(18100, null);
        } else {
            // Only records that already have a server record ID can be shared.
            if (urinalysis.getRecordID() == null) {
                listener.onComplete(18101, null);
            } else {
                // The record, share type 0 and the "ua" tag must be stored before onShareDone
                // runs.
                TemporaryData.save(Urinalysis.class.getName(), urinalysis);
                TemporaryData.save("share_type", 0);
                TemporaryData.save("measure_type", "ua");
                UlsSingleShare shareHelper = new UlsSingleShare(context);
                shareHelper.onShareDone();
            }
        }
    }

}
