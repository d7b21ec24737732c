/*
 * Lists fetal movement records page by page, with FetalMovementAdapter building the rows and the
 * module returned by ModuleManager for the current account and the FM device. It also shows or
 * hides its empty view when a matching property change arrives, after the base class has handled
 * the event.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.fetalmovement.adapter.FetalMovementAdapter;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.beans.PropertyChangeEvent;

public class FetalMovementHistoryFragment extends PagingListFragment<FetalMovement, DataItem, FetalMovementCache> {

    public FetalMovementHistoryFragment() {
        layoutResId = R.layout.fragment_main;
        this.moduleName = FetalMovementModule.class.getCanonicalName();
    }

    @Override
    protected PagingListCacheAdapter<FetalMovement, DataItem, FetalMovementCache> createAdapter() {
        return new FetalMovementAdapter(getActivity());
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        super.propertyChange(pce);
        // Only this property toggles the empty view; its new value must be a Boolean, where true
        // shows the view and false hides it, and a null value throws on unboxing.
        if(pce.getPropertyName().equals("property_refresh_home_history_empty_view_fh")){
            boolean isPromptshow = ((Boolean) pce.getNewValue()).booleanValue();
            if(isPromptshow){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected MeasureModule<?> createModule() {
        return ModuleManager.getInstance().getModule(account, MeasureDevice2.FM);
    }


}
