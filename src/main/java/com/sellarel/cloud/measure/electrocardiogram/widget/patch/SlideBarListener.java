package com.sellarel.cloud.measure.electrocardiogram.widget.patch;

/**
 * Told when the finger leaves a {@link SlideBar}: completed when the thumb reached the end.
 */
public interface SlideBarListener {

	void onSlideEnd(boolean completed);
}
