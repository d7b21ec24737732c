/*
 * Puts a TabPageRecordIndicator above a three-page ViewPager and checks that the two stay in step
 * both ways. Clicking a tab turns the pager to that page, and turning the pager selects the
 * matching tab. A page-change listener set on the indicator hears every selection, whichever side
 * made it.
 */
package com.sellarel.widget.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {

    @Test
    public void indicatorFollowsItsPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] titles = {"Day", "Week", "Month"};
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab text comes from these titles; the test reads "Week" back from the second
                // tab.
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                // The page view itself is the key object, which isViewFromObject checks by
                // identity.
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        TabPageRecordIndicator indicator = new TabPageRecordIndicator(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator);
        root.addView(pager);
        activity.setContentView(root);

        final List<Integer> selected = new ArrayList<>();
        // The pager is attached before the listener is set, and the listener still gets both later
        // selections.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // The indicator's first child holds the tabs, one per page.
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Week", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Before any change, the first tab is the selected one.
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        // One entry per change: 2 from the tab click, then 1 from setCurrentItem.
        assertEquals("[2, 1]", selected.toString());
    }
}
