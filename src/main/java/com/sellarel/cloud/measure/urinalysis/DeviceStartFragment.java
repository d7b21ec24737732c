/*
 * Runs the urinalysis measurement screen after the device has connected. Device events arrive as
 * broadcasts or as measure messages and all go through handleDeviceData. From there they update
 * the pressure progress, switch to a checking animation, open error or reconnect dialogs, or hand
 * the result to the upload fragment. A handler on the fragment carries the result hand-off and a
 * two-minute timeout. The flags dialogShown, paused, checking and disconnected decide which of
 * these paths may still run. onStart registers the receiver and schedules the messages, and
 * onDestroyView undoes this, stopping the timer before it clears the handler.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.urinalysis.service.UrinalysisUploadController;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.mcloud.data.bean.java.Transmit;
import com.sellarel.widget.ConfirmDialog;
import com.sellarel.widget.ConfirmDialog.ConfirmDialogListener;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceStartFragment extends MeasureBase implements View.OnClickListener
{

	private MeasureActivity activity;
	private View rootView;
	private ImageView startImage;
	private ImageView loadImage;
	private ProgressBar progressBar;
	private TextView statusText;
	private CloudDevice device;
	/**
	 * Together with timerTask this posts what=3 to the handler every 800 ms; both are nulled when
	 * stopped because a cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private String pressureText;
	private String deviceId;
	/**
	 * Device result bytes widened to ints; handed to the upload fragment under "result".
	 */
	private int[] resultData;
	private Dialog errorDialog;
	private Dialog exitDialog;
	/**
	 * Read only in onStart, together with paused, to decide whether to jump straight to the
	 * result.
	 */
	private boolean dataReceived = false;
	/**
	 * Set by both show*Dialog methods; once true, later disconnects, device error codes and the
	 * timeout open no further dialog.
	 */
	private boolean dialogShown = false;
	private boolean disconnected = false;
	/**
	 * True between onPause and onResume. onStart runs before onResume, so a restart after
	 * backgrounding still sees true, and the receiver is not registered a second time.
	 */
	private boolean paused = false;
	/**
	 * Set once the pressure countdown reaches zero; while true the cancel button only shows a
	 * toast.
	 */
	private boolean checking = false;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = (MeasureActivity) activity;
		device = this.activity.getDevice();
	}

	@Override
	protected void refreshData()
	{
		// Replaces the action bar with the shared custom layout: the module name as title, the
		// left cancel area routed to onClick, the right action hidden.
		ActionBar actoinBar = activity.getSupportActionBar();
		int actionBarWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int acitonBarHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(actionBarWidth, acitonBarHeight, Gravity.CENTER);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);
		LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.ll_action_title);
		TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
		tvTitle.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
		tvTitle.setText(activity.getModule().getName());
		ImageView image = (ImageView) view.findViewById(R.id.actionbar_iv);
		image.setVisibility(View.GONE);
		ImageView ivLift = (ImageView) view.findViewById(R.id.actionbar_left_img);
		ivLift.setImageResource(R.drawable.personalinformationview_ic_cancel);
		View left = view.findViewById(R.id.actionbar_left);
		left.setOnClickListener(this);
		TextView tvRight = (TextView) view.findViewById(R.id.actionbar_right_text);
		tvRight.setText(getResources().getString(R.string.input_title));
		view.findViewById(R.id.actionbar_right).setOnClickListener(this);
		actoinBar.setCustomView(view, layoutParams);
		actoinBar.setDisplayOptions(16);// 设置actionbar显示自定义view
		actoinBar.setDisplayShowCustomEnabled(true);
		view.findViewById(R.id.actionbar_right).setVisibility(View.GONE);
		// The custom view's parent is cast to Toolbar and its insets are zeroed, so the
		// MATCH_PARENT view spans the whole bar.
		if (actoinBar.getCustomView() != null && actoinBar.getCustomView().getParent() != null)
		{
			Toolbar tolbar = (Toolbar) actoinBar.getCustomView().getParent();
			tolbar.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_urinalysis_device_start, container, false);
		startImage = (ImageView) rootView.findViewById(R.id.iv_start_device_image);
		loadImage = (ImageView) rootView.findViewById(R.id.iv_load_device_image);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_device_start);
		statusText = (TextView) rootView.findViewById(R.id.urinalysis_connect_textTV);
		statusText.setText(R.string.urinalysis_device_wait);

		return rootView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		ActivityStatsHelper.start();
		// Stopping first makes startTimer build a fresh Timer and TimerTask; scheduling a task
		// that was already scheduled throws IllegalStateException.
		stopTimer();
		startTimer();
		// A restart with paused still true only shows a stored result. A first start (paused
		// false) registers the receiver and starts the timeout.
		if (paused && dataReceived)
		{
			showResult();
		} else if (!paused)
		{
			registerDeviceReceiver();
			onDeviceDisconnected(device);
			sendInitMessages();
		}
	}

	private void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void startTimer()
	{
		if (timer == null)
			timer = new Timer();

		if (timerTask == null)
		{
			timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			};
		}
		// Zero delay and an 800 ms period: the first what=3 is posted at once and then one every
		// 800 ms from the timer's own thread; the handler has no case for 3.
		timer.schedule(timerTask, 0, 800);
	}

	/**
	 * 显示测量结果.
	 */
	private void showResult()
	{
		// Dismisses any loading dialog the activity shows, then swaps this fragment for the upload
		// fragment and ends the measurement.
		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();

		UrinalysisUploadController uploadController = new UrinalysisUploadController();
		uploadController.setAccount(AccountProxy.getInstance().getCurrentAccount());
		// The fragment returned here receives the values under "result" and the device id under
		// "device_id".
		Fragment f = uploadController.getFragment(4100, false);
		Bundle data = new Bundle();
		data.putIntArray("result", resultData);
		data.putString("device_id", deviceId);
		f.setArguments(data);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.measure_container, f);
		transaction.disallowAddToBackStack();
		// Allowing state loss lets the swap go through after state has been saved, as when
		// showResult is reached from onStart after a pause.
		transaction.commitAllowingStateLoss();
		activity.finishMeasure();
	}

	private void registerDeviceReceiver()
	{

		IntentFilter inf = new IntentFilter();
		inf.addAction("ACTION_DATA_TO_GAME");
		inf.addAction("ACTION_DISCONNECTION_DEVICE");
		// Paired with unregisterReceiver in onDestroyView.
		activity.registerReceiver(deviceReceiver, inf);
	}

	private void sendInitMessages()
	{
		Message message = handler.obtainMessage();
		message.what = 0;
		// what=0 has no case in the handler. The delayed what=2 is a 120000 ms (two-minute)
		// timeout: handleDeviceData removes it when a result arrives; otherwise the handler opens
		// the error dialog with code 2, which gets the generic hardware text.
		handler.sendMessage(message);
		Message failMsg = handler.obtainMessage();
		failMsg.what = 2;
		handler.sendMessageDelayed(failMsg, 120000L);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_left:
				if (checking)
				{
					Toast.makeText(activity, "正在测量无法退出！", Toast.LENGTH_SHORT).show();
				} else
				{
					onMeasureStart();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume()
	{
		paused = false;
		super.onResume();
	}

	@Override
	public void onPause()
	{
		paused = true;
		super.onPause();
	}

	@Override
	public void onStop()
	{
		ActivityStatsHelper.stop();
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		// Order matters: the receiver goes first so no more device data arrives, then the timer so
		// no more what=3 posts are made, then pending messages including the timeout are dropped
		// and the handler is nulled.
		activity.unregisterReceiver(deviceReceiver);
		stopTimer();
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	private void createErrorDialog(String negativeStr, String positiveStr, int code)
	{
		// negativeStr becomes the dialog's first string and positiveStr is not passed on. The
		// dialog is built only once, so a later error code reuses the first code's text. Both
		// buttons dismiss the dialog and finish the activity.
		String text = getErrorText(code);
		if (errorDialog == null)
		{
			ConfirmDialogListener l = new ConfirmDialogListener()
			{
				@Override
				public void onConfirm()
				{
					errorDialog.dismiss();
					activity.finish();
				}

				@Override
				public void onCancel()
				{
					errorDialog.dismiss();
					activity.finish();
				}
			};

			errorDialog = new ConfirmDialog(activity, 0, l, negativeStr, text, "退出测量", null).create();
		}
	}

	private void showErrorDialog(int errorCode)
	{
		if (isDetached())
		{
			return;
		}
		// The flag is set and the timer stopped before the activity check, so even when no dialog
		// can be shown, later errors are no longer turned into dialogs.
		dialogShown = true;
		stopTimer();
		if (activity == null || !activity.isActive)
			return;

		if (errorDialog == null)
		{
			String title = "提示";
			String text = null;
			createErrorDialog(title, text, errorCode);
		}

		errorDialog.show();
	}

	/**
	 * 可重新连接或退出测量的对话框.
	 */
	private void createExitDialog(String negativeStr, String positiveStr, String centerStr)
	{
		// Built once, so later calls keep the first strings. Confirm always returns to
		// UrinalysisConnectFragment; when the link was not lost, it first restarts the timer and
		// clears both flags. Cancel finishes the activity.
		if (exitDialog == null)
		{

			ConfirmDialogListener l = new ConfirmDialogListener()
			{
				@Override
				public void onConfirm()
				{
					exitDialog.dismiss();
					if (disconnected)
					{
						activity.showFragment(new UrinalysisConnectFragment());
					} else
					{
						startTimer();
						disconnected = false;
						dialogShown = false;
						activity.showFragment(new UrinalysisConnectFragment());
					}
				}

				@Override
				public void onCancel()
				{
					exitDialog.dismiss();
					activity.finish();
				}
			};
			exitDialog = new ConfirmDialog(activity, 1, l, negativeStr, positiveStr, centerStr, getString(R.string.action_exitmeasure)).create();
		}
	}

	private void showExitDialog(String negativeStr, String positiveStr, String centerStr)
	{
		if (isDetached())
		{
			return;
		}

		dialogShown = true;
		stopTimer();
		if (activity == null || !activity.isActive)
			return;
		if (exitDialog == null)
		{
			createExitDialog(negativeStr, positiveStr, centerStr);
		}

		exitDialog.show();
	}

	private void onEmptyStatus(int status, int arg1, String data)
	{

	}

	private void onDisconnected()
	{
		disconnected = true;
		// Only the first failure gets a dialog; disconnected still records the state for the
		// confirm button.
		if (!dialogShown)
		{
			showExitDialog(getString(R.string.bluetooth_connection_error), getString(R.string.bluetooth_disconnect),
					getString(R.string.reconnect));
		}
	}

	/**
	 * 处理硬件返回的错误码
	 */
	private void handleErrorCode(int arg1, String data)
	{
		// Code 4, which getErrorText maps to the no-paper text, opens the exit dialog and offers a
		// new measurement. Any other positive code opens the error dialog, which finishes the
		// activity. data is not used.
		if (arg1 == 4)
		{
			showExitDialog("提示", getErrorText(arg1), "重新测量");
		} else
			showErrorDialog(arg1);
	}

	@Override
	public void handleMeasureMessage(Message msg)
	{
		System.out.println("acitivty handler");
		switch (msg.what)
		{
			// 512 with arg1 1014 is treated as a disconnect. 514 carries device data (arg1 type,
			// arg2 code, obj bytes) into the same routine the broadcasts use.
			case 512:
				switch (msg.arg1)
				{
					case 1014:
						onDisconnected();
						break;
					default:
						break;
				}
				break;
			case 514:
				handleDeviceData(msg.arg1, msg.arg2, (byte[]) msg.obj);
				break;
			default:
				break;
		}
	}

	private void handleDeviceData(int type, int arg1, byte[] data)
	{
		if (type == 1)
		{
			// Type 1: the bytes, decoded with the platform default charset, are the device id;
			// code -1 opens the hardware dialog.
			deviceId = new String(data);
			if (arg1 == -1)
			{
				showHardwareDialog();
			}
		} else if (type == 2)
		{
			if (arg1 == 0)
			{
				// Type 2 with code 0 is the result; each signed byte is widened as is, so 0x7F
				// gives 127 and 0xFF gives -1.
				resultData = new int[data.length];
				for (int i = 0; i < data.length; i++)
				{
					resultData[i] = data[i];
				}
				// Cancel the two-minute timeout first, then let the handler run showResult on its
				// own turn.
				handler.removeMessages(2);
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			} else if (arg1 > 0)
			{
				// Only positive codes count as errors; negative codes with type 2 are ignored.
				if (!dialogShown)
					handleErrorCode(arg1, new String(data));
			}

		} else if (type == 4)
		{
			pressureText = new String(data);
			// Type 4 is the remaining pressure: the progress is 60 minus the value, so "45" gives
			// 15 and "0" gives 60. Text that is not a number makes parseInt throw
			// NumberFormatException.
			progressBar.setProgress(60 - Integer.parseInt(pressureText));
			System.out.println("staticBP" + pressureText);
			if (Integer.parseInt(pressureText) <= 0)
			{
				showChecking();
			}

		} else
		{
			// Any other type clears dataReceived.
			dataReceived = false;
		}
	}

	private void showChecking()
	{
		// Nothing resets checking, so from here on the cancel button stays blocked.
		checking = true;
		startImage.setVisibility(View.GONE);
		loadImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		statusText.setText(R.string.checking);
		AnimationHelper.playAnimation(loadImage, R.anim.uls_device_start);
	}

	private String getErrorText(int code)
	{
		final String text;
		switch (code)
		{
		case 4:
			text = getString(R.string.no_paper);
			break;

		default:
			text = getString(R.string.hardware);
			break;
		}
		return text;
	}

	/**
	 * 接收尿检仪测量数据
	 */
	private BroadcastReceiver deviceReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Registered without a handler, so onReceive runs on the main thread. Data intents
			// carry a Transmit under "DATA", whose what, arg1 and msg become handleDeviceData's
			// type, code and bytes.
			String action = intent.getAction();
			if ("ACTION_DATA_TO_GAME".equals(action))
			{
				Transmit transmit = (Transmit) intent.getSerializableExtra("DATA");
				handleDeviceData(transmit.getWhat(), transmit.getArg1(), transmit.getMsg());
			} else if ("ACTION_DISCONNECTION_DEVICE".equals(action))
			{
				onDisconnected();

			}
		}
	};

	@Override
	public void onMeasureStart()
	{
		// Reached from the cancel button when no check is running.
		activity.finishMeasure();
	}

	public void showHardwareDialog()
	{
		// A plain alert with the hardware text; its confirm button finishes the hosting activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String text = getString(R.string.hardware);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				getActivity().finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Case 1 shows the result and case 2 is the timeout, skipped if a dialog is already up; 0 and
	 * 3 fall to the default case.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					showResult();
					break;
				case 2:
					if (!dialogShown)
						showErrorDialog(msg.what);
					break;
				default:
					break;
			}
		}
	};

}
