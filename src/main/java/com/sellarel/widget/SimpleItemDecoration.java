/*
 * Leaves a gap under each item except the last in getItemOffsets. onDraw paints a bar of the same
 * height into that gap, spanning the list's width inside its padding.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin light-grey line between the rows of a vertical list; none after the last row.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SimpleItemDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
        // The height is half a density unit, and at least 1 px: density 3.0 gives round(1.5) = 2,
        // and density 1.0 gives 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Items without an adapter position, and the last of count items, get no gap.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This is the same rule as in getItemOffsets, so a bar is drawn only where a gap was
            // left.
            if (position < 0 || position >= count - 1) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + height, paint);
        }
    }
}
