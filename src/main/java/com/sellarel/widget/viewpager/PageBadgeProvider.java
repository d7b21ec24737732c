package com.sellarel.widget.viewpager;

/**
 * A pager adapter that gives each page a drawable resource for its mark in an indicator.
 */
public interface PageBadgeProvider {

    int getIndicatorResource(int position);
}
