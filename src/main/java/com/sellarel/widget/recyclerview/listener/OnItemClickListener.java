/*
 * A callback for an item click, given the clicked view, its holder and its position.
 */
package com.sellarel.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
}
