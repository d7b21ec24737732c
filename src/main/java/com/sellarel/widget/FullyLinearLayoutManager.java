package com.sellarel.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear list that, in a view of wrapping size, takes the size of all its items (the support
 * library's auto-measure lays out every item in that case), so it can sit inside another
 * scrolling view.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
