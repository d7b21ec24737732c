/*
 * A callback for a long press on an item, given the pressed view, its holder and its position,
 * returning a boolean.
 */
package com.sellarel.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemLongClickListener {

	boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
}
