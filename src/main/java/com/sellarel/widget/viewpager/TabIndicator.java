package com.sellarel.widget.viewpager;

import android.support.v4.view.ViewPager;

/**
 * A row of tabs that follows a ViewPager: it becomes the pager's page change listener, marks the
 * current page's tab, and moves the pager when a tab is tapped.
 */
public interface TabIndicator extends ViewPager.OnPageChangeListener {

    /** Binds the pager, whose adapter must be set, and builds the tabs. */
    void setViewPager(ViewPager viewPager);

    /** Builds the tabs again from the pager's adapter, after its pages or titles changed. */
    void populate();

    /** Selects the tab and moves the pager to its page. */
    void setCurrentTab(int item);

    /** The indicator takes the pager's page change events; other listeners register here. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
