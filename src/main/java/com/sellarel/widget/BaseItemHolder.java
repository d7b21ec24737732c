package com.sellarel.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row that shows one item of type T and reports clicks on it to its listener.
 */
public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {

    /** Told of a click on a row, with the row's item. */
    public interface ItemClickListener {
        void onItemClick(Object item);
    }

    protected ItemClickListener listener;

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    /** Shows the item in the row. */
    public abstract void bind(T item);

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
