/*
 * ScrollView that takes the gesture away from its children once the finger has moved vertically
 * more than the system touch slop from where it went down. Otherwise, ScrollView's own
 * interception logic decides.
 */
package com.sellarel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private int downX;
    private int downY;
    /**
     * Scaled touch slop in pixels: how far a finger may drift before the movement counts as a
     * scroll.
     */
    private int touchSlop;

    public MyScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @TargetApi(21)
    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        //竖直方向移动距离超过touchSlop时拦截
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the measurement does not shift with this
                // view's own scroll position.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // With a 16 px slop, moving from y 300 to 317 intercepts but moving to 310 does
                // not. Horizontal movement alone never reaches this return.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
                break;
        }
        // DOWN events also fall through to here, so ScrollView still records the start of every
        // gesture.
        return super.onInterceptTouchEvent(ev);
    }
}
