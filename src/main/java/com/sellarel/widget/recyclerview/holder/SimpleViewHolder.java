/*
 * A plain RecyclerView view holder over any item view, with a public getter for that view.
 */
package com.sellarel.widget.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }
}
