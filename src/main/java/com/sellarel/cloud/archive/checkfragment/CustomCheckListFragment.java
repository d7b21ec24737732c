/*
 * Lists custom check records from the check-list controller that ArchiveManager's module shares.
 * initList binds a CustomCheckAdapter to the controller's keyed cache and registers it as an
 * observer, and onDestroyView removes it. onStart reloads custom records on every start, pulling
 * down reloads and pulling up loads older records. Taps on the header, the add row or a record
 * open the type, add and detail screens.
 */
package com.sellarel.cloud.archive.checkfragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.archive.CustomCheckAddActivity;
import com.sellarel.cloud.archive.CustomCheckHistoryDetailAvtivity;
import com.sellarel.cloud.archive.CustomCheckTypeActivity;
import com.sellarel.cloud.archive.adapter.CustomCheckAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.FragmentCustomCheckBinding;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

public class CustomCheckListFragment extends BaseFragment implements View.OnClickListener {

    FragmentCustomCheckBinding binding;
    RecyclerView recyclerView;
    CustomCheckAdapter listAdapter;
    private CheckListModule checkListModule;
    private CheckListController controller;
    /**
     * Passed to clearAndRefresh in onStart and used for the initial empty check; refreshList and
     * loadMore pass the same literal directly.
     */
    private String valueType = "CUSTOM";

    public static CustomCheckListFragment newInstance() {
        CustomCheckListFragment fragment = new CustomCheckListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_check, container, false);
        checkListModule = ArchiveManager.getInstance().getCheckListModule();
        // The module's cache controller must be a CheckListController, or this cast throws.
        controller = (CheckListController) checkListModule.getCacheControllerImpl();
        initList();
        initListeners();
        return binding.getRoot();
    }

    /**
     * Runs on every start, so coming back from the add or detail screen reloads the list.
     */
    @Override
    public void onStart() {
        super.onStart();
        controller.clearAndRefresh(valueType);
    }

    @Override
    public void onDestroyView() {
        // Balances addObserver in initList so the controller stops notifying an adapter whose view
        // is gone.
        controller.deleteObserver(listAdapter);
        super.onDestroyView();
    }

    private void initList() {
        // BOTH enables pulling down to refresh and pulling up to load more.
        binding.checkList.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = binding.checkList.getRefreshableView();
        listAdapter = new CustomCheckAdapter();
        listAdapter.setEmptyView(binding.emptyText);
        listAdapter.setDataSource(controller.getKeyedCache());
        // The initial empty state comes from querying records whose item_label equals valueType;
        // the adapter is also given the empty view to manage.
        if (((CheckListFactorQuery) controller.getKeyedCache()).queryByItemLabel(valueType).size() > 0) {
            binding.emptyText.setVisibility(View.GONE);
        } else {
            binding.emptyText.setVisibility(View.VISIBLE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleItemDecoration(getContext()));
        recyclerView.setAdapter(listAdapter);
        // Registered after the adapter is installed, so change notifications reach an adapter
        // already showing the cache.
        controller.addObserver(listAdapter);
    }


    private void initListeners() {

        binding.headLayout.setOnClickListener(this);
        binding.addOtherLayout.setOnClickListener(this);
        binding.checkList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadMore();
            }
        });
        listAdapter.attachClickListeners(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's current items.
                CheckListFactor checkListFactor = listAdapter.getItems().get(position);
                CustomCheckHistoryDetailAvtivity.start(getContext(), checkListFactor.getMeasureUID());
            }
        });


    }


    private String getLastUpdatedText() {
        // Fills the last_updated string resource with the current time in TIME_PATTERN.
        String dateStr = DateUtils.format(System.currentTimeMillis(), DateUtils.TIME_PATTERN);
        return String.format(getString(R.string.last_updated), dateStr);
    }

    protected void refreshList() {
        if (controller != null && binding.checkList != null) {
            // getString needs an attached fragment, so the label and the refreshing indicator are
            // updated only when the fragment is added; the reload happens either way.
            if (isAdded()) {
                binding.checkList.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdatedText());
                binding.checkList.setRefreshing(true, true);
                controller.clearAndRefresh("CUSTOM");
            } else {
                controller.clearAndRefresh("CUSTOM");
            }
        }

        // Ends the pull gesture once clearAndRefresh returns.
        binding.checkList.onRefreshComplete();
    }

    protected void loadMore() {
        if (null != controller) {
            // Asks the controller for older custom records, then closes the pull-up indicator.
            controller.loadOlder("CUSTOM");
            binding.checkList.onRefreshComplete();
        }

        binding.checkList.onRefreshComplete();
    }


    @Override
    public void onClick(View v) {
        if (v == binding.headLayout) {
            CustomCheckTypeActivity.start(getContext());
        } else if (v == binding.addOtherLayout) {
            CustomCheckAddActivity.start(getContext());
        }
    }
}
