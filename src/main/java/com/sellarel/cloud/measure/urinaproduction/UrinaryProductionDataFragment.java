/*
 * Shows the urine-output data centre as two pages, a trend and a history list, in a pager whose
 * swiping is turned off and which is driven by a tab indicator. refreshData installs a custom
 * action bar whose buttons go back, start a new measurement or share the current page. The pager
 * adapter is created once, after two queued posts, and is reattached on later calls. currentPage
 * is updated by the tab indicator's page listener and picks which page receives the share action.
 */
package com.sellarel.cloud.measure.urinaproduction;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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

import com.sellarel.framework.AppConfig;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.eartemperature.adapter.EarTemperaturePagerAdapter;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionController;
import com.sellarel.cloud.measure.urinaproduction.factory.UrinaryProductionFragmentFactory;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabIndicator;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

/**
 * 尿量数据中心，包含趋势图、历史列表
 */
public class UrinaryProductionDataFragment extends BaseFragment implements View.OnClickListener {

    private EarTemperaturePagerAdapter pagerAdapter;
    private ImageButton shareButton;

    private PageEnableViewPager viewPager;
    private TabIndicator tabIndicator;

    /**
     * Set in onAttach by casting the host; the fragment only works inside a MeasureDataActivity,
     * and any other host would throw a ClassCastException there.
     */
    private MeasureDataActivity activity;
    /**
     * Filled only while empty. When the fragment instance is retained, the same two page fragments
     * are reused when the view is rebuilt.
     */
    private ArrayList<Fragment> pages = new ArrayList<Fragment>();
    private Handler handler = new Handler();

    /**
     * Starts at 0, the trend page, and is only changed by the tab indicator's page listener.
     */
    private int currentPage = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureDataActivity) getActivity();
    }

    @Override
    protected void refreshData() {
        // Replaces the action bar content with an inflated custom view each time this runs, then
        // wires its three buttons to onClick.
        final ActionBar actionBar = activity.getSupportActionBar();
        final ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView title = (TextView) view.findViewById(R.id.actionbar_title);
        ImageButton ibLeft = (ImageButton) view.findViewById(R.id.actionbar_left);
        ImageButton ibRightMeasure = (ImageButton) view.findViewById(R.id.actionbar_right_measure);
        shareButton = (ImageButton) view.findViewById(R.id.actionbar_right);
        title.setText(R.string.module_up);
        ibLeft.setImageResource(R.drawable.public_ic_back);
        ibRightMeasure.setImageResource(R.drawable.selector_actionbar_bp_data_center);
        shareButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
        // In debug builds, tapping the title asks the module's cache controller to refresh. The
        // callback only defers to its base implementation.
        if (AppConfig.DEBUG) {
            title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ModuleManager manager = ModuleManager.getInstance();
                    UrinaryProductionModule module = (UrinaryProductionModule) manager.createModule(AccountProxy.getInstance().getCurrentAccount(), UrinaryProductionModule.class.getCanonicalName(), true);
                    UrinaryProductionController controller = module.getCacheController();
                    controller.refresh(null, null, new TaskCallback() {

                        @Override
                        public void onPostExecute(int taskId, TaskResult mTaskResult) {
                            super.onPostExecute(taskId, mTaskResult);
                        }
                    });
                }
            });
        }
        ibLeft.setOnClickListener(this);
        ibRightMeasure.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        actionBar.setCustomView(view, layout);
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom view's parent is cast to Toolbar and its content insets are zeroed, so the
        // custom view can fill the full width.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (pages.isEmpty()) {
            // 数据趋势
            pages.add(new UrinaryProductionTrendFragment());
            UrinaryProductionHistoryFragment historyFragment = new UrinaryProductionHistoryFragment();
            Bundle listData = new Bundle();
            // The history page receives the "data_list" argument, under the same string used as
            // both key and value.
            listData.putString("data_list", "data_list");
            historyFragment.setArguments(listData);
            pages.add(historyFragment);
        }

        View rootView = inflater.inflate(R.layout.fragment_bloodoxygen_datacenter, null);

        tabIndicator = (TabPageRecordIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (PageEnableViewPager) rootView.findViewById(R.id.viewpager);
        // Pages change only through the tab indicator, never by swiping.
        viewPager.setPagingEnabled(false);//禁止滑动

        // Must run after tabIndicator is assigned above, since it registers the listener on it.
        initPageChangeListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPagerAdapter();
    }

    /**
     * 在界面绘制后初始化分页适配器
     */
    private void initPagerAdapter() {
        // With no activity attached there is no decor view to post to, so setup is skipped.
        if (getActivity() == null) {
            return;
        }
        // Posts to the decor view, then again to this fragment's handler, so the adapter is
        // attached only after the window has run its queued work.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter and title list are built once; later calls reattach the
                        // existing adapter and repopulate the tabs.
                        if (pagerAdapter == null) {
                            ArrayList<String> titleList = new ArrayList<String>();
                            titleList.add(getString(R.string.data_curve));
                            titleList.add(getString(R.string.data_list));
                            pagerAdapter = new EarTemperaturePagerAdapter(getActivity(), getChildFragmentManager(), titleList);
                            pagerAdapter.setFragments(pages);
                            viewPager.setAdapter(pagerAdapter);
                            // A limit of 2 keeps both pages alive, so switching tabs does not
                            // recreate either one.
                            viewPager.setOffscreenPageLimit(2);
                            tabIndicator.setViewPager(viewPager);
                        }
                        viewPager.setAdapter(pagerAdapter);
                        tabIndicator.setViewPager(viewPager);
                        tabIndicator.populate();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                activity.goBack();
                break;
            case R.id.actionbar_right_measure:
                startMeasure();
                break;
            case R.id.actionbar_right:
                shareCurrentPage();
                break;

            default:
                break;
        }
    }

    /**
     * Marks the measurement as not a supplement through the module's fragment factory before
     * launching MeasureActivity with that same proxy.
     */
    private void startMeasure() {

        ((UrinaryProductionFragmentFactory) MeasureProxies
                .getModuleByDevice(MeasureDevice2.UP).getMeasureFragmentProxy())
                .putValue("key_current_supplement", false);

        MeasureActivity.start(activity,
                MeasureProxies.getModuleByDevice(MeasureDevice2.UP).getMeasureFragmentProxy(),
                false);
    }

    private void initPageChangeListener() {
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Each page in pages must implement ShareCallback, or this cast throws; the page at
     * currentPage handles the share.
     */
    private void shareCurrentPage() {
        ShareCallback callback = (ShareCallback) pages.get(currentPage);
        callback.onShareDone();
    }
}
