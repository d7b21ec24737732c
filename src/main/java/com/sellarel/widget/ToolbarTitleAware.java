package com.sellarel.widget;

import android.widget.TextView;

/**
 * A fragment that is handed the title view of its activity's toolbar and may set its text.
 */
public interface ToolbarTitleAware {

    void setTitleView(TextView titleView);
}
