/*
 * Shows a two-tab pager with its indicator. The first tab is the check list from the fragment
 * package, and the second is the custom list shown as "other". The tab list is built once per
 * fragment instance and cached in tabs, so later view creations reuse the same tab fragments.
 */
package com.sellarel.cloud.archive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.adapter.TabPagerAdapter;
import com.sellarel.cloud.archive.checkfragment.CustomCheckListFragment;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;
import java.util.List;

public class RecordReportFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabPageRecordIndicator indicator;
    private TabPagerAdapter pagerAdapter;

    List<TabPagerAdapter.TabItem> tabs = new ArrayList<>();

    public static RecordReportFragment newInstance() {
        return new RecordReportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_record_report, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (TabPageRecordIndicator) view.findViewById(R.id.indicator);

        initViewPager();
    }


    private void initViewPager() {
        // Uses the child fragment manager because the tab fragments are nested inside this
        // fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.setPages(getTabs());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    private List<TabPagerAdapter.TabItem> getTabs() {
        // Returning the cached list means recreating the view does not add a second copy of each
        // tab.
        if (tabs != null && tabs.size() > 0)
            return tabs;

        TabPagerAdapter.TabItem checkList = new TabPagerAdapter.TabItem();
        checkList.title = "检验单";
        // The fully qualified name selects the fragment package's CheckListFragment, not the
        // CheckListFragment in this package.
        checkList.fragment = com.sellarel.cloud.archive.fragment.CheckListFragment.newInstance();
        tabs.add(checkList);

        TabPagerAdapter.TabItem mCustomCheckList = new TabPagerAdapter.TabItem();
        mCustomCheckList.title = "其他";
        mCustomCheckList.fragment = CustomCheckListFragment.newInstance();
        tabs.add(mCustomCheckList);

        return tabs;
    }

}
