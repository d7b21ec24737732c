/*
 * Shows one blood-sugar assignment: its progress, the newest cached glucose reading with its
 * measuring-state label, and buttons for manual input or device measurement. onStart reads the
 * Assignment from the arguments and the blood-sugar module, renders from the local cache, then
 * starts a server sync. That sync's callback parses into the same Assignment, reloads the newest
 * reading and redraws when visible. PropertyCenter notifications named
 * "property_refresh_my_modules" start the same sync. Click listeners are attached once in
 * onFirstTimeLaunched, and the assignment is carried across recreation under its own saved-state
 * key.
 */
package com.sellarel.cloud.assignment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.AccountUpdateTask;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.widget.ProgressMonitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BloodSugarTaskFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener {

	private View rootView;

	private TextView measureCountView;
	private TextView lastMeasureTimeView;
	private TextView timeTypeView;
	private TextView resultView;
	private TextView buyDeviceView;
	private TextView socialTipView;

	private ImageView resultTypeIcon;
	private ImageView completeIcon;

	private Button manualInputButton;
	private Button cloudMeasureButton;

	private LinearLayout withDataLayout;
	private LinearLayout withoutDataLayout;
	
	/**
	 * Newest reading from the cache, or null; it decides which of the two layouts is shown, and
	 * the with-data click needs it.
	 */
	private BloodSugar latestRecord;
	
	private BloodSugarModule module;
	
	/**
	 * Filled from the arguments in onStart only when empty, then updated in place by each sync.
	 */
	private Assignment assignment = null;
	
	private ProgressMonitor progressMonitor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container without attaching it, so the fragment manager adds the
		// view itself.
		rootView = inflater.inflate(R.layout.fragment_pregnancy_bloodsugar, container, false);
		refreshData();
		measureCountView = (TextView) rootView.findViewById(R.id.tv_measure_num);
		lastMeasureTimeView = (TextView) rootView.findViewById(R.id.tv_last_measure_time);
		timeTypeView = (TextView) rootView.findViewById(R.id.tv_time_type);
		resultView = (TextView) rootView.findViewById(R.id.tv_result);
		buyDeviceView = (TextView) rootView.findViewById(R.id.tv_buy_blood_sugar_device);
		socialTipView = (TextView) rootView.findViewById(R.id.tv_blood_sugar_social);
		resultTypeIcon = (ImageView) rootView.findViewById(R.id.iv_result_type);
		manualInputButton = (Button) rootView.findViewById(R.id.btn_manual_input);
		completeIcon = (ImageView) rootView.findViewById(R.id.iv_complete);
		cloudMeasureButton = (Button) rootView.findViewById(R.id.btn_cloud_measure);
		progressMonitor = (ProgressMonitor) rootView.findViewById(R.id.progressMonitor1);
		withDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_with_data);
		withoutDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_without_data);

		// Registration happens here, each time the view is created, and is removed in onDestroy.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		return rootView;
	}

	private void showTaskInfo() {
		// Requires the views from onCreateView, and returns without drawing until an assignment is
		// set.
		if (assignment != null) {
			progressMonitor.setTotalProgress(assignment.getProgressTotal());
			progressMonitor.setCurrentProgress(assignment.getProgress());
			
			// Visible only once the monitor's current progress has reached its total.
			completeIcon.setVisibility(progressMonitor.isComplete()?(View.VISIBLE):(View.INVISIBLE));
			
			measureCountView.setText(String.valueOf(assignment.getProgress()));
			if (latestRecord == null) {
				withDataLayout.setVisibility(View.GONE);
				withoutDataLayout.setVisibility(View.VISIBLE);
			}else {
				withDataLayout.setVisibility(View.VISIBLE);
				withoutDataLayout.setVisibility(View.GONE);
				// The measure time is multiplied by 1000 before formatting, treating it as seconds
				// since the epoch.
				lastMeasureTimeView.setText("" + DateUtils.DATE_FORMAT.format(latestRecord.getMeasureTime() * 1000));
				// The record supplies its own display strings for the measuring state and the
				// sugar value, so no formatting happens here.
				timeTypeView.setText(latestRecord.getMeasureStateDisplay());
				resultView.setText(latestRecord.getSugarDisplay());
				int resourceId = module.getRecordStateResourceId(latestRecord);
				resultTypeIcon.setBackgroundResource(resourceId);
			}
			// A missing tip shows as empty text rather than the string "null".
			socialTipView.setText(assignment.getSnstip() == null ? "" : assignment.getSnstip());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ActionBar 左边按钮操作
		case R.id.actionbar_left: {
			getActivity().finish();
		}
			break;
		case R.id.actionbar_right: {
			// Opens the blood-sugar attention page with id 0.
			TaskIntroductionActivity.start(getActivity(), "file:///android_asset/attention_bs.html", 0);
		}
			break;
		case R.id.ll_with_data: {
			// Tappable only while the with-data layout is visible, which requires a non-null
			// latestRecord.
			MeasureDataActivity.startForRecord(getActivity(), 268435457, latestRecord.getMeasureUID(), module);
		}
		break;
		case R.id.btn_manual_input:{
			// The module's shared measure proxy carries the mode key, overwritten on each tap,
			// into MeasureActivity.
			module.getMeasureFragmentProxy().putValue("key_measuretype", "input");
			MeasureActivity.start(getActivity(), module.getMeasureFragmentProxy());
		}	
			break;
		case R.id.btn_cloud_measure:{
			module.getMeasureFragmentProxy().putValue("key_measuretype", "measure");
			MeasureActivity.start(getActivity(), module.getMeasureFragmentProxy());
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Null events and unnamed properties are ignored.
		if (evt == null || evt.getPropertyName() == null) {
			return;
		}
		if (evt.getPropertyName().equals("property_refresh_my_modules")) {
			refreshTaskState();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}
	
	/**
	 * 刷新任务执行状态的数据
	 */

	private void refreshTaskState() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// A missing account skips the sync with an error log instead of running the update task.
		if (account == null) {
			Log.e(getClass().getSimpleName(), "通常是账号被注销的情况，请检查");
			return;
		}
		// 在同步执行之前，要确保当前的Assignment已经有内容了。
		if (assignment == null) {
			Log.e(getClass().getSimpleName(), "检查页面数据是否被销毁");
			return;
		}
		final AccountUpdateTask task = new AccountUpdateTask(account, assignment.getTaskId(), null, null);
		task.setCallback(new TaskCallback() {
			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);
				// The cast assumes the update task yields a JsonTaskResult; null data leaves
				// everything unchanged.
				JsonTaskResult jsonResult = (JsonTaskResult) result;
				if (jsonResult.getData() != null) {
					// Fills the existing object, which keeps the reference that onSaveState
					// writes.
					Assignment.parse(assignment, jsonResult.getData());
					loadLatestRecord();
					// Redraws only while visible; otherwise the next onStart redraws from the
					// updated assignment.
					if (isVisible()) {
						showTaskInfo();
					}
				}
			}
		});
		task.execute();
	}

	@Override
	protected void refreshData() {
	}

	/**
	 * 保存最近一次的记录。
	 */
	private void loadLatestRecord() {
		// 列出所有历史记录
		List<BloodSugar> list = ((BloodSugarCache) module.getCacheController().getModel())
				.read(new TreeNode<DataItem>());
		// Logs every cached reading under the "Main" tag.
		Log.i("Main", list.toString());
		// The first entry is taken as the newest; a null or empty list clears latestRecord.
		if (list != null && list.size() > 0) {
			latestRecord = list.get(0);
		} else {
			latestRecord = null;
		}
	}

	/**************************以下是Fragment生命周期***************************************/
	
	@Override
	public void onStart() {
		super.onStart();
		// 关于有可能无任务的逻辑处理
		if (getArguments() == null || !getArguments().containsKey("key_assignment")) {
			// No assignment argument means there is nothing to show, so the host activity
			// finishes.
			getActivity().finish();
			return;
		}
		if (assignment == null) {
			assignment = (Assignment) getArguments().getSerializable("key_assignment");
		}

		// Must be set before loadLatestRecord and the click handlers use it.
		module = (BloodSugarModule) MeasureProxies.getModuleByDevice(MeasureDevice2.BS);

		// The sync is asynchronous; the cache read and draw that follow show local data right
		// away.
		refreshTaskState();
		loadLatestRecord();
		showTaskInfo();
	}
	
	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();
		showTaskInfo();

		// Listeners are set only here, once, so the views must already be bound by onCreateView;
		// the tip text gets no listener.
		manualInputButton.setOnClickListener(BloodSugarTaskFragment.this);
		cloudMeasureButton.setOnClickListener(BloodSugarTaskFragment.this);
		withDataLayout.setOnClickListener(BloodSugarTaskFragment.this);
		buyDeviceView.setOnClickListener(BloodSugarTaskFragment.this);
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		if(savedInstanceState != null) {
			// Restores the assignment saved by onSaveState under the same key, and it then takes
			// priority over the arguments in onStart.
			assignment = (Assignment)savedInstanceState.getSerializable("blood_sugar_task");
		}
	}
	
	@Override
	protected void onSaveState(Bundle outState) {
		outState.putSerializable("blood_sugar_task", assignment);
		super.onSaveState(outState);
	}
}
