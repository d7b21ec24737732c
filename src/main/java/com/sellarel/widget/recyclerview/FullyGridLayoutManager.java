package com.sellarel.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that, in a view of wrapping height, takes the height of all its rows (the support
 * library's auto-measure lays out every item in that case), so it can sit inside another
 * scrolling view.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
