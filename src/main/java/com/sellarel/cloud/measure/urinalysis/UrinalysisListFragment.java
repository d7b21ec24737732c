/*
 * Shows the user's urinalysis history as a paged list, supplying the layout, adapter and measure
 * module that the generic paging base class needs. It logs its lifecycle steps and shows or hides
 * the empty view when a refresh property arrives.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.urinalysis.adapter.UrinalysisAdapter;
import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.beans.PropertyChangeEvent;

public class UrinalysisListFragment extends PagingListFragment<Urinalysis, DataItem, UrinalysisCache> {

    public UrinalysisListFragment() {
        Logger.e(getClass().getSimpleName(), "-->construct");
        // Both fields are read by the base class: the list layout and the canonical name of
        // UrinalysisModule.
        layoutResId = R.layout.fragment_main;

        moduleName = UrinalysisModule.class.getCanonicalName();

    }

    @Override
    public void onStart() {

        super.onStart();
        Logger.e(getClass().getSimpleName(), "-->onStart");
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
    protected PagingListCacheAdapter<Urinalysis, DataItem, UrinalysisCache> createAdapter() {
        return new UrinalysisAdapter(getActivity());
    }

    /**
     * The base handler runs first. For this property the new value must be a Boolean: true shows
     * the empty view and false hides it.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("property_refresh_home_history_empty_view_bp")) {
            if ((Boolean) evt.getNewValue()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the shared urine module for the account held by the base class, rather than creating
     * one.
     */
    @Override
    protected MeasureModule<?> createModule() {
        ModuleManager moduleManager = ModuleManager.getInstance();
        MeasureModule<?> module = moduleManager.getModule(account,
                MeasureDevice2.URINE);
        return module;

    }

}
