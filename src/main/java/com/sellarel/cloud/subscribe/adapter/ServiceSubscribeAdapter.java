/*
 * Shows the Subscribe entries of a SubscribeDao as grid items, inflating one item view per row and
 * keeping a SubscribeItemHolder in each view's tag so recycled views can be refilled. Rows are
 * read straight from the store, while the private list only remembers the last snapshot so that
 * update() can tell whether anything changed. setStore takes the first snapshot and redraws; after
 * that the adapter, as an Observer, redraws only when refreshData reports a difference in size or
 * ids.
 */
package com.sellarel.cloud.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.subscribe.holder.SubscribeItemHolder;
import com.sellarel.cloud.subscribe.store.SubscribeDao;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ServiceSubscribeAdapter extends BaseAdapter implements Observer {

    private Context context;
    private SubscribeDao store;
    /**
     * Last snapshot taken from the store; it is used only for change detection, never to supply
     * rows.
     */
    private List<Subscribe> subscribes;

    public ServiceSubscribeAdapter(Context context) {
        super();
        this.context = context;
    }

    /** The service accounts to show (the controller's model). */
    public void setStore(SubscribeDao store) {
        this.store = store;
        // Taking the snapshot here gives later update() calls a baseline for this store's
        // contents.
        refreshData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setStore the adapter reports no rows, so it can be attached to a view first.
        return store == null ? 0 : store.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return getSubscribeAt(arg0);
    }

    public Subscribe getSubscribeAt(int position) {
        // Reads the live store rather than the snapshot, so rows follow the store even when
        // update() decides nothing changed.
        return store.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return arg0;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        View holderView = arg1;
        // A recycled view already carries its holder from createItemView, so only new views are
        // inflated.
        if (holderView == null) {
            holderView = createItemView();
        }
        bindItem(holderView, getSubscribeAt(position));
        return holderView;
    }

    private View createItemView() {
        // Inflating with a null parent means the layout's root layout parameters are not applied.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.gridview_item_service_subscribe, null);
        SubscribeItemHolder viewHolder=new SubscribeItemHolder(itemView);
        itemView.setTag(viewHolder);
        return itemView;
    }

    /**
     * 根据提供的ViewHolder样式，映射item到该UI上。
     */
    private void bindItem(View holderView, Object item) {
        // The cast relies on every item view having been built by createItemView.
        SubscribeItemHolder holder = (SubscribeItemHolder) holderView.getTag();
        holder.fillFromItem(item);
    }

    /**
     * 获取最新数据。
     * 
     * @return 是否需要刷新。
     */
    private boolean refreshData() {
        int olds = 0;
        if (subscribes != null) {
            olds = subscribes.size();
        } else {
            olds = 0;
        }

        // Copy of the store's current contents, compared against the previous snapshot below.
        List<Subscribe> list = store.snapshot();
        Logger.log("SubscribeController", "数据源中机构号：" + list.size() + "个" + store.hashCode());
        int news = 0;
        if (list != null) {
            news = list.size();
        }
        // Any empty side or a size difference counts as changed; for example old 3 and new 4 gives
        // true, and old 0 and new 0 also gives true.
        if (olds == 0 || news == 0 || olds != news) {
            subscribes = list;
            return true;
        }

        // With equal sizes, each new entry whose id is not null must match some old id by int
        // value; old ids {1,2,3} and new {3,1,2} give false, while new {1,2,5} gives true because
        // 5 is not found.
        for (Subscribe newOne : list) {
            if (newOne.getId() == null) {
                continue;
            }
            boolean isEqual = false;
            for (Subscribe old : subscribes) {
                if (old.getId() != null && newOne.getId().intValue() == old.getId().intValue()) {
                    isEqual = true;
                    break;
                }
            }
            if (!isEqual) {
                subscribes = list;
                return true;
            }
        }
        // Unchanged, so the previous snapshot is kept.
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {

        // Reached through the controller's notifyChanged, which passes null data.
        boolean needUpdate = refreshData();
        if (needUpdate) {
            notifyDataSetChanged();
            Logger.log("SubscribeController", "检测到Adapter数据变更了。");
        } else {
            Logger.log("SubscribeController", "检测到Adapter数据没有改变过。");

        }
    }

}
