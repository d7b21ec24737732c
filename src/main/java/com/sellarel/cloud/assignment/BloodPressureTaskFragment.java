/*
 * Shows one blood-pressure assignment: its progress toward a target count, the newest cached
 * reading, and buttons that open manual input or device measurement. onStart takes the Assignment
 * from the arguments and the blood-pressure module, draws from the local cache at once, and starts
 * a server refresh. That refresh's callback parses into the same Assignment object, reloads the
 * newest record and redraws. The fragment listens on PropertyCenter from onCreate to onDestroy, so
 * a "property_refresh_my_modules" event starts the same refresh. The assignment survives
 * recreation through onSaveState and onRestoreState.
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
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.DisplayUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.widget.ProgressMonitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BloodPressureTaskFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener
{

	private View rootView;

	private TextView measureCountView;
	private TextView lastMeasureTimeView;
	private TextView bloodPressureResultView;
	private TextView rateResultView;
	private TextView socialTipView;
	private TextView buyDeviceView;
	
	private ImageView resultTypeIcon;
	private ImageView completeIcon;

	private Button manualInputButton;
	private Button cloudMeasureButton;
	
	private BloodPressureModule module;
	
	private LinearLayout withDataLayout;
	private LinearLayout withoutDataLayout;
	
	/**
	 * Newest cached reading, or null when the cache is empty; showTaskInfo picks the with-data or
	 * without-data layout from this field.
	 */
	private BloodPressure latestRecord;

	private ProgressMonitor progressMonitor;
	
	/**
	 * Set from the fragment arguments in onStart unless already restored, then updated in place by
	 * the server refresh callback.
	 */
	private Assignment assignment = null;

	/**
	 * Passed as the id extra when the action bar's right button opens the introduction page.
	 */
	private int attentionId = 4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the root element of the layout are
		// not applied.
		rootView = inflater.inflate(R.layout.fragment_pregnancy_bloodpresure,
				null);
		// Empty in this class, and the fields below are still unbound when it runs.
		refreshData();
		measureCountView = (TextView) rootView.findViewById(R.id.tv_measure_num);
		lastMeasureTimeView = (TextView) rootView
				.findViewById(R.id.tv_last_measure_time);
		bloodPressureResultView = (TextView) rootView
				.findViewById(R.id.tv_bloodpresure_result);
		rateResultView = (TextView) rootView.findViewById(R.id.tv_rate_result);
		socialTipView = (TextView) rootView.findViewById(R.id.tv_blood_pressure_social);
		buyDeviceView = (TextView) rootView.findViewById(R.id.tv_buy_blood_pressure_device);
		resultTypeIcon = (ImageView) rootView.findViewById(R.id.iv_resulttype);
		manualInputButton = (Button) rootView.findViewById(R.id.btn_manual_input);
		cloudMeasureButton = (Button) rootView.findViewById(R.id.btn_cloud_measure);
		completeIcon = (ImageView) rootView.findViewById(R.id.iv_complete);
		progressMonitor = (ProgressMonitor) rootView.findViewById(R.id.progressMonitor1);
		withDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_with_data);
		withoutDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_without_data);
		return rootView;
	}

	/**
	 * 显示提示信息
	 */
	private void showTaskInfo() {
		// Nothing is drawn until an assignment exists; every view used below is bound in
		// onCreateView, so this must run after it.
		if (assignment != null) {
			progressMonitor.setTotalProgress(assignment.getProgressTotal());
			progressMonitor.setCurrentProgress(assignment.getProgress());
			
			// The check mark shows once the monitor reports that the current progress has reached
			// the total.
			completeIcon.setVisibility(progressMonitor.isComplete()?(View.VISIBLE):(View.INVISIBLE));
			
			measureCountView.setText(String.valueOf(assignment
					.getProgress()));
			if (latestRecord == null) {
				withDataLayout.setVisibility(View.GONE);
				withoutDataLayout.setVisibility(View.VISIBLE);
			}else{
				withDataLayout.setVisibility(View.VISIBLE);
				withoutDataLayout.setVisibility(View.GONE);
				// The measure time is multiplied by 1000 before formatting, which treats it as
				// seconds and gives the formatter milliseconds.
				lastMeasureTimeView.setText(""
						+ DateUtils.DATE_FORMAT.format(latestRecord
								.getMeasureTime() * 1000));
				// intValue drops the fraction, so readings of 120.7 and 80.4 display as "120/80".
				String text = latestRecord.getHigh().intValue() + "/"
						+ latestRecord.getLow().intValue();
				bloodPressureResultView.setText(text);
				rateResultView.setText("" + latestRecord.getRate());
				int resourceId = module.getRecordStateResourceId(latestRecord);
				resultTypeIcon.setBackgroundResource(resourceId);
			}
			socialTipView.setText(assignment.getSnstip() == null ? "" : assignment.getSnstip());
			// Listeners are attached each time the info is drawn; setting the same listener again
			// just replaces it.
			buyDeviceView.setOnClickListener(this);
			manualInputButton.setOnClickListener(this);
			cloudMeasureButton.setOnClickListener(this);
			withDataLayout.setOnClickListener(this);
			// The tip text reacts to taps only in debug builds, where it shows unit conversions.
			if(AppConfig.DEBUG){
				socialTipView.setOnClickListener(this);
			}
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
			TaskIntroductionActivity.start(getActivity(), "file:///android_asset/attention_bp.html", this.attentionId);
		}
			break;
		case R.id.ll_with_data: {
			// Reachable only through the with-data layout, which showTaskInfo makes visible only
			// while latestRecord is non-null; the record's measure UID selects what
			// MeasureDataActivity opens.
			MeasureDataActivity.startForRecord(getActivity(), 268435457, latestRecord.getMeasureUID(), module);
		}
		break;
		case R.id.btn_manual_input:{
			// Both buttons share the module's single measure proxy, so the type key is rewritten
			// before every launch to tell MeasureActivity which mode to open.
			module.getMeasureFragmentProxy().putValue("key_measuretype", "input");
			MeasureActivity.start(getActivity(), module.getMeasureFragmentProxy());
		}	
			break;
		case R.id.btn_cloud_measure:{
			module.getMeasureFragmentProxy().putValue("key_measuretype", "measure");
			MeasureActivity.start(getActivity(), module.getMeasureFragmentProxy());
		}
			break;
		case R.id.tv_blood_pressure_social:{
			// Debug aid: three toasts show 42 and 46 px converted to sp and 150 px converted to dp
			// for the current screen.
			Toasts.showMessage(getActivity(),""+DisplayUtils.pxToSpInt(getActivity(), 42.0F));
			Toasts.showMessage(getActivity(),""+DisplayUtils.pxToSpInt(getActivity(), 46.0F));
			Toasts.showMessage(getActivity(),""+DisplayUtils.pxToDp(getActivity(), 150.0F));
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新任务执行状态的数据
	 */
	private void refreshTaskState() {
		// Without a logged-in account or an assignment there is nothing to sync, so the refresh is
		// skipped with an error log.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account == null) {
			Log.e(getClass().getSimpleName(), "通常是账号被注销的情况，请检查");
			return;
		}
		if (assignment == null) {
			Log.e(getClass().getSimpleName(), "检查页面数据是否被销毁");
			return;
		}
		final AccountUpdateTask task = new AccountUpdateTask(account,
				assignment.getTaskId(), null, null);
		task.setCallback(new TaskCallback() {
			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);
				// The result is cast without a check, so the update task must deliver a
				// JsonTaskResult; a null data payload leaves the assignment and the screen
				// unchanged.
				JsonTaskResult jsonResult = (JsonTaskResult) result;
				if (jsonResult.getData() != null) {
					// Parses into the existing Assignment rather than replacing it, so the
					// reference held here and written by onSaveState stays the same object.
					Assignment.parse(assignment, jsonResult.getData());
					loadLatestRecord();
					// Redraws only while the fragment is visible; otherwise onStart redraws from
					// the updated assignment the next time it starts.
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
		List<BloodPressure> list = ((BloodPressureCache) module.getCacheController()
				.getModel()).read(new TreeNode<DataItem>());
		// The cache is read with an empty tree node and its first entry is taken as the newest; a
		// null or empty list clears the record.
		if (list != null && list.size() > 0) {
			latestRecord = list.get(0);
		} else {
			latestRecord = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		//关于有可能无任务的逻辑处理
		if (getArguments() == null || !getArguments().containsKey("key_assignment")) {
			// Without an assignment argument the page has nothing to show, so the hosting activity
			// is closed.
			getActivity().finish();
			return;
		}
		// A restored or already refreshed assignment is kept; the argument fills the field only
		// when it is empty.
		if (assignment == null) {
			assignment = (Assignment) getArguments().getSerializable("key_assignment");
		}
		
		// Looked up on each start; loadLatestRecord and the click handlers depend on it, so it
		// must be set before them.
		module = (BloodPressureModule) MeasureProxies.getModuleByDevice(MeasureDevice2.BP);
		
		// The refresh runs asynchronously; the next two calls draw the cached state right away,
		// and the callback redraws when the server answers.
		refreshTaskState();
		loadLatestRecord();
		showTaskInfo();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events without a name are ignored, and only the module refresh event triggers a sync.
		if (evt == null || evt.getPropertyName() == null) {
			return;
		}
		if (evt.getPropertyName().equals("property_refresh_my_modules")) {
			refreshTaskState();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so PropertyCenter holds no reference to this
		// fragment after it is destroyed.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}
	
	/**************************以下是Fragment生命周期***************************************/
	
	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();
		// Draws whatever assignment is already present; while the field is still null this does
		// nothing.
		showTaskInfo();
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		if(savedInstanceState != null) {
			// Reads the same key that onSaveState writes, so a recreated fragment keeps the
			// refreshed assignment instead of the original argument.
			assignment = (Assignment)savedInstanceState.getSerializable("blood_presure_task");
		}
	}
	
	@Override
	protected void onSaveState(Bundle outState) {
		outState.putSerializable("blood_presure_task", assignment);
		super.onSaveState(outState);
	}
}
