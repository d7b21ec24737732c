/*
 * Shows ServiceMenuItem entries as rows built from BannerViewHolder. setItems stores the caller's
 * list and refreshes the view, getItemCount treats a null list as empty, and each holder binds its
 * own row.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.BannerViewHolder;
import com.sellarel.subscribe.model.ServiceMenuItem;
import com.sellarel.widget.BaseItemHolder;

import java.util.List;

public class ServiceItemAdapter extends RecyclerView.Adapter<BannerViewHolder> {

    private Context context;
    private List<ServiceMenuItem> items;

    /**
     * Passed to each holder when the holder is created; setting it after holders exist does not
     * reach them, because they already received the old value.
     */
    private BaseItemHolder.ItemClickListener selectionListener;

    public void setSelectionListener(BaseItemHolder.ItemClickListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public ServiceItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, so later changes the caller makes appear only after another
     * notify.
     */
    public void setItems(List<ServiceMenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BannerViewHolder bannerViewHolder = new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.service_item_item, parent, false));
        bannerViewHolder.setItemClickListener(selectionListener);
        return bannerViewHolder;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // Only called for positions below getItemCount, so items is non-null here.
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
