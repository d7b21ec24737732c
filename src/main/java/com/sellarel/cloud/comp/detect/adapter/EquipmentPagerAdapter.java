/*
 * Splits a module list into ViewPager pages of at most 11 modules, each shown by a
 * DeviceListFragment that receives its page index, its slice and the contact person. Each page is
 * given its slice again on every path the pager can take. getItem does this when a fragment is
 * first created, instantiateItem when an existing one is reattached, and getItemPosition after
 * notifyDataSetChanged. getItemPosition also decides whether a page is rebuilt, depending on
 * whether the fragment reports itself ready.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.comp.detect.DeviceListFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.viewpager.PageBadgeProvider;

import java.util.LinkedList;
import java.util.List;

public class EquipmentPagerAdapter extends FragmentPagerAdapter implements PageBadgeProvider {

    protected Context context;
    private List<MeasureModule<?>> modules;
    protected ContactPerson person;
    // 每页显示的设备数
    private final int pageSize = 11;

    private List<DeviceListFragment> fragments = new LinkedList<DeviceListFragment>();

    public EquipmentPagerAdapter(FragmentManager fm, Context context, ContactPerson person) {
        super(fm);
        this.context = context;
        this.person = person;
    }

    public void setModules(List<MeasureModule<?>> modules) {
        this.modules = modules;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        DeviceListFragment deviceListFragment = DeviceListFragment.newInstance();
        deviceListFragment.setData(position, getPageModules(position), person);
        while (fragments.size() <= position) fragments.add(null);
        fragments.set(position, deviceListFragment);
        return deviceListFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment already held by the FragmentManager instead of
        // calling getItem, so the slice is pushed again here to keep a restored page current.
        DeviceListFragment t = (DeviceListFragment) super.instantiateItem(container, position);
        //refresh data
        t.setData(position, getPageModules(position), person);
        return t;
    }

    @Override
    public int getItemPosition(Object object) {

        DeviceListFragment fragment = (DeviceListFragment) object;

        int index = fragment.getIndex();

        fragment.setData(index, getPageModules(index), person);

        // A ready fragment refreshes itself, and POSITION_NONE makes the pager instantiate the
        // page again. A fragment that is not ready keeps the new data and stays in place.
        if (fragment.isReady()) {
            fragment.refresh();
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }

    }

    @Override
    public int getCount() {


        int count = 0;
        if (modules != null && !modules.isEmpty()) {

            // Rounds up. 23 modules give 23 % 11 = 1, so one partial page plus 23 / 11 = 2 full
            // pages make 3 in total, while exactly 22 modules give 2.
            if (modules.size() % pageSize > 0) count += 1;

            count += modules.size() / pageSize;
        }

        return count;
    }

    private List<MeasureModule<?>> getPageModules(int position) {

        List<MeasureModule<?>> list = new LinkedList<MeasureModule<?>>();

        // Both branches equal position * pageSize, so page 2 of 23 modules starts at index 22.
        int start = position == 0 ? 0 : position * pageSize;

        // Clamped to the list size so the last page holds only the remainder, for example indices
        // 22 up to 23 instead of 33. Expects modules to have been set.
        int end = (position + 1) * pageSize > modules.size() ? modules.size() : (position + 1) * pageSize;

        for (int i = start; i < end; i++) {
            list.add(modules.get(i));
        }
        return list;
    }

    @Override
    public int getIndicatorResource(int position) {
        return R.drawable.selector_viewpager_indicator;
    }


}
