/*
 * Pairs the presenter contract KarteView, implemented by KartePresenter, with the view contract
 * KarteListView, implemented by KarteActivity; each view callback gets the requested type along
 * with its result.
 */
package com.sellarel.cloud.karte.contract;

import com.sellarel.cloud.karte.bean.Karte;
import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.framework.mvp.BaseView;
import com.sellarel.framework.mvp.Presenter;

import java.util.List;

public class KarteContract {

    public interface KarteView extends Presenter<KarteListView> {
    }

    public interface KarteListView extends BaseView {
        void showKarteList(int type, List<Karte> karteList);

        void showKarteModules(int type, List<KarteModule> modules);
    }

}
