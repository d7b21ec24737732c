package com.sellarel.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that takes the height of all its items, for lists placed inside another scrolling
 * view. It does not scroll itself.
 */
public class FullRecyclerView extends RecyclerView {

    public FullRecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public FullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public FullRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Measured without a height limit, so every item is laid out and counted.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
