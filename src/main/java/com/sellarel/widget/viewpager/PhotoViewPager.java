/*
 * Wraps both ViewPager touch hooks in try blocks. When the superclass call throws, the method
 * returns its default of false, so the event counts as neither intercepted nor consumed.
 */
package com.sellarel.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Viewpager：忽略 onInterceptTouchEvent 抛出的异常
 * 以及 onTouchEvent 抛出的 IllegalArgumentException
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// This catch is narrower than the one in the intercept hook, so any other exception type
		// still reaches the caller.
		try {
			result = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
		}
		return result;
	}
}
