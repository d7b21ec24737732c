package com.sellarel.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list whose height wraps its items, for a list in a popup window. The support
 * library's auto-measure lays out every item when the view's height wraps its content.
 */
public class WrapperLinearLayoutManager extends LinearLayoutManager {

    public WrapperLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
