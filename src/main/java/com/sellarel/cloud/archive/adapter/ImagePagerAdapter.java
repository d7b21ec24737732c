/*
 * Pages pathology images with one page per image URL, so a record with several images gets several
 * pages. Three parallel lists, factors, imageUrls and measureUids, share one index per page and
 * are grown, shrunk and cleared together. Records are added at the front or the back and are
 * skipped when their measure UID is already present. getItemPosition forces every page to be
 * rebuilt after each change.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.fragment.PathologyImageFragment;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    List<PathologyImageFragment> fragments;

    private List<String> measureUids;
    private List<String> imageUrls;
    private List<CheckListFactor> factors;

    /**
     * Inserts one page per image of the item at the front.
     */
    public void addFactorsFirst(CheckListFactor item) {
        // A null item, or one whose measure UID is already paged, is ignored, so these methods
        // never add the same record twice.
        if (item == null||
                measureUids.contains(item.getMeasureUID())) {
            return;
        }
        List<String> urls = item.getFileImgUrls();
        int size = urls.size();
        // Inserting at index 0 from the last URL backwards keeps the image order: URLs [a, b]
        // insert b and then a, leaving [a, b, …old pages].
        for (int i = size - 1; i >= 0; i--) {
            String url = urls.get(i);
            factors.add(0, item);
            imageUrls.add(0, url);
            measureUids.add(0, item.getMeasureUID());
        }
        notifyDataSetChanged();
    }

    public void addFactors(CheckListFactor item) {
        if (item == null||
                measureUids.contains(item.getMeasureUID())) {
            return;
        }
        for (String url : item.getFileImgUrls()) {
            factors.add(item);
            measureUids.add(item.getMeasureUID());
            imageUrls.add(url);
        }
        notifyDataSetChanged();
    }

    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        fragments = new ArrayList<>();
        measureUids = new ArrayList<>();
        imageUrls = new ArrayList<>();
        factors = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);
        return ret;
    }

    @Override
    public Fragment getItem(int position) {
        return PathologyImageFragment.newInstance(factors.get(position), imageUrls.get(position));
    }

    public CheckListFactor getFactor(int position) {
        // Returns null past the end instead of throwing.
        return position >= factors.size() ? null : factors.get(position);
    }

    public void removeFactor(int position) {
        // Positions past the end are ignored; all three lists lose the same index so they stay
        // aligned.
        if (position <= factors.size() - 1) {
            factors.remove(position);
            measureUids.remove(position);
            imageUrls.remove(position);
            notifyDataSetChanged();
        }
    }

    public String getImageUrl(int index) {
        if (!imageUrls.isEmpty()) {
            return imageUrls.get(index);
        }
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // inserted or removed pages do not show stale fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return factors.size();
    }

    public void clear() {
        fragments.clear();
        measureUids.clear();
        imageUrls.clear();
        factors.clear();
    }
}
