/*
 * Wraps a data-binding object in a RecyclerView holder whose item view is the binding's root, so
 * adapters can reach the typed binding from the holder.
 */
package com.sellarel.widget.recyclerview.holder;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DataBindingViewHolder<Binding extends ViewDataBinding> extends SimpleViewHolder {

    Binding binding;

    public Binding getBinding() {
        return binding;
    }

    public DataBindingViewHolder(Binding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * The view is inflated with attachToRoot false, because RecyclerView adds item views itself. B
     * is inferred from the caller.
     */
    public static <B extends ViewDataBinding> DataBindingViewHolder<B> create(ViewGroup parent, int layoutId) {
        B binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new DataBindingViewHolder<>(binding);
    }
}
