package com.sellarel.cloud.measure.electrocardiogram.widget;

/**
 * Told by an {@link ObservableScrollView} each time it scrolls.
 */
public interface OnScrollChangedListener {

	void onScrollChanged(ObservableScrollView scroller, int x, int y, int oldx, int oldy);
}
