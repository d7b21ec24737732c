/*
 * Pages base-body-temperature history through the shared paging list base, using the
 * ear-temperature adapter and cache over EarTemperature rows. The module comes from MeasureProxies
 * for the BBT device, while moduleName names BBTModule, and the empty view follows a property
 * event.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.eartemperature.adapter.EarTemperatureAdapter;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.beans.PropertyChangeEvent;

/**
 * 基础体温的历史列表fragment。
 */
public class FragmentTemperatureHistory extends PagingListFragment<EarTemperature, DataItem, EarTemperatureCache> {

    /**
     * 构造函数
     */
    public FragmentTemperatureHistory() {
        layoutResId = R.layout.fragment_main;
        moduleName = BBTModule.class.getCanonicalName();
    }

    @Override
    protected PagingListCacheAdapter<EarTemperature, DataItem, EarTemperatureCache> createAdapter() {
        return new EarTemperatureAdapter(getActivity());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // Only this event toggles the empty view. Its new value is unboxed as a Boolean: true
        // shows the view, false hides it, and a null value would throw.
        if (evt.getPropertyName().equals("property_refresh_home_history_empty_view_et")) {
            if ((Boolean) evt.getNewValue()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected MeasureModule<?> createModule() {
        return MeasureProxies.getModuleByDevice(MeasureDevice2.BBT);
    }

}
