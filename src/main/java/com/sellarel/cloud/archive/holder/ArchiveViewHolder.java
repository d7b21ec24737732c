/*
 * Base RecyclerView holder for archive lists, whose bindItem does nothing unless a subclass
 * overrides it.
 */
package com.sellarel.cloud.archive.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 档案部分列表ViewHolder基类
 */

public class ArchiveViewHolder extends RecyclerView.ViewHolder {

    public ArchiveViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(int index, Object itemData) {

    }
}
