/*
 * Draws a horizontally scrolling strip of two-line tabs, one per page of a bound ViewPager, and
 * keeps the selected tab in step with the pager. setViewPager must come first: it makes this view
 * the pager's page-change listener and calls populate. populate rebuilds every tab from the
 * adapter's titles, or from a PageTitleProvider's pair, and reselects the stored index. Page
 * selections and tab clicks both go through the pager's current item. Selection centres the chosen
 * tab with a posted runnable, and page events are passed on to an optional outer listener.
 */
package com.sellarel.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.widget.R;

public class TabPageDuplicateIndicator extends HorizontalScrollView
        implements TabIndicator {

    /**
     * Used when the adapter returns a null page title, so a tab built from that title gets empty
     * text.
     */
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * An optional outer listener that receives each page event this indicator gets.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final TabContainerLayout tabContainer;
    private ViewPager viewPager;
    /**
     * The width onMeasure gives each tab, or -1 when the tabs share the width by weight.
     */
    private int tabWidth;
    /**
     * The last selected index. It survives populate, so a rebuild restores the same tab when that
     * tab still exists.
     */
    private int selectedIndex;
    /**
     * The pending centring scroll. It is kept so a newer request or a detach can cancel it and a
     * later attach can post it again.
     */
    private Runnable scrollRunnable;

    public TabPageDuplicateIndicator(Context context) {
        this(context, null);
    }

    public TabPageDuplicateIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        // The container is the only child of this scroll view. Its wrap-content width lets it grow
        // wider than the strip, so the tabs can scroll.
        tabContainer = new TabContainerLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Under an exact width the content fills the viewport, so a few tabs stretch across the
        // whole strip.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        // For example, in a 1000px strip, two tabs get 500px each and five tabs get 400px each, so
        // about two and a half show at once. A single tab, or an unspecified width, falls back to
        // weights.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabWidth = -1;
        }

        // Every tab's params are rewritten before super.onMeasure, so the new widths apply in this
        // same pass.
        for (int i = 0; i < childCount; i++) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabContainer.getChildAt(i).getLayoutParams();
            lp.width = tabWidth > 0 ? tabWidth : 0;
            lp.weight = tabWidth > 0 ? 0 : 1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

    }

    /**
     * Cancels any pending scroll and posts a new one, so only the latest selection is centred.
     * Posting defers reading the tab's left and width until they are laid out.
     */
    private void scrollToTab(int index) {
        final View tabView = tabContainer.getChildAt(index);
        if (this.scrollRunnable != null) {
            removeCallbacks(this.scrollRunnable);
        }
        this.scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // For example, a 300px tab at left 800 in a 1000px strip gives x = 800 - (1000 -
                // 300) / 2 = 450.
                int x = tabView.getLeft() - (
                        getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(x, 0);
                // Clearing the field marks the scroll as done, so an attach does not post it
                // again.
                scrollRunnable = null;
            }
        };
        post(this.scrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The field is cleared only when the runnable runs, so a scroll removed by an earlier
        // detach is posted again here.
        if (this.scrollRunnable != null) {
            post(this.scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is left set, so onAttachedToWindow can post it again.
        if (this.scrollRunnable != null) {
            removeCallbacks(this.scrollRunnable);
        }
    }

    /**
     * 定义Tab标题对
     *
     */
    public static class PageTitle {

        public PageTitle(String primaryTitle, String secondaryTitle) {
            this.primary = primaryTitle;
            this.secondary = secondaryTitle;
        }

        /**
         * The primary text is shown large on top; the secondary text is shown smaller, on one
         * line, below it.
         */
        public String primary;
        public String secondary;

    }

    /**
     * Tabs must be added in page order, because setCurrentTab matches the child index to the page
     * index while clicks use the stored position.
     */
    @SuppressLint("NewApi")
    private void addTab(int position, CharSequence primaryTitle, CharSequence secondaryTitle, int badgeCount) {
        TabView tabView = new TabView(getContext(), primaryTitle, secondaryTitle);
        tabView.position = position;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setGravity(Gravity.CENTER);
        // setBackground exists only from API 16, so older versions fall back to
        // setBackgroundDrawable with the same drawable.
        if (android.os.Build.VERSION.SDK_INT > 15) {
            tabView.setBackground(getResources().getDrawable(R.drawable.vpi__tab_indicator_record));
        } else {
            tabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpi__tab_indicator_record));
        }
        tabView.setPadding(20, 4, 20, 4);
        // Zero width with weight 1 splits the container width evenly until onMeasure sets a tab width.
        tabContainer.addView(tabView, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position,
                               float positionOffset, int positionOffsetPixels) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // The strip is updated before the outer listener learns of the new page.
        setCurrentTab(i);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(i);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again is ignored, which avoids a needless rebuild.
        if (this.viewPager == view) {
            return;
        }
        // Stops the previous pager from sending its page events here.
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        // populate reads the adapter's count and titles, so the pager must have an adapter.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = view;
        view.setOnPageChangeListener(this);
        populate();
    }

    @Override
    public void populate() {
        // Rebuilds all tabs from scratch, so it must run again whenever the adapter's pages
        // change.
        tabContainer.removeAllViews();
        PagerAdapter adapter = this.viewPager.getAdapter();
        // Extra capabilities are found by type checks on the adapter, so a plain PagerAdapter
        // still works.
        final PageBadgeProvider badgeProvider = ((adapter instanceof PageBadgeProvider)) ? (PageBadgeProvider) adapter : null;
        final PageTitleProvider pageTitleProvider = ((adapter instanceof PageTitleProvider)) ? (PageTitleProvider) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int badgeCount = 0;
            if (badgeProvider != null) {
                badgeCount = badgeProvider.getIndicatorResource(i);
            }
            // Without a title provider, the adapter's title becomes the secondary line and the
            // primary line is blank.
            if (pageTitleProvider == null) {
                addTab(i, "", title, badgeCount);
            } else {
                addTab(i, pageTitleProvider.getTitle(i).primary, pageTitleProvider.getTitle(i).secondary, badgeCount);
            }
        }
        // An index at or past count is pulled back to count - 1.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(count - 1, 0);
        }
        // With no pages the index is 0, and no tab ends up selected.
        setCurrentTab(selectedIndex);
        // Asks for a new layout so onMeasure recomputes the tab widths for the new count.
        requestLayout();
    }

    @Override
    public void setCurrentTab(int item) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.selectedIndex = item;

        // If the page changes, the pager calls onPageSelected here, which calls back with the same
        // index. That second call sets the same item, so no further event follows.
        this.viewPager.setCurrentItem(item);

        int count = this.tabContainer.getChildCount();
        // Only the tab at item is selected, which also passes the selected state to its texts. An
        // out-of-range item leaves every tab unselected.
        for (int i = 0; i < count; i++) {
            View localView = this.tabContainer.getChildAt(i);
            boolean selected = i == item;
            localView.setSelected(selected);
            if (selected) {
                scrollToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Keeps only one outer listener; setting a new one replaces the old one.
        this.pageChangeListener = listener;
    }

    public static abstract interface OnTabReselectedListener {
        public abstract void onTabReselected(int position);
    }

    private final View.OnClickListener tabClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View clickedTab) {
                    TabView tabView = (TabView) clickedTab;
                    // The current item is read before the pager moves. Clicking tab 2 while page 2
                    // shows therefore counts as a reselect.
                    int oldSelected = viewPager.getCurrentItem();
                    int newSelected = tabView.getPosition();
                    viewPager.setCurrentItem(newSelected);
                    if ((oldSelected == newSelected) && (reselectedListener != null)) {
                        reselectedListener.onTabReselected(newSelected);
                    }
                }
            };
    private OnTabReselectedListener reselectedListener;

    private class TabView extends LinearLayout {
        /**
         * The page index set by addTab. The click handler reads it instead of the child index.
         */
        private int position;

        public TabView(Context context, CharSequence primaryTitle, CharSequence secondaryTitle) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            setOrientation(VERTICAL);
            bindTitles(primaryTitle, secondaryTitle);
            setGravity(Gravity.CENTER);
        }

        private void bindTitles(CharSequence primaryTitle, CharSequence secondaryTitle) {

            // The primary text's colour follows the tab's selected state through this state list,
            // while the secondary text keeps one fixed colour.
            ColorStateList stateList = getResources().getColorStateList(R.color.selector_tabpage_indicator_event);

            TextView primary = new TextView(getContext());
            primary.setTextColor(stateList);
            primary.setText(primaryTitle);
            primary.setGravity(Gravity.CENTER);
            // Both text sizes are in scaled pixels, the default unit of setTextSize.
            primary.setTextSize(22);

            TextView secondary = new TextView(getContext());
            secondary.setText(secondaryTitle);
            secondary.setTextSize(16);
            secondary.setGravity(Gravity.CENTER);
            secondary.setSingleLine(true);
            secondary.setTextColor(Color.parseColor("#9c9c9c"));

            addView(primary);
            addView(secondary);
        }

        public int getPosition() {
            return position;
        }

    }
}
