/*
 * Wraps a ListView for PullToRefreshBase. It creates the list and passes an adapter and a scroll
 * listener straight to it. The start and end checks report whether the list is at its top or
 * bottom edge, and the two scroll methods jump to the first or last row.
 */
package com.sellarel.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Uses the platform's list id, so code that looks up android.R.id.list finds this view.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // A list that is empty, or has no rows laid out yet, counts as being at its edge. The
        // guard also keeps getChildAt(0) below from returning null.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // Row 0 must be the first visible row, and its top must not be above the top padding. With
        // 8px padding, a top of 8 is ready, while 3 means the row is partly scrolled off.
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // This mirrors the start check: the last adapter position must be on screen, with its
        // bottom at or above the height minus the bottom padding.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void scrollRefreshableViewToStart() {
        getRefreshableView().setSelection(0);
    }

    @Override
    protected void scrollRefreshableViewToEnd() {
        ListView list = getRefreshableView();
        // An empty list is skipped, since count - 1 would be -1.
        if (list.getCount() > 0) {
            list.setSelection(list.getCount() - 1);
        }
    }
}
