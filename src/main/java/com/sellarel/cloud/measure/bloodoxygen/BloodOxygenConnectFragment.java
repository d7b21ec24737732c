/*
 * Drives the blood-oxygen connect screen. It turns the host MeasureActivity's connectState, and
 * the device messages that arrive through handleMeasureMessage(), into layouts, animations and
 * dialogs. Three java.util.Timer tasks run off the main thread and only post small integer codes
 * to uiHandler, which is what changes the views. cancelTimers() stops all three tasks and must run
 * before any of them is started again. The dialog field and errorShown are shared by every error
 * path. Exiting through onMeasureStart() finishes the host activity.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.comp.detect.adapter.ShowDeviceAdapter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureServiceClient;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialog;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 连接设备，进度指示。
 * 
 * @see {@link #hintTimer},{@link #openDeviceTimer}
 */
public class BloodOxygenConnectFragment extends MeasureBase implements View.OnClickListener {

	// 元素
	private View rootView;
	private LinearLayout connectInLayout;// 连接中容器
	private LinearLayout connectSuccessLayout;// 连接成功容器
	private ImageView connectFlagView;// 指示器
	private ImageView handView;// 血氧仪拿起动画屏幕
	private TextView tipText;// 底部配方
	private TextView versionText;// 底部版本号
	private Button startButton;// 开始测量
	private FrameLayout openDeviceLayout;// 演示动画
	/**
	 * Shared by the reconnect dialog and the not-supported dialog. showErrorDialog() dismisses and
	 * nulls it so a fresh one is built, while onDestroyView() only dismisses it and keeps the
	 * reference.
	 */
	private Dialog dialog;

	// Timer
	private Timer animTimer;// 指示器动画
	private TimerTask animTask;
	private Timer hintTimer;// 按钮Tips切换动画
	private TimerTask hintTask;
	private Timer openDeviceTimer;// 开机动画Timer
	private TimerTask openDeviceTask;// 开机动画

	// Value
	private int animIndex = 0;// 指示器动画状态标识
	/**
	 * The hint task posts this value as its message code. 3 makes uiHandler play the hand
	 * animation; the task then switches it to -1, which uiHandler ignores, so the hand plays once
	 * per start. A reconnect resets it to 3.
	 */
	private int hintCounter = 3;
	/**
	 * The open-device task posts this value unchanged, so every tick sends 5 and replays the open
	 * animation. A reconnect resets it to 5.
	 */
	private int openDeviceCounter = 5;

	/**
	 * Set while an error dialog is up or after the view is gone, and it blocks further error
	 * dialogs. Only a reconnect or a restore clears it.
	 */
	private boolean errorShown = false;

	private LayoutInflater inflater;
	/**
	 * Inflated again on each showDeviceList() call. createDeviceDialog() uses it as the dialog
	 * content, so that method must run after showDeviceList() has inflated it.
	 */
	private View dialogView;

	/**
	 * Set in onAttach by a cast, so the host must be a MeasureActivity; nearly every method here
	 * dereferences it.
	 */
	private MeasureActivity measureActivity;
	private ContactPerson contactPerson;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the fragment. Codes 0 to 2 are indicator frames from the anim task, 3 comes from the
	 * hint task and 5 from the open-device task. Any other code, such as -1, is dropped.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				connectFlagView.setImageResource(R.drawable.guideview_connection_01);
				break;
			case 1:
				connectFlagView.setImageResource(R.drawable.guideview_connection_02);
				break;
			case 2:
				connectFlagView.setImageResource(R.drawable.guideview_connection_03);
				break;
			case 3:// Anim Done.
				// getX() needs HONEYCOMB. Older SDKs use the on-screen position instead and skip
				// the animation while that position reads 0.
				if (CloudApplication.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
					handView.clearAnimation();
					AnimationHelper.playHandAnimation(handView, handView.getX());
				} else {
					int[] location = new int[2];
					handView.getLocationOnScreen(location);
					if (location[0] != 0) {
						AnimationHelper.playHandAnimation(handView, location[0]);
					}
				}
				break;
			case 5:
				startOpenAnimation(openDeviceLayout);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads contactPerson, so loadContactPerson() must already have run; onCreateView runs before onStart,
	 * which calls this.
	 */
	@Override
	protected void refreshData() {

		ActionBar mActionBar = this.measureActivity.getSupportActionBar();

		ActionBar.LayoutParams mActionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);
		LinearLayout actionTitleLayout = (LinearLayout) mView.findViewById(R.id.ll_action_title);
		TextView title = (TextView) mView.findViewById(R.id.actionbar_title);
		title.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
		title.setText(contactPerson.getDisplayName());
		ImageView selected = (ImageView) mView.findViewById(R.id.actionbar_iv);
		// 用户为本人，则有此项
		if (measureActivity.getMeasureProxy().getValue("key_is_self_enter", true)) {
			selected.setImageResource(R.drawable.guideview_ic_cutoveruser);
			actionTitleLayout.setOnClickListener(this);
		}
		RelativeLayout mActionBar_Left = (RelativeLayout) mView.findViewById(R.id.actionbar_left);
		mActionBar_Left.setOnClickListener(this);
		ImageView mActionBar_Left_IV = (ImageView) mView.findViewById(R.id.actionbar_left_img);
		mActionBar_Left_IV.setImageResource(R.drawable.personalinformationview_ic_cancel);

