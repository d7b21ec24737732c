package com.sellarel.widget.viewpager;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row that holds an indicator's tabs, styled by the given theme attribute.
 */
public class TabContainerLayout extends LinearLayout {

    public TabContainerLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
