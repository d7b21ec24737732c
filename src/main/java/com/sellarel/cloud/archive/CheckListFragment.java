/*
 * Shows a check list as a table: a horizontal row of factor labels over a vertical list of
 * records. On attach it takes the shared CheckListModule from ArchiveManager and that module's
 * CheckListController, then resets the pager and the query cache. Each onStart refreshes the
 * controller for the module id and requests the factors through CheckListHelper with the current
 * account's access token. When they arrive, it fills the label row, creates the record adapter
 * once and loads the newest records. Pulling up at the end of the list loads records older than
 * the last one shown, and scrolling the label row is copied into the record rows.
 */
package com.sellarel.cloud.archive;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.archive.adapter.CheckListTableAdapter;
import com.sellarel.cloud.archive.adapter.LabelAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.controller.CheckListHelper;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.archive.CheckListMode;
import com.sellarel.cloud.setting.PermissionUtils;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DisplayUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.FragmentChecklistTableBinding;
import com.sellarel.mcloud.rx.SimpleSubscriber;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.recyclerview.ScrollToRecycerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CheckListFragment extends BaseFragment {

    CheckListContainerActivity containerActivity;
    LabelAdapter adapter;
    /**
     * Stays null until the first successful requestCheckList callback, then is kept for the
     * fragment's life.
     */
    CheckListTableAdapter recordAdapter;

    FragmentChecklistTableBinding binding;

    /**
     * Shared module from ArchiveManager; its id keys the factor request, the record query and the
     * Add screen.
     */
    private CheckListModule module;
    private CheckListController controller;

    public static CheckListFragment newInstance(Bundle argument) {
        CheckListFragment fragment = new CheckListFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        this.containerActivity = (CheckListContainerActivity) activity;
        module = ArchiveManager.getInstance().getCheckListModule();
        controller = (CheckListController) module.getCacheControllerImpl();
        // Runs on every attach, so paging and cached query results start empty each time the
        // fragment is attached.
        controller.getPager().reset();
        ((CheckListFactorQuery) controller.getKeyedCache()).clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_checklist_table, container, false);

        PermissionUtils.requestStoragePermission(getContext(), new SimpleSubscriber());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshData sets up the action bar, initRefreshListener wires pull-to-load and initLists
        // builds both lists.
        refreshData();

        initRefreshListener();

        initLists();
    }

    /**
     * The title falls back to the default check-list string only when module is null.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        TextView title = (TextView) getActivity().findViewById(R.id.actionbar_title);

        if (module != null)
            title.setText(module.getName());
        else
            title.setText(R.string.check_list);

        // Both action-bar views are looked up in the host activity, because they live in its
        // toolbar and not in this fragment's layout.
        TextView addAction = (TextView) getActivity().findViewById(R.id.actionbar_right_text);
        addAction.setText("添加");
        addAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckListContainerActivity.start(getContext(), module.getId(), CheckListMode.Add);
            }
        });
    }

    /**
     * Runs on every start, so coming back from the Add screen reloads both the factors and the
     * records.
     */
    @Override
    public void onStart() {
        super.onStart();
        String id = module.getId();

        controller.clearAndRefresh(id);

        requestCheckList();
    }

    private void initRefreshListener() {
        // Only a pull from the end of the list triggers a refresh; the pull-down handler is left
        // empty, so a new page is fetched only from the end.
        binding.tableList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        binding.tableList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadRecords(true);
            }
        });

    }


    /**
     * Each label column is 88dp wide, converted to pixels for the current screen density.
     */
    private void initLists() {

        adapter = new LabelAdapter(DisplayUtils.dpToPxInt(getContext(), 88.0F));

        binding.labelList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.labelList.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext()).build());
        binding.labelList.setAdapter(adapter);

        binding.tableList.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        binding.tableList.getRefreshableView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).build());

        // Horizontal scrolling of the labels is copied into the record rows. recordAdapter stays
        // null until the first requestCheckList callback.
        binding.labelList.setScrollListener(new ScrollToRecycerView.OnScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                // The label list's dx becomes the adapter's scrollOffset, and the visible rows are
                // re-synced to it.
                recordAdapter.scrollOffset = dx;
                recordAdapter.syncScrollPositions();
            }
        });
    }


    /**
     * With older false it queries records from time 0 up to now and replaces the rows. With older
     * true the upper bound is one second before the last shown record: a record at T ms gives an
     * upper bound of T − 1000. The result is then appended.
     */
    private void loadRecords(final boolean older) {
        subscribe(Observable.create(new Observable.OnSubscribe<List<CheckListFactor>>() {
            @Override
            public void call(Subscriber<? super List<CheckListFactor>> subscriber) {

                long now = new Date().getTime();

                if (older) {

                    Date lastDate = new Date();

                    try {
                        // Parses the record's valueDate as yyyyMMddHHmmss in the default time
                        // zone; on a ParseException lastDate keeps the current time.
                        lastDate = new SimpleDateFormat("yyyyMMddHHmmss").
                                parse(recordAdapter.getFactors().get(recordAdapter.getItemCount() - 1).getValueDate());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    now = lastDate.getTime() - 1000;
                }

                CheckListFactorQuery query = (CheckListFactorQuery) controller.getKeyedCache();
                // Runs on Schedulers.io(), and the result is delivered on the main thread because
                // of observeOn.
                subscriber.onNext(query.queryByDateRange(module.getId(), 0L, now, 10L));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        binding.tableList.onRefreshComplete();
                    }

                    @Override
                    public void onNext(Object o) {
                        showRecords((List) o);
                    }

                    public void showRecords(List<CheckListFactor> factors) {
                        // A pull-up appends the older page; a fresh load replaces every row.
                        if (older) {
                            recordAdapter.appendFactors(factors);
                        } else
                            recordAdapter.setFactors(factors);

                        // The empty hint shows only when no rows remain after the update.
                        if (recordAdapter.getItemCount() <= 0) {
                            binding.emptyText.setVisibility(View.VISIBLE);
                        } else
                            binding.emptyText.setVisibility(View.GONE);

                        // Stops the pull-up indicator on success, just as onError does on failure.
                        binding.tableList.onRefreshComplete();
                    }


                }));
    }

    /**
     * Fetches the list's factor columns; the records are loaded only after the factors have
     * arrived.
     */
    private void requestCheckList() {
        CheckListHelper.requestCheckList(getActivity(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                module.getId(), new OnCompleteListener() {
                    @Override
                    public void onComplete(int what, Object data) {

                        // The callback can arrive after the fragment has left its activity, when
                        // the views and context are no longer usable.
                        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // A non-zero what is treated as an error code: it shows a toast and closes
                        // the host screen.
                        if (what != 0) {
                            ErrorCodeUtil.showErrorToast(getContext(), what);
                            getActivity().finish();
                            return;
                        }
                        List<CheckListFactor.CheckFactor> factors = (List<CheckListFactor.CheckFactor>) data;
                        adapter.setFactors(factors);

                        // The record adapter is created with the first factor list only; later
                        // callbacks update the labels but keep this adapter.
                        if (recordAdapter == null) {
                            recordAdapter = new CheckListTableAdapter(factors);
                            recordAdapter.setScrollView(binding.labelList);
                            binding.tableList.getRefreshableView().setAdapter(recordAdapter);
                        }

                        // Loads the newest records only after the columns exist, so the rows can
                        // line up with the labels.
                        loadRecords(false);
                    }
                });
    }
}
