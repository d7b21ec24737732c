/*
 * Lists one row per day of PdBean records in a pull-to-refresh RecyclerView, beginning with the
 * previous month and the current month up to today and growing backwards one month at a time. The
 * Calendar currentMonth is shared by every path and is kept as the date of adapter position 0, so
 * scroll positions and dates convert into each other by counting days from it. loadData builds the
 * first list off the main thread and scrolls to the newest row, while loadPreviousMonth and a
 * pull-down prepend earlier months. The date switch scrolls the list, and list scrolling feeds the
 * visible date back to the switch. An ExtranealChangedEvent from EventBus clears the rows and
 * rebuilds them from today.
 */
package com.sellarel.cloud.measure.extraneal;

import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.extraneal.adapter.PdTableAdapter;
import com.sellarel.cloud.measure.extraneal.bean.ExtranealChangedEvent;
import com.sellarel.cloud.measure.extraneal.bean.PdBean;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealQueryManager;
import com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.FragmentExtranealTableBinding;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtranealTableFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    private FragmentExtranealTableBinding binding;
    private RecyclerView recyclerView;
    private PdTableAdapter adapter;
    private ExtranealQueryManager queryManager;

    /**
     * Holds the date of the row at adapter position 0 once loading has run; loadData and
     * loadPreviousMonth move it back a month as they prepend rows, and the scroll and date-switch
     * handlers count days from it.
     */
    Calendar currentMonth = Calendar.getInstance(Locale.getDefault());
    Calendar baseMonth = Calendar.getInstance(Locale.getDefault());

    public static ExtranealTableFragment newInstance() {
        ExtranealTableFragment fragment = new ExtranealTableFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_extraneal_table, container, false);

        // The pull-to-refresh wrapper owns the actual RecyclerView, and every adapter, layout
        // manager and scroll call below goes through this inner view.
        recyclerView = binding.rvList.getRefreshableView();

        // Guarded so that a repeated onCreateView on the same instance does not register twice;
        // onDestroyView removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.dshDateWidget.setMaxTime(System.currentTimeMillis());

        // Only the pull-down gesture is enabled, and it prepends the previous month.
        binding.rvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        setupRecyclerView();
        setupListeners();

        queryManager = new ExtranealQueryManager();
        // Reset to now so that loadData's current-month window ends at today's day of month.
        currentMonth = Calendar.getInstance(Locale.getDefault());
        loadData();
    }

    private void setupRecyclerView() {
        // The adapter gets the header's horizontal scroll view, and setupListeners forwards that
        // view's offset through setScrollX so the row columns follow it.
        adapter = new PdTableAdapter(binding.csvLabelHorizontalScroll);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleItemDecoration(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        binding.csvLabelHorizontalScroll.setOnScrollListener(new CallbackScrollView.OnScrollListener() {
            @Override
            public void onScrolled(CallbackScrollView scrollView, int l, int t, int oldL, int oldT) {
                adapter.setScrollX(l);
            }
        });
        binding.dshDateWidget.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {
            @Override
            public void onDateChanged(long time) {
                // 将时分秒之类全部清除，只留下年、月。
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(time);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // 计算两个时间之间的差距
                long diff = (calendar.getTimeInMillis() - currentMonth.getTimeInMillis());
                // A negative difference means the chosen month lies before the first loaded row,
                // so one earlier month is prepended and the list jumps to its first row.
                if (diff < 0) {
                    loadPreviousMonth();
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                } else {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset((int) Math.round(diff / 86400000d), 0);
                }
            }

            @Override
            public void onLimitReached(Enum<?> reached) {
                // Only the lower limit shows an error toast; reaching any other limit does nothing
                // here.
                if (reached == DateSwitchView.LimitReached.REACHER_MINIMUM) {
                    ErrorDialogHelper.showErrorToast(getActivity(), 13, 11401);
                }
            }
        });
        binding.rvList.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(currentMonth.getTimeInMillis());
                int index = ((LinearLayoutManager) ExtranealTableFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The date shown in the switch is currentMonth plus the first visible position in
                // days; with currentMonth on March 1, position 40 gives April 10.
                calendar.add(Calendar.DAY_OF_MONTH, index);


                binding.dshDateWidget.setTime(calendar.getTimeInMillis());

            }
        });
    }


    private void loadData() {
        // Both months are queried in doInBackground, and the combined list is handed to the
        // adapter and scrolled in onPostExecute on the main thread.
        new AsyncTask<Void, Void, List<PdBean>>() {
            @Override
            protected List<PdBean> doInBackground(Void... params) {
                List<PdBean> mediatorList = new ArrayList<>();

                // 生成当前显示的月份
                int start = DateUtils.getMonthStartIndex(currentMonth);
                int end = DateUtils.getMonthEndIndex(currentMonth) + 1;
                // Read before the reset below, this is the number of current-month rows to keep,
                // so days after today are dropped; on the 12th only the first 12 rows remain.
                int maxDate = currentMonth.get(Calendar.DAY_OF_MONTH);

                // 清除时分秒之类
                currentMonth.set(Calendar.DAY_OF_MONTH, 1);
                currentMonth.set(Calendar.HOUR_OF_DAY, 0);
                currentMonth.set(Calendar.MINUTE, 0);
                currentMonth.set(Calendar.SECOND, 0);
                currentMonth.set(Calendar.MILLISECOND, 0);
                List<PdBean> currentMonthList = queryManager.queryByIdRange(start, end);
                // Removes rows from the end until no more than maxDate remain; a shorter result is
                // left as it is.
                while (currentMonthList.size() > maxDate) {
                    currentMonthList.remove(currentMonthList.size() - 1);
                }
                adapter.prepareBeans(currentMonthList);


                mediatorList.addAll(currentMonthList);

                //生成上个月的数据
                currentMonth.add(Calendar.MONTH, -1);
                start = DateUtils.getMonthStartIndex(currentMonth);
                end = DateUtils.getMonthEndIndex(currentMonth) + 1;
                // 生成上一个月份的天数
                List<PdBean> preMonthList = queryManager.queryByIdRange(start, end);
                adapter.prepareBeans(preMonthList);

                // Inserted at index 0 so the list runs oldest to newest: the previous month, then
                // the current month up to today.
                mediatorList.addAll(0, preMonthList);

                return mediatorList;
            }

            @Override
            protected void onPostExecute(List<PdBean> pdBeans) {
                super.onPostExecute(pdBeans);
                adapter.setPdBeans(pdBeans);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to run after the adapter update is handled, so the list lands on
                        // the newest row.
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        // The adapter rows are cleared once the view is torn down, and a later onViewCreated
        // reloads them through loadData.
        clearAdapterData();
    }

    private void clearAdapterData() {
        adapter.clearData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        loadPreviousMonth();
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(currentMonth.getActualMaximum(Calendar.DATE) - 1, 0);

        // The prepend runs synchronously, so the refresh indicator is closed at once.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Pull-up only dismisses the indicator and loads no rows.
        refreshView.onRefreshComplete();
    }

    private void loadPreviousMonth() {
        // Position 0 moves back one month before the query, so both the query and the callers'
        // scroll arithmetic use the new first month.
        currentMonth.add(Calendar.MONTH, -1);
        int start = DateUtils.getMonthStartIndex(currentMonth);
        int end = DateUtils.getMonthEndIndex(currentMonth) + 1;
        List<PdBean> currentMonthList = queryManager.queryByIdRange(start, end);
        adapter.prepareBeans(currentMonthList);
        // The rows go in front of the existing list, which keeps currentMonth aligned with
        // position 0.
        adapter.prependPdBeans(currentMonthList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(ExtranealChangedEvent event) {
        adapter.clearData();
        // Reset to now, as in onViewCreated, so the rebuilt list again ends at today.
        currentMonth = Calendar.getInstance();
        loadData();
    }
}
