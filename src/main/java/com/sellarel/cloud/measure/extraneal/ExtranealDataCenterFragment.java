/*
 * Shows a data center with two pages, a table and a trend chart, inside a pager whose paging is
 * switched off, and builds a custom action bar for its host, which must be a MeasureDataActivity.
 * onCreateView fills the tab list and then gives it to a new adapter. refreshData builds the
 * action bar and picks its right-hand control from the arguments. Every action-bar control routes
 * to onClick, which finishes the host, opens the recipe screen or opens the measuring screen for
 * the DF device.
 */
package com.sellarel.cloud.measure.extraneal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.extraneal.adapter.TabPagerAdapter;
import com.sellarel.cloud.measure.extraneal.adapter.TabPagerAdapter.TabItem;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.StateChecks;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;
import java.util.List;

public class ExtranealDataCenterFragment extends BaseFragment implements View.OnClickListener {
    private PageEnableViewPager viewPager;
    private TabPageRecordIndicator tabIndicator;
    private TabPagerAdapter pagerAdapter;
    private List<TabItem> tabItems = new ArrayList<TabPagerAdapter.TabItem>();
    private MeasureDataActivity measureActivity;

    /**
     * A null bundle leaves the arguments unset, so getArguments() returns null and refreshData
     * falls into the entry-icon branch; ExtranealModule.obtainDataCenter() passes null this way.
     */
    public static ExtranealDataCenterFragment newInstance(Bundle bundle) {
        ExtranealDataCenterFragment fragement = new ExtranealDataCenterFragment();
        if (bundle != null) {
            fragement.setArguments(bundle);
        }
        return fragement;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host is cast without a check, so attaching to any other activity throws
        // ClassCastException; refreshData and onClick both rely on this reference.
        measureActivity = (MeasureDataActivity) activity;
    }

    @Override
    protected void refreshData() {
        android.support.v7.app.ActionBar actionBar = measureActivity.getSupportActionBar();

        // 去除白边
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(getActivity()).inflate(com.sellarel.mcloud.R.layout.actionbar_with_text, null);
        ImageButton imgbtnBack = (ImageButton) customNav.findViewById(com.sellarel.mcloud.R.id.actionbar_left);
        TextView txtRight = (TextView) customNav.findViewById(com.sellarel.mcloud.R.id.actionbar_right);
        ImageView imgvRight = (ImageView) customNav.findViewById(R.id.actionbar_right_input);

        StateChecks.checkNotNullState(measureActivity, "mdActivity");
        imgbtnBack.setImageResource(com.sellarel.mcloud.R.drawable.public_ic_back);
        imgbtnBack.setOnClickListener(this);
        Bundle bundle = getArguments();
        // Only the key's presence matters, not its value. A bundle holding "no_neasure" gets the
        // text button wired to actionbar_right, while null arguments or a bundle without the key
        // get the image button wired to actionbar_right_input. The other control is hidden, so
        // onClick only ever sees one of the two ids.
        if (bundle != null && bundle.containsKey("no_neasure")) {
            // 显示腹透处方按钮
            txtRight.setText("腹透处方");
            imgvRight.setVisibility(View.GONE);
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setOnClickListener(this);
        } else {
            // 显示录入按钮
            txtRight.setText("");
            txtRight.setVisibility(View.GONE);
            imgvRight.setVisibility(View.VISIBLE);
            imgvRight.setImageResource(R.drawable.selector_actionbar_bp_data_center);
            imgvRight.setOnClickListener(this);
        }

        TextView title = (TextView) customNav.findViewById(com.sellarel.mcloud.R.id.actionbar_title);
        title.setText("腹透管理");
        actionBar.setCustomView(customNav, layoutParams);
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Zeroes the parent toolbar's content insets so the MATCH_PARENT custom view reaches both
        // edges; the checks skip this while the custom view has no parent.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.sellarel.mcloud.R.layout.fragment_extraneal_data_center, container, false);
        tabIndicator = (TabPageRecordIndicator) v.findViewById(com.sellarel.mcloud.R.id.indicator);
        viewPager = (PageEnableViewPager) v.findViewById(com.sellarel.mcloud.R.id.viewpager);
        viewPager.setPagingEnabled(false);
        // Order matters: tabItems must be filled before setupViewPager hands them to the adapter.
        createTabItems();
        setupViewPager();
        return v;
    }

    /**
     * Rebuilds the tab list with new fragment instances, and insertion order sets page order:
     * table at index 0, trend chart at index 1. Clearing first matters because ExtranealModule
     * retains this fragment, so the list survives and onCreateView can run again on the same
     * object, which would otherwise add the two tabs again.
     */
    private void createTabItems() {
        tabItems.clear();
        TabItem table = new TabItem();
        table.fragment = ExtranealTableFragment.newInstance();
        table.title = "表格";
        tabItems.add(table);

        TabItem trendchart = new TabItem();
        trendchart.fragment = ExtranealTrendFragment.newInstance();
        trendchart.title = "曲线";
        tabItems.add(trendchart);
    }

    private void setupViewPager() {
        // Tab pages go through the child fragment manager, so they are nested under this fragment
        // rather than the activity; each view creation gets a new adapter.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.setTabs(tabItems);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                measureActivity.finish();
                break;
            case R.id.actionbar_right:
                ExtranealRecipeActivity.start(getContext());
                break;
            // Opens the measuring screen with the proxy registered for MeasureDevice2.DF, the same
            // device ExtranealModule declares.
            case R.id.actionbar_right_input:
                MeasureActivity.start(measureActivity,
                        MeasureProxies.getModuleByDevice(MeasureDevice2.DF).getMeasureFragmentProxy(), false);
                break;
            default:
                break;
        }
    }
}
