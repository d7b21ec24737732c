/*
 * Lets a listener decide whether this RecyclerView takes touch events away from its children; it
 * intercepts only when a listener is set and shouldIntercept returns true, and otherwise
 * RecyclerView behaves as usual.
 */
package com.sellarel.cloud.measure.extraneal.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @ClassName: InterceptTouchRecyclerView
 * @Description: 由监听器决定是否拦截触摸事件的RecyclerView。
 */
public class InterceptTouchRecyclerView extends RecyclerView {

    InterceptListener interceptListener;

    public InterceptTouchRecyclerView(Context context) {
        super(context);
    }

    public InterceptTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface InterceptListener {
        public boolean shouldIntercept();

        public void onIntercepted();
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onIntercepted is called on every intercepted event, before true is returned. With no
        // listener, or when shouldIntercept is false, RecyclerView's own intercept logic decides.
        if (interceptListener != null && interceptListener.shouldIntercept()) {
            interceptListener.onIntercepted();
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
