/*
 * Shows free service packages in a RecyclerView: setItems replaces the list and redraws, each row
 * inflates item_free, and its holder writes the package name and tip into the row's data binding.
 */
package com.sellarel.subscribe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FreeBinding;
import com.sellarel.subscribe.holder.BindingViewHolder;
import com.sellarel.subscribe.model.SubscribeService;

import java.util.List;

/**
 * 免费列表的Adapter
 */
public class FreeItemAdapter extends HolderListenerAdapter<FreeItemAdapter.FreeItemHolder> {

    /**
     * 服务包的数据
     */
    List<SubscribeService.FreePackage> items;

    /**
     * The list is held by reference, not copied; null is allowed and gives an empty list.
     */
    public void setItems(List<SubscribeService.FreePackage> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public FreeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FreeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free, parent, false));
    }

    @Override
    public void onBindViewHolder(FreeItemHolder holder, int position) {
        // Positions come from getItemCount, so items is non-null whenever a row is bound.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * ViewHolder
     */
    public class FreeItemHolder extends BindingViewHolder {


        @Override
        public void bind(Object object) {
            // Routes the generic bind from BindingViewHolder to the typed overload; an object that
            // is not a FreePackage fails the cast with ClassCastException.
            bind((SubscribeService.FreePackage)object);
        }

        public FreeItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * 绑定数据
         *
         * @param freePackage
         */
        public void bind(SubscribeService.FreePackage freePackage) {
            ((FreeBinding)getBinding()).tvFreeName.setText(freePackage.name);
            ((FreeBinding)getBinding()).tvFreeTip.setText(freePackage.tip);
        }

    }
}
