/*
 * Two-tab container for a face service. newInstance packs the account, the service module and the
 * service id into the arguments. initPager gives this fragment's arguments to a detail page and a
 * history page, sets them on a ViewPager and binds an indicator to it. The key strings written
 * here must match those read by both pages.
 */
package com.sellarel.subscribe.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.FragmentPageAdapter;
import com.sellarel.subscribe.adapter.FragmentPageAdapter.PageItem;
import com.sellarel.subscribe.databinding.FaceContainerFragmentBinding;
import com.sellarel.subscribe.model.ServiceModule;

import java.util.ArrayList;
import java.util.List;

public class ServiceTabFragment extends BaseFragment {

	private FaceContainerFragmentBinding binding;
	private FragmentPageAdapter pagerAdapter;

	public static ServiceTabFragment newInstance(Account account, ServiceModule serviceMenu, int serviceId) {
		ServiceTabFragment fragment = new ServiceTabFragment();
		Bundle args = new Bundle();
		args.putSerializable(Account.TAG, account);
		args.putSerializable("ServiceMenu", serviceMenu);
		args.putInt("key:service_id", serviceId);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without binding here; binding is created in onViewCreated, so it is null until
		// then.
		return inflater.inflate(R.layout.fragment_face_container, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		binding = DataBindingUtil.bind(view);
		initPager();
	}

	private void initPager() {
		// The child fragment manager ties the two pages' lifecycles to this fragment.
		pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
		pagerAdapter.setPages(buildPages());
		binding.viewPager.setAdapter(pagerAdapter);
		// The adapter is set before the indicator is attached and populated, so the indicator
		// finds both pages and their titles.
		binding.indicator.setViewPager(binding.viewPager);
		binding.indicator.populate();
	}

	private List<PageItem> buildPages() {
		List<PageItem> pages = new ArrayList<>();
		PageItem pageItem = new PageItem();
		// Both pages are given this fragment's arguments; their order in the list is the tab
		// order, with details first and history second.
		pageItem.fragment = FaceServiceDetailFragment.newInstance(getArguments());
		pageItem.title = getString(R.string.service_des);
		pages.add(pageItem);
		pageItem = new PageItem();
		pageItem.fragment = FaceHistoryFragment.newInstance(getArguments());
		pageItem.title = getString(R.string.history_record);
		pages.add(pageItem);
		return pages;

	}
}
