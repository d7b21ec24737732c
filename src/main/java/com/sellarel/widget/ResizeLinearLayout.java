/*
 * LinearLayout that, on API 19 and above, saves the left, top and right system window insets into
 * savedInsets. It then zeroes them before LinearLayout's own fitSystemWindows sees them, so only
 * the bottom inset reaches that default handling.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * API 19 及以上保存并清除左、上、右系统窗口边距，只保留底部边距
 */

public class ResizeLinearLayout extends LinearLayout {

    /**
     * Indices 0, 1 and 2 hold the left, top and right insets from the latest call.
     */
    private int[] savedInsets = new int[4];

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {

        if (Build.VERSION.SDK_INT >= 19) {
            savedInsets[0] = insets.left;
            savedInsets[1] = insets.top;
            savedInsets[2] = insets.right;
            insets.left = 0; // don't consume systemWindows left inset
            insets.top = 0; // don't consume systemWindows top inset
            insets.right = 0; // don't consume systemWindows right inset
        }
        // Below API 19 the insets reach the superclass unchanged.
        return super.fitSystemWindows(insets);
    }
}