		TextView mActionbar_Right_TV = (TextView) mView.findViewById(R.id.actionbar_right_text);
		mActionbar_Right_TV.setText(getResources().getString(R.string.input_title));
		RelativeLayout mActionBar_Right = (RelativeLayout) mView.findViewById(R.id.actionbar_right);
		mActionBar_Right.setOnClickListener(this);
		mActionBar.setCustomView(mView, mActionBarLayoutParams);
		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM. Passing it alone clears the other display options,
		// so only the custom view shows.
		mActionBar.setDisplayOptions(16);
		mActionBar.setDisplayShowCustomEnabled(true);
		// 去除toolBar左右边距
		if (mActionBar.getCustomView() != null && mActionBar.getCustomView().getParent() != null) {
			// The cast assumes the custom view sits directly inside a Toolbar. Zero insets let the
			// custom layout span the full width.
			Toolbar parent = (Toolbar) (mActionBar.getCustomView().getParent());
			parent.setContentInsetsAbsolute(0, 0);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	private void loadContactPerson() {
		// The host gives the measured person, the account's own when none was picked.
		contactPerson = measureActivity.getContactPerson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Must run before refreshData() in onStart, which reads contactPerson.
		loadContactPerson();

		rootView = inflater.inflate(R.layout.fragment_oxygen_connect, container, false);
		connectInLayout = (LinearLayout) rootView.findViewById(R.id.oxygen_connect_in_ll);
		connectSuccessLayout = (LinearLayout) rootView.findViewById(R.id.oxygen_connect_success_ll);
		connectFlagView = (ImageView) rootView.findViewById(R.id.oxygen_connect_flag_iv);
		handView = (ImageView) rootView.findViewById(R.id.device_oxygen_hander);
		tipText = (TextView) rootView.findViewById(R.id.oxygen_connect_textTV);
		versionText = (TextView) rootView.findViewById(R.id.constans_version);
		versionText.setText(Constants.V_BLOODOXYGEN);
		startButton = (Button) rootView.findViewById(R.id.oxygen_connect_start_btn);
		openDeviceLayout = (FrameLayout) rootView.findViewById(R.id.oxygen_open_device_fl);
		rootView.findViewById(R.id.iv_user_guide_picture).setOnClickListener(this);
		rootView.findViewById(R.id.iv_user_guide_video).setOnClickListener(this);

		appendTip();
		return rootView;
	}

	private void appendTip() {
		// append() adds to whatever the tip already holds. Callers that replace the text therefore
		// call setText() first, while onCreateView appends once to the layout's own text.
		tipText.append("\n" + getString(R.string.sbo_blood_oxygen_once));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The dialog reference can outlive the view, because onDestroyView() dismisses it without
		// nulling it.
		if (dialog != null) {
			dialog.dismiss();
		}

		startButton.setOnClickListener(this);
		// The listener is attached first, so a restore into state 2 leaves a working start button.
		handleComeBack();
	}

	/**
	 * 创建重连Dialog
	 */
	private void showConnectDialog(String title, String msg) {
		// Built only when the dialog field is empty; showErrorDialog() clears it first, so each
		// error shows its own title and message. Nothing is shown here; showErrorDialog() shows it.
		if (dialog == null) {
			ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onConfirm() {// 重连
					dialog.dismiss();

					// Resets every value the timer tasks read and clears errorShown so the next
					// failure can show a dialog. showErrorDialog() already cancelled the timers,
					// so the start calls below create new ones.
					animIndex = 0;
					hintCounter = 3;
					openDeviceCounter = 5;
					errorShown = false;
					tipText.setText(R.string.measure_connect_open_device_bo);
					appendTip();
					connectFlagView.setImageResource(R.drawable.guideview_connection_01);
					reconnectDevice();

					// The listener can fire after the fragment is detached. The open animation is
					// then skipped, while the hint and open timers still start.
					if (getActivity() != null) {
						startOpenAnimation(measureActivity.getOpenDeviceView());
					}
					startHintTimer();
					startOpenTimer();
				}

				@Override
				public void onCancel() {// 退出测量
					dialog.dismiss();
					onMeasureStart();
				}
			};
			dialog = new ConfirmDialog(measureActivity, 1, confirmDialogListener,
					title, msg, getString(R.string.reconnect), getString(R.string.action_exitmeasure)).create();
		}
	}

