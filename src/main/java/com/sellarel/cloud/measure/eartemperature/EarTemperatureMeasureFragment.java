/*
 * Runs a live ear-temperature measurement screen. It sets up a custom action bar, plays a scale
 * animation and asks the host MeasureActivity to start measuring each time the fragment starts.
 * Incoming messages reach handleMeasureMessage. Command messages carry either a status in the high
 * nibble of arg2 or a reading string; a reading that starts with a digit is bundled, passed to
 * showResult and finishMeasure, and every later message is then dropped. Nonzero statuses and the
 * two disconnect codes open a ConfirmDialog through showAlertDialog, and the listener chosen there
 * decides whether to restart, reconnect or finish the activity.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;

/**
 * 耳温测量
 */
public class EarTemperatureMeasureFragment extends MeasureBase implements View.OnClickListener {
	private final static String TAG6 = EarTemperatureMeasureFragment.class.getSimpleName();

	private MeasureActivity activity;
	private View rootView;
	private ImageView upwardImage;
	private String temperature;
	private String deviceId;
	private final int timeout = 6600;
	/**
	 * Guards showAlertDialog so only one alert is raised; only restartListener's confirm sets it
	 * back to false.
	 */
	private boolean alertShown = false;
	private Dialog dialog;
	private int errorState = 0;
	/**
	 * Handles the abnormal-reading dialogs. Confirm clears the alert state, replays the scale
	 * animation and asks the activity to measure again. Cancel finishes the activity.
	 */
	ConfirmDialog.ConfirmDialogListener restartListener = new ConfirmDialog.ConfirmDialogListener() {

		@Override
		public void onConfirm() {
			dialog.dismiss();
			errorState = 0;
			alertShown = false;
			startScaleAnimation(upwardImage);
			startMeasure();
		}

		@Override
		public void onCancel() {
			dialog.dismiss();
			activity.finish();
		}

	};

	/**
	 * Handles the low-battery and equipment dialogs, which have only a positive button; confirming
	 * finishes the activity.
	 */
	ConfirmDialog.ConfirmDialogListener submitListener = new ConfirmDialog.ConfirmDialogListener() {

		@Override
		public void onConfirm() {
			dialog.dismiss();
			activity.finish();
		}

		@Override
		public void onCancel() {

		}

	};

	/**
	 * Handles the connection-lost dialog. Confirm calls reconnect(null) but neither dismisses the
	 * dialog nor clears alertShown, so later alerts from this fragment stay suppressed.
	 */
	ConfirmDialog.ConfirmDialogListener reconnectListener = new ConfirmDialog.ConfirmDialogListener() {

		@Override
		public void onConfirm() {
			activity.reconnect(null);
		}

		@Override
		public void onCancel() {
			dialog.dismiss();
			activity.finish();
		}

	};

