package com.sellarel.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text tab indicator of the patient screens.
 */
public class TabPagePatientIndicator extends TabPageIndicator {

    public TabPagePatientIndicator(Context context) {
        super(context);
    }

    public TabPagePatientIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
