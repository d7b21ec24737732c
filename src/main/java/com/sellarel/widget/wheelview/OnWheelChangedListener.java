package com.sellarel.widget.wheelview;

/**
 * Told when the current item of a {@link WheelView} changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldIndex, int newIndex);
}
