/*
 * When a list view moves a row to its scrap heap, calls recycle on the BaseViewHolder stored as
 * that row's tag, skipping null views and tags.
 */
package com.sellarel.cloud.comp.chatroom.listener;

import android.view.View;
import android.widget.AbsListView;

import com.sellarel.cloud.base.BaseViewHolder;

public class ViewRecycleListener implements AbsListView.RecyclerListener {

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            BaseViewHolder holder = (BaseViewHolder) view.getTag();
            if (holder != null) {
                holder.recycle();
            }
        }
    }

}
