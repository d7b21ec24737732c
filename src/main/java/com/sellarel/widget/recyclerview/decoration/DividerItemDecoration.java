/*
 * Draws divider lines between the items of a RecyclerView. getItemOffsets reserves the line's
 * thickness after each item, and onDraw paints the drawable into that gap for each attached child.
 * setDivider sets both the drawable and the thickness, so both constructors pass every drawable
 * through it.
 */
package com.sellarel.widget.recyclerview.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line after each item of a linear list: below each row of a vertical list, right of each
 * column of a horizontal one. The line is the theme's list divider, a given colour, or a given
 * drawable.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These equal LinearLayoutManager's constants, so a layout manager's orientation can be passed
     * in directly.
     */
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    /**
     * Only one attribute is read, at index 0, in the constructor.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final int orientation;
    private Drawable divider;
    private int dividerSize;

    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
        // The TypedArray is recycled right after use. If the theme has no listDivider, the divider
        // stays null and a light grey line is used instead.
        TypedArray styled = context.obtainStyledAttributes(ATTRS);
        setDivider(styled.getDrawable(0));
        styled.recycle();
        if (divider == null) {
            setDivider(new ColorDrawable(0xFFE5E5E5));
        }
    }

    /** color is an RGB value; the line is drawn opaque. */
    public DividerItemDecoration(Context context, int orientation, int color) {
        this(context, orientation);
        // ORing with 0xFF000000 forces the alpha byte to full, so 0x336699 becomes 0xFF336699. Any
        // alpha given in color is overridden.
        setDivider(new ColorDrawable(0xFF000000 | color));
    }

    public void setDivider(Drawable drawable) {
        // Null is ignored, and the previous drawable and thickness are kept.
        if (drawable == null) {
            return;
        }
        divider = drawable;
        int intrinsic = orientation == VERTICAL ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
        // A drawable with no positive intrinsic size, such as a ColorDrawable, gets a 1px line.
        dividerSize = intrinsic > 0 ? intrinsic : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // This space after each item is where onDraw paints, so the line sits in the gap and
            // is not hidden under the next item.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The cast holds because RecyclerView gives its children RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // The line starts just past the child's bottom margin and spans the parent's width
                // inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + dividerSize);
            } else {
                // In a horizontal list, the line starts past the right margin and spans the height
                // inside the padding.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
