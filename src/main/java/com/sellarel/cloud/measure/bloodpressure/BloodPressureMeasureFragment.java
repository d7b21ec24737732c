/*
 * Drives the blood-pressure measuring screen from the messages that MeasureActivity forwards. A
 * message with what 512 carries a connection event in arg1, and one with what 514 carries device
 * data as a kind (arg1), a status (arg2) and a payload (obj). showState derives the screen from
 * measureActivity.connectState so the page can be rebuilt at any time, and onConnected sends the
 * start command through MeasureServiceClient. A device id from kind 1 is kept and attached to the
 * result bundle when a kind 2 result arrives; the activity then stops measuring and shows the
 * result. Failures go through one confirm dialog that offers reconnect or quit, and quitting also
 * posts ResultStatus 10003 on EventBus.
 */
package com.sellarel.cloud.measure.bloodpressure;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureServiceClient;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 血压计测量页：提示打开血压计，等待测量服务找到并连接设备；连接成功后向血压计发出开始测量指令，
 * 显示袖带加压过程中的实时压力（数据类型4），收到测量结果（数据类型2，"收缩压;舒张压;心率"）后打开结果页。
 * 未找到、连接失败、连接断开或设备报错时提示重试或退出测量。右上角进入手动输入。
 */
public class BloodPressureMeasureFragment extends MeasureBase implements View.OnClickListener {

