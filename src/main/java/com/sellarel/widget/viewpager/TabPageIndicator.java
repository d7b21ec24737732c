/*
 * Builds a scrolling row of text tabs from a ViewPager's adapter and keeps it in step with the
 * pager. The indicator takes the pager's single page change listener slot and forwards each event
 * to the listener set on it. Selecting a page, either by tapping a tab or by swiping, runs through
 * markSelected. markSelected sets each tab's selected state and posts a scroll that centres the
 * chosen tab. onMeasure decides before each layout whether tabs share the width or take fixed
 * quarters.
 */
package com.sellarel.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.widget.R;

/**
 * A row of text tabs, one per page of a ViewPager, titled by the adapter's getPageTitle. The tab
 * of the current page is selected; a tapped tab moves the pager. Up to four tabs share the width;
 * more make the row scroll, and the selected tab is scrolled into the middle.
 */
public class TabPageIndicator extends HorizontalScrollView implements TabIndicator {

    /**
     * Holds one TextView per page, in page order, so child index equals page position.
     */
    private final TabContainerLayout tabContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * The pending centring scroll; only the latest one is kept.
     */
    private Runnable scrollRunnable;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the view's width, so that a few weighted tabs fill it.
        setFillViewport(true);
        tabContainer = new TabContainerLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. A different pager must already have an adapter.
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            // The old pager is unhooked so that it stops driving this indicator.
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        // This replaces any listener already on the pager. Other code should register through
        // setOnPageChangeListener here.
        view.setOnPageChangeListener(this);
        populate();
    }

    @Override
    public void populate() {
        if (viewPager == null) {
            return;
        }
        // Tabs are rebuilt from scratch, so a page count that changed is picked up.
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title is shown as an empty tab.
            addTab(i, title == null ? "" : title);
        }
        markSelected(viewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The colours come from a state list, so the selected tab gets its selected colour.
        tab.setTextColor(getResources().getColorStateList(R.color.selector_tabpage_indicator_event));
        tab.setBackgroundResource(getTabBackground());
        // 12dp is converted to pixels; at density 2.0 that is 24px on each side.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        // With zero width and weight 1, every tab gets an equal share. onMeasure may change these
        // values before layout.
        tabContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** The background of each tab, a drawable whose selected state marks the current tab. */
    protected int getTabBackground() {
        return R.drawable.vpi__tab_indicator_record;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = tabContainer.getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // Past four tabs each gets a quarter of the width, and the row scrolls.
        int tabWidth = bounded && count > 4 ? width / 4 : 0;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabContainer.getChildAt(i).getLayoutParams();
            params.width = tabWidth;
            params.weight = tabWidth == 0 ? 1 : 0;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setCurrentTab(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // markSelected is also called directly. This marks the tab even when the pager reports no
        // page change, as when the page is already current.
        viewPager.setCurrentItem(item);
        markSelected(item);
    }

    private void markSelected(int item) {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View tab = tabContainer.getChildAt(i);
            // Exactly one tab is selected. An out-of-range item leaves all tabs unselected and
            // scrolls nowhere.
            tab.setSelected(i == item);
            if (i == item) {
                scrollToTab(tab);
            }
        }
    }

    private void scrollToTab(final View tab) {
        if (scrollRunnable != null) {
            // An earlier pending scroll is dropped, so only the latest selection is centred.
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Posting runs this after layout, when the tab's position is known. For example, a
                // 270px tab at left 810 in a 1080px view scrolls to 810 - 405 = 405.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending scroll is removed so that it does not run after the view has left the window.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is updated before the outside listener hears of the change.
        markSelected(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
