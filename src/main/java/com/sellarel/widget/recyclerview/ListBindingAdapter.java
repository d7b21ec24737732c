package com.sellarel.widget.recyclerview;

import android.databinding.ViewDataBinding;

import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link BindingAdapter} over a list of items, every row in the same layout.
 */
public abstract class ListBindingAdapter<Item, B extends ViewDataBinding> extends BindingAdapter<B> {

    private final int layoutId;
    private List<Item> items = new ArrayList<>();

    public ListBindingAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Shows the item in the row whose binding is given. */
    public abstract void bindItem(DataBindingViewHolder<B> holder, B binding, Item item);

    public List<Item> getItems() {
        return items;
    }

    /** Shows the given items; null shows none. */
    public void setItems(List<Item> list) {
        items = list == null ? new ArrayList<Item>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int viewType) {
        return layoutId;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public void bindItem(DataBindingViewHolder<B> holder, int position) {
        bindItem(holder, holder.getBinding(), getItems().get(position));
    }
}