	/**
	 * Set once a reading has been submitted; handleMeasureMessage then returns early for every
	 * later message.
	 */
	private boolean finished = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any activity other
		// than MeasureActivity, which every other method relies on.
		this.activity = (MeasureActivity) activity;
	}

	@Override
	protected void refreshData() {
		ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View customActionView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		TextView mTitleNameTV = (TextView) customActionView.findViewById(R.id.actionbar_title);

		mTitleNameTV.setText(activity.getContactPerson().getDisplayName());

		ImageButton leftImageButton = (ImageButton) customActionView.findViewById(R.id.actionbar_left);
		leftImageButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
		leftImageButton.setOnClickListener(this);

		actionBar.setCustomView(customActionView, params);
		actionBar.setDisplayOptions(16);
		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view's parent is assumed to be a support Toolbar; zeroing its insets lets the
		// custom bar span the full width.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_temperature_measure, container, false);
		refreshData();
		upwardImage = (ImageView) rootView.findViewById(R.id.audio_measure_upward_iv);
		startScaleAnimation(upwardImage);
		return rootView;
	}

	// 缩放动画
	private void startScaleAnimation(View v) {
		Animation hyperspaceJump = AnimationUtils.loadAnimation(activity, R.anim.anim_temperature_scale_action);
		v.startAnimation(hyperspaceJump);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with ActivityStatsHelper.stop in onStop. Measuring is requested again on every
		// start, not only the first.
		ActivityStatsHelper.start();
		startMeasure();
	}

	private void startMeasure() {
		activity.startMeasure();
	}

	@Override
	public void onStop() {
		ActivityStatsHelper.stop();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Closes any open alert before the view is torn down, so the dialog is not left attached
		// to a destroyed window.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroyView();
	}

	private void submitResult() {
		Bundle results = new Bundle();
		// The receiving code reads these exact keys, including the "temperatue" spelling. deviceId
		// stays null unless a message with what 1 arrived earlier.
		results.putString("temperatue", temperature);
		results.putString("device_id", deviceId);
		activity.showResult(results);
		activity.finishMeasure();
		finished = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		}
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		Logger.debug(TAG6, ">>>AudioMeasureFragment--->handleMessage");
		// Messages arriving after detach or after a submitted reading are ignored, so a late
		// status cannot pop a dialog over the result.
		if (this.isDetached() || finished) {
			return;
		}

		// A what of 1 carries the device id as a String in obj; it is kept for submitResult.
		if (msg.what == 1) {
			deviceId = (String) msg.obj;
		}

		switch (msg.what) {
		case 512:
			// For what 512, only arg1 values 1007 and 1014 raise the reconnect dialog; any other
			// arg1 is ignored.
			switch (msg.arg1) {
			case 1007:
			case 1014:
				Logger.error(TAG6, ">>>AudioMeasureFragment--->handleMessage-->disconnect");
				showAlertDialog(1, getString(R.string.bluetooth_connection_error),
						getString(R.string.fetal_bluetooth_disconnect), getString(R.string.reconnect),
						getString(R.string.action_exitmeasure), reconnectListener);
				return;
			}
			break;

		case 514:
			int cmd = msg.arg1;
			Logger.debug(TAG6, ">>>AudioMeasureFragment--->handleMessage-->receive cmd:" + cmd);
			// Only the low nibble of the command is tested, so for example arg1 0x12 and 0x02 are
			// both handled as command 2.
			switch (cmd & 0xF) {
			case 2:
				int state = msg.arg2;
				Logger.debug(TAG6, ">>>AudioMeasureFragment--->handleMessage-->receive state:" + state);
				// The high nibble of arg2 is the status: arg2 0x35 gives 0x30 (48), the
				// ambient-temperature dialog, while 0x05 gives 0 and the reading in obj is used.
				int status = state & 0xF0;
				if (status != 0) {
					handleStatus(status);
					return;
				} else {
					String result = (String) msg.obj;
					// Empty strings and strings that do not start with a digit are skipped without
					// a dialog, leaving the measurement running.
					if (result.isEmpty()) {
						return;
					}
					char firstChar = result.charAt(0);
					if (!Character.isDigit(firstChar)) {
						return;
					}
					temperature = result;
					Logger.debug(TAG6, ">>>AudioMeasureFragment--->handleMessage-->receive temperature:" + temperature);
					submitResult();
				}
				break;
			}
			break;
		}
	}

	private void handleStatus(int status) {
		Logger.error(TAG6, ">>>AudioMeasureFragment-->status:" + status);
		// Statuses 16 to 64 offer a restart (type 1, two buttons); 80, 144 and 160 offer only a
		// submit button (type 0). Any other nonzero status shows nothing, and its reading is still
		// discarded by the caller.
		switch (status) {
		case 16:
		case 32:
			showAlertDialog(1, getString(R.string.measure_abnormal),
					getString(R.string.ear_abnormal_measurements), getString(R.string.alert_restart), getString(R.string.action_exitmeasure),
					restartListener);
			return;

		case 48:
		case 64:
			showAlertDialog(1, getString(R.string.measure_abnormal),
					getString(R.string.ear_ambient_temperature_anomalies), getString(R.string.alert_restart), getString(R.string.action_exitmeasure),
					restartListener);
			return;

		case 80:
			showAlertDialog(0, getString(R.string.low_battery), getString(R.string.ear_low_battery),
					getString(R.string.public_submit), null, submitListener);
			return;

		case 144:
		case 160:
			showAlertDialog(0, getString(R.string.equipment_abnormal),
					getString(R.string.ear_equipment_malfunction), getString(R.string.public_submit), null, submitListener);
			return;
		}
	}

	private void showAlertDialog(int type, String title, String message, String positive, String negative, ConfirmDialog.ConfirmDialogListener listener) {
		if (alertShown) {
			return;
		}
		// The flag is set before the finishing check, so a dialog skipped because the activity is
		// finishing still blocks later alerts.
		alertShown = true;
		if (activity.isFinishing()) {
			return;
		}
		dialog = new ConfirmDialog(getActivity(), type, listener, title, message, positive, negative).create();
		dialog.show();
	}

	@Override
	public void onMeasureStart() {
		// Reached from the cancel button in the action bar; the host activity is told to quit
		// measuring.
		activity.quitMeasure();
	}

}
