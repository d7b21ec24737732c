/*
 * Wraps a RecyclerView for PullToRefreshBase. It finds the top and bottom edges by asking whether
 * the view can still scroll vertically, and it jumps to the first or last adapter position.
 */
package com.sellarel.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull to refresh around a RecyclerView. The caller sets its layout manager and adapter.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false once no content lies above. A list already at its top,
        // or too short to scroll, is therefore ready.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    @Override
    protected void scrollRefreshableViewToStart() {
        RecyclerView view = getRefreshableView();
        // Without a layout manager, RecyclerView cannot scroll to a position, so the call is
        // skipped.
        if (view.getLayoutManager() != null) {
            view.scrollToPosition(0);
        }
    }

    @Override
    protected void scrollRefreshableViewToEnd() {
        RecyclerView view = getRefreshableView();
        // Both a layout manager and at least one item are needed; otherwise the target position
        // would be -1.
        if (view.getLayoutManager() != null && view.getAdapter() != null
                && view.getAdapter().getItemCount() > 0) {
            view.scrollToPosition(view.getAdapter().getItemCount() - 1);
        }
    }
}
