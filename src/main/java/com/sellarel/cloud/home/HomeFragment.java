/*
 * Shows the current account's use-log feed in a vertical pull-to-refresh list, and swaps it for a
 * placeholder layout when the cache is empty. A UseLogController built in onActivityCreated holds
 * the data, and a HomeRecordAdapter registered as its observer renders it. Reloads start from
 * pulls at either end, from onStart, and from named events on PropertyCenter. The fragment joins
 * PropertyCenter in onAttach and leaves it in onDestroy, where it also detaches the adapter.
 * onCreateView must run before onActivityCreated, because initAdapter reads the recycler view that
 * onCreateView finds.
 */
package com.sellarel.cloud.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellarel.cloud.base.DevPanelActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.home.adapter.HomeRecordAdapter;
import com.sellarel.cloud.uselog.UseLogController;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase.State;
import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends BaseFragment implements PropertyChangeListener {
	/**
	 * The inflated view is kept across view recreation, so list state and the bound adapter
	 * survive.
	 */
	private View rootView;
	/**
	 * Stays null until onActivityCreated, so the methods that can run earlier check for null
	 * first.
	 */
	private UseLogController dataSource;
	private PullToRefreshRecyclerView pullToRefreshView;
	private HomeRecordAdapter adapter;
	private RelativeLayout placeHolder;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Removal happens in onDestroy rather than onDetach, so events can still arrive after
		// detaching; propertyChange filters those out.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the view is reused, it is first removed from its old parent, because Android throws
		// if a view that already has a parent is added to a container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
			placeHolder = (RelativeLayout) rootView.findViewById(R.id.rl_place_holder);
			pullToRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.pull_to_refresh_recycler_view);
			RecyclerView recyclerView = pullToRefreshView.getRefreshableView();
			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			// BOTH enables pulling from the top, which reloads, and from the bottom, which loads
			// more.
			pullToRefreshView.setMode(Mode.BOTH);
			initRefresh();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initRefresh() {
		pullToRefreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, State state, Mode direction) {
				// 更新下拉刷新的时间标签
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdatedLabel());

				// The loads are posted so they run after the pull event has finished dispatching,
				// not inside the widget's callback.
				if (state == State.RESET && direction == Mode.PULL_FROM_START) {
					pullToRefreshView.post(new Runnable() {
						@Override
						public void run() {
							loadData(true);
						}
					});
				}

				if (state == State.RESET && direction == Mode.PULL_FROM_END) {
					pullToRefreshView.post(new Runnable() {
						@Override
						public void run() {
							loadMore();
							pullToRefreshView.onRefreshComplete();
						}
					});
				}
				// This runs on every pull event, not only on RESET, so observers are notified and
				// the refresh indicator is cleared each time the pull state changes.
				dataSource.notifyObservers();
				refreshView.onRefreshComplete();
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The data source must exist first, because initAdapter reads dataSource.getCache().
		initDataSource();
		initAdapter();
	}

	/**
	 * 初始化数据源
	 */
	private void initDataSource() {
		if (dataSource == null) {
			dataSource = new UseLogController();
			dataSource.attachAccount(AccountProxy.getInstance().getCurrentAccount());
		}
	}

	/**
	 * 初始化UI列表控件所使用的Adapter
	 */
	private void initAdapter() {
		// The adapter is created once, but it is bound to the recycler view on every call.
		if (adapter == null) {
			adapter = new HomeRecordAdapter();
			adapter.setAccount(dataSource.getCache());
			dataSource.addObserver(adapter);
		}
		RecyclerView recyclerView = pullToRefreshView.getRefreshableView();
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The developer buttons live in the host activity's layout, not in this fragment's view,
		// so they are looked up after the activity exists.
		setupDevButtons();
		refreshAll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataSource != null) {
			// Without this, the controller would keep notifying an adapter whose fragment is gone.
			dataSource.deleteObserver(adapter);
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * With reset set, the refresh indicator is shown before the controller reloads. When the
	 * fragment is not added, the label and indicator are skipped, because getLastUpdatedLabel
	 * needs getActivity(). Both branches end the refresh.
	 */
	protected void loadData(boolean reset) {
		if (dataSource != null && pullToRefreshView != null) {
			if (isAdded()) {
				pullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdatedLabel());
				if (reset) {
					pullToRefreshView.setRefreshing(true, true);
				}
				dataSource.refresh();
				pullToRefreshView.onRefreshComplete();
			} else {
				dataSource.refresh();
				pullToRefreshView.onRefreshComplete();
			}
		}
	}

	protected void loadMore() {
		if (dataSource != null) {
			dataSource.loadMore();
			pullToRefreshView.onRefreshComplete();
		}
	}

	private String getLastUpdatedLabel() {
		// The formatted current time fills the placeholder in the last_updated string resource.
		String mLastUpdateTime = DateUtils.format(System.currentTimeMillis(), DateUtils.TIME_PATTERN);
		return String.format(getActivity().getResources().getString(R.string.last_updated), mLastUpdateTime);
	}

	/**
	 * Does nothing while the fragment is not visible, so whichever view was showing stays.
	 * Otherwise the list shows only when the cache holds at least one entry.
	 */
	private void updateEmptyState() {
		if (isVisible()) {
			if (adapter != null && dataSource != null && dataSource.getCache() != null && dataSource.getCache().size() > 0) {
				placeHolder.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.VISIBLE);
			} else {
				placeHolder.setVisibility(View.VISIBLE);
				pullToRefreshView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (isDetached()) {
			return;
		}
		// These names reset the controller before reloading, so the list is rebuilt from nothing.
		// The use-log names below only refresh and leave the empty state as it is.
		if (event.getPropertyName().equals("property_refresh_my_modules") || event.getPropertyName().equals("property_refresh_history_data")) {
			if (dataSource != null) {
				dataSource.reset();
			}
			refreshAll();
		}
		// This property name must match the firing side exactly, spelling included.
		// A record changed (measure screens fire one of the two names): the feed is read again.
		if ("property_refrash_uselog_update".equals(event.getPropertyName())
				|| "property_refresh_uselog_event".equals(event.getPropertyName())) {
			if (dataSource != null) {
				dataSource.refresh();
			}
		}
	}

	/**
	 * Reloads from the start, then asks for more. The empty-state check runs even without a data
	 * source, in which case it shows the placeholder.
	 */
	private void refreshAll() {
		if (dataSource != null) {
			loadData(true);
			loadMore();
		}
		updateEmptyState();
	}

	/**
	 * 仅开发者可用。
	 */
	private void setupDevButtons() {
		if (AppConfig.isDeveloper) {
			getActivity().findViewById(R.id.btn_print_data).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.btn_print_data).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// entries of type 4112 are counted as headers
					List<UseLog> useLogOfMemory = dataSource.getCache().snapshot();
					// For example, 10 entries with 2 of that type are reported as totalSize:10,
					// headerSize:2 , dataSize:8.
					int headerSizeOfMemory = 0;

					for (UseLog log : useLogOfMemory) {
						if (log.getType() == 4112) {
							headerSizeOfMemory++;
						}
					}

					// A second snapshot of the same cache, reported in the panel under the
					// list_view label.
					List<UseLog> useLogs = dataSource.getCache().snapshot();
					int headerSize = 0;

					for (UseLog log : useLogs) {
						if (log.getType() == 4112) {
							headerSize++;
						}
					}

					TreeNode<DataItem> treeNode = new TreeNode<DataItem>();
					// The weight is set to Integer.MAX_VALUE before the node is passed to read,
					// whose result the panel reports under disk.
					treeNode.setWeight(Integer.MAX_VALUE);

					List<UseLog> useLogOfDisk = dataSource.getCache().read(treeNode);

					DevPanelActivity.start(getActivity(),
							"list_view totalSize:" + useLogs.size() + ", headerSize:" + headerSize + " , dataSize:" + (useLogs.size() - headerSize) + "==>\n" + Arrays
									.toString(useLogs.toArray()) + "\n" +
									"memory totalSize:" + useLogOfMemory.size() + ", headerSize:" + headerSizeOfMemory + " , dataSize:" + (useLogOfMemory.size() - headerSizeOfMemory)
									+ "==>\n" + Arrays.toString(useLogOfMemory.toArray()) + "\n" + "disk size:"
									+ useLogOfDisk.size() + "==>\n" + Arrays.toString(useLogOfDisk.toArray()));
				}
			});
			getActivity().findViewById(R.id.btn_dev_refresh).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.btn_dev_refresh).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dataSource != null) {
						// The reset happens before the detach check, so the controller is cleared
						// even when no reload follows.
						dataSource.reset();
					}
					if (isDetached()) {
						return;
					}
					refreshAll();
				}
			});
			getActivity().findViewById(R.id.btn_dev_notify).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.btn_dev_notify).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fires the same event that propertyChange handles with a reset and a full
					// reload, so this fragment reacts to its own button.
					PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
				}
			});
		} else {
			// For non-developers, the buttons are hidden and their listeners dropped.
			getActivity().findViewById(R.id.btn_dev_refresh).setVisibility(View.GONE);
			getActivity().findViewById(R.id.btn_print_data).setVisibility(View.GONE);
			getActivity().findViewById(R.id.btn_dev_notify).setVisibility(View.GONE);
			getActivity().findViewById(R.id.btn_dev_refresh).setOnClickListener(null);
			getActivity().findViewById(R.id.btn_print_data).setOnClickListener(null);
			getActivity().findViewById(R.id.btn_dev_notify).setOnClickListener(null);
		}
	}

}
