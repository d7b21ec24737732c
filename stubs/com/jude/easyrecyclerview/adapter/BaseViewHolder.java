/*
 * Stand-in for the row holder of the "easyrecyclerview" UI library (not served by a registry):
 * a RecyclerView holder that is handed its row's item.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** The context of the row's view. */
    protected Context getContext() {
        return itemView.getContext();
    }

    /** Shows the row's item; subclasses fill their views. */
    public void setData(M data) {
    }
}
