/*
 * Lists today's assignments and opens one when tapped. An AssignmentSyncTask created on first
 * start owns a private EventBus. onStart registers this fragment on it, binds the adapter and
 * starts syncing, and onStop stops syncing, unregisters and drops the item listener. Results
 * arrive on the main thread as a List of Assignment and are filtered before the adapter gets them.
 * The adapter's assignments go into saved state as a parcelable array.
 */
package com.sellarel.cloud.assignment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellarel.cloud.assignment.controller.AssignmentSyncTask;
import com.sellarel.cloud.assignment.adapter.AdapterTaskToday;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskTodayFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private AdapterTaskToday adapter;
	private View rootView;
	private ListView listView;

	private AssignmentSyncTask syncTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_today_task, container,
				false);
		listView = (ListView) rootView
				.findViewById(R.id.lv_pregnancy_home_today_task);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only when both exist; the sync task converts the adapter's current list to an
		// array.
		if (syncTask != null && adapter != null) {
			outState.putParcelableArray("key_content",
					syncTask.toArray(adapter.getAssignments()));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (syncTask == null) {
			// A new EventBus rather than a shared one, so only this task's posts reach the
			// fragment.
			syncTask = new AssignmentSyncTask(new EventBus());
		}

		// 我们在每次界面变化的时候，重新注册事件
		if (rootView != null) {
			rootView.findViewById(R.id.tv_today_task_set).setOnClickListener(
					this);
		}

		// Guards against registering twice, which EventBus rejects.
		if (!syncTask.getEventBus().isRegistered(this)) {
			syncTask.getEventBus().register(this);
		}
		if (adapter == null) {
			adapter = new AdapterTaskToday(getActivity());
		}
		// The adapter and item listener are attached on every start because onStop clears the
		// listener.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		syncTask.startSync();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(List<Assignment> result) {
		Log.d("espresso", "更新数据成功,获取到" + result.size() + "个");
		// Removes entries with sub-type "df" in place and advances only when nothing was removed,
		// so back-to-back matches are all caught: [a, df, df, b] removes index 1 twice and ends as
		// [a, b].
		for (int i = 0; i < result.size();) {
			if(TextUtils.equals(result.get(i).getSubType(), "df")){
				result.remove(i);
			}else{
				i++;
			}
		}
		// The list handed over is the one posted on the bus, now filtered.
		adapter.setAssignments(result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_today_task_set: {
			break;
		}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item at the tapped position is passed to AssignmentSyncTask to open.
		Assignment assignment = (Assignment) adapter.getItem(position);
		AssignmentSyncTask.openAssignment(getActivity(), assignment);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops syncing and unregisters so no events arrive while stopped; onStart registers
		// again.
		if (syncTask != null) {
			syncTask.stopSync();
		}

		// 我们需要手动的让EventBus反注册，以保证安全性。
		if (syncTask != null && syncTask.getEventBus() != null) {
			syncTask.getEventBus().unregister(this);
		}

		listView.setOnItemClickListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