	/**
	 * 重新搜索并连接血氧仪，页面保持不变。
	 */
	private void reconnectDevice() {
		// Only the shared state and a request to the service change here; the onConfirm() caller
		// resets the screen.
		measureActivity.connectState = MeasureActivity.STATE_SEARCHING;
		MeasureServiceClient.getInstance().sendMeasureTag(measureActivity.getDevice(), ":");
	}

	/**
	 * 显示错误Dialog.
	 */
	private void showErrorDialog(String title, String msg) {
		// The flag is set and the timers stop even when the activity is inactive and no dialog
		// appears. Later errors then stay silent until the flag is cleared.
		errorShown = true;
		cancelTimers();

		if (measureActivity == null || !measureActivity.isActive) {
			return;
		}

		if (dialog != null)
			dialog.dismiss();
		// Nulling forces showConnectDialog() to build a new dialog carrying this title and
		// message.
		dialog = null;
		showConnectDialog(title, msg);
		dialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		ActivityStatsHelper.start();
		// Rebuilds the custom action bar on every start, with the title taken from the
		// contactPerson loaded in onCreateView.
		refreshData();
	}

	@Override
	public void onStop() {
		ActivityStatsHelper.stop();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Stopping the timers first keeps late timer messages from reaching detached views.
		// Setting errorShown makes any device message that still arrives skip its error dialog.
		cancelTimers();
		errorShown = true;
		if (dialog != null) {
			dialog.dismiss();
		}
		dismissDeviceList();

		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_action_title:// 切换用户
			this.measureActivity.switchUser();
			break;
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		case R.id.actionbar_right:
			this.measureActivity.setMeasureType("input");
			this.measureActivity.showInput(null);
			break;
		case R.id.iv_user_guide_video:
			this.measureActivity.getMeasureProxy().showVideoGuide(getActivity());
			break;
		case R.id.iv_user_guide_picture:
			this.measureActivity.getMeasureProxy().openPictureGuide(getActivity());
			break;
		case R.id.oxygen_connect_start_btn:
			// The button acts only in state 2, the state dispatchState() shows as success.
			// startMeasure() itself accepts any state of 2 or more.
			if (measureActivity.connectState == 2) {
				startMeasure();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every restore clears errorShown. States -1, 4 and 5 restart the animations instead of going
	 * through dispatchState(), so a restore in those states shows no error dialog. State 0 only
	 * starts the timers.
	 */
	private void handleComeBack() {
		errorShown = false;
		if (measureActivity.connectState == 0) {
			startHintTimer();
			startOpenTimer();
		} else if (measureActivity.connectState == -1
				|| measureActivity.connectState == 4
				|| measureActivity.connectState == 5) {
			startOpenAnimation(measureActivity.getOpenDeviceView());
			startHintTimer();
			startOpenTimer();
		} else
			dispatchState();

	}

	/**
	 * Maps the host's connectState to a screen: 2 success, 3 connecting, 6 not supported, -1
	 * failed, 4 disconnected, 5 not found. Any other value leaves the screen unchanged.
	 */
	private void dispatchState() {
		switch (measureActivity.connectState) {
		case 6:
			showNotSupported();
			break;
		case 3:
			showConnecting();
			break;
		case 2:
			showConnectSuccess();
			break;
		case -1:
			showConnectFailed();
			break;
		case 4:
			showDisconnected();
			break;
		case 5:
			showDeviceNotFound();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showConnecting() {
		// Stops the hint and open-device loops and restarts the three-frame indicator, so only the
		// indicator animates while connecting.
		cancelTimers();
		tipText.setText(R.string.measure_connect_open_device_in);
		appendTip();
		startAnimTimer();

		openDeviceLayout.setVisibility(View.VISIBLE);
		// Older SDKs skip the alpha reset and only get the visibility change.
		if (CloudApplication.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2))
			openDeviceLayout.setAlpha(1F);
	}

	private void showConnectSuccess() {
		// All three loops stop. The indicator keeps its last frame and is hidden along with
		// connectInLayout.
		cancelTimers();
		startButton.setEnabled(true);
		connectSuccessLayout.setVisibility(View.VISIBLE);
		connectInLayout.setVisibility(View.GONE);

	}

	private void startMeasure() {
		if (measureActivity.connectState >= 2) {
			// 开始测量
			measureActivity.startMeasure(null);
		}
	}

	private void showConnectFailed() {
		connectInLayout.setVisibility(View.VISIBLE);
		connectSuccessLayout.setVisibility(View.GONE);
		startButton.setEnabled(false);
		// The layouts reset every time, but the dialog appears only while errorShown is clear.
		if (!errorShown)
			showErrorDialog(getString(R.string.bluetooth_connection_failure),
					getString(R.string.bluetooth_connection_mistakes));
	}

	private void showDisconnected() {
		connectSuccessLayout.setVisibility(View.GONE);
		connectInLayout.setVisibility(View.VISIBLE);
		startButton.setEnabled(false);

		// With connectState 0 or 3 only the layouts change. For example, a 1014 message arriving
		// while the host reports 3 disables the start button and shows no dialog.
		if (measureActivity.connectState != 0 && measureActivity.connectState != 3)
			if (!errorShown)
				showErrorDialog(getString(R.string.bluetooth_connection_error),
						getString(R.string.bluetooth_disconnect));
	}

	private void showDeviceNotFound() {
		// Unlike the failed and disconnected paths, this one leaves the layouts and the start
		// button as they are.
		if (!errorShown)
			showErrorDialog(getString(R.string.not_find_device), getString(R.string.bluetooth_no_fond_device));
	}

	private void showNotSupported() {
		// Ignores errorShown and overwrites the dialog field. Confirm exits measuring, and cancel
		// does nothing.
		ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm() {
				dialog.dismiss();
				onMeasureStart();
			}
		};
		dialog = new ConfirmDialog(measureActivity, 0, confirmDialogListener,
				getString(R.string.device_not_support), getString(R.string.device_not_support_details),
				getString(R.string.public_submit), null).create();
		dialog.show();
	}

	/**
	 * Always makes openDeviceLayout visible, but plays the animation on v. The timer path passes
	 * openDeviceLayout itself; the reconnect and restore paths pass the host's open-device view.
	 */
	private void startOpenAnimation(View v) {
		openDeviceLayout.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(measureActivity, R.anim.anim_open_device_alpha);
		v.startAnimation(anim);
	}

	private void startHintTimer() {
		if (hintTimer == null)
			hintTimer = new Timer();
		if (hintTask == null)
			hintTask = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = hintCounter;
					uiHandler.sendMessage(message);
					if (hintCounter == 3) {
						hintCounter = -1;
					}
				}
			};
		// First tick after 100 ms, then every 1600 ms. Only the first tick sends 3; later ticks
		// post -1 until cancelTimers() runs.
		hintTimer.schedule(hintTask, 100, 1600);
	}

