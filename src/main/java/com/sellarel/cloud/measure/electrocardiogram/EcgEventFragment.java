/*
 * Shows the current ECG record's events grouped by type in a tabbed pager, under a custom action
 * bar and the record's start time. Event data is built when the fragment attaches, and rebuilt
 * when handleMessage gets what 515 with arg1 1281; refreshPager then gives the new groups to the
 * existing adapter. Picking an event in a tab turns its absolute time into an offset from
 * RecordDataCache.recordStartTime and opens an EcgWaveFragment at that point through the host
 * MeasureActivity. The host must be a MeasureActivity, since onAttach casts to it.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.electrocardiogram.adapter.EcgPagerAdapter;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgRecordController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.widget.viewpager.TabPageDuplicateIndicator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class EcgEventFragment extends EcgBaseFragment implements View.OnClickListener, PropertyChangeListener {

    private TextView statisticText;

    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    private TabPageDuplicateIndicator tabIndicator;

    private TextView startTimeText = null;

    /**
     * Event lists split by type, rebuilt by loadEventData. While this is null, refreshPager
     * returns without touching the adapter.
     */
    private ArrayList<ArrayList<EcgReporter.TypeAndTime>> groups = null;

    private MeasureActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host. refreshData, goBack and
        // switchFragment all go through this field.
        this.activity = (MeasureActivity) activity;
        // Loading here, before onCreateView, means setupPager already has groups to give the
        // adapter when it first builds it.
        loadEventData();
    }

    @Override
    protected void refreshData() {
        // Replaces the action bar content with a custom view whose back button reports to onClick
        // and so to goBack.
        ActionBar actionBar = activity.getSupportActionBar();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View mCustomView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);

        TextView title = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        title.setText(R.string.event_statis);
        ImageButton imgBtnLeft = (ImageButton) mCustomView.findViewById(R.id.actionbar_left);

        imgBtnLeft.setImageResource(R.drawable.public_ic_back);
        imgBtnLeft.setOnClickListener(this);

        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Zeroing the Toolbar insets lets the custom view span the full bar width. The cast
        // requires the custom view's parent to be a Toolbar.
        if (actionBar.getCustomView() != null) {
            if (actionBar.getCustomView().getParent() != null) {
                ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 设置标题栏
        refreshData();
        View baseView = inflater.inflate(R.layout.fragment_ecg_all_event, container, false);
        statisticText = (TextView) baseView.findViewById(R.id.tv_statistic);
        statisticText.setText("事件统计");
        viewPager = (ViewPager) baseView.findViewById(R.id.pager);
        tabIndicator = (TabPageDuplicateIndicator) baseView.findViewById(R.id.indicator);
        // The record start time comes from the shared cache, so it reflects whatever record the
        // cache holds when the view is built.
        String startTime = EcgTimeUtil.formatTime(RecordDataCache.recordStartTime);
        startTimeText = (TextView) baseView.findViewById(R.id.measure_start_time);
        startTimeText.setText(startTime);
        setupPager();
        deviceHelper.setProgress(0);
        return baseView;
    }

    private void setupPager() {
        // The adapter is built only once and reused when the view is recreated. Its listener and
        // first groups come from that first call; later data reaches it only through setGroups in
        // refreshPager.
        if (pagerAdapter == null) {
            pagerAdapter = new EcgPagerAdapter(getChildFragmentManager(), groups, new EcgEventListFragment.OnEventSelectedListener() {
                @Override
                public void onEventSelected(EcgReporter.TypeAndTime typeandtime) {
                    // Event time minus record start gives the offset into the record. For example,
                    // an event at 1,000,500 with a start of 1,000,000 gives 500, in the same unit
                    // as both times.
                    long clickTime = typeandtime.getTime() - RecordDataCache.recordStartTime;
                    EcgEventFragment.this.showEventDetail(EcgEventFragment.this, clickTime);
                }
            });
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The indicator is bound after the adapter is set, so populate builds tabs from the
        // adapter's current pages.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.populate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops EcgController from calling back into this fragment once its views are gone.
        EcgController.getInstance().detachCallback(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {

    }

    @Override
    public void goBack() {
        // The cast picks the Bundle overload of backToMeasure and passes no arguments.
        activity.backToMeasure((Bundle) null);
    }

    public void showEventDetail(final Fragment context, long timePoint) {
        EcgWaveFragment fragment = new EcgWaveFragment();
        Record record = RecordDataCache.getInstance().getCurrentRecord();
        // Without a current record the click does nothing and no fragment is shown.
        if (record != null) {
            short recordId = record.deviceRecordId;
            fragment.setSegment(recordId, timePoint);
            switchFragment(context, fragment);
        }
    }

    private void switchFragment(final Fragment context, final MeasureBase measureBase) {
        activity.showFragment(context, measureBase);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Only arg1 1281 under what 515 is handled; every other message is passed to the base
            // class only.
            case 515:
                switch (msg.arg1) {
                    case 1281:
                        Log.e("EcgAllEvent", "queryAbstract end");
                        // The data is rebuilt before refreshPager runs, so the adapter gets the
                        // new groups.
                        loadEventData();
                        refreshPager();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void loadEventData() {
        EcgReporter.getInstance().buildEvents();
        groups = EcgRecordController.sortGroupsByType(EcgReporter.getInstance().eventsAndTimeList);
    }

    private void refreshPager() {
        // Before onCreateView runs, pagerAdapter is null, so only groups is updated; setupPager
        // picks it up when the view is built.
        if (groups == null || pagerAdapter == null) {
            return;
        }
        ((EcgPagerAdapter) pagerAdapter).setGroups(groups);
        tabIndicator.populate();
    }
}
