/*
 * Translates between the positions a ViewPager asks for and the positions of the wrapped adapter.
 * getCount adds the two edge copies when looping. instantiateItem, destroyItem, setPrimaryItem and
 * getPageTitle map their position through toRealPosition before passing it on; the other calls
 * pass straight through. Changes in the wrapped adapter and in the loop setting both notify the
 * pager through this wrapper.
 */
package com.sellarel.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Wraps the adapter of a {@link LoopViewPager}. With looping on, it adds a copy of the last page
 * before the first and a copy of the first after the last, so the pager can swipe past either
 * end; inner position 1 is real page 0. With looping off, inner and real positions are the same.
 */
class LoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter adapter;
    private boolean loopEnabled;

    LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
        // Calls super's notifyDataSetChanged so the pager watching the wrapper recounts its pages
        // when the wrapped adapter changes.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                LoopPagerAdapterWrapper.super.notifyDataSetChanged();
            }
        });
    }

    void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        // Turning looping on or off changes getCount by 2, so the pager must recount.
        super.notifyDataSetChanged();
    }

    PagerAdapter getRealAdapter() {
        return adapter;
    }

    int getRealCount() {
        return adapter.getCount();
    }

    private boolean looping() {
        // With no real pages there is nothing to copy, so the count stays 0 rather than 2.
        return loopEnabled && getRealCount() > 0;
    }

    int toRealPosition(int position) {
        if (!looping()) {
            return position;
        }
        // With 3 real pages, inner 0 gives -1 % 3 = -1, which is corrected to 2, the last page.
        // Inner 1 gives 0, and inner 4 gives 3 % 3 = 0, the first page.
        int real = (position - 1) % getRealCount();
        return real < 0 ? real + getRealCount() : real;
    }

    int toInnerPosition(int realPosition) {
        // Real page 0 sits at inner 1, after the leading copy.
        return looping() ? realPosition + 1 : realPosition;
    }

    @Override
    public int getCount() {
        return looping() ? getRealCount() + 2 : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toRealPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
