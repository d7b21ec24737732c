/*
 * Holds an array and serves its length and each entry's String.valueOf text; a null array counts
 * as empty.
 */
package com.sellarel.widget.wheelview.adapter;

import android.content.Context;

/**
 * The items of a {@link com.sellarel.widget.wheelview.WheelView}, shown by their toString.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // Out of range gives null, while a null entry in range gives the text "null".
        return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : null;
    }
}
