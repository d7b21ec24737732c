/*
 * Shows one service's history records from the history endpoint. onCreateView reads the account
 * and service id from the arguments shared with the detail page. onViewCreated sets up a
 * RecyclerView inside a pull-to-refresh wrapper with pulling disabled. Every onStart fetches the
 * records again and replaces the adapter contents, and both the result and error paths end any
 * running refresh indicator.
 */
package com.sellarel.subscribe.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.FaceHistoryAdapter;
import com.sellarel.subscribe.databinding.FaceHistoryFragmentBinding;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeRecord;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaceHistoryFragment extends BaseFragment {

    private Account account;
    private int serviceId;
    private FaceHistoryFragmentBinding binding;
    private FaceHistoryAdapter historyAdapter;
    private RecyclerView recyclerView;

    public static FaceHistoryFragment newInstance(Bundle args) {
        FaceHistoryFragment fragment = new FaceHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_face_history, container, false));
        // These are the keys ServiceTabFragment writes into the bundle it gives to both of its
        // pages.
        account = (Account) getArguments().getSerializable(Account.TAG);
        serviceId = getArguments().getInt("key:service_id");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list reloads on each onStart, for example on coming back to the screen. There is no
        // paging: each result replaces all rows.
        loadHistories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadHistories() {
        // With no account, the request is still sent, using an empty token instead of being
        // skipped.
        subscribe(SubscribeApi.fetchFaceHistory(account == null ? "" : account.getAccessToken(), serviceId)
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        // ResultDispatchSubscriber delivers the payload as Object, so it is cast
                        // unchecked to the record list.
                        showHistories((List<SubscribeRecord>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base error handling, a running refresh indicator is stopped,
                        // and the list keeps whatever it showed before.
                        if (binding.refreshView.isRefreshing()) {
                            binding.refreshView.onRefreshComplete();
                        }
                    }

                    public void showHistories(List<SubscribeRecord> records) {
                        if (binding.refreshView.isRefreshing()) {
                            binding.refreshView.onRefreshComplete();
                        }
                        // A null or empty result shows the empty layout and clears the adapter.
                        if (records == null || records.isEmpty()) {
                            binding.emptyLayout.setVisibility(View.VISIBLE);
                            historyAdapter.setHistories(new ArrayList<SubscribeRecord>());

                        } else {
                            binding.emptyLayout.setVisibility(View.GONE);
                            historyAdapter.setHistories(records);
                        }
                    }
                }));
    }

    private void initList() {
        recyclerView = binding.refreshView.getRefreshableView();
        // DISABLED turns off pull gestures, so the wrapper only hosts the RecyclerView and
        // refreshes come only from onStart.
        binding.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        // historyAdapter must exist before a loadHistories result arrives; onViewCreated runs
        // before onStart, which keeps that order.
        historyAdapter = new FaceHistoryAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(historyAdapter);
    }

}
