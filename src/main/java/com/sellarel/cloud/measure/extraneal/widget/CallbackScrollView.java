package com.sellarel.cloud.measure.extraneal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * @ClassName: CallbackScrollView
 * @Description: 一个监听{@link HorizontalScrollView}滑动事件的View
 */
public class CallbackScrollView extends HorizontalScrollView {

    /**
     * HorizontalScrollView的位置改变监听器。在此控件中使用观察者模式，当位置移动改变时，回调监听器中的函数。
     */
    public interface OnScrollListener {

        /**
         * 当HorizontalScrollView的位置发生变化时，调用该方法。
         * @param scrollView  发生滚动的控件
         * @param scrollX 当前水平滚动位置；
         * @param scrollY 当前垂直滚动位置；
         * @param oldScrollX 上一个水平滚动位置；
         * @param oldScrollY 上一个垂直滚动位置；
         */
        public void onScrolled(CallbackScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    // 默认的HorizontalScrollView的位置改变监听器为空。
    private OnScrollListener scrollListener = null;

    public CallbackScrollView(final Context context) {
        super(context);
    }

    public CallbackScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CallbackScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 让当前控件持有外部传入的监听器。
     */
    public void setOnScrollListener(final OnScrollListener scrollListener) {
        // Only one listener is held; a later call replaces the earlier one, and passing null stops
        // callbacks.
        this.scrollListener = scrollListener;
    }

    /**
     * 当HorizontalScrollView的位置发生变化时，调用该方法。
     * @param scrollX 当前水平滚动位置；
     * @param scrollY 当前垂直滚动位置；
     * @param oldScrollX 上一个水平滚动位置；
     * @param oldScrollY 上一个垂直滚动位置；
     */
    @Override
    protected void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        // 每当位置改变都将各参数传回到监听器中，并回调监听器中的回调函数。
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // With no listener set, scrolling behaves exactly as in HorizontalScrollView.
        if (scrollListener != null) {
            // Runs after the superclass handling on every scroll change, whether the user scrolls
            // or code calls scrollTo.
            scrollListener.onScrolled(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }
}
