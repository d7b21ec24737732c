/*
 * A ViewPager whose swiping can be switched off. While the flag is false, both touch hooks return
 * false without calling the superclass, so the pager neither intercepts nor handles drags and each
 * touch stays unconsumed by it.
 */
package com.sellarel.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 一个可以打开或关闭页面滑动特性的{@link android.support.v4.view.ViewPager}
 * 
 *
 */
public class PageEnableViewPager extends ViewPager {

	/**
	 * Starts true, so the pager swipes normally until it is disabled.
	 */
	private boolean pagingEnabled = true;



	public PageEnableViewPager(Context context) {
		super(context);
	}

	public PageEnableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	/**
	 * 设置页面特性
	 * 
	 * @param enabled
	 *            false关闭、true开启
	 */
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}



}
