/*
 * Stand-in for the base decoration of the "recyclerview flexible divider" UI library (not served
 * by a registry): a thin grey line between the items of a list, under each item but the last
 * (horizontal) or right of each but the last (vertical).
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final boolean horizontal;

    FlexibleDividerDecoration(Context context, boolean horizontal) {
        this.horizontal = horizontal;
        paint.setColor(0xFFDDDDDD);
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(view) >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = isLast(view, parent, state) ? 0 : size;
        outRect.set(0, 0, horizontal ? 0 : gap, horizontal ? gap : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            if (horizontal) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
