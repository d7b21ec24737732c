package com.sellarel.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text tab indicator of the record screens.
 */
public class TabPageRecordIndicator extends TabPageIndicator {

    public TabPageRecordIndicator(Context context) {
        super(context);
    }

    public TabPageRecordIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
