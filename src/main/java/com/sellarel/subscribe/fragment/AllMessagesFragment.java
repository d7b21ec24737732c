/*
 * Shows an account's messages in a pull-to-refresh list that loads more when pulled from the
 * bottom. onCreateView reads the Account that newInstance stored in the arguments, wires the
 * refresh listener, builds the adapter and starts a first load with a null page. Each load goes
 * through SubscribeApi.fetchAllMessages. The subscriber hands the list to the adapter, toggles the
 * empty hint from the adapter's count and ends any active refresh, on success as well as on error.
 */
package com.sellarel.subscribe.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.MessageAdapter2;
import com.sellarel.subscribe.databinding.AllMsgFragmentBinding;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.rx.ServiceResultSubscriber;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class AllMessagesFragment extends BaseFragment {

    AllMsgFragmentBinding binding;
    private MessageAdapter2 adapter;
    private Account account;
    private RecyclerView recyclerView;

    public static AllMessagesFragment newInstance(Account account) {
        AllMessagesFragment fragment = new AllMessagesFragment();

        Bundle bundle = new Bundle();
        // The account travels as a Serializable under Account.TAG. onCreateView reads it back, so
        // a fragment built without these arguments fails there.
        bundle.putSerializable(Account.TAG, account);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_all_msg, container, false);
        // The RecyclerView lives inside the pull-to-refresh wrapper; initList sets its layout
        // manager and adapter.
        recyclerView = binding.refreshView.getRefreshableView();
        account = (Account) getArguments().getSerializable(Account.TAG);

        // initList must run before loadMessages, because the load callbacks and the pull-up
        // listener both use adapter.
        setRefreshListener();
        initList();
        loadMessages(null);

        return binding.getRoot();
    }


    private void setRefreshListener() {
        binding.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // start search data by page.
                loadMessages(adapter.getItemCount());
            }
        });
    }

    private void stopRefreshing() {
        // This only completes a refresh that is active. The first load, which no pull started,
        // therefore leaves the view alone.
        if (binding.refreshView.isRefreshing()) {
            binding.refreshView.onRefreshComplete();
        }
    }

    /**
     * get message data.
     *
     * @param page the page to search.
     */
    private void loadMessages(Integer page) {
        SubscribeApi.fetchAllMessages(account.getAccessToken(), null, page).subscribe(new ServiceResultSubscriber(getContext()) {
            @Override
            public void onNext(Object o) {
                // Unchecked cast: the subscriber delivers Object, and this code expects a List of
                // Message2.
                onMessagesLoaded((List<Message2>) o);
            }

            public void onMessagesLoaded(List<Message2> data) {
                adapter.updateMessages(data);

                // The hint is decided by the adapter's total count after updateMessages, not by
                // the size of this page.
                if (adapter.getItemCount() == 0) {
                    binding.hintText.setVisibility(View.VISIBLE);
                } else {
                    binding.hintText.setVisibility(View.GONE);
                }

                stopRefreshing();
            }

            @Override
            public void onError(Throwable t) {
                // The base subscriber handles the error first; stopping the refresh afterwards
                // keeps a failed pull from staying in the refreshing state.
                super.onError(t);
                stopRefreshing();
            }
        });
    }

    private void initList() {
        // Only pulling from the end is enabled, and that pull drives onPullUpToRefresh.
        binding.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new MessageAdapter2(account);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

}
