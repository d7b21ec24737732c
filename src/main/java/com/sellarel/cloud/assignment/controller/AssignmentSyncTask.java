/*
 * Syncs assignments with the server and opens the screen that belongs to an assignment.
 * createSyncTask builds a fetch for the current account; on success the parsed list is stored
 * through an AssignmentLoader and the loader's contents are then posted to the EventBus, and on
 * error the stored contents are posted anyway, so subscribers get a list in both cases.
 * openAssignment dispatches on type and subtype to a measure, detail, reminder, question,
 * medication or external view screen; every branch except "record" and "visit" checks the network
 * first.
 */
package com.sellarel.cloud.assignment.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sellarel.cloud.assignment.TaskDetailActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.task.GetAllAssignmentTask;
import com.sellarel.cloud.home.dao.AssignmentLoader;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.mcloud.sync.AbstractSyncTask;
import com.sellarel.medication.ActivityMedicationContainer;
import com.sellarel.medication.DoctorRemindActivity;
import com.sellarel.profile.ProfileActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AssignmentSyncTask extends AbstractSyncTask<Assignment> {

	/**
	 * The bus receives the loader's stored assignment list after each sync attempt.
	 */
	private EventBus eventBus;

	public AssignmentSyncTask(EventBus eventBus) {
		this.eventBus = eventBus;
		// The loader must exist before any callback from createSyncTask runs, since both result
		// branches read it.
		initTaskManager();
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * Bound to the account that is current at construction, while createSyncTask reads the current
	 * account again on each call.
	 */
	private AssignmentLoader taskManager;

	private void initTaskManager() {
		taskManager = new AssignmentLoader();
		taskManager.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
	}

	/**
	 * 与服务端的作业同步
	 */
	@Override
	protected BaseAsyncTask createSyncTask() {
		GetAllAssignmentTask mGetAllAssignmentTask = new GetAllAssignmentTask(AccountProxy.getInstance()
				.getCurrentAccount());
		mGetAllAssignmentTask.setCallback(new TaskCallback() {
			@Override
			public void onPostExecute(int resultCode, TaskResult data) {
				super.onPostExecute(resultCode, data);

				// The cast expects the fetch task to report a JsonTaskResult.
				JsonTaskResult mResult = (JsonTaskResult) data;
				switch (mResult.getErrorCode()) {
				case 0:
					final List<Assignment> assignments = Assignment.parse(mResult.getJson());
					// The event is posted only once the loader reports completion, so subscribers
					// read the stored list after this update rather than the raw parse.
					taskManager.updateAssignments(assignments, new OnCompleteListener() {

						@Override
						public void onComplete(int tag, Object result) {
							for (Assignment a : assignments) {
								Log.d("tasklog", a.getName() + ">" + a.getId());
							}
							getEventBus().post(taskManager.read());
						}
					});

					break;
				default:
					System.out.println("today:" + "get netrecords error:" + mResult.getErrorCode());
					// Any nonzero code still posts the previously stored list, so subscribers can
					// show the stored data.
					getEventBus().post(taskManager.read());
					break;
				}

			}
		});

		return mGetAllAssignmentTask;
	}

	/**
	 * A null assignment or a type not matched below does nothing.
	 */
	public static void openAssignment(Context context, Assignment assignment) {
		if (assignment != null) {
			if (TextUtils.equals(assignment.getType(), "record")) {
				// The subtype is mapped to a device; with no match the method logs and returns
				// without opening anything.
				MeasureDevice2 measureDevice = MeasureDevice2.fromTypeCode(assignment.getSubType());
				if (measureDevice == null) {
					Log.e("espresso", "未找到设备：" + assignment.getSubType());
					return;
				}
				MeasureProxy mProxy = ModuleManager.getInstance().getCurrentModule(measureDevice)
						.getMeasureFragmentProxy();
				// Default measure type; the "et" branch below overrides it with "input".
				mProxy.putValue("key_measuretype", "measure");

				if (TextUtils.equals(assignment.getSubType(), "et")) {
					// "et" records are entered by hand
					mProxy.putValue("need_to_record", true);
					mProxy.putValue("key_measuretype", "input");
					MeasureActivity.start(context, mProxy, false);
				} else {
					MeasureActivity.start(context, mProxy);
				}
			} else if (TextUtils.equals(assignment.getType(), "precheck")
					|| TextUtils.equals(assignment.getType(), "vaccine")
					|| TextUtils.equals(assignment.getType(), "education")
					|| TextUtils.equals(assignment.getType(), "ms")) {
				// These four types share the web detail page built by TaskFragmentProvider, as
				// "webview" does further down.
				if (NetworkUtils.isNetworkAvailable(context)) {
					TaskDetailActivity.start(context, new TaskFragmentProvider(), assignment);
				} else {
					Toast.makeText(context, R.string.error_net_connect, Toast.LENGTH_SHORT).show();
				}
			} else if (TextUtils.equals(assignment.getType(), "visit")) {
				// Unlike most branches, this one opens without checking the network.
				DoctorRemindActivity.start(context, assignment.getTaskId(), AccountProxy.getInstance().toBundle());
			} else if (TextUtils.equals(assignment.getType(), "ask")) {
				// 判断网络
				if (NetworkUtils.isNetworkAvailable(context)) {
					// 提问
					ProfileActivity.start(context, AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
							assignment.getSubType(), assignment.getName(), assignment.getTaskId(), "task");
				} else {
					Toast.makeText(context, R.string.error_net_connect, Toast.LENGTH_SHORT).show();
				}
			} else if (TextUtils.equals(assignment.getType(), "medicine")) {
				// Both branches open the same container and differ only in the "from" extra:
				// "task_dose" for subtype "dose", "task_dispensing" for any other medicine
				// subtype.
				if (TextUtils.equals(assignment.getSubType(), "dose")) {
					// 服药
					if (NetworkUtils.isNetworkAvailable(context)) {
						Intent mIntent = new Intent();
						mIntent.setClass(context, ActivityMedicationContainer.class);
						mIntent.putExtra("from", "task_dose");
						mIntent.putExtra("taskId", assignment.getTaskId());
						// Carries the account data from AccountProxy to the medication screen
						// along with the task id.
						mIntent.putExtras(AccountProxy.getInstance().toBundle());
						context.startActivity(mIntent);
					} else {
						Toast.makeText(context, R.string.error_net_connect, Toast.LENGTH_SHORT).show();
					}
				} else {
					// 配药
					if (NetworkUtils.isNetworkAvailable(context)) {
						Intent mIntent = new Intent();
						mIntent.setClass(context, ActivityMedicationContainer.class);
						mIntent.putExtra("from", "task_dispensing");
						mIntent.putExtra("taskId", assignment.getTaskId());
						mIntent.putExtras(AccountProxy.getInstance().toBundle());
						context.startActivity(mIntent);
					} else {
						Toast.makeText(context, R.string.error_net_connect, Toast.LENGTH_SHORT).show();
					}

				}
			} else if (TextUtils.equals(assignment.getType(), "pregend")) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					// 孕产期结束
					Toasts.showMessageWithDuration(context, "todo 孕产期结束", Toast.LENGTH_SHORT);
				} else {
					Toast.makeText(context, R.string.error_net_connect, Toast.LENGTH_SHORT).show();
				}
			} else if (TextUtils.equals(assignment.getType(), "webview")) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					TaskDetailActivity.start(context, new TaskFragmentProvider(), assignment);
				} else {
					Toast.makeText(context, R.string.error_net_connect, Toast.LENGTH_SHORT).show();
				}

			} else if (TextUtils.equals(assignment.getType(), "open")) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					// Opens the task's url, or a default page, in an external viewer
					Intent openTab = new Intent(Intent.ACTION_VIEW);
					openTab.setData(Uri.parse(TextUtils.isEmpty(assignment.getUrl()) ? "http://www.vendor-home.example"
							: assignment.getUrl()));
					// startActivity throws when no app can handle the view intent; catching it
					// turns the tap into a no-op instead of a crash.
					try {
						context.startActivity(openTab);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, R.string.error_net_connect, Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Null in gives null out and an empty list gives a zero-length array; otherwise elements are
	 * copied in order, so a list of 3 yields an array of length 3.
	 */
	public Assignment[] toArray(List<Assignment> assignments) {
		Assignment[] assignmentArray = null;

		if (assignments == null) {
			assignmentArray = null;
		} else {
			assignmentArray = new Assignment[assignments.size()];
			for (int i = 0; i < assignments.size(); i++) {
				assignmentArray[i] = assignments.get(i);
			}
		}

		return assignmentArray;
	}
}
