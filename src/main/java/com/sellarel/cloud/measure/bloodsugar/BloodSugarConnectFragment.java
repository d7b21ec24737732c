/*
 * Shows the blood sugar device-connection screen during a measurement and reacts to
 * connection-state messages. onCreateView plays the insert animation and, once per proxy, shows
 * BloodSugarConfigDialog so the user can choose a measurement state; onStart clears the connection
 * marks and rebuilds the action bar. Each measure message leads to updateViewByAudioState, which
 * reads activity.connectState: an error or a removal shows a reconnect dialog, an insertion
 * dismisses it, and success starts the measurement through the activity. The reconnect dialog
 * appears only after a state has been chosen, and lastType/currentType stop it from reappearing
 * for a repeated error until resetDialogType or onStart clears them.
 */
package com.sellarel.cloud.measure.bloodsugar;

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
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.widget.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 血糖测量中的蓝牙连接相关功能（除去设备相关的逻辑）
 */
public class BloodSugarConnectFragment extends MeasureBase implements View.OnClickListener {

	/**
	 * The value -268435457 is the marker for "no type recorded". onStart and resetDialogType reset
	 * lastType and currentType to it, and showReconnectDialog shows nothing while currentType
	 * holds it.
	 */
	private static final String TAG4 = BloodSugarConnectFragment.class.getSimpleName();

	private ImageView deviceImage;
	private TextView insertHint;
	private TextView frontHint;
	private TextView versionText;
	private MeasureActivity activity;

	private Dialog reconnectDialog;

	private View rootView;

	// 设置血糖测量过程中选择的方式提醒框
	private Dialog configDialog;

	private Dialog guideDialog;

	/**
	 * Set true and cleared again within the same state-4 branch, and also cleared by onStart.
	 */
	private boolean connected;
	/**
	 * lastType is the error state for which the reconnect dialog was last shown, and currentType
	 * is the latest error state. The dialog is built only when the two differ and currentType is
	 * not the marker.
	 */
	private int lastType = -268435457;
	private int currentType = -268435457;

