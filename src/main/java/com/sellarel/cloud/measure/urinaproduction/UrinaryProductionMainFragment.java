/*
 * Home-screen paged list of urine-output records on top of PagingListFragment, which does the
 * paging and caching. The constructor sets the layout and module name that the base class uses.
 * createAdapter and createModule supply the UP adapter and the account's UP module. propertyChange
 * adds one event that shows or hides the empty view, after the base class has handled the event.
 */
package com.sellarel.cloud.measure.urinaproduction;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.urinaproduction.adapter.UrinaryProductionAdapter;
import com.sellarel.cloud.measure.urinaproduction.cache.UrinaryProductionCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

import java.beans.PropertyChangeEvent;

public class UrinaryProductionMainFragment extends PagingListFragment<UrinaryProduction, DataItem, UrinaryProductionCache> {

    public UrinaryProductionMainFragment() {
        Logger.e(getClass().getSimpleName(), "-->construct");
        // layoutResId and moduleName are base-class fields that are read later by
        // PagingListFragment.
        layoutResId = R.layout.fragment_main;
        moduleName = UrinaryProductionModule.class.getCanonicalName();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lifecycle calls are logged at error level with the class's simple name as the tag.
        Logger.e(getClass().getSimpleName(), "-->onStart");
    }

    @Override
    protected PagingListCacheAdapter<UrinaryProduction, DataItem, UrinaryProductionCache> createAdapter() {
        return new UrinaryProductionAdapter(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(getClass().getSimpleName(), "-->onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.e(getClass().getSimpleName(), "-->onDetach");
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The base class handles the event first; the empty-view toggle below is extra.
        super.propertyChange(event);
        if (event.getPropertyName().equals("property_refresh_home_history_empty_view_bp")) {
            // The event's new value must be a Boolean; a null value would throw
            // NullPointerException on unboxing.
            if ((Boolean) event.getNewValue()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected MeasureModule<?> createModule() {
        // account is inherited from the base class and selects whose UP module is used.
        return ModuleManager.getInstance().getModule(account, MeasureDevice2.UP);
    }

}
