/*
 * Shows the progress of a fetal movement monitoring assignment with the latest fetal movement
 * record from the module's local cache, and opens the measurement or record detail screens. The
 * assignment comes from the arguments or saved state; onStart gets the module, sends a server
 * refresh and renders. The refresh callback passes the response and the held assignment to
 * Assignment.parse, reloads the record and redraws only while visible. From onCreate to onDestroy
 * the fragment is a PropertyCenter listener, refreshing again on "property_refresh_my_modules".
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
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.task.AccountUpdateTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementModule;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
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
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.widget.ProgressMonitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 任务.胎动Fragment
 *
 */
public class FetalMovementFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener {

	private Assignment assignment;
	/**
	 * Latest cached record, or null when there is none; it decides which of the two layouts
	 * showTaskInfo displays.
	 */
	private FetalMovement fetalMovementRecord;
	private View rootView;
	private TextView measureNumText;
	private TextView lastMeasureTimeText;
	private TextView resultText;
	private TextView buyDeviceText;
	private TextView socialText;
	private ImageView resultTypeImage;
	private ImageView completeImage;
	private Button measureButton;
	private ProgressMonitor progressMonitor;
	private LinearLayout withDataLayout;
	private LinearLayout withoutDataLayout;
	private FetalMovementModule fetalMovementModule;
	private MeasureProxy<?> measureProxy;

