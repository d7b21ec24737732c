/*
 * Reserves a fixed 2-pixel gap after each RecyclerView child and paints the theme's list divider
 * drawable into it: a horizontal line under each child in a vertical list, or a vertical line to
 * the right of each child in a horizontal list. getItemOffsets makes the room and onDraw fills it,
 * so both must use dividerSize and agree on which side of the child the gap sits.
 */
package com.sellarel.subscribe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 主要用于线性布局管理器的分割线绘制
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute read once in the constructor. The drawable may be null if the theme defines
     * none, and the draw methods then skip it.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private int dividerSize = 2;
    private Drawable divider;
    private Paint paint;
    private int orientation;//控件方向

    /**
     * Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other value throws before
     * any state is set.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // The TypedArray is recycled right after index 0 is read; divider keeps the drawable it
        // returned.
        styledAttributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize (2 px) below each child in a vertical list, or to its right in a horizontal list.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            //RecyclerView为竖直方向  绘制横向的分割线
            drawHorizontal(c, parent);
        } else {
            // A horizontal list gets vertical lines, one per visible child.
            drawVertical(c, parent);
        }
    }

    /**
     * Each line is dividerSize wide and spans the parent's padded height, starting at the child's
     * right edge plus its right margin. For example, a child whose right is 300 with rightMargin 8
     * gets a line from x 308 to 310.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Mirrors drawVertical: the line spans the padded width and starts at the child's bottom plus
     * its bottom margin, so a child with bottom 500 and bottomMargin 0 gets a line from y 500 to
     * 502.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
