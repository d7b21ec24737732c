/*
 * Shows a month-by-month blood sugar history table inside MeasureDataActivity, loading each
 * month's per-state data from BloodSugarDataManager into a BloodSugarHistoryAdapter. Each start
 * rebuilds the adapter with the current and previous month. The date switcher, pull-down refresh
 * and scroll position then move between months, and isBeforeMonth stops navigation earlier than
 * the first measured month held in calendar. Scrolling records savedDay and the widget month,
 * which onShareDone reads to build the ReportEntity for the shared monthly report. PropertyCenter
 * events reload the loaded months, and onDestroy unregisters everything and nulls the fields so
 * isNotReady rejects late events.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.datacenter.statistics.TimeUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarHistoryAdapter;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarDataManager;
import com.sellarel.cloud.measure.bloodsugar.share.external.BloodGlucoseTableShare;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.widget.CustomHorizalScrollView;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.pulltorefresh.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BloodSugarHistoryFragment2 extends BaseFragment implements View.OnClickListener, ShareCallback, PropertyChangeListener {

    /**
     * Host activity, cast in onAttach, so attaching to any other activity type throws
     * ClassCastException; it supplies the action bar, adapter context, toasts and goBack.
     */
    private MeasureDataActivity mCaller;

    private DateSwitchView mDateWidget;
    private PullToRefreshListView mListView;
    private BloodSugarHistoryAdapter mAdapter;

    private RelativeLayout mHeadView;
    /**
     * Read once in onAttach and passed to every new adapter through setUseMmol.
     */
    private boolean unitSwitchOn;
    /**
     * Earliest month that has a measurement, or the current time when there is none; set in
     * onCreateView and used as the lower bound by isBeforeMonth.
     */
    private Calendar calendar;
    public boolean needRefresh = false;
    /**
     * Day of month of the row at the bottom of the visible list, written by the scroll listener
     * and used as the day of the share date; stays 1 until the first scroll event.
     */
    private int savedDay = 1;

    private BloodSugarDataManager dataModel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCaller = (MeasureDataActivity) activity;
        // Registered here and removed in onDestroy, so propertyChange can arrive before
        // onCreateView has run; isNotReady guards that case.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        // The null check comes first because casting and unboxing a null setting would throw; a
        // missing setting counts as off.
        unitSwitchOn = MeasureProxies.getSettingValue(DeviceSetting.BS_UNIT_SWITCH) != null
                && (Boolean) MeasureProxies.getSettingValue(DeviceSetting.BS_UNIT_SWITCH);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void refreshData() {
        // With a "bs_table" argument the action bar is left as the host set it.
        if (getArguments() != null && getArguments().containsKey("bs_table")) {
            // 传入 bs_table 时不显示标题
        } else {
            ActionBar actionBar = mCaller.getSupportActionBar();
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
            ImageButton imgBtn_back = (ImageButton) view.findViewById(R.id.actionbar_left);
            imgBtn_back.setImageResource(R.drawable.public_ic_back);
            imgBtn_back.setOnClickListener(this);
            ImageButton imgBtn_share = (ImageButton) view.findViewById(R.id.actionbar_right);
            imgBtn_share.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            imgBtn_share.setOnClickListener(this);
            ((TextView) view.findViewById(R.id.actionbar_title)).setText(getString(R.string.bloodsugar_trend_monthly_report));
            actionBar.setCustomView(view, layout);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            View customView = actionBar.getCustomView();
            // Clears the Toolbar's default start and end insets so the custom bar spans the full
            // width; the cast assumes the custom view's parent is a Toolbar.
            if (customView != null && customView.getParent() != null) {
                ((Toolbar) customView.getParent()).setContentInsetsAbsolute(0, 0);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(
                R.layout.fragment_bloodsugar_table_history, container, false);
        mHeadView = (RelativeLayout) root.findViewById(R.id.head);
        mDateWidget = (DateSwitchView) root.findViewById(R.id.date_widget);
        mListView = (PullToRefreshListView) root.findViewById(R.id.listView1);

        // Must be created before the next line, because getFirstMeasureMonth reads it.
        dataModel = new BloodSugarDataManager();

        calendar = getFirstMeasureMonth();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        initAdapter();
        // initAdapter runs first so the adapter and date listener exist before the saved month
        // is reapplied. It runs on every start and builds a new adapter each time.
        if(getArguments() != null && getArguments().containsKey("key_last_select_date")) {
            onDateChanged(getArguments().getLong("key_last_select_date", mDateWidget.getCurrentTime()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing into the arguments bundle instead of outState lets the next onStart find
        // "key_last_select_date" and reapply the month the user was viewing.
        if(getArguments() != null)
            getArguments().putLong("key_last_select_date", mDateWidget.getCurrentTime());
    }

    private Calendar getFirstMeasureMonth() {

        Calendar cal = Calendar.getInstance();
        // The returned value is in seconds, so it is scaled to milliseconds; for example
        // 1,500,000,000 becomes 1,500,000,000,000.
        Long lastTime = dataModel.getFirstMeasureTime();

        if (lastTime != null)
            cal.setTimeInMillis(lastTime * 1000);

        return cal;
    }

    /**
     * 小于当前获取到的日期
     */
    private boolean isBeforeMonth(Calendar temp) {
        // Only year and month are compared, so any day within the first measured month passes. On
        // true it also resets the date widget to calendar, so callers need no rollback. Example:
        // calendar in month index 5 and temp in month index 4 of the same year gives true; temp in
        // month index 5 gives false.
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int yy = temp.get(Calendar.YEAR);
        int mm = temp.get(Calendar.MONTH);

        if (y > yy) {
            mDateWidget.setTime(calendar.getTimeInMillis());
            return true;
        } else if (y == yy) {
            if (mm < m) {
                mDateWidget.setTime(calendar.getTimeInMillis());// 切回初始化值
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * 向适配器设定数据，指定当日显示
     */
    private void initAdapter() {
        // The header takes touches so touchListener can forward them to its horizontal scroll
        // view.
        mHeadView.setFocusable(true);
        mHeadView.setClickable(true);
        mHeadView.setOnTouchListener(touchListener);
        // Unhooks the adapter from the previous start so dataModel stops notifying an adapter that
        // is no longer shown.
        if (mAdapter != null) {
            dataModel.deleteObserver(mAdapter);
        }
        mAdapter = new BloodSugarHistoryAdapter(mCaller, mHeadView);
        mAdapter.setUseMmol(unitSwitchOn);
        // Seeds the list with the current month, and the next line adds the month before it.
        mAdapter.addHistory(dataModel.getMonthDataForEachState(System.currentTimeMillis()), System.currentTimeMillis());
        loadPreviousMonth(Calendar.getInstance());
        mListView.setAdapter(mAdapter);
        // The adapter observes dataModel until it is replaced on the next start or onDestroy removes it.
        dataModel.addObserver(mAdapter);
        mListView.getRefreshableView().setOnTouchListener(touchListener);
        // The widget cannot move past the current time; the lower bound is enforced by
        // isBeforeMonth instead.
        mDateWidget.setMaxTime(System.currentTimeMillis());
        mDateWidget.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {

            @Override
            public void onLimitReached(Enum<?> limit) {
            }

            @Override
            public void onDateChanged(long currentTime) {
                BloodSugarHistoryFragment2.this.onDateChanged(currentTime);
            }
        });
        mDateWidget.setOnClickListener(this);

        initListeners();
    }

    /**
     * 日期切换监听器
     */
    private void onDateChanged(long currentTime)
    {
        // The current year and month are read before now is overwritten with the selected time, so
        // the two can be compared below.
        Calendar now   = Calendar.getInstance();
        int      year1 = now.get(Calendar.YEAR);
        int      month1= now.get(Calendar.MONTH);

        now.setTimeInMillis(currentTime);
        // An earlier month than the first measurement only shows a toast; isBeforeMonth has
        // already switched the widget back.
        if (isBeforeMonth(now))

            ErrorDialogHelper.showErrorToast(mCaller, 13, 11401);
        else
        {
            int year2 = now.get(Calendar.YEAR), month2 = now.get(Calendar.MONTH);

            mAdapter.addHistory(dataModel.getMonthDataForEachState(currentTime), currentTime);

            // For the current month the previous month is loaded too and the list jumps to its
            // end, matching the layout built in initAdapter; any other month scrolls to the top.
            if (year1 == year2 && month1 == month2)
            {
                loadPreviousMonth(now);
                scrollListTo(mListView.getRefreshableView(), mAdapter.getCount());
            }
            else
                scrollListTo(mListView.getRefreshableView(), 0);
        }

    }

    private void loadPreviousMonth(Calendar cal) {
        // Moves the given calendar, which is changed in place, to day 1 of the previous month. The
        // lenient Calendar rolls month -1 into December of the year before, so January gives
        // December. Day 1 keeps a day such as 31 from spilling into the following month.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) - 1, 1);
        mAdapter.addHistory(dataModel.getMonthDataForEachState(cal.getTimeInMillis()), cal.getTimeInMillis());
    }

    /**
     * 让list移动到指定位置
     */
    private void scrollListTo(final ListView listView, final int position) {
        // Posting defers the selection until the list has processed the new adapter data;
        // requestFocusFromTouch lets setSelection take effect in touch mode.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.requestFocusFromTouch();
                listView.setSelection(position);
            }
        });
    }

    public void initListeners() {

        // Only pulling from the top loads data, one month earlier per pull; the pull-up callback
        // is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Steps one month back from the adapter's last time. onRefreshComplete is
                        // called in both branches, because otherwise the refresh indicator stays
                        // shown.
                        long lastTime = mAdapter.getLastTime();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(lastTime);

                        calendar.set(calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) - 1, 1);
                        if (isBeforeMonth(calendar)) {
                            mListView.onRefreshComplete();
                        } else {
                            long time = calendar.getTimeInMillis();
                            mDateWidget.setTime(time);
                            mAdapter.addHistory(dataModel.getMonthDataForEachState(time), time);
                            mListView.onRefreshComplete();
                            int daysOfMonth = DateUtils.getDaysInMonth(time);
                            // Scrolls to the position equal to the day count of the loaded month,
                            // for example 30 for a 30-day month, in line with the days + 1 rows
                            // per month that the scroll listener assumes.
                            scrollListTo(mListView.getRefreshableView(), daysOfMonth);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Separate from the fragment's calendar field and reused on every scroll event.
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Number of rows from the top through the last visible one, which is then consumed
                // month by month.
                int begin = firstVisibleItem + visibleItemCount;

                // Keys are read as four-digit year, two-digit month and two-digit day count, and
                // each month block is counted as days + 1 rows. Example: begin 40 with a first key
                // of 30 days gives 40 > 31, leaving 9 for the next month. There 9 ≤ its days + 1,
                // so savedDay becomes 8 and the widget shows that month. If begin outlasts every
                // key, neither value changes.
                Iterator<String> iterator = mAdapter.getDateKeys().iterator();

                while (iterator.hasNext()) {

                    String date = iterator.next();
                    int days = Integer.valueOf(date.substring(6, 8));
                    int year = Integer.valueOf(date.substring(0, 4));
                    int month = Integer.valueOf(date.substring(4, 6));

                    if (begin > days + 1) {
                        begin = begin - (days + 1);
                    } else {
                        if (begin > 1) {
                            savedDay = begin - 1;
                        } else {
                            // Falls back to day 1 when no day row is visible.
                            savedDay = 1;
                        }

                        // Calendar months are zero-based, hence month - 1.
                        calendar.set(year, month - 1, 1);
                        mDateWidget.setTime(calendar.getTimeInMillis());
                        break;
                    }
                }
            }
        });

        mDateWidget.getDateText().setOnClickListener(
                new House1SelectDateListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // The two action bar buttons come from the custom view inflated in refreshData.
        switch (v.getId()) {
            case R.id.actionbar_left:
                mCaller.goBack();
                break;
            case R.id.actionbar_right:
                onShareDone();
                break;
            default:
                break;
        }
    }

    private class House1SelectDateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void onShareDone() {
        // Without a network connection only an error dialog is shown.
        if(!NetworkUtils.isConnected(getActivity()))
            ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
        else{
            // 传参到分享，用户前期处理
            Calendar cue = Calendar.getInstance();
            // The share date is the widget's month with the day set to savedDay.
            cue.setTimeInMillis(mDateWidget.getCurrentTime());
            cue.set(cue.get(Calendar.YEAR), cue.get(Calendar.MONTH),
                    savedDay);
            ReportEntity entity = new ReportEntity();
            TemporaryData.save("share_type", 6);
            TimeUtils.getWindowStart(30);

            int totalCounts    = 0;
            int abnormalCounts = 0;

            // Assumes the data manager's model is a BloodSugarCache; the cast throws otherwise.
            BloodSugarCache temp = (BloodSugarCache) dataModel.getModel();
            // readStatListByMonth is given a one-based month, hence MONTH + 1.
            List<HashMap<String, String>> list = temp.readStatListByMonth(cue.get(Calendar.YEAR), cue.get(Calendar.MONTH) + 1);

            for (HashMap<String, String> hashMap : list) {

                int status = Integer.valueOf(hashMap.get("abnormal"));
                int count = Integer.valueOf(hashMap.get("count"));
                totalCounts = totalCounts + count;

                // Status 4 is the only one not counted as abnormal, the same rule as
                // BloodSugarStatisticsItem.isAbnormal.
                if(status != 4)
                    abnormalCounts = abnormalCounts + count;
            }

            entity.totalCounts    = totalCounts;
            entity.abnormalCounts = abnormalCounts;

            // The first six characters of the yyyyMMdd text are year and month, so adding "01"
            // gives the first day of that month, for example YYYYMM15 becomes YYYYMM01.
            String measureStartTime = DateUtils.formatYYYYMMDD(cue.getTimeInMillis()).substring(0, 6);
            entity.startShareYYYYMMDD = measureStartTime + "01";

            long shareMillis = cue.getTimeInMillis();
            // The share date is stored in seconds.
            entity.shareDate = shareMillis / 1000;
            // The entity and the measure type are saved before BloodGlucoseTableShare is created
            // below.
            TemporaryData.save(ReportEntity.class.getName(), entity);

            TemporaryData.save("measure_type", MeasureDevice2.BS.getTypeCode());

            // A month with no readings gets an error dialog instead of a share.
            if(entity.totalCounts == 0)//血糖没数据
                ErrorDialogHelper.showErrorDialog(getActivity(), 15, 19104, true);
            else//血糖有数据
                new BloodGlucoseTableShare(getActivity()).onShareDone();
        }
    }

    private boolean isNotReady() {
        // True before the first onStart, after onDestroy nulls the fields, and while detached.
        return dataModel == null || isDetached() || mAdapter == null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent arg0) {

        if ("property_refresh_my_modules".equals(arg0.getPropertyName())) {
            Object obj = arg0.getNewValue();
            if (isNotReady() || !(obj instanceof BloodSugar)) {
                return;
            }
            BloodSugar newData = (BloodSugar) obj;
            long time = newData.getMeasureTime() * 1000;
            // Rebuilds the adapter's month key: the first six characters of the measure UID plus
            // that month's day count, for example a prefix followed by "30" for a 30-day month.
            // Only a month already in the list is reloaded.
            String keyDay = newData.getMeasureUID().substring(0, 6) + DateUtils.getDaysInMonth(newData.getMeasureTime() * 1000);
            LinkedList<String> dateKeys = mAdapter.getDateKeys();
            if (dateKeys != null && dateKeys.contains(keyDay)) {// 当前页包含当月的key
                mAdapter.addHistory(dataModel.getMonthDataForEachState(time), time);
            }
        }

        // Reloads every month currently in the adapter in place and then redraws once.
        if ("property_refresh_history_data".equals(arg0.getPropertyName())) {
            String type = (String) arg0.getNewValue();
            if (MeasureDevice2.BS.getTypeCode().equals(type) && !isNotReady()) {
                // 获取当前页面所包含的key
                LinkedList<String> dateKeys = mAdapter.getDateKeys();
                Map<String, List<Map<String, String>>> historyData = mAdapter.getHistoryData();
                Calendar calendar = Calendar.getInstance();
                for (String keyStr : dateKeys) {
                    int year = Integer.valueOf(keyStr.substring(0, 4));
                    int month = Integer.valueOf(keyStr.substring(4, 6));
                    // Day 1 keeps the month from rolling over when today's day is past the end of
                    // the key's month.
                    calendar.set(year, month - 1, 1);
                    // 更新数据
                    historyData.put(keyStr, dataModel.getMonthDataForEachState(calendar.getTimeInMillis()));
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        // Unhooking the observer and clearing the adapter's maps happen before the fields are
        // nulled, because nulling drops the only references.
        dataModel.deleteObserver(mAdapter);
        mAdapter.getDateKeys().clear();
        mAdapter.getHistoryData().clear();
        mAdapter = null;
        dataModel = null;
        super.onDestroy();
    }

    /**
     * Shared by the header and the list so that touches on either also drive the header's
     * horizontal scroll view. The event is copied because the framework may recycle the original
     * after dispatch, and the copy is recycled once replayed. Returning false lets the touched
     * view still handle the event itself.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            final CustomHorizalScrollView scrollView = (CustomHorizalScrollView) mHeadView.findViewById(R.id.horizontalScrollView1);
            final MotionEvent copy = MotionEvent.obtain(event);
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.onTouchEvent(copy);
                    copy.recycle();
                }
            });
            return false;
        }
    };
}
