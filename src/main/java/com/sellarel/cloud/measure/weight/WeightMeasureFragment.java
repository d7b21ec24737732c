/*
 * Runs the weight-measurement screen. It starts measuring when the view is built, reads the device
 * messages the activity passes to handleMeasureMessage, and either hands a parsed reading to the
 * activity or shows a confirm dialog. Messages are checked for status bits in arg2 first; then
 * what 512 means a disconnect and what 514 carries the device id or a reading. Two dialog slots
 * are shared state: the Bluetooth dialog is built once and reused, while the measure dialog is
 * rebuilt for each notice. restartMeasure decides whether confirming a dialog restarts measuring
 * or closes the activity, and results are dropped while either dialog is on screen.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;

public class WeightMeasureFragment extends MeasureBase implements View.OnClickListener {

	private ImageView measureImage;

	/**
	 * Set in onAttach and used by nearly every method below, so the fragment must be attached to a
	 * MeasureActivity before any of them runs.
	 */
	private MeasureActivity measureActivity;
	/**
	 * Measure mode from the "moudle" argument. It stays 1 when the argument is missing, and only
	 * mode 1 passes readings on to handleResult.
	 */
	int module = 1;
	private Dialog bluetoothDialog;
	private Dialog measureDialog;

	/**
	 * Set by handleBluetoothDisconnect and never cleared in this class. Once a disconnect has
	 * happened, confirming any later dialog restarts measuring instead of finishing.
	 */
	private boolean restartMeasure = false;

	/**
	 * Taken from a what 514, arg1 1 message and copied into the result bundle. It is null if no
	 * such message arrived before the reading.
	 */
	private String deviceId;

	/**
	 * Keeps repeated disconnect messages from reopening the Bluetooth dialog. Any confirm clears
	 * it.
	 */
	private boolean bluetoothDialogShown = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	public void refreshData() {
		// Replaces the action bar with a custom view: the contact's name as title, a cancel image
		// on the left that ends measuring through onClick, and a right item that is hidden.
		ActionBar actionBar = measureActivity.getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);
		LinearLayout ll_action_title = (LinearLayout) customView.findViewById(R.id.ll_action_title);
		TextView actionbar_title = (TextView) customView.findViewById(R.id.actionbar_title);
		actionbar_title.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
		actionbar_title.setText(measureActivity.getContactPerson().getDisplayName());
		ImageView actionbar_iv = (ImageView) customView.findViewById(R.id.actionbar_iv);
		// The title click listener is added only when "key_is_self_enter" is true. The icon is
		// hidden on the next line in either case.
		if (measureActivity.getMeasureProxy().getValue("key_is_self_enter", true)) {
			actionbar_iv.setImageResource(R.drawable.guideview_ic_cutoveruser);
			ll_action_title.setOnClickListener(this);
		}
		actionbar_iv.setVisibility(View.GONE);
		ImageView actionbar_left_img = (ImageView) customView.findViewById(R.id.actionbar_left_img);
		actionbar_left_img.setImageResource(R.drawable.personalinformationview_ic_cancel);
		View actionbar_left = customView.findViewById(R.id.actionbar_left);
		actionbar_left.setOnClickListener(this);
		TextView actionbar_right_text = (TextView) customView.findViewById(R.id.actionbar_right_text);
		actionbar_right_text.setText(getResources().getString(R.string.input_title));
		View actionbar_right = customView.findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		actionbar_right.setVisibility(View.GONE);
		actionBar.setCustomView(customView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// 为了去除actionbar和内容之间的留白
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			int contentInsetLeft = 0;
			int contentInsetRight = 0;
			// The custom view's parent is cast to Toolbar, so this assumes a Toolbar-backed action
			// bar.
			Toolbar tb = (Toolbar) (actionBar.getCustomView().getParent());
			tb.setContentInsetsAbsolute(contentInsetLeft, contentInsetRight);
		}
	}

	/**
	 * 读取Arguments，获取测量模式
	 */
	private void readArguments() {
		// With no arguments or no key, measuring is not started here. Modes 1 and 2 both start it;
		// any other value is stored but starts nothing.
		Bundle arg = getArguments();
		if (arg != null) {
			if (arg.containsKey("moudle")) {
				module = arg.getInt("moudle");
				if (module == 1) {
					measureActivity.startMeasure();
				}
				if (module == 2) {
					measureActivity.startMeasure();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// refreshData depends on measureActivity from onAttach, and readArguments runs last, so
		// measuring starts only after the view exists.
		View mRootView = inflater.inflate(R.layout.fragment_weight_measure, container, false);
		measureImage = (ImageView) mRootView.findViewById(R.id.iv_weight_measure);
		AnimationHelper.playAnimation(measureImage, R.anim.anim_weight_measure);
		refreshData();
		readArguments();
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the device session and closes any open dialog so that neither outlives the view.
		measureActivity.stopMeasure();
		if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
			bluetoothDialog.dismiss();
		}
		if (measureDialog != null && measureDialog.isShowing()) {
			measureDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		}
	}

	/**
	 * 处理测量结果
	 */
	private void handleResult(String str) {
		// Checks run in order. Text containing "err" is reported as a timeout, and colon-separated
		// text needs at least 8 fields. For example, "a:b:c" gives 3 fields and the data-error
		// toast. Text with neither marker is ignored.
		if (str.contains("err")) {
			Toast.makeText(getActivity(), "返回数据超时", Toast.LENGTH_SHORT).show();
		} else if (str.contains(":")) {
			String[] result = str.split(":");
			if (result.length < 8) {
				Toast.makeText(getActivity(), "数据有误", Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle bundle = new Bundle();
			// The reading is stamped with the local time at which it was handled.
			bundle.putLong("measureTime", System.currentTimeMillis());
			bundle.putString("device_id", deviceId);
			bundle.putStringArray("result", result);
			measureActivity.showResult(bundle);
		}
	}

	private void handleMeasureMessage2(Message msg) {
		String str = (String) msg.obj;
		// Readings and timeouts are ignored while either dialog is showing, so a result can't
		// arrive over a pending notice.
		if ((bluetoothDialog == null || !bluetoothDialog.isShowing()) && (measureDialog == null || !measureDialog.isShowing())) {
			switch (msg.arg2) {
			case 0:
				// arg2 0 carries a reading in obj; arg2 -1 is a timeout.
				if (!TextUtils.isEmpty(str)) {
					if (module == 1) {
						handleResult(str);
					}
				}
				break;
			case -1:
				showTimeoutDialog();
				break;
			}
		}
	}

	/**
	 * 显示超时Dialog
	 */
	private void showTimeoutDialog() {
		// The timeout, overload and low-power notices all use type 0, the measure dialog, which
		// showDialog rebuilds each time so the newest text is shown.
		showDialog(0, "测量异常", getString(R.string.rec_time_out), "确定");
	}

	/**
	 * 显示超重
	 */
	private void showOverloadDialog() {
		showDialog(0, "测量异常", getString(R.string.rec_over_load), "确定");
	}

	/**
	 * 显示低电量
	 */
	private void showLowPowerDialog() {
		showDialog(0, "电量过低", getString(R.string.rec_power_low), "确定");
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		System.out.println("<<>># what = " + msg.what + ",arg1 = " + msg.arg1 + ",arg2 = " + msg.arg2 + ",obj = " + msg.obj);
		// arg2的高四位表示异常类型
		if (msg.arg1 > 0) {
			// arg2 shifted right by 4 keeps its high bits. A negative arg2 such as -128 gives -8,
			// and adding 16 makes it 8, the low-power case. 0x10 gives 1, the overload case. Both
			// cases return before the what switch, so the rest of the message is skipped.
			int test = msg.arg2;
			test = test >> 4;
			if (test < 0) {
				test = test + 16;
			}

			switch (test) {
			case 1:
				showOverloadDialog();
				return;
			case 8:
				showLowPowerDialog();
				return;
			}
		}
		switch (msg.what) {
		// arg1 1014 counts as a Bluetooth disconnect. An open measure dialog is closed first so
		// that only the Bluetooth dialog remains.
		case 512:
			switch (msg.arg1) {
			case 1014:
				if (measureDialog != null && measureDialog.isShowing()) {
					measureDialog.dismiss();
				}
				handleBluetoothDisconnect();
				break;
			}
			break;
		case 514:
			switch (msg.arg1) {
			case 1:
				deviceId = (String) msg.obj;
				break;
			case 2:
				handleMeasureMessage2(msg);
				break;
			}
			break;
		}
	}

	/**
	 * Type 1 selects the Bluetooth slot; every other value, 0 included, selects the measure slot.
	 */
	private Dialog getDialog(int dialogType) {
		switch (dialogType) {
		case 1:
			return bluetoothDialog;
		default:
			return measureDialog;
		}
	}

	/**
	 * 生成Dialog
	 */
	private void createDialog(final int type, String title, String msg, String positive) {
		// A slot that already holds a dialog is kept as it is. The measure dialog is cleared
		// before each show, so it is rebuilt with the current text.
		Dialog dialog = getDialog(type);
		if (dialog == null) {
			// Both buttons dismiss this type's dialog and stop measuring. Confirm clears
			// bluetoothDialogShown and then restarts after a disconnect or finishes otherwise.
			// Cancel always finishes.
			ConfirmDialog.ConfirmDialogListener mConfirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onConfirm() {
					if (type == 1) {
						bluetoothDialog.dismiss();
					} else if (type == 0) {
						measureDialog.dismiss();
					}
					measureActivity.stopMeasure();
					if (restartMeasure) {
						bluetoothDialogShown = false;
						measureActivity.startMeasure(null);
					} else {
						bluetoothDialogShown = false;
						measureActivity.finish();
					}
				}

				@Override
				public void onCancel() {
					if (type == 1) {
						bluetoothDialog.dismiss();
					} else if (type == 0) {
						measureDialog.dismiss();
					}
					measureActivity.stopMeasure();
					measureActivity.finish();
				}
			};
			// Only types 1 and 0 build a dialog; any other type leaves both slots unchanged.
			if (type == 1) {
				bluetoothDialog = new ConfirmDialog(measureActivity, type, mConfirmDialogListener, title, msg, positive, getString(R.string.action_exitmeasure)).create();
			} else if (type == 0) {
				measureDialog = new ConfirmDialog(measureActivity, type, mConfirmDialogListener, title, msg, positive, getString(R.string.action_exitmeasure)).create();
			}
		}
	}

	/**
	 * 显示Dialog
	 */
	private void showDialog(int type, String title, String msg, String positive) {
		// Nothing is shown unless the fragment is visible and the activity is active. In that case
		// bluetoothDialogShown stays false, so a later disconnect can try again.
		if (this.isVisible()) {
			if (measureActivity != null && measureActivity.isActive) {
				if (type == 1) {
					// Because the Bluetooth dialog is built once and reused, later calls keep the
					// title and text of its first build.
					bluetoothDialogShown = true;
					if (bluetoothDialog == null) {
						createDialog(type, title, msg, positive);
					}
					bluetoothDialog.show();
				} else if (type == 0) {
					// An open measure dialog is closed before its replacement is built, so at most
					// one is on screen.
					if (measureDialog != null && measureDialog.isShowing()) {
						measureDialog.dismiss();
					}
					measureDialog = null;
					if (measureDialog == null) {
						createDialog(type, title, msg, positive);
					}
					measureDialog.show();
				}
			}
		}
	}

	/**
	 * 处理蓝牙断开,显示请重新开始测量Dialog
	 */
	private void handleBluetoothDisconnect() {
		// This is set even when the dialog is already up, so its confirm restarts measuring.
		restartMeasure = true;
		if (!bluetoothDialogShown) {
			showDialog(1, getString(R.string.bluetooth_connection_error), getString(R.string.bluetooth_disconnect), getString(R.string.reconnect));
		}
	}

	@Override
	public void onMeasureStart() {
		// Reached from the left action-bar button: stops the device and closes the activity
		// without a result.
		measureActivity.stopMeasure();
		measureActivity.finish();
	}

}