	/**
	 * Reads the assignment from the arguments, asks the server for a fresh copy, then loads the
	 * latest cached record and renders it. loadLatestRecord must run before showTaskInfo, since the
	 * render reads fetalMovementRecord.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (getArguments() == null || !getArguments().containsKey("key_assignment")) {
			getActivity().finish();
			return;
		}

		if (assignment == null)
			assignment = (Assignment) getArguments().getSerializable("key_assignment");
		// loadLatestRecord, showTaskInfo and onClick all depend on the module, so it is fetched
		// before they run.
		fetalMovementModule = (FetalMovementModule) MeasureProxies.getModuleByDevice(MeasureDevice2.FM);
		
		refreshTaskState();
		loadLatestRecord();
		showTaskInfo();
	}

	@Override
	protected void refreshData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pregnancy_fetal_movement, null);
		refreshData();
		// The views are bound here, before onStart calls showTaskInfo, which dereferences them.
		measureNumText = (TextView) rootView.findViewById(R.id.tv_measure_num);
		lastMeasureTimeText = (TextView) rootView.findViewById(R.id.tv_last_measure_time);
		resultText = (TextView) rootView.findViewById(R.id.tv_result);
		buyDeviceText = (TextView) rootView.findViewById(R.id.tv_buy_fetal_movement_device);
		socialText = (TextView) rootView.findViewById(R.id.tv_fetal_movement_social);
		completeImage = (ImageView) rootView.findViewById(R.id.iv_complete);
		resultTypeImage = (ImageView) rootView.findViewById(R.id.iv_result_type);
		measureButton = (Button) rootView.findViewById(R.id.btn_cloud_measure);
		progressMonitor = (ProgressMonitor) rootView.findViewById(R.id.progressMonitor1);
		withDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_with_data);
		withoutDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_without_data);
		return rootView;
	}

	// 读取最近一次胎动测量记录
	private void loadLatestRecord() {
		// An empty TreeNode is used as the read query and element 0 is taken as the latest record;
		// a null or empty list sets the field to null.
		FetalMovementCache cache = (FetalMovementCache) fetalMovementModule.getCacheController().getModel();
			List<FetalMovement> list = cache.read(new TreeNode<DataItem>());
			if (list != null && list.size() > 0) {
				fetalMovementRecord = list.get(0);				
			} else {
				fetalMovementRecord = null;
			}
	}


	// 根据任务进度和最近记录刷新界面
	private void showTaskInfo() {
		// Nothing is drawn without an assignment; progress feeds the ProgressMonitor, whose
		// isComplete decides whether completeImage is visible.
		if (assignment != null) {
			progressMonitor.setTotalProgress(assignment.getProgressTotal());
			progressMonitor.setCurrentProgress(assignment.getProgress());

			completeImage.setVisibility(progressMonitor.isComplete() ? View.VISIBLE : View.INVISIBLE);
			// 已测试次数
			String measureNumStr = String.valueOf(assignment.getProgress());
			// The count is the raw progress value, so a progress of 5 shows "5".
			measureNumText.setText(measureNumStr);

			// 设置无测量记录的界面
			if (fetalMovementRecord == null) {
				withoutDataLayout.setVisibility(View.VISIBLE);
				withDataLayout.setVisibility(View.GONE);
			} else {
				// The measure time is held in seconds and multiplied by 1000L for the formatter,
				// so 1500000000 becomes 1500000000000 milliseconds; the result is the average
				// movement value as text.
				withoutDataLayout.setVisibility(View.GONE);
				withDataLayout.setVisibility(View.VISIBLE);

				// 测量时间
				lastMeasureTimeText.setText("" + DateUtils.DATE_TIME_FORMAT.format(fetalMovementRecord.getMeasureTime().longValue() * 1000L));
				// 测量结果
				resultText.setText("" + fetalMovementRecord.getAvgFetal());

				// 获取对应状态的资源id
				int recordState = fetalMovementModule.getRecordStateResourceId(fetalMovementRecord);
				// The module maps the record to a drawable resource id for its state.
				resultTypeImage.setBackgroundResource(recordState);

			}
			// A null tip shows as empty text.
			socialText.setText(assignment.getSnstip() == null ? "" : assignment.getSnstip());
			// The click listener is attached here rather than in onActivityCreated, so it is set
			// only once a render with an assignment has run.
			withDataLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both listeners are attached before the super call; the views already exist because
		// onCreateView has run.
		measureButton.setOnClickListener(this);
		buyDeviceText.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
		// A saved assignment replaces the field, and onStart then keeps it instead of reading the
		// arguments.
		if (savedInstanceState != null) {
			// On a fresh instance savedInstanceState is null and the field stays unset until
			// onStart reads the arguments.
			assignment = (Assignment) savedInstanceState.getSerializable("fetal_movement_task");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key must match the one onActivityCreated reads back.
		outState.putSerializable("fetal_movement_task", assignment);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			getActivity().finish();
			break;
		case R.id.actionbar_right:
			TaskIntroductionActivity.start(getActivity(), "file:///android_asset/attention_fm.html", 3);
			break;
		case R.id.ll_with_data:
			// Reached from withDataLayout, which showTaskInfo shows only when a record was loaded;
			// opens the detail screen for that record's measure UID.
			MeasureDataActivity.startForRecord(getActivity(), 268435457, fetalMovementRecord.getMeasureUID(),
					fetalMovementModule);

			break;
		case R.id.btn_cloud_measure:
			// The proxy is kept in a field and handed to MeasureActivity to start a fetal movement
			// measurement.
			measureProxy = fetalMovementModule.getMeasureFragmentProxy();
			MeasureActivity.start(getActivity(), measureProxy);
			break;
		}

	}

	private void refreshTaskState() {
		// 刷新监测任务状态
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// With no current account or no assignment the refresh is skipped after logging.
		if (account == null) {
			Log.e(this.getClass().getSimpleName() + "", "通常是账号被注销的情况，请检查");
			return;
		}

		if (assignment == null) {
			Log.e(this.getClass().getSimpleName() + "", "检查页面数据是否被销毁");
			return;
		}

		// The request carries only the assignment's task id; the last two arguments are null.
		AccountUpdateTask accountUpdateTask = new AccountUpdateTask(account, assignment.getTaskId(), null, null);

		accountUpdateTask.setCallback(new TaskCallback() {
			@Override
			public void onPostExecute(int actionId, TaskResult result) {
				super.onPostExecute(actionId, result);
				// The result is cast to JsonTaskResult; null data leaves everything unchanged.
				JsonTaskResult rs = (JsonTaskResult) result;
				if (rs.getData() != null) {

					// After parsing, the record is reloaded, but the screen is redrawn only while
					// the fragment is visible; otherwise the next onStart shows the update.
					Assignment.parse(assignment, rs.getData());

					loadLatestRecord();
					if (isVisible())
						showTaskInfo();
				}
			}
		});

		accountUpdateTask.execute();

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events without a name are ignored; only "property_refresh_my_modules" starts a new
		// server refresh.
		if (evt != null && evt.getPropertyName() != null) {
			if (evt.getPropertyName().equals("property_refresh_my_modules")) {
				refreshTaskState();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is undone in onDestroy, so PropertyCenter stops calling this fragment after
		// it is destroyed.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

}
