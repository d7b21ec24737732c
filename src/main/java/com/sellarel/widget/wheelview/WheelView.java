/*
 * Puts a change-listener API on top of a base wheel. The adapter's items are turned into strings
 * and handed to the base wheel as its list. Each selection the base reports is passed to every
 * registered listener, with the index last recorded and the newly selected one. The shared
 * `current` field is set by both setCurrentItem and each selection, so a listener's old index is
 * whichever of the two came last.
 */
package com.sellarel.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.sellarel.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker wheel filled from an adapter, with change listeners told the old and new index.
 */
public class WheelView extends com.sellarel.widget.WheelView {

    /**
     * Kept in the order they were added, with duplicates allowed; on each selection they are told
     * in that order.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Starts at 0 until setCurrentItem or a selection sets it; after setCurrentItem(3) and then a
     * selection of 5, listeners receive (3, 5).
     */
    private int current;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffset(2);
        setOnWheelViewListener(new OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                // The new index is read back from the wheel itself; the callback's own arguments
                // are not used.
                int newIndex = getSelectedIndex();
                for (OnWheelChangedListener listener : changingListeners) {
                    listener.onChanged(WheelView.this, current, newIndex);
                }
                // Updated only after the loop, so every listener sees the same old index.
                current = newIndex;
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            texts.add(String.valueOf(adapter.getItemText(i)));
        }
        setItems(texts);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        setSelection(index);
        // Records the index the wheel reports after setSelection rather than the argument, and no
        // listener is told of this change.
        current = getSelectedIndex();
    }

    public int getCurrentItem() {
        return getSelectedIndex();
    }
}
