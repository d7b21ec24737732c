package com.sellarel.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView. Views inflated inside this one in a layout move into the
 * ScrollView, which takes a single child.
 */
public class PullToRefreshScrollViewApi21 extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollViewApi21(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewApi21(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's own children come after the three views the constructor added. A
        // ScrollView holds one child, so several are stacked in a vertical LinearLayout first.
        if (getChildCount() == 4) {
            View child = getChildAt(3);
            removeViewAt(3);
            getRefreshableView().addView(child);
        } else if (getChildCount() > 4) {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            while (getChildCount() > 3) {
                View child = getChildAt(3);
                removeViewAt(3);
                content.addView(child);
            }
            getRefreshableView().addView(content);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }

    @Override
    protected void scrollRefreshableViewToStart() {
        getRefreshableView().scrollTo(0, 0);
    }

    @Override
    protected void scrollRefreshableViewToEnd() {
        getRefreshableView().fullScroll(View.FOCUS_DOWN);
    }
}
