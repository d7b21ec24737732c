/*
 * Tells a listener when scrolling reaches the top or the bottom of the watched child, checking
 * again on every scroll change.
 */
package com.sellarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view with bottom-reach listener.
 * 
 */
public class BorderScrollView extends ScrollView {

    private ScrollBorderListener listener;

    private View content;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkBorder();
    }

    private void checkBorder() {
        // The bottom is reached once the content's height no longer exceeds scrollY plus the view
        // height; e.g. content 1000 and height 400 fire at scrollY 600. With no content, only the
        // top is checked.
        if (content == null || content.getMeasuredHeight() > getScrollY() + getHeight()) {
            if (getScrollY() == 0 && listener != null) {
                listener.onTopReached();
            }
            return;
        }
        if (listener != null) {
            listener.onBottomReached();
        }
    }

    /**
     * The content watched is the view's one child, so it is set after the child has been added.
     */
    public void setScrollBorderListener(ScrollBorderListener listener) {
        this.listener = listener;
        // The child is read at call time, so if none exists yet, content stays null and only the
        // top is reported.
        this.content = getChildAt(0);
    }

    public interface ScrollBorderListener {
        void onTopReached();

        void onBottomReached();
    }

}