	/**
	 * 标记用户是否在测量方式配置框中选择了具体测量方式
	 */
	private boolean configSelected = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MeasureActivity, otherwise this cast throws ClassCastException.
		this.activity = (MeasureActivity) activity;
	}

	@Override
	protected void refreshData() {
		// Replaces the action bar with a custom view. The left button quits the measurement, the
		// right button opens manual input, and the title gets the switch-user icon and click
		// handler only when key_is_self_enter is true, which is also the default.
		ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);
		LinearLayout toContactInfo = (LinearLayout) actionBarView.findViewById(R.id.ll_action_title);
		TextView name = (TextView) actionBarView.findViewById(R.id.actionbar_title);
		name.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
		name.setText(activity.getContactPerson().getDisplayName());
		ImageView ivSwitch = (ImageView) actionBarView.findViewById(R.id.actionbar_iv);
		// 根据是否当前非当前用户,确定显示的图片样式
		if (activity.getMeasureProxy().getValue("key_is_self_enter", Boolean.TRUE)) {
			ivSwitch.setImageResource(R.drawable.guideview_ic_cutoveruser);
			toContactInfo.setOnClickListener(this);
		}

		((RelativeLayout) actionBarView.findViewById(R.id.actionbar_left)).setOnClickListener(this);
		((ImageView) actionBarView.findViewById(R.id.actionbar_left_img))
				.setImageResource(R.drawable.personalinformationview_ic_cancel);

		((TextView) actionBarView.findViewById(R.id.actionbar_right_text)).setText(getResources().getString(
				R.string.input_title));
		RelativeLayout right = (RelativeLayout) actionBarView.findViewById(R.id.actionbar_right);
		right.setOnClickListener(this);

		actionBar.setCustomView(actionBarView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setDisplayShowCustomEnabled(true);

		// Zeroing the toolbar content insets lets the custom view fill the whole bar. The cast
		// assumes the custom view's parent is a Toolbar.
		if (actionBar.getCustomView() != null) {
			ViewParent viewParent = actionBar.getCustomView().getParent();
			if (viewParent != null) {
				Toolbar parent = (Toolbar) viewParent;
				parent.setContentInsetsAbsolute(0, 0);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bloodsugar_connect, container, false);

		deviceImage = (ImageView) rootView.findViewById(R.id.device_sugar);
		insertHint = (TextView) rootView.findViewById(R.id.tv_sugar_insert);
		frontHint = (TextView) rootView.findViewById(R.id.tv_sugar_front);
		versionText = (TextView) rootView.findViewById(R.id.constans_version);
		versionText.setText(Constants.V_BLOODSUGAR);

		rootView.findViewById(R.id.iv_user_guide_picture).setOnClickListener(this);
		rootView.findViewById(R.id.iv_user_guide_video).setOnClickListener(this);

		// showInsertPrompt uses the views found above, so it must come after them.
		showInsertPrompt();

		showConfigDialog();

		return rootView;
	}

	/**
	 * 首次配置的时候，设置测量方式
	 */
	private void showConfigDialog() {
		// The flag is written true right after the dialog is shown, not when a state is chosen, so
		// the dialog appears once for this proxy. A fragment recreated before a choice shows no
		// dialog and has configSelected false, so showReconnectDialog stays silent for it.
		boolean isReady = activity.getMeasureProxy().getValue("key_is_bsconfig_ready", Boolean.FALSE);
		if (!isReady) {
			BloodSugarConfigDialog configDialog = new BloodSugarConfigDialog(getActivity(),
					activity.getMeasureProxy());
			configDialog.setSelectionCallback(new BloodSugarConfigDialog.OnSelectionCallback() {

				@Override
				public void onSelected() {
					// This callback is the only place that sets configSelected. That flag gates
					// both the reconnect dialog and the start of a measurement while the config
					// dialog is showing.
					configSelected = true;
				}
			});
			this.configDialog = configDialog.createDialog();
			if (this.configDialog != null) {
				this.configDialog.show();
			}

			activity.getMeasureProxy().putValue("key_is_bsconfig_ready", true);
		}
	}

	private void showInsertPrompt() {
		AnimationHelper.playAnimation(deviceImage, R.drawable.anim_guideview_pic_bloodsugar_insertedandremove);
		insertHint.setText(R.string.blood_sugar_hint);
		frontHint.setText(R.string.blood_sugar_direction);
	}

	@Override
	public void onStart() {
		super.onStart();

		ActivityStatsHelper.start();

		// Each start clears the marks, so an error already shown before the fragment stopped can
		// show the dialog again.
		connected = false;
		lastType = -268435457;
		currentType = -268435457;

		refreshData();
	}

	@Override
	public void onStop() {
		ActivityStatsHelper.stop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		/**
		 * 重置配置选项标志位
		 */
		configSelected = false;

		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		// Every measure message ends in updateViewByAudioState, which reads activity.connectState rather than
		// the message fields.
		Logger.error(TAG4, ">>#handler-->what:" + msg.what + "--arg1:" + msg.arg1 + "---arg2:" + msg.arg2
				+ "---obj:" + (String) msg.obj);
		updateViewByAudioState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		case R.id.ll_action_title:
			activity.switchUser();
			break;
		case R.id.actionbar_right:
			activity.showInput(null);
			break;
		case R.id.iv_user_guide_video:
			activity.getMeasureProxy().showVideoGuide(getActivity());
			break;
		case R.id.iv_user_guide_picture:
			activity.getMeasureProxy().openPictureGuide(getActivity());
			break;
		}
	}

	/**
	 * 设备连接状态回调，此处是UI操作逻辑
	 */
	public void updateViewByAudioState() {
		Logger.debug(TAG4, ">>#BloodSugarConnectFragment-->updateViewByAudioState");

		// Messages that arrive while the fragment is detached or hidden are dropped entirely, and
		// no state marks are updated.
		if (this.isDetached()) {
			return;
		}

		if (!isVisible()) {
			return;
		}

		// States -1 and 2 both set currentType to -1, so an error followed by a removal counts as
		// the same type. Example: after onStart both fields hold the marker; an error sets
		// currentType to -1, the dialog shows, and lastType becomes -1; a following removal finds
		// lastType == currentType and shows nothing.
		switch (activity.connectState) {
		case -1: {
			Logger.error(TAG4, ">>>#connect-->error");
			// 重新插入或拔出后状态复位,如果是异常情况前后状态一致，不进行操作，如果异常情况不一致，第一次(只弹出一次)做出响应，第二次不做响应
			showInsertPrompt();
			// 标记连接状态
			currentType = -1;

			showReconnectDialog(getString(R.string.bluetooth_connection_error),
					getString(R.string.sugar_bluetooth_disconnect));
			break;
		}

		case 1: {
			Logger.error(TAG4, ">>#connect--> insert in");
			showInsertPrompt();
			// 重新插入或拔出后状态复位,如果是异常情况前后状态一致，不进行操作，如果异常情况不一致，第一次(只弹出一次)做出响应，第二次不做响应
			if (isReconnectShowing()) {
				// Insertion closes the dialog but does not touch lastType, so a later error or
				// removal still shows nothing until resetDialogType or onStart clears the marks.
				reconnectDialog.dismiss();
			}
			break;
		}

		case 2: {
			Logger.error(TAG4, ">>#connect--> insert out");
			// 标记连接状态
			currentType = -1;
			// 重新插入或拔出后状态复位,如果是异常情况前后状态一致，不进行操作，如果异常情况不一致，第一次(只弹出一次)做出响应，第二次不做响应
			showReconnectDialog(getString(R.string.bluetooth_connection_error),
					getString(R.string.sugar_bluetooth_disconnect));
			showInsertPrompt();
			break;
		}

		case 3: {
			// 正在连接
			Logger.error(TAG4, ">>>#connect-->connecting");
			break;
		}
		case 4: {
			// 测量方式配置框仍在显示且用户未选择测量方式时，不进行跳转
			if (this.configDialog != null && this.configDialog.isShowing() && !configSelected) {
				Logger.error(TAG4, ">>>#连接成功，但是测量状态未选择，不进行跳转");
				break;
			}
			Logger.error(TAG4, ">>>#connect-->success");
			connected = true;

			if (connected) {
				// 启动测量
				connected = false;
				activity.startMeasure(null);
				break;
			}
			break;
		}
		}

	}

	/**
	 * 判断重连提示框是否正在显示
	 */
	private boolean isReconnectShowing() {
		if (reconnectDialog != null && reconnectDialog.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * Both buttons close the dialog and clear the marks so that the next error can show it again.
	 * Confirm passes a null device to onDeviceConnected while the fragment is still attached, and
	 * cancel quits through onMeasureStart.
	 */
	ConfirmDialog.ConfirmDialogListener reconnectListener = new ConfirmDialog.ConfirmDialogListener() {
		@Override
		public void onConfirm() {
			reconnectDialog.dismiss();

			if (getActivity() != null) {
				onDeviceConnected((CloudDevice) null);
			}
			resetDialogType();
		}

		@Override
		public void onCancel() {
			reconnectDialog.dismiss();
			onMeasureStart();
			resetDialogType();
		}
	};

	/**
	 * 显示断开异常提示对话框
	 */
	private void showReconnectDialog(String title, String message) {
		Logger.error(TAG4, ">>>#血糖连接页面调用弹出框：" + message + "--" + "lastType:" + lastType + "--currentType:"
				+ currentType);

		// 未选择测量方式、页面正在关闭或有其他对话框显示时，不显示弹出框
		if (!configSelected || activity.isFinishing() || (guideDialog != null && guideDialog.isShowing())
				|| (configDialog != null && configDialog.isShowing())) {
			return;
		}

		// Any dialog already showing is dismissed first, even when the check below then decides
		// not to build a new one.
		if (reconnectDialog != null && reconnectDialog.isShowing()) {
			reconnectDialog.dismiss();
		}

		// The marker test skips the dialog when no error has been recorded since the last reset.
		if (lastType != currentType && currentType != -268435457) {
			reconnectDialog = new ConfirmDialog(activity, 1, reconnectListener, title,
					message, getString(R.string.reconnect), getString(R.string.action_exitmeasure)).create();
			reconnectDialog.show();
			lastType = currentType;
		}
	}

	/**
	 * 恢复断开异常状态
	 */
	private void resetDialogType() {
		lastType = -268435457;
		currentType = -268435457;
	}

	@Override
	public void onMeasureStart() {
		// Finishes the host activity and posts ResultStatus 10003 on the default EventBus. The
		// left action-bar button and the reconnect cancel action both use it.
		activity.finish();
		EventBus.getDefault().post(new ResultStatus(10003));
	}

}
