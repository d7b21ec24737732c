/*
 * ViewPager that scrolls endlessly by wrapping the caller's adapter in LoopPagerAdapterWrapper. It
 * converts between the wrapper's inner positions and the caller's real positions in setAdapter,
 * getAdapter, getCurrentItem and setCurrentItem. An internal page listener, installed at
 * construction, watches inner positions 0 and count-1. When scrolling settles there, it jumps
 * without animation to the matching real page. Page events go to the single listener passed to
 * setOnPageChangeListener, converted to real positions.
 */
package com.sellarel.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 使用无限循环的功能的ViewPager
 *
 */
public class LoopViewPager extends ViewPager {


    private LoopPagerAdapterWrapper loopAdapter;
    /**
     * Copied into each new wrapper in setAdapter; this class never changes it from false.
     */
    private boolean loopEnabled = false;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new LoopPagerAdapterWrapper(adapter);
        loopAdapter.setLoopEnabled(loopEnabled);
        super.setAdapter(loopAdapter);
        // Each newly set adapter starts on real page 0, converted to its inner position.
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get back the adapter they passed in, or null before any adapter has been set.
        return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter == null ? 0 : loopAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real positions, so a request for the page already shown is ignored. Any other
        // request scrolls with animation.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    /**
     * 内部的监听器，调整位置
     */
    private ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
        // Starting at -1 guarantees the first selection is forwarded. After that, jumping from an
        // edge inner page to its real twin maps to the same real position, so the caller is not
        // told twice.
        private float prevOffset = -1, prevPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int newPosition = loopAdapter.toRealPosition(position);
            if (prevPosition != newPosition) {
                prevPosition = newPosition;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(newPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (loopAdapter != null) {
                int newPosition = loopAdapter.toRealPosition(position);
                // A zero offset in both this and the previous callback on an edge inner page means
                // the scroll has come to rest there. That triggers the silent jump to the real
                // page.
                if (positionOffset == 0 && prevOffset == 0
                        && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(newPosition, false);
                }
                position = newPosition;
            }
            prevOffset = positionOffset;
            if (pageChangeListener != null) {
                // 当有效position（去除两个假的之后）倒数第二页的时候
                if (position != loopAdapter.getRealCount() - 1)
                    pageChangeListener.onPageScrolled(position,
                            positionOffset, positionOffsetPixels);

                else {
                    if (positionOffset > 0.5) {
                        pageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        pageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                // Reads the superclass value because the overridden getCurrentItem would already
                // return the real position.
                int position = LoopViewPager.super.getCurrentItem();
                int newPosition = loopAdapter.toRealPosition(position);
                // 获取当前的position，如果是假的，
                // 则切换到真正的那个position，没有动画，直接跳到某页，而不是滚动过去
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(newPosition, false);
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };
    ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // 所有的设置的监听，都是用户设置的
        pageChangeListener = listener;
    }

    private void init() {
        // Calls the superclass method directly, because this class's override only stores the
        // caller's listener.
        super.setOnPageChangeListener(internalPageListener);
    }

}
