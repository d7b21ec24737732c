/*
 * Lists stored hemodialysis records in a paged table that also scrolls horizontally. onViewCreated
 * creates an empty RecordTableAdapter and then requests a first page of 40 through
 * HemodialysisDataController. Each pull from the end requests 20 more, and every result is
 * appended with adapter.addRecords. The adapter's current item count is passed as the second query
 * argument each time. A RecipePlaceholder event from EventBus clears the adapter and reloads the
 * first page; the fragment registers in onCreateView and unregisters in onDestroyView.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView;
import com.sellarel.cloud.measure.hemodialysis.adapter.RecordTableAdapter;
import com.sellarel.cloud.measure.hemodialysis.controller.HemodialysisDataController;
import com.sellarel.cloud.measure.hemodialysis.bean.RecipePlaceholder;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.databinding.FragmentHemodialysisTableBinding;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HemodialysisTableFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {

	FragmentHemodialysisTableBinding binding;
	HemodialysisDataController repository;
	RecordTableAdapter adapter;
	Calendar calendar;

	public static HemodialysisTableFragment newInstance() {
		HemodialysisTableFragment fragment = new HemodialysisTableFragment();
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		repository = new HemodialysisDataController();
		calendar = Calendar.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registering here pairs with the isRegistered check in onDestroyView, so a recreated view
		// registers again after the previous one has unregistered.
		EventBus.getDefault().register(this);
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hemodialysis_table, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initAdapter();

		loadFirstRecords();
	}


	private void initAdapter() {
		// The adapter starts empty. It must exist before loadFirstRecords runs, because
		// loadFirstRecords reads adapter.getItemCount().
		adapter = new RecordTableAdapter(getContext(), new ArrayList<Hemodialysis>(), binding.horizontalScroll);
		// PULL_FROM_END enables only the pull-up gesture, so further pages are loaded from the
		// bottom of the list.
		binding.list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		binding.list.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
		binding.list.getRefreshableView().addItemDecoration(new SimpleItemDecoration(getContext()));
		binding.list.getRefreshableView().setAdapter(adapter);
		binding.list.setOnRefreshListener(this);

		// On every scroll the scroll view's horizontal offset l goes to the adapter; the vertical
		// values are ignored.
		binding.horizontalScroll.setOnScrollListener(new CallbackScrollView.OnScrollListener() {
			@Override
			public void onScrolled(CallbackScrollView view, int l, int t, int oldl, int oldt) {
				adapter.setScrollPosition(l);
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void loadFirstRecords() {
		// Asks for 40 records and passes the current item count as the second argument; after
		// clearRecords that count is 0.
		loadRecords(40, adapter.getItemCount());
	}

	private void loadRecords(long size, long time) {
		// The subscription is handed to BaseFragment's subscribe. Only onNext is overridden, and
		// it casts the emitted object to List<Hemodialysis> without a check, so the query has to
		// emit that type.
		subscribe(repository.queryHemodialysesAsync(size, time).subscribe(new ResultDispatchSubscriber(getContext()) {

			@Override
			public void onNext(Object o) {
				onRecordsLoaded((List<Hemodialysis>) o);
			}

			public void onRecordsLoaded(List<Hemodialysis> list) {
				updateAdapter(list);
			}
		}));
	}


	/**
	 * Records are only ever appended here; the list is emptied only by clearRecords in mainEvent.
	 */
	private void updateAdapter(List<Hemodialysis> list) {
		adapter.addRecords(list);
	}

	/**
	 * Pull-down does not load anything, so it only ends the refresh indicator.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		refreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// The query is asynchronous, so the refresh is completed before the new records arrive.
		loadRecords(20, adapter.getItemCount());
		refreshView.onRefreshComplete();
	}

	/**
	 * Runs on the main thread because it changes the adapter. Clearing first means the reload
	 * reads an item count of 0 from the empty adapter.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void mainEvent(RecipePlaceholder event) {
		adapter.clearRecords();
		loadFirstRecords();
	}
}
