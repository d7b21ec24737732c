package com.sellarel.widget.recyclerview;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

/**
 * A RecyclerView adapter whose rows are data-binding layouts, one layout per view type. Clicks on
 * the views named by {@link #getClickViewIds()} (else on the row) go to the click listener with the
 * row's position.
 */
public abstract class BindingAdapter<B extends ViewDataBinding> extends RecyclerView.Adapter<DataBindingViewHolder<B>> {

    private OnItemClickListener clickListener;

    /** The layout of the rows of a view type. */
    public abstract int getLayoutId(int viewType);

    /** Shows the item at position in the row. */
    public abstract void bindItem(DataBindingViewHolder<B> holder, int position);

    /** Ids of the views in a row whose clicks are reported; none names the whole row. */
    public int[] getClickViewIds() {
        return new int[0];
    }

    public void attachClickListeners(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /** The binding as its own layout's type, for adapters with several layouts. */
    @SuppressWarnings("unchecked")
    protected <T extends ViewDataBinding> T toBinding(ViewDataBinding binding) {
        return (T) binding;
    }

    public DataBindingViewHolder<B> createBindingHolder(ViewGroup parent, int viewType) {
        return DataBindingViewHolder.create(parent, getLayoutId(viewType));
    }

    @Override
    public DataBindingViewHolder<B> onCreateViewHolder(ViewGroup parent, int viewType) {
        final DataBindingViewHolder<B> holder = createBindingHolder(parent, viewType);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(view, holder, position);
                }
            }
        };
        int[] ids = getClickViewIds();
        if (ids == null || ids.length == 0) {
            holder.itemView.setOnClickListener(click);
        } else {
            for (int id : ids) {
                View view = holder.itemView.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(click);
                }
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(DataBindingViewHolder<B> holder, int position) {
        bindItem(holder, position);
        holder.getBinding().executePendingBindings();
    }
}
