/*
 * Shows ServiceModule entries as rows built from AddressViewHolder. setMenus stores the caller's
 * list and refreshes the view, getItemCount treats a null list as empty, and each holder binds its
 * own row.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.AddressViewHolder;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.widget.BaseItemHolder;

import java.util.List;

public class ServiceMenuAdapter extends RecyclerView.Adapter<AddressViewHolder> {

    private Context context;
    private List<ServiceModule> menus;

    /**
     * Passed to each holder when the holder is created; setting it after holders exist does not
     * reach them, because they already received the old value.
     */
    private BaseItemHolder.ItemClickListener selectionListener;

    public void setSelectionListener(BaseItemHolder.ItemClickListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public ServiceMenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, so later changes the caller makes appear only after another
     * notify.
     */
    public void setMenus(List<ServiceModule> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddressViewHolder addressViewHolder = new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.service_menu_item, parent, false));
        addressViewHolder.setItemClickListener(selectionListener);
        return addressViewHolder;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        // Only called for positions below getItemCount, so menus is non-null here.
        holder.bindItem(menus.get(position));
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }
}
