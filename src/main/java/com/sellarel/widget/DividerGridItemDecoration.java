/*
 * Reserves and paints divider gaps for a RecyclerView grid. getItemOffsets leaves a gap of size
 * pixels to the right of and below a cell, judging its column and row from its adapter position
 * and the span count. onDraw paints bars of that thickness along each visible child's bottom and
 * right edges.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a grid: right of every cell but the last in a row, below every cell
 * but those of the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public DividerGridItemDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
        // The thickness is one density unit rounded, and never less than 1 px: density 3.0 gives
        // 3.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as one column, so every item is its own row.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, get no offset.
        if (position < 0) {
            return;
        }
        int spans = spanCount(parent);
        int count = state.getItemCount();
        boolean lastColumn = (position + 1) % spans == 0;
        // With 3 spans and 7 items, the last row index is 6 / 3 = 2, so only position 6 gets no
        // bottom gap. Position 5 gets no right gap because (5 + 1) % 3 == 0.
        boolean lastRow = position / spans == (count - 1) / spans;
        outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}
