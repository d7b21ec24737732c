package com.sellarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalScrollView that tells any number of listeners where it has scrolled, so other rows
 * can follow it. {@link #scrollDispatcher} passes one position to all of them.
 */
public class CustomHorizalScrollView extends HorizontalScrollView {

    public interface ScrollListener {
        void onScrolled(int x, int y, int oldX, int oldY);
    }

    private final List<ScrollListener> listeners = new ArrayList<>();

    /** Passes a scroll position to every listener. */
    public final ScrollListener scrollDispatcher = new ScrollListener() {
        @Override
        public void onScrolled(int x, int y, int oldX, int oldY) {
            for (ScrollListener listener : new ArrayList<>(listeners)) {
                listener.onScrolled(x, y, oldX, oldY);
            }
        }
    };

    public CustomHorizalScrollView(Context context) {
        super(context);
    }

    public CustomHorizalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollListener(ScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollDispatcher.onScrolled(l, t, oldl, oldt);
    }
}
