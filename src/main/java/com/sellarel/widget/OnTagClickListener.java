package com.sellarel.widget;

/**
 * Told when a clickable tag of a {@link TagView} is tapped, with its index.
 */
public interface OnTagClickListener {

    /** Returns true when the tap was handled. */
    boolean onTagClick(Tag tag, int index);
}
