/*
 * Binds blood pressure records from a paging cache into list rows, and after each observed data
 * change tells the home screen whether its blood pressure history is empty. A non-null record gets
 * row type 1, which inflates the record layout and stores a BloodPressureRecordHolder in the
 * view's tag; a null record gets type 0, for which no view is built.
 */
package com.sellarel.cloud.measure.bloodpressure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.bloodpressure.holder.BloodPressureRecordHolder;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.util.Observable;

public class BloodPressureAdapter extends
        PagingListCacheAdapter<BloodPressure, DataItem, BloodPressureCache> {

    public BloodPressureAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int viewType, int position) {
        View mView = null;
        switch (viewType) {
            case 1:
                mView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_record, null);
                // 将holder注入view中
                mView.setTag(new BloodPressureRecordHolder(mView, context));
                break;
            default:
                break;
        }
        return mView;
    }

    @Override
    public int getViewType(BloodPressure what) {
        // Null maps to 0, which createView's switch skips and answers with null; any other record
        // maps to 1, the record row.
        return (what == null) ? 0 : 1;
    }

    // 通知首页刷新血压历史的空白视图
    @Override
    public void update(Observable observable, Object data) {
        // The emptiness check below runs only after the base class has handled the change.
        super.update(observable, data);
        // A cache that is missing counts as empty, so the property carries true until a cache with
        // at least one entry exists.
        boolean isEmpty = (cache == null || cache.size() <= 0);
        PropertyCenter
                .getInstance()
                .firePropertyChange("property_refresh_home_history_empty_view_bp",
                        null, isEmpty);
    }

}
