/*
 * RecyclerView holder that keeps a listener reporting clicks by group and child index. Its
 * bindSelection hook takes selection flags, clickability flags and a weekday, but its body here is
 * empty.
 */
package com.sellarel.subscribe.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickHolder extends
        RecyclerView.ViewHolder {

    public interface OnItemClickListener {

        void onItemClick(int group, int child);

    }

    OnItemClickListener listener;

    public ItemClickHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    public void bindSelection(boolean[] selections, boolean[] clickables,
                              int weekday) {
    }

}
