/*
 * Loads karte lists and module templates through KarteService and hands each result, with the type
 * it was asked for, to the attached rxView. Each load builds its own ResultDispatchSubscriber with
 * a fresh CustomDialogProgress for the caller's context, and passes the resulting subscription to
 * the inherited subscribe.
 */
package com.sellarel.cloud.karte.presenter;

import android.content.Context;

import com.sellarel.cloud.karte.bean.Karte;
import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.cloud.karte.contract.KarteContract;
import com.sellarel.cloud.karte.service.KarteService;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.framework.mvp.BaseRxPresenter;
import com.sellarel.framework.model.VersionInfo;
import com.sellarel.framework.task.progress.CustomDialogProgress;

import java.util.List;

public class KartePresenter extends BaseRxPresenter<KarteContract.KarteListView> implements
        KarteContract.KarteView {

    /**
     * Set once by the constructor, which KartePresenterFactory calls; its version field is the
     * first argument of each list request.
     */
    public VersionInfo dataSource;

    public KartePresenter(VersionInfo dataSource) {
        this.dataSource = dataSource;
    }

    public void loadKarteList(final Context context, final int type) {
        this.subscribe(KarteService.getKarteList(dataSource.version, type)
                .subscribe(new ResultDispatchSubscriber<List<Karte>>(context, new CustomDialogProgress(context)) {
                    @Override
                    public void onNext(List<Karte> karteList) {
                        // The type is captured from the call rather than read back from the view,
                        // so the view learns which category this list belongs to.
                        rxView.showKarteList(type, karteList);
                    }
                }));
    }

    public void loadKarteModules(final Context context, final int type) {
        this.subscribe(KarteService.getKarteModules(type)
                .subscribe(new ResultDispatchSubscriber<List<KarteModule>>(context, new CustomDialogProgress(context)) {
                    @Override
                    public void onNext(List<KarteModule> modules) {
                        rxView.showKarteModules(type, modules);
                    }
                }));
    }

}
