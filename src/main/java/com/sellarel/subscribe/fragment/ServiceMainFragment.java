/*
 * Hosts three tabbed pages for one service group (service items, messages and doctor talk), each
 * built from the same account and group in the arguments. onCreateView reads the arguments and
 * onViewCreated finds the pager, the indicator and the unread hint. onActivityCreated, which runs
 * after both, builds the pages and wires the adapter and indicator. The starting tab is the
 * requested index when it is in range; otherwise it is the messages tab if the group has messages.
 * The fragment stays registered on EventBus from attach to detach, and an OrderEvent switches to
 * the messages tab.
 */
package com.sellarel.subscribe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.event.OrderEvent;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.TabPagerAdapter2;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceMainFragment extends BaseFragment {

	public static ServiceMainFragment newInstance(Account account, SubscribeService serviceGroup) {
		ServiceMainFragment fragment = new ServiceMainFragment();
		// 2 is only the initial capacity; the three-argument overload stores three entries and the
		// Bundle grows to fit.
		Bundle bundle = new Bundle(2);
		bundle.putSerializable("Account:current_account", account);
		bundle.putSerializable("ServiceGroup", serviceGroup);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * index is a tab position, 0 service items, 1 messages, 2 doctor talk; values outside 0 to 2
	 * fall back to the choice made in onActivityCreated.
	 */
	public static ServiceMainFragment newInstance(Account account, SubscribeService serviceGroup, int index) {
		ServiceMainFragment fragment = new ServiceMainFragment();
		Bundle bundle = new Bundle(2);
		bundle.putSerializable("Account:current_account", account);
		bundle.putSerializable("ServiceGroup", serviceGroup);
		bundle.putInt("def_page", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	private TabPagerAdapter2 pagerAdapter;
	private SubscribeService serviceGroup;
	/**
	 * -1 means no tab was requested.
	 */
	private int defaultPage = -1;
	private Account account;
	/**
	 * The {@link PageEnableViewPager} that will display the fragment.
	 */
	private PageEnableViewPager pager;
	/**
	 * {@link TabIndicator} indicate the different tab.
	 */
	private TabIndicator pagerIndicator;
	private Fragment[] pages;
	ImageView doctorTalkHint;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// 1. 获取传参
		account = (Account) getArguments().getSerializable("Account:current_account");
		serviceGroup = (SubscribeService) getArguments().getSerializable("ServiceGroup");

		// A missing key gives -1, matching the field default, so the one-index factory and the
		// two-argument one share a path.
		defaultPage = getArguments().getInt("def_page", -1);

		// 2. 加载顶部布局
		return inflater.inflate(R.layout.fragment_service_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pager = (PageEnableViewPager) view.findViewById(R.id.pevp_fsm_pager);
		pagerIndicator = (TabIndicator) view.findViewById(R.id.tpri_fsm_indicator);

		// 医生说提示图标
		doctorTalkHint = (ImageView) view.findViewById(R.id.iv_doctor_talk_hint);
		// The group must be in the arguments; a fragment built without it fails here.
		if (serviceGroup.isNoticeUnread()) {
			doctorTalkHint.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the hint's space in the layout, while opening the doctor talk tab
			// later sets it GONE.
			doctorTalkHint.setVisibility(View.INVISIBLE);
		}

		pager.setPagingEnabled(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter field survives a recreated view, but the pages are rebuilt on every call and
		// set on it again.
		if (pagerAdapter == null) {
			ArrayList<String> tabTitles = new ArrayList<>(3);
			tabTitles.add("服务项目");
			tabTitles.add("我的消息");
			tabTitles.add("医生说");
			pagerAdapter = new TabPagerAdapter2(getActivity(), getChildFragmentManager(), tabTitles);
		}

		pages = new Fragment[] { ServiceProjectFragment.newInstance(account, serviceGroup),
				MessageListFragment.newInstance(account, serviceGroup),
				DoctorTalkFragment.newInstance(account, serviceGroup) };

		pagerAdapter.setFragments(pages);
		pager.setAdapter(pagerAdapter);
		pagerIndicator.setViewPager(pager);
		pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position 2 is the doctor talk tab; opening it hides the unread hint until the
				// view is created again.
				if (position == 2) {
					doctorTalkHint.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Example: def_page 2 opens doctor talk, while -1 or 5 falls back to messages when
		// isMessageExist is true and to service items when it is false.
		if (defaultPage >= 0 && defaultPage < pages.length) {
			pagerIndicator.setCurrentTab(defaultPage);
		} else {
			pagerIndicator.setCurrentTab(serviceGroup.isMessageExist() ? 1 : 0);
		}

		pagerIndicator.populate();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrderEvent event) {
		// Index 1 is the messages tab; pagerIndicator stays null until onViewCreated, so earlier
		// events do nothing.
		if (pagerIndicator != null && pages.length >= 2) {
			pagerIndicator.setCurrentTab(1);
		}
	}

}