	/**
	 * Set by a cast in onAttach, and every handler below relies on it.
	 */
	private MeasureActivity measureActivity;
	private TextView hintText;
	private TextView pressureText;
	private ImageView flagView;
	private Dialog dialog;
	/**
	 * Set only by a kind 1 message with status 0; if none arrived before the result, it goes into
	 * the result bundle as null.
	 */
	private String deviceId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pressure_measure, container, false);
		hintText = (TextView) rootView.findViewById(R.id.pressure_measure_hintTV);
		pressureText = (TextView) rootView.findViewById(R.id.pressure_measure_valueTV);
		flagView = (ImageView) rootView.findViewById(R.id.pressure_measure_flag_iv);
		rootView.findViewById(R.id.iv_user_guide_picture).setOnClickListener(this);
		rootView.findViewById(R.id.iv_user_guide_video).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showState();
	}

	@Override
	protected void refreshData() {
		ActionBar actionBar = measureActivity.getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);
		TextView title = (TextView) view.findViewById(R.id.actionbar_title);
		title.setText(measureActivity.getContactPerson().getDisplayName());
		ImageView left = (ImageView) view.findViewById(R.id.actionbar_left_img);
		left.setImageResource(R.drawable.personalinformationview_ic_cancel);
		view.findViewById(R.id.actionbar_left).setOnClickListener(this);
		TextView right = (TextView) view.findViewById(R.id.actionbar_right_text);
		right.setText(R.string.input_title);
		view.findViewById(R.id.actionbar_right).setOnClickListener(this);

		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// Clears the Toolbar's content insets so the custom view spans the full width.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() instanceof Toolbar) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	/**
	 * 按测量界面当前的连接状态显示，页面重建时也能恢复。
	 */
	private void showState() {
		switch (measureActivity.connectState) {
		case MeasureActivity.STATE_CONNECTED:
			// A page rebuilt in the connected state goes through onConnected, so it sends the
			// start command again.
			onConnected();
			break;
		case MeasureActivity.STATE_CONNECTING:
			hintText.setText(R.string.measure_connect_open_device_in);
			flagView.setImageResource(R.drawable.guideview_connection_02);
			break;
		default:
			hintText.setText(R.string.bp_connect_hint);
			flagView.setImageResource(R.drawable.guideview_connection_01);
			break;
		}
	}

	private void onConnected() {
		flagView.setImageResource(R.drawable.guideview_connection_03);
		hintText.setText(R.string.bp_measuring_hint);
		// 连接成功即开始测量
		MeasureServiceClient.getInstance().sendStartMeasure(measureActivity.getDevice());
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		// Messages can arrive while the fragment is detached, when its views and getString cannot
		// be used.
		if (!isAdded()) {
			return;
		}
		if (msg.what == 514) {
			onData(msg.arg1, msg.arg2, msg.obj == null ? null : String.valueOf(msg.obj));
			return;
		}
		if (msg.what != 512) {
			return;
		}
		switch (msg.arg1) {
		case 1011:
			// This event re-reads connectState instead of setting a fixed look.
			showState();
			break;
		case 1012:
			onConnected();
			break;
		case 1006:
			showErrorDialog(getString(R.string.not_find_device), getString(R.string.bluetooth_no_fond_device));
			break;
		case 1013:
			showErrorDialog(getString(R.string.bluetooth_connection_failure),
					getString(R.string.bluetooth_connection_mistakes));
			break;
		case 1014:
			showErrorDialog(getString(R.string.bluetooth_connection_error), getString(R.string.bluetooth_disconnect));
			break;
		default:
			break;
		}
	}

	private void onData(int kind, int status, String data) {
		// Branch order matters: a kind 2 message with a non-zero status is handled as an error
		// first, so a result is parsed only when the status is 0.
		if (kind == 1 && status == 0) {
			deviceId = data;
		} else if (kind == 4 && status == 0) {
			pressureText.setText(data);
		} else if (kind == 2 && status != 0) {
			// 状态1、3为电量不足，其余为测量出错
			showErrorDialog(getString(R.string.measure_abnormal),
					getString(status == 1 || status == 3 ? R.string.low_battery : R.string.bp_measure_error));
		} else if (kind == 2 && data != null) {
			// For example, "120; 80;72" splits into three parts and trims to high 120, low 80 and
			// rate 72; a payload with fewer than three parts is ignored and the page keeps
			// waiting.
			String[] values = data.split(";");
			if (values.length < 3) {
				return;
			}
			Bundle result = new Bundle();
			result.putString("high", values[0].trim());
			result.putString("low", values[1].trim());
			result.putString("rate", values[2].trim());
			// The result time is taken on the phone, in milliseconds, at the moment the result
			// arrives.
			result.putLong("measureTime", System.currentTimeMillis());
			result.putString("device_id", deviceId);
			measureActivity.stopMeasure();
			measureActivity.showResult(result);
		}
	}

	/**
	 * 重连或退出测量；已有提示框显示时不再弹出。
	 */
	private void showErrorDialog(String title, String message) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		// The hint and the icon fall back to the not-connected look while the dialog is up.
		hintText.setText(message);
		flagView.setImageResource(R.drawable.guideview_connection_01);
		dialog = new ConfirmDialog(measureActivity, 1, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				measureActivity.reconnect(null);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				// Cancel quits through onMeasureStart, so it also posts the cancel status.
				onMeasureStart();
			}
		}, title, message, getString(R.string.reconnect), getString(R.string.action_exitmeasure)).create();
		// The dialog is created even while the activity is inactive but shown only when isActive
		// is set; since an unshown dialog is not showing, a later error can still open a new one.
		if (measureActivity.isActive) {
			dialog.show();
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissing the dialog here keeps it from outliving its window when the view is torn
		// down.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			// The cancel icon in the action bar quits the same way as the dialog's exit button.
			onMeasureStart();
			break;
		case R.id.actionbar_right:
			// Device measuring stops first, then the input page opens with a null argument.
			measureActivity.stopMeasure();
			measureActivity.showInput(null);
			break;
		case R.id.iv_user_guide_picture:
			measureActivity.getMeasureProxy().openPictureGuide(getActivity());
			break;
		case R.id.iv_user_guide_video:
			measureActivity.getMeasureProxy().showVideoGuide(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * 退出测量，并告知调用方（第三方应用）已取消。
	 */
	@Override
	public void onMeasureStart() {
		measureActivity.quitMeasure();
		EventBus.getDefault().post(new ResultStatus(10003));
	}
}
