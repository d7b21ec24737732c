package com.sellarel.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that keeps count of how far it has scrolled, reports that total to its listener,
 * and can be scrolled to an absolute offset, so several lists can be kept at the same offset.
 */
public class ScrollToRecycerView extends RecyclerView {

    /** Told the total offsets after each scroll. */
    public interface OnScrollListener {
        void onScrolled(int totalDx, int totalDy);
    }

    private int totalDx;
    private int totalDy;
    private OnScrollListener scrollListener;

    public ScrollToRecycerView(Context context) {
        super(context);
    }

    public ScrollToRecycerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollToRecycerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public int getTotalDx() {
        return totalDx;
    }

    public int getTotalDy() {
        return totalDy;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        totalDx += dx;
        totalDy += dy;
        if (scrollListener != null) {
            scrollListener.onScrolled(totalDx, totalDy);
        }
    }

    /** Scrolls by the difference to the given total offsets. */
    @Override
    public void scrollTo(int x, int y) {
        int dx = x - totalDx;
        int dy = y - totalDy;
        if (dx != 0 || dy != 0) {
            scrollBy(dx, dy);
        }
    }
}