	private void startOpenTimer() {
		if (openDeviceTimer == null)
			openDeviceTimer = new Timer();
		if (openDeviceTask == null)
			openDeviceTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = openDeviceCounter;
					uiHandler.sendMessage(message);
				}
			};
		// Begins 1600 ms in and replays the open animation every 800 ms until cancelled.
		openDeviceTimer.schedule(openDeviceTask, 1600, 800);
	}

	private void startAnimTimer() {
		if (animTimer == null)
			animTimer = new Timer();
		if (animTask == null)
			animTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = animIndex;
					uiHandler.sendMessage(message);
					if (animIndex == 2) {
						animIndex = -1;
					}
					animIndex++;
				}
			};

		// animIndex cycles 0, 1, 2: after sending 2 it is set to -1 and incremented back to 0.
		// Each frame lasts one 800 ms tick, so the cycle repeats every 2400 ms.
		animTimer.schedule(animTask, 0, 800);
	}

	/**
	 * Cancels and nulls each timer and task. The start methods rely on this, because a cancelled
	 * Timer or TimerTask cannot be scheduled again, so they only create new ones when the fields
	 * are null.
	 */
	private void cancelTimers() {
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
		if (animTask != null) {
			animTask.cancel();
			animTask = null;
		}
		if (hintTimer != null) {
			hintTimer.cancel();
			hintTimer = null;
		}
		if (hintTask != null) {
			hintTask.cancel();
			hintTask = null;
		}
		if (openDeviceTimer != null) {
			openDeviceTimer.cancel();
			openDeviceTimer = null;
		}
		if (openDeviceTask != null) {
			openDeviceTask.cancel();
			openDeviceTask = null;
		}
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		// 256 to 258 open, refresh and close the device picker. 512 carries a device status in
		// arg1: 1006 not found, 1012 connected, 1013 failed, 1014 disconnected, 1015 start
		// measuring. 513 switches to the connecting screen, and unknown codes are ignored.
		switch (msg.what) {
		case 256:
			showDeviceList();
			break;
		case 257:
			refreshDeviceList();
			break;
		case 258:
			dismissDeviceList();
			break;
		// Device Status Change.
		case 512:
			switch (msg.arg1) {
			case 1006:
				showDeviceNotFound();
				break;
			case 1012:
				showConnectSuccess();
				break;
			case 1013:
				showConnectFailed();
				break;
			case 1014:
				showDisconnected();
				break;
			case 1015:
				startMeasure();
				break;
			default:
				break;
			}
			break;
		case 513:
			showConnecting();
			break;
		default:
			break;
		}
	}

	/**
	 * Null whenever no picker exists. dismissDeviceList() nulls it so the next showDeviceList()
	 * builds a fresh one.
	 */
	private Dialog deviceDialog = null;
	private ListView deviceListView = null;
	private ShowDeviceAdapter deviceAdapter;
	private String[] devices = null;

	private void showDeviceList() {
		// A new content view and list are inflated on each call. An existing dialog is refilled
		// and shown again; otherwise the current device names build a new one.
		inflater = (LayoutInflater) measureActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.dialog_list, null);
		deviceListView = (ListView) dialogView.findViewById(R.id.device_list);
		if (deviceDialog != null) {
			refreshDeviceList();
			deviceDialog.show();
		} else {
			devices = measureActivity.getDeviceNames().toArray(new String[0]);
			deviceDialog = createDeviceDialog(devices);
		}
	}

	private void refreshDeviceList() {
		devices = measureActivity.getDeviceNames().toArray(new String[0]);

		// A null list means no picker has been shown yet, so one is built. Otherwise deviceAdapter
		// is already set, because showDeviceList() assigns the list and creates the adapter on
		// first use.
		if (deviceListView == null) {
			showDeviceList();
		} else {
			// Clearing before addAll replaces the whole list, so repeated refreshes never stack
			// names.
			deviceAdapter.devices.clear();
			deviceAdapter.devices.addAll(Arrays.asList(devices));
			deviceListView.setAdapter(deviceAdapter);
			deviceAdapter.notifyDataSetChanged();
			deviceListView.invalidate();
		}
	}

	private void dismissDeviceList() {
		if (deviceDialog != null) {
			deviceDialog.dismiss();
			deviceDialog = null;
		}
	}

	public Dialog createDeviceDialog(String[] devices) {

		// Needs deviceListView and dialogView from showDeviceList(). The list is filled before the
		// dialog is built.
		deviceAdapter = new ShowDeviceAdapter(measureActivity);
		deviceAdapter.setDefaultName("mCloud-O");
		deviceAdapter.devices.addAll(Arrays.asList(devices));
		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();

		AlertDialog _dialog = new AlertDialog.Builder(measureActivity).setTitle(R.string.use_device_select)
				.setView(dialogView).create();

		deviceAdapter.setDialog(_dialog);
		_dialog.setCanceledOnTouchOutside(true);
		// Back or a touch outside finishes the whole activity. dismissDeviceList() uses dismiss(),
		// which does not fire this listener.
		_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				BloodOxygenConnectFragment.this.measureActivity.finish();
			}
		});
		_dialog.show();

		return _dialog;

	}

	@Override
	public void onMeasureStart() {
		// Finishes the activity first, then posts ResultStatus(10003) on the default EventBus.
		measureActivity.finish();
		EventBus.getDefault().post(new ResultStatus(10003));
	}
}
