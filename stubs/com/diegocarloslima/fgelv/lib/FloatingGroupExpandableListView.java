/*
 * Stand-in for the list view of the "floating group expandable list view" UI library (not served
 * by a registry): an ExpandableListView that keeps the header of the group being scrolled through
 * drawn at its top, pushed up by the next group's header.
 */
package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class FloatingGroupExpandableListView extends ExpandableListView {

    private WrapperExpandableListAdapter adapter;
    private View floatingView;
    private int floatingGroup = -1;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WrapperExpandableListAdapter adapter) {
        this.adapter = adapter;
        floatingGroup = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        long position = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(position);
        if (group < 0 || getPackedPositionType(position) != PACKED_POSITION_TYPE_CHILD) {
            // The group's own header is in view at the top; nothing floats.
            return;
        }
        if (group != floatingGroup || floatingView == null) {
            floatingView = adapter.getGroupView(group, isGroupExpanded(group), floatingView, this);
            floatingGroup = group;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        floatingView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        floatingView.layout(0, 0, floatingView.getMeasuredWidth(), floatingView.getMeasuredHeight());
        // The next group's header pushes the floating one up as it reaches it.
        int offset = 0;
        View second = getChildAt(1);
        if (second != null && getPackedPositionType(getExpandableListPosition(getFirstVisiblePosition() + 1))
                == PACKED_POSITION_TYPE_GROUP) {
            offset = Math.min(0, second.getTop() - floatingView.getMeasuredHeight());
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        floatingView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
