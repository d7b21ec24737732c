/*
 * Turns a paged cache of blood sugar records into list rows. getViewType gives type 0 to a null
 * item and type 1 to a record. createView inflates a record row and its holder only for type 1,
 * and returns null for any other type. When the observed cache changes, update lets the base class
 * handle it first. It then publishes a property change whose value is true when the cache is null
 * or holds no items.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.view.BloodSugarItemHolder;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.Observable;

public class BloodSugarAdapter extends
        PagingListCacheAdapter<BloodSugar, DataItem, BloodSugarCache> {

    public BloodSugarAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int type, int position) {
        View v = null;
        switch (type) {
            case 1:
                // Only type 1 builds a row. Type 0, a null item, falls through the switch, so
                // createView returns null for it.
                v = LayoutInflater.from(context).inflate(
                        R.layout.list_item_record_bloodsugar, null);
                BloodSugarItemHolder holder = new BloodSugarItemHolder(v,
                        context);
                // The holder rides on the view's tag, so code that holds only the row can reach
                // its holder.
                v.setTag(holder);
                break;
        }
        return v;
    }

    /**
     * Type 0 for a missing item, 1 for a record
     */
    @Override
    public int getViewType(BloodSugar item) {
        if (item == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // Judgment whether to have the data to refresh the status of the page
        // display
        boolean hasNoEmpty = (cache == null || cache.size() <= 0);
        // hasNoEmpty is true when there is nothing to show. For example, a cache of size 0 sends
        // true and a cache of size 3 sends false.
        PropertyCenter.getInstance().firePropertyChange(
                "property_refresh_home_history_empty_view_bs", null, hasNoEmpty);
    }
}
