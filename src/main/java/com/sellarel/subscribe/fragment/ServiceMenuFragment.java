/*
 * Shows one service group's menu grid and its message list inside a pull-to-refresh scroll view;
 * for a suspended group a suspension notice replaces the menu. onViewCreated reads the group and
 * account, builds both lists, registers on EventBus and requests the menu. onStart requests the
 * menu again and loads messages. Message requests use the account token, the group's service id
 * and a member id that the hosting activity supplies through ValueProvider. A ServiceSelection
 * either reloads all messages or re-fetches one matching message in place, and a PlaceholderEvent
 * closes the hosting activity.
 */
package com.sellarel.subscribe.fragment;

import android.annotation.TargetApi;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.event.OrderEvent;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.MessageDetailActivity;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.MessageListAdapter;
import com.sellarel.subscribe.adapter.ServiceMenuAdapter;
import com.sellarel.subscribe.provider.ValueProvider;
import com.sellarel.subscribe.launch.PackageApi;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.model2.PlaceholderEvent;
import com.sellarel.subscribe.model2.ServiceSelection;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.databinding.FragmentServiceMenuBinding;
import com.sellarel.subscribe.rx.ServiceResultSubscriber;
import com.sellarel.widget.DividerGridItemDecoration;
import com.sellarel.widget.BaseItemHolder.ItemClickListener;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class ServiceMenuFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

	/**
	 * The account goes under Account.TAG here rather than the string key the other fragments use,
	 * and onViewCreated reads it back from there.
	 */
	public static Fragment newInstance(SubscribeService serviceGroup, Account account) {
		ServiceMenuFragment fragment = new ServiceMenuFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(Account.TAG, account);
		bundle.putSerializable("ServiceGroup", serviceGroup);
		fragment.setArguments(bundle);
		return fragment;
	}

	private FragmentServiceMenuBinding binding;
	private ServiceMenuAdapter serviceMenuAdapter;

	private MessageListAdapter messageAdapter;
	private Account account;
	private SubscribeService serviceGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_service_menu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The group is taken from the arguments only while the field is null, so a recreated view
		// keeps the instance's group; it must be present, since isSuspended dereferences it below.
		if (serviceGroup == null && getArguments().containsKey("ServiceGroup")) {
			serviceGroup = (SubscribeService) getArguments().getSerializable("ServiceGroup");
		}
		account = (Account) getArguments().getSerializable(Account.TAG);

		binding = DataBindingUtil.bind(view);

		binding.rootScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		binding.rootScrollView.setOnRefreshListener(this);

		if (serviceGroup.isSuspended()) {
			binding.menuLayout.setVisibility(View.GONE);
			binding.contentText.setText(serviceGroup.getSuspendDesc());
			// getSuspendTime is in seconds and is widened to long before scaling: 1500000000
			// becomes 1500000000000 ms, where an int product would overflow.
			binding.timeText.setText(new SimpleDateFormat("yyyy-MM-dd").format(
					new Date(serviceGroup.getSuspendTime() * 1000L)));
			binding.closeDownHintLayout.setVisibility(View.VISIBLE);
		} else {
			binding.menuLayout.setVisibility(View.VISIBLE);
			binding.closeDownHintLayout.setVisibility(View.GONE);
		}

		// This creates messageAdapter, which onStart, the event handlers and refreshMessages all
		// dereference.
		initMessageList();

		initMenuList();
		// onViewCreated can run for each new view while the fragment lives; this check keeps one
		// registration, released in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// onStart calls loadMenus as well, so the first show of the fragment requests the menu
		// twice.
		loadMenus();

	}

	private void initMenuList() {
		// 设置Adapter
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
		binding.menuList.setLayoutManager(layoutManager);
		DividerGridItemDecoration dividerItemDecoration = new DividerGridItemDecoration(getContext());
		binding.menuList.addItemDecoration(dividerItemDecoration);
		// A new adapter for each view; it stays empty until loadMenus delivers a list.
		serviceMenuAdapter = new ServiceMenuAdapter(getContext());
		binding.menuList.setAdapter(serviceMenuAdapter);
		binding.menuList.setHasFixedSize(true);
		serviceMenuAdapter.setSelectionListener(new ItemClickListener() {
			@Override
			public void onItemClick(Object obj) {
				if (obj != null) {

					final ServiceModule serviceModule = (ServiceModule) obj;
					// setIndex receives the group's service id before the module is launched.
					serviceModule.setIndex(serviceGroup.getServiceId());
					ServiceLauncher.launchService(account, getContext(), serviceModule);
				}
			}
		});
	}

	private void loadMenus() {
		// A null result leaves the current menu untouched.
		Observable<List<ServiceModule>> serviceMenuCall = ServiceLauncher.requestServices(account.getAccessToken(),
				serviceGroup.getServiceId());
		subscribe(serviceMenuCall.subscribe(new ServiceResultSubscriber(getContext()) {
			@Override
			public void onNext(Object o) {
				@SuppressWarnings("unchecked")
				List<ServiceModule> serviceModules = (List<ServiceModule>) o;
				onMenusLoaded(serviceModules);
			}

			public void onMenusLoaded(List<ServiceModule> serviceModules) {
				if (serviceModules != null) {
					serviceMenuAdapter.setMenus(serviceModules);
				}
			}
		}));
	}

	private void loadMessages(Integer lastId) {
		// With no group, -1 is sent as the service id.
		final int serviceId = serviceGroup == null ? -1 : serviceGroup.getServiceId();
		// The hosting activity must implement ValueProvider, or this cast throws
		// ClassCastException.
		Integer memberId = ((ValueProvider) getActivity()).getValue();
		// lastId goes in the fifth argument with null in the fourth and sixth, where updateMessage
		// passes 1 and a row index instead.
		Observable<List<Message2>> messageCall = PackageApi.fetchMessages(account.getAccessToken(), serviceId, memberId,
				null, lastId, null);

		subscribe(messageCall.subscribe(new ResultDispatchSubscriber(getContext()) {
			@Override
			public void onNext(Object o) {
				@SuppressWarnings("unchecked")
				List<Message2> messageList = (List<Message2>) o;
				onMessagesLoaded(messageList);
			}

			public void onMessagesLoaded(List<Message2> messageList) {

				if (binding.rootScrollView.isRefreshing()) {
					binding.rootScrollView.onRefreshComplete();
				}
				// Results are appended through addMessages, then updateEmptyState picks the list
				// or the hint by row count.
				messageAdapter.addMessages(messageList);
				updateEmptyState();
			}
		}));
	}

	private void updateMessage(final int index) {
		final int serviceId = serviceGroup == null ? -1 : serviceGroup.getServiceId();
		Integer memberId = ((ValueProvider) getActivity()).getValue();
		Observable<List<Message2>> packageRequest = PackageApi.fetchMessages(account.getAccessToken(), serviceId,
				memberId, 1, null, index);

		subscribe(packageRequest.subscribe(new ResultDispatchSubscriber(getContext()) {
			@Override
			public void onNext(Object o) {
				@SuppressWarnings("unchecked")
				List<Message2> messageList = (List<Message2>) o;
				onMessagesLoaded(messageList);
			}

			public void onMessagesLoaded(List<Message2> messageList) {
				if (binding.rootScrollView.isRefreshing()) {
					binding.rootScrollView.onRefreshComplete();
				}
				// Only the first returned message is used; it replaces the row at index in the
				// adapter's own list and only that row is redrawn.
				Message2 updated = messageList.get(0);
				messageAdapter.getMessages().set(index, updated);
				messageAdapter.notifyItemChanged(index);
				updateEmptyState();
			}
		}));
	}

	private void initMessageList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		binding.messageList.setLayoutManager(layoutManager);

		// The adapter and its click listener are created once per fragment instance. The layout
		// manager and the adapter are set on every call, so a recreated view shows the same list.
		if (messageAdapter == null) {
			messageAdapter = new MessageListAdapter();
			// 注册监听器，用于消息Item的点击回调。
			messageAdapter.setListener(new ItemClickListener() {
				@Override
				public void onItemClick(Object obj) {
					if (null != obj && obj instanceof Message2) {
						final Message2 message = (Message2) obj;
						// The message is marked read locally before its detail screen opens.
						message.setRead(true);
						MessageDetailActivity.launchWithMessage(getActivity(), account, serviceGroup.getServiceId(),
								message);
					}

				}
			});
		}
		binding.messageList.setAdapter(messageAdapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> coreRefreshView) {
		refreshMessages(true);
		// The indicator is completed at once; the request's callback completes it again only if it
		// is still refreshing.
		coreRefreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> coreRefreshView) {
		// Posted to the list's queue, so the label is set after the current pass, showing the
		// current time in DateUtils.FULL_PATTERN.
		binding.messageList.post(new Runnable() {
			@Override
			public void run() {
				binding.rootScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(buildLastUpdatedText());
			}
		});
		refreshMessages(false);
		coreRefreshView.onRefreshComplete();
	}

	private String buildLastUpdatedText() {
		long currentTimeMillis = System.currentTimeMillis();
		String label = DateUtils.format(currentTimeMillis, DateUtils.FULL_PATTERN);
		// The "last_updated" string is found by name and used as a format with the time label as
		// its one argument.
		return String.format(getResources().getString(ResourceUtils.getStringId(getActivity(), "last_updated")), label);
	}

	@TargetApi(19)
	@Override
	public void onStart() {
		super.onStart();

		// In debug builds, switch on 'LoaderManager.DEBUG' via reflection.
		if (AppConfig.DEBUG)
			try {
				Field declaredField = getLoaderManager().getClass().getDeclaredField("DEBUG");
				declaredField.setAccessible(true);
				declaredField.setBoolean(this, true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		// messageAdapter exists here because onViewCreated runs before onStart; each start
		// requests menus and messages again.
		loadMenus();
		loadMessages(messageAdapter.resetAndGetLastId(false));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registration ends only here, so events still reach the fragment after its view is
		// destroyed while the instance lives.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ServiceSelection selection) {
		// A null selection, an enabled one, or one without a service reloads the whole list; only
		// a disabled selection with a service refreshes a single message.
		if (selection == null || selection.isEnabled() || selection.getService() == null) {
			refreshMessages(true);
			return;
		}

		// index tracks the adapter position: a match on the third message calls updateMessage(2).
		// Only the first match is refreshed, and no match does nothing.
		int index = -1;
		for (Message2 message : messageAdapter.getMessages()) {
			++index;
			if (message.getMessageId() == selection.getService().getMessageId()) {
				// 重复的消息将被更新。
				updateMessage(index);
				break;
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PlaceholderEvent event) {
		// Any PlaceholderEvent posted while registered finishes the hosting activity.
		getActivity().finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrderEvent event) {
	}

	public void refreshMessages(boolean smooth) {
		// refreshMessages passes smooth on to resetAndGetLastId and loads messages after the id it
		// returns.
		loadMessages(messageAdapter.resetAndGetLastId(smooth));
	}

	private void updateEmptyState() {
		// With zero rows the list is hidden and the hint text shown; otherwise the reverse.
		if (messageAdapter.getItemCount() > 0) {
			binding.messageList.setVisibility(View.VISIBLE);
			binding.hintText.setVisibility(View.GONE);
		} else {
			binding.messageList.setVisibility(View.GONE);
			binding.hintText.setVisibility(View.VISIBLE);
		}
	}

}
