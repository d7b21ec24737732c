/*
 * Shows one message's detail in a pull-to-refresh list and keeps it current. Arguments carry the
 * account, the message and a service id. onStart registers on EventBus and fetches the message
 * again. If the message is type 8, has time left and polling is on, onStart also starts a
 * once-a-second countdown. When the countdown reaches zero it marks the shared message closed and
 * posts a NoopEvent, which this fragment receives itself to rebind the adapter. Link events open a
 * PDF download or a web page. onDestroy unregisters, posts a disabled ServiceSelection and drops
 * the handler so later ticks and results are ignored.
 */
package com.sellarel.subscribe;

import android.app.ProgressDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.Logger;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.adapter.MessageDetailAdapter;
import com.sellarel.subscribe.databinding.MessageProcessBinding;
import com.sellarel.subscribe.launch.PackageApi;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model2.NoopEvent;
import com.sellarel.subscribe.model2.ServiceSelection;
import com.sellarel.subscribe.model2.ServiceUpdateEvent;
import com.sellarel.subscribe.widget.PdfDownloader;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailFragment extends BaseFragment {

    private MessageProcessBinding binding;
    private MessageDetailAdapter adapter;

    /**
     * Set through setPolling; it gates both the first post in onStart and every re-post in
     * refreshTask, so turning it off stops the countdown at the next tick.
     */
    private boolean polling = false;
    /**
     * Read from the arguments only while null, so an instance already held survives view
     * recreation; loadMessage and refreshTask change its state and left time in place.
     */
    private Message2 message;
    private int serviceId;

    public MessageDetailFragment() {
    }

    /**
     * These argument keys must match the ones read in onViewCreated, loadMessage and the link
     * event handler.
     */
    public static MessageDetailFragment newInstance(Account account, Message2 message, int serviceId) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("Account:current_account", account);
        args.putSerializable("key:message", message);
        args.putInt("key:service_id", serviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance; it must be called before onStart for
     * the countdown to start.
     */
    public MessageDetailFragment setPolling(boolean b) {
        polling = b;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_process, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (message == null && getArguments().containsKey("key:message"))
            this.message = (Message2) getArguments().getSerializable("key:message");

        // Falls back to -1 when the argument is missing.
        this.serviceId = getArguments().getInt("key:service_id", -1);
        binding = (MessageProcessBinding) DataBindingUtil.bind(view);
        binding.recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));

        binding.recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        binding.recyclerView.getRefreshableView().setHasFixedSize(false);
        binding.recyclerView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State event, PullToRefreshBase.Mode direction) {

                // Only a reset after a pull from the top refreshes the label; posting runs the
                // update after the current event has been handled.
                if (event == PullToRefreshBase.State.RESET && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    binding.recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            binding.recyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(buildLastUpdatedText());
                        }
                    });
                }

                // Every pull event completes at once and no refresh listener is set here, so
                // pulling only updates the last-updated label.
                refreshView.onRefreshComplete();
            }
        });
        // The adapter is built once with the account and serviceId of the first onViewCreated and
        // is reused when the view is recreated.
        if (adapter == null) {
            Account account = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
            adapter = new MessageDetailAdapter(getContext(), account, serviceId);
        }

        binding.recyclerView.getRefreshableView().setAdapter(adapter);

    }

    /**
     * Formats the current time with DateUtils.TIME_PATTERN and fills it into the string resource
     * named last_updated, which is looked up by name.
     */
    private String buildLastUpdatedText() {
        String time = DateUtils.format(System.currentTimeMillis(), DateUtils.TIME_PATTERN);
        return String.format(getResources().getString(ResourceUtils.getStringId(getActivity(), "last_updated")), time);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadMessage();

        // The countdown runs only for message type 8 with time left and polling on; lastTickTime
        // is recorded so each tick can log the measured period.
        if (handler.get() != null && message.getMsgType() == 8 && message.getLeftTime() > 0 && polling) {
            lastTickTime = System.currentTimeMillis();
            handler.get().postDelayed(refreshTask, 1000);
        }
    }

    /**
     * Icon and type name are captured from the held message before the request because the fetched
     * object gets them copied over in bindMessage; the id is -1 when no message is held.
     */
    private void loadMessage() {
        Account account = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
        int id = message == null ? -1 : message.getMessageId();
        final String icon = message.getIcon();
        final String typeName = message.getTypeName();
        PackageApi.fetchMessageData(account.getAccessToken(), id)
                .subscribe(new ResultDispatchSubscriber(getContext()) {

                    @Override
                    public void onNext(Object o) {
                        // Drops the result once onDestroy has nulled the handler or the fragment
                        // is detached.
                        if (handler == null || getActivity() == null)
                            return;
                        bindMessage((Message2) o);
                    }

                    public void bindMessage(final Message2 m) {
                        m.setIcon(icon);
                        m.setTypeName(typeName);
                        m.resolveIcon(getActivity());
                        adapter.setMessage(m);
                        // Only the state is copied back, so the held message keeps its own left
                        // time for refreshTask.
                        message.setState(m.getState());
                        updateActivityTitle();
                        binding.recyclerView.getRefreshableView().scrollToPosition(adapter.getItemCount() - 1);
                        // Tells other subscribers that service data changed.
                        EventBus.getDefault().post(new ServiceUpdateEvent());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new ServiceSelection().setEnabled(false).setService(message));

        // Clearing and nulling the handler makes a tick that is already queued fail its null check
        // and do nothing.
        handler.clear();
        handler = null;
        if (adapter != null)
            adapter.onDestroy();
    }


    /**
     * Re-fetches the detail.
     */
    public void reloadMessage() {
        loadMessage();
    }

    private void updateActivityTitle() {
        if (getActivity() instanceof MessageDetailActivity) {
            ((MessageDetailActivity) getActivity()).setInputText(message.getTypeName());
        }
    }

    /**
     * A SoftReference may return null, so every use checks get(); the Handler belongs to the
     * looper of the thread that constructs the fragment.
     */
    private SoftReference<Handler> handler = new SoftReference<>(new Handler());
    // Counts the message's remaining time down once a second
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                Logger.e("MessageDetailFragment", "period:" + (System.currentTimeMillis() - lastTickTime));
                // Each tick subtracts 1 at a 1000 ms delay. Example: with left time 3, ticks bring
                // it to 2 and 1 and re-post, then the third reaches 0 and closes the message.
                message.setLeftTime(message.getLeftTime() - 1);

                if (message.getLeftTime() > 0 && polling) {
                    if (handler.get() != null) {
                        // Removing before re-posting leaves a single queued copy, even if onStart
                        // posted another one after a restart.
                        handler.get().removeCallbacks(refreshTask);
                        handler.get().postDelayed(refreshTask, 1000);
                        lastTickTime = System.currentTimeMillis();
                    }
                } else {
                    // This branch also runs when polling was switched off with time left; it
                    // closes the message only when the time has run out on a type 8 message.
                    if (message.getMsgType() == 8 && message.getLeftTime() <= 0) {
                        message.setClosed(true);
                        // Received by the NoopEvent handler below, which rebinds the adapter with
                        // the closed message.
                        EventBus.getDefault().post(new NoopEvent());
                    }
                }
            }
        }
    };
    /**
     * Used only to log how long each tick actually took.
     */
    private long lastTickTime = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PdfDownloader.KeyValue keyValue) {
        if (keyValue == null)
            return;

        // A null key or one ending in ".pdf" starts a download of key and value with a progress
        // dialog; any other key opens MsgWebActivity with the same pair.
        if (keyValue.key == null || keyValue.key.endsWith(".pdf")) {
            new PdfDownloader(new ProgressDialog(getContext()), keyValue.key, keyValue.value).startDownload("文件下载中...");
        } else {
            Account account = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
            MsgWebActivity.launch(getContext(), account, keyValue.key, keyValue.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoopEvent e) {
        // Sets the same instance again so the adapter redraws with the closed flag that
        // refreshTask set.
        adapter.setMessage(message);
    }
}
