/*
 * Shows a pull-to-refresh list of messages for one account and an optional service group, both
 * taken from the arguments written by newInstance. Loads go through fetchMessages, which calls
 * PackageApi.fetchMessages with a lastId taken from the adapter, appends the returned messages and
 * then switches between the list and the empty text. Pull down, pull up and EventBus events
 * received while attached all trigger reloads. A ServiceSelection for a disabled service instead
 * refetches only the one matching row through fetchMessageAt. The host activity must implement
 * ValueProvider, which supplies the project id for both kinds of request.
 */
package com.sellarel.subscribe.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sellarel.event.RefreshEvent;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.MessageDetailActivity;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.MessageListAdapter;
import com.sellarel.subscribe.databinding.FragmentMyMsgBinding;
import com.sellarel.subscribe.launch.PackageApi;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model2.ServiceSelection;
import com.sellarel.subscribe.provider.ValueProvider;
import com.sellarel.widget.BaseItemHolder;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private SubscribeService serviceGroup;
    private Account account;
    /**
     * Created in initList only while still null, so a recreated view reuses the same adapter
     * instance and its items.
     */
    private MessageListAdapter adapter;

    public static MessageListFragment newInstance(Account account, SubscribeService serviceGroup) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle(2);
        args.putSerializable("Account:current_account", account);
        args.putSerializable("ServiceGroup", serviceGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (SubscribeService) getArguments().getSerializable("ServiceGroup");
        return inflater.inflate(R.layout.fragment_my_msg, container,
                false);
    }

    private FragmentMyMsgBinding binding;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = (FragmentMyMsgBinding) DataBindingUtil.bind(view);
        // BOTH enables the pull-down and the pull-up gesture, which reach the two
        // OnRefreshListener2 callbacks below.
        binding.scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        binding.scrollView.setOnRefreshListener(this);
        // initList must run first, because it creates the adapter that the initial load asks for
        // its lastId.
        initList();
        fetchMessages(adapter.resetAndGetLastId(true));
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus throws when a subscriber that is already registered registers again, so the
        // check lets a repeated attach pass; the registration lasts until onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // true resets the adapter's paging, so the list loads from the start; the header is closed
        // at once rather than when the response arrives.
        loadMessages(true);
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Posting to the list's queue sets the header label after this callback returns; the label
        // shows the time of the pull, not of the response.
        binding.messageList.post(new Runnable() {
            @Override
            public void run() {
                binding.scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(buildLastUpdatedText());
            }
        });
        // false keeps the current items; the id the adapter returns is sent as lastId, and
        // fetchMessages appends the page that comes back.
        loadMessages(false);
        refreshView.onRefreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceSelection selection) {
        // A disabled selection that names a service refreshes one row in place; any other
        // selection, including null, reloads the whole list.
        if (selection != null && !selection.isEnabled() && selection.getService() != null) {
            // reload only the listed message matching the event, if any
            int index = -1;
            int matchId = -1;
            // Linear search for the first message whose id equals the service's message id. With
            // ids 7, 12 and 30 and a target of 12, the loop stops at position 1 and only that row
            // is refetched. With no match, nothing is requested.
            for (Message2 msg : adapter.getMessages()) {
                index++;
                if (msg.getMessageId() == selection.getService().getMessageId()) {
                    matchId = index;
                    break;
                }
            }
            if (matchId == -1) return;
            fetchMessageAt(matchId);
        } else {
            loadMessages(true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            loadMessages(true);
        }
    }

    /**
     * Formats the current time with DateUtils.DATE_TIME_PATTERN and fills it into the string
     * resource looked up by the name last_updated, whose format specifier receives the datetime.
     */
    private String buildLastUpdatedText() {
        String datetime = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_TIME_PATTERN);
        String template = getResources().getString(ResourceUtils.getStringId(getActivity(), "last_updated"));
        return String.format(template, datetime);
    }


    public void loadMessages(boolean refresh) {
        fetchMessages(adapter.resetAndGetLastId(refresh));
    }

    /**
     * Requests messages after lastId and appends them to the adapter. A refresh still showing is
     * closed when the data arrives, and the empty state is then recalculated.
     */
    private void fetchMessages(Integer lastId) {
        int serviceId = serviceGroup == null ? -1 : serviceGroup.getServiceId();
        Integer projectId = ((ValueProvider) getActivity()).getValue();
        subscribe(PackageApi.fetchMessages(account.getAccessToken(), serviceId, projectId, null, lastId, null)
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object data) {
                        List<Message2> messages = (List<Message2>) data;
                        if (binding.scrollView.isRefreshing()) {
                            binding.scrollView.onRefreshComplete();
                        }
                        adapter.addMessages(messages);
                        updateEmptyState();
                    }
                }));
    }

    /**
     * Reloads a single message: the request carries 1 and the row position where a full load
     * passes null, and it sends no lastId. The first returned message replaces the item at that
     * position, and only that row is redrawn.
     */
    private void fetchMessageAt(final int index) {
        int serviceId = serviceGroup == null ? -1 : serviceGroup.getServiceId();
        Integer projectId = ((ValueProvider) getActivity()).getValue();
        subscribe(PackageApi.fetchMessages(account.getAccessToken(), serviceId, projectId, 1, null, index)
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object data) {
                        List<Message2> messages = (List<Message2>) data;
                        if (binding.scrollView.isRefreshing()) {
                            binding.scrollView.onRefreshComplete();
                        }
                        adapter.getMessages().set(index, messages.get(0));
                        adapter.notifyItemChanged(index);
                        updateEmptyState();
                    }
                }));
    }

    /**
     * Exactly one of the empty text and the scroll view is visible: zero items shows the text and
     * hides the list, and one or more items does the opposite.
     */
    private void updateEmptyState() {
        binding.emptyText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        binding.scrollView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }


    private void initList() {
        binding.messageList.setHasFixedSize(true);
        binding.messageList.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
        if (adapter == null)
            adapter = new MessageListAdapter();

        adapter.setListener(new BaseItemHolder.ItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                // Clicks on anything other than a Message2 are ignored; a message opens the detail
                // screen with the account and the group's service id.
                if (item == null || !(item instanceof Message2)) {
                    return;
                }
                Message2 msg = ((Message2) item);
                MessageDetailActivity.launchWithMessage(getActivity(), account, serviceGroup.getServiceId(), msg);
            }
        });

        binding.messageList.setAdapter(adapter);
    }
}
