/*
 * Shows check-list factors in a vertical RecyclerView with dividers between rows. onCreateView
 * sets up the list, and onActivityCreated then creates an empty adapter. onStart, which runs after
 * both, fills the adapter from CheckListModule.getShowInspect.
 */
package com.sellarel.cloud.archive.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.adapter.CheckListAdapter;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

public class CheckListFragment extends BaseFragment {
	private CheckListAdapter adapter;
	private RecyclerView recyclerView;

	public static CheckListFragment newInstance() {
		CheckListFragment fragment = new CheckListFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载布局
		View contentView = inflater.inflate(R.layout.container_recyclerview, null);
		// 配置相关参数
		recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_checklist);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		// Tells the RecyclerView that item changes never alter its own size, so it can skip
		// relayout of itself.
		recyclerView.setHasFixedSize(true);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdapter();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The factors are reloaded on every onStart, so returning to this screen shows the current
		// list. The null check covers a call before initAdapter has created the adapter.
		refreshFactors();
	}

	private void initAdapter() {
		// A new, empty adapter is built on each onActivityCreated, so after view recreation the
		// list stays empty until onStart refreshes it.
		adapter = new CheckListAdapter(getActivity());
		recyclerView.setAdapter(adapter);
	}

	private void refreshFactors() {
		if (adapter != null) {
			adapter.setFactors(CheckListModule.getShowInspect());
		}
	}
}
