/*
 * Hosts the ear-temperature data center: an action bar with back, measure and share buttons, and
 * three child pages. The pages are trend, statistics and history, shown in a ViewPager with a tab
 * indicator. onAttach stores the host activity, onCreateView builds the child list and binds the
 * pager and indicator, and onActivityCreated attaches the adapter and picks the starting tab. The
 * indicator's page listener keeps currentPage in step with the selected tab, and share() forwards
 * to the fragment at that index. onClick routes the action-bar buttons to going back, starting a
 * new measurement or sharing.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.eartemperature.adapter.EarTemperaturePagerAdapter;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.cloud.measure.eartemperature.module.EarTemperatureModule2;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabIndicator;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

/**
 * 耳温枪数据中心
 */
public class EarTemperatureDataFragment extends BaseFragment implements OnClickListener {
    private PageEnableViewPager viewPager;
    /**
     * Child pages in tab order: 0 trend, 1 statistics, 2 history. It is filled only while empty,
     * so a recreated view reuses the same instances, and an index here always matches the tab
     * index and currentPage.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabIndicator indicator;
    private ImageButton shareButton;
    private EarTemperaturePagerAdapter adapter;
    private MeasureDataActivity measureActivity;
    /**
     * Index of the selected tab, updated only by the indicator's page listener; share() uses it to
     * pick which child handles sharing.
     */
    private int currentPage = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureDataActivity; any other activity makes this cast throw
        // ClassCastException.
        measureActivity = (MeasureDataActivity) getActivity();
    }

    @Override
    protected void refreshData() {
        // Replaces the action bar content with a custom view holding a title, a back button, a
        // measure button and a share button, all routed to onClick.
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View textView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);
        TextView tv = (TextView) textView.findViewById(R.id.actionbar_title);
        ImageButton imageButtonLeft = (ImageButton) textView.findViewById(R.id.actionbar_left);
        ImageButton imageButtonRight = (ImageButton) textView
                .findViewById(R.id.actionbar_right_measure);
        shareButton = (ImageButton) textView.findViewById(R.id.actionbar_right);

        tv.setText(R.string.body_temperature);
        imageButtonLeft.setImageResource(R.drawable.public_ic_back);
        imageButtonRight.setImageResource(R.drawable.selector_actionbar_bp_data_center);
        shareButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);

        // In debug builds, tapping the title creates the module for the current account and
        // refreshes its cache controller, logging the returned error code and message.
        if (AppConfig.DEBUG) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EarTemperatureModule module = (EarTemperatureModule) ModuleManager
                            .getInstance().createModule(
                                    AccountProxy.getInstance().getCurrentAccount(),
                                    EarTemperatureModule.class.getCanonicalName(), true);
                    EarTemperatureController cacheController = module
                            .getCacheController();
                    // Both leading arguments are null; the callback only logs the result and does
                    // not update any view.
                    cacheController.refresh(null, null, new TaskCallback() {
                        @Override
                        public void onPostExecute(int code, TaskResult result) {
                            super.onPostExecute(code, result);
                            Log.d(EarTemperatureTrendFragment.class.getSimpleName(),
                                    "请求服务端数据 >>code:" + result.getErrorCode() + "msg:"
                                            + result.getErrorMessage());
                        }
                    });
                }
            });
        }

        imageButtonLeft.setOnClickListener(this);
        imageButtonRight.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // DISPLAY_SHOW_CUSTOM is set as the only display option, so the default title and home
        // items are hidden and only the custom view shows.
        actionBar.setCustomView(textView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Zeroing the parent Toolbar's content insets lets the MATCH_PARENT custom view span the
        // full bar width; the cast assumes that parent is a Toolbar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragments.isEmpty()) {
            EarTemperatureTrendFragment trendFragment = new EarTemperatureTrendFragment();
            EarTemperatureStatisticsFragment statisticsFragment = new EarTemperatureStatisticsFragment();
            EarTemperatureHistoryFragment2 historyFragment = new EarTemperatureHistoryFragment2();

            fragments.add(trendFragment);
            fragments.add(statisticsFragment);

            Bundle bundle = new Bundle();
            // Only the history page gets arguments, with "data_list" as both key and value.
            bundle.putString("data_list", "data_list");
            historyFragment.setArguments(bundle);
            fragments.add(historyFragment);
        }

        View view = inflater.inflate(R.layout.fragment_bloodoxygen_datacenter, null);
        indicator = (TabPageRecordIndicator) view.findViewById(R.id.indicator);
        viewPager = (PageEnableViewPager) view.findViewById(R.id.viewpager);
        // Swiping is turned off, so pages change only through the tab indicator.
        viewPager.setPagingEnabled(false);
        // This must run after indicator is assigned above, because it installs the listener on
        // that indicator.
        setupPageListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager();
        // Opens the list tab (index 2) when the activity's launch flag equals 67108864, and the
        // curve tab (index 0) otherwise.
        indicator
                .setCurrentTab(measureActivity.getLaunchFlag() != 67108864 ? 0 : 2);
    }

    private void setupViewPager() {
        if (getActivity() != null) {
            if (adapter == null) {
                // Titles are added in the same order as fragments, so tab i labels page i.
                ArrayList<String> stringArrayList = new ArrayList<String>();
                stringArrayList.add(getString(R.string.data_curve));
                stringArrayList.add(getString(R.string.data_stat));
                stringArrayList.add(getString(R.string.data_list));

                adapter = new EarTemperaturePagerAdapter(getActivity(),
                        getChildFragmentManager(), stringArrayList);
                adapter.setFragments(fragments);
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager);
            }
            viewPager.setAdapter(adapter);
            // A limit of 2 keeps both neighbours of any page alive, so all three pages stay in
            // memory.
            viewPager.setOffscreenPageLimit(2);
            indicator.setViewPager(viewPager);
            indicator.populate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                measureActivity.goBack();
                break;
            case R.id.actionbar_right_measure:
                startMeasure();
                break;
            case R.id.actionbar_right:
                share();
                break;
            default:
                break;
        }
    }

    private void startMeasure() {
        EarTemperatureModule2 fragmentProxy = (EarTemperatureModule2) MeasureProxies.getModuleByDevice(
                MeasureDevice2.ET).getMeasureFragmentProxy();
        // The three values are put on the shared ear-temperature proxy before MeasureActivity
        // starts with it.
        fragmentProxy.putValue("key_current_supplement", false);
        fragmentProxy.putValue("need_to_record", false);
        fragmentProxy.putValue("key_measuretype", "input");
        MeasureActivity.start(measureActivity, fragmentProxy, false);
    }

    private void setupPageListener() {

        indicator.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void share() {
        // Casts the current child to ShareCallback and lets that page run its own share flow.
        ShareCallback shareCallback = (ShareCallback) fragments.get(currentPage);
        shareCallback.onShareDone();
    }
}
