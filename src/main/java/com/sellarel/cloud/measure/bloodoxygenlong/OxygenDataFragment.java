/*
 * Shows the dynamic blood-oxygen data screen: a ViewPager with one history page, a hidden tab
 * indicator, and a custom action bar with back, measure and a hidden share button. onCreateView
 * fills the page list once and puts a page listener on the indicator, and onActivityCreated
 * attaches the pager adapter. The listener keeps currentPage, which shareCurrentPage uses to pick
 * the page to share.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodoxygenlong.adapter.BloodOxygenLongPagerAdapter;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

public class OxygenDataFragment extends BaseFragment implements View.OnClickListener {

    private TabPageRecordIndicator tabIndicator;
    private ViewPager viewPager;
    private BloodOxygenLongPagerAdapter pagerAdapter;

    private MeasureDataActivity dataActivity;
    /**
     * Pages in tab order. shareCurrentPage indexes this list with currentPage.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Updated by the indicator's page listener. It starts at 0, the only page.
     */
    private int currentPage = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MeasureDataActivity, which the back button and action
        // bar code use.
        dataActivity = (MeasureDataActivity) getActivity();
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = dataActivity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView titleText = (TextView) view.findViewById(R.id.actionbar_title);
        ImageButton leftButton = (ImageButton) view.findViewById(R.id.actionbar_left);
        ImageButton measureButton = (ImageButton) view.findViewById(R.id.actionbar_right_measure);
        ImageButton shareButton = (ImageButton) view.findViewById(R.id.actionbar_right);
        titleText.setText(R.string.module_oxyl_dynamic);
        leftButton.setImageResource(R.drawable.public_ic_back);
        measureButton.setImageResource(R.drawable.settingview_navibar_ic_detect);
        shareButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
        // The share button is hidden but still gets a listener.
        shareButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        measureButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        actionBar.setCustomView(view, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list lives on the fragment and survives view recreation, so the isEmpty check keeps
        // a single history page.
        if (fragments.isEmpty()) {
            fragments.add(new BloodOxygenLongHistoryFragment());
        }

        View rootView = inflater.inflate(R.layout.fragment_bloodoxygen_datacenter, null);
        tabIndicator = (TabPageRecordIndicator) rootView.findViewById(R.id.indicator);
        tabIndicator.setVisibility(View.GONE);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The listener goes on the indicator, which setupPager later links to the pager.
        trackCurrentPage();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
    }

    private void setupPager() {
        if (getActivity() != null) {
            // The adapter is made once, with one title matching the one page, and kept across view
            // recreation. The lines below reattach it to each new pager and repopulate the
            // indicator.
            if (pagerAdapter == null) {
                ArrayList<String> titles = new ArrayList<String>();
                titles.add("列表");
                pagerAdapter = new BloodOxygenLongPagerAdapter(getActivity(), getChildFragmentManager(), titles);
                pagerAdapter.setFragments(fragments);
                viewPager.setAdapter(pagerAdapter);
                tabIndicator.setViewPager(viewPager);
            }
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
            tabIndicator.populate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                // 左侧按钮点击事件
                dataActivity.goBack();
                break;
            case R.id.actionbar_right_measure:
                // 右侧按钮点击事件
                startMeasure();
                break;
            case R.id.actionbar_right:
                // 分享按钮点击
                shareCurrentPage();
                break;
            default:
                break;
        }
    }

    /**
     * 进入动态血氧测量
     */
    private void startMeasure() {
        // Opens MeasureActivity with the measure fragment proxy of the OXYL module.
        MeasureActivity.start(dataActivity, MeasureProxies.getModuleByDevice(MeasureDevice2.OXYL).getMeasureFragmentProxy());
    }

    private void trackCurrentPage() {
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 记录当前所选页面
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void shareCurrentPage() {
        // Requires the page at currentPage to implement ShareCallback. With one page and position
        // reported by onPageSelected, the index is 0.
        ShareCallback currentPage = (ShareCallback) fragments.get(this.currentPage);
        currentPage.onShareDone();

    }
}
