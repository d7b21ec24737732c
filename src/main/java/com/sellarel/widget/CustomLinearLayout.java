package com.sellarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports changes of its size, as when the soft keyboard opens (the layout
 * gets shorter) or closes (taller).
 */
public class CustomLinearLayout extends LinearLayout {

    /** The layout got shorter, as when the keyboard opens. */
    public static final int CHANGE_SHRINK = 1;
    /** The layout got taller, as when the keyboard closes. */
    public static final int CHANGE_GROW = 2;

    /** Told the new and old size on each size change (w, h, oldw, oldh). */
    public interface OnScrollListener {
        void onScrollChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Told when the bottom moves: the kind of change, the new and old bottom, and the height of
     * what sits above the layout in its window (the toolbar).
     */
    public interface OnLayoutChangeListener {
        void onLayoutChange(int changeType, int changeBottom, int oldBottom, int toolbarHeight);
    }

    private OnScrollListener scrollListener;
    private OnLayoutChangeListener layoutChangeListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        this.layoutChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(w, h, oldw, oldh);
        }
        if (layoutChangeListener != null && oldh != 0 && h != oldh) {
            int[] location = new int[2];
            getLocationInWindow(location);
            layoutChangeListener.onLayoutChange(h < oldh ? CHANGE_SHRINK : CHANGE_GROW,
                    location[1] + h, location[1] + oldh, location[1]);
        }
    }
}
