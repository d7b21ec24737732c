/*
 * Runs the blood sugar measurement screen: onStart asks the host to start measuring and shows the
 * strip-insertion prompt, then handleMeasureMessage receives service messages. It keeps the device
 * id from what 1 messages and shows a reconnect dialog for two arg1 codes under what 512. It
 * passes what 514 messages whose arg1 low nibble is 2 on to handleMeasureState. That method picks
 * a prompt animation or an abnormal-state dialog, or parses a reading that submitResult validates
 * and hands to the host's showResult. Dialogs share lastDialogType and currentDialogType, so one
 * abnormal state repeated back to back shows a single dialog until a listener or a reading resets
 * them.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureServiceClient;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;
import com.sellarel.widget.ConfirmDialog.ConfirmDialogListener;

/**
 * 血糖测量的Fragment
 * 
 */
public class BloodSugarMeasureFragment extends MeasureBase implements View.OnClickListener {

	private static final String								TAG5	= BloodSugarMeasureFragment.class.getSimpleName();
	private View											rootView;
	private MeasureActivity									activity;
	private ImageView										deviceImage;
	private TextView										insertTip;
	private TextView										frontTip;
	/**
	 * The ConfirmDialog most recently created by showMeasureDialog; it stays null until one is
	 * shown, and the listeners and the reading path dismiss it.
	 */
	private Dialog											dialog;
	/**
	 * Taken from the obj of a what 1 message; it is null in the result bundle if none arrived.
	 */
	private String											deviceId;
	/**
	 * lastDialogType and currentDialogType drive the repeat check in showMeasureDialog. -268435457
	 * is the reset value restored by resetDialogType, and no dialog is shown while
	 * currentDialogType holds it.
	 */
	private int												lastDialogType		= -268435457;
	private int												currentDialogType	= -268435457;
	/**
	 * The single out-of-range alert; showAlertDialog builds a new one only when this is null or
	 * not showing.
	 */
	AlertDialog												alertDialog			= null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureActivity) activity;
	}

	/**
	 * Confirm clears the repeat memory and asks the host to reconnect. Cancel also dismisses the
	 * dialog and closes the activity.
	 */
	ConfirmDialogListener	retryDialogListener		= new ConfirmDialogListener() {

														@Override
														public void onConfirm() {
															resetDialogType();
															activity.reconnect(null);
														}

														@Override
														public void onCancel() {
															resetDialogType();
															if(dialog!=null){
															    dialog.dismiss();
															}
															activity.finish();
														}
													};
	/**
	 * The positive button restarts measurement through startMeasure after clearing the repeat memory,
	 * so the same abnormal state can be reported again on the next strip.
	 */
	ConfirmDialogListener	restartDialogListener	= new ConfirmDialogListener() {

														@Override
														public void onConfirm() {
															if(dialog!=null){
																dialog.dismiss();
															}
															resetDialogType();
															startMeasure();
														}

														@Override
														public void onCancel() {
															if(dialog!=null){
																dialog.dismiss();
															}
															resetDialogType();
															activity.finish();
														}
													};
	/**
	 * Used for the type 0 dialogs, which pass no negative text. Confirm dismisses, resets and
	 * closes the activity; cancel does nothing, so the types stay set.
	 */
	ConfirmDialogListener	exitDialogListener		= new ConfirmDialogListener() {

														@Override
														public void onConfirm() {
															if (dialog != null) {
																dialog.dismiss();
															}
															resetDialogType();
															activity.finish();

														}

														@Override
														public void onCancel() {

														}
													};

	@Override
	protected void refreshData() {
		final ActionBar actionBar = activity.getSupportActionBar();
		final android.support.v7.app.ActionBar.LayoutParams mParams = new android.support.v7.app.ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		final View customActionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common,
				null);
		((TextView) customActionBarView.findViewById(R.id.actionbar_title)).setText(activity.getAccount().getDisplayName());
		// 制定应用的图标
		((ImageView) customActionBarView.findViewById(R.id.actionbar_left_img))
				.setImageResource(R.drawable.personalinformationview_ic_cancel);
		customActionBarView.findViewById(R.id.actionbar_left).setOnClickListener(this);

		((TextView) customActionBarView.findViewById(R.id.actionbar_right_text))
				.setText(getResources().getString(R.string.input_title));
		customActionBarView.findViewById(R.id.actionbar_right).setOnClickListener(this);
		actionBar.setCustomView(customActionBarView, mParams);
		actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		
		// The parent is cast to Toolbar and its content insets are zeroed so the custom view spans
		// the full bar width.
		if(actionBar.getCustomView()!=null && actionBar.getCustomView().getParent()!=null){
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bloodsugar_measure, container, false);
		// Needs activity from onAttach; the action bar is set up before the tip views are looked
		// up.
		refreshData();
		// 图片
		deviceImage = (ImageView) rootView.findViewById(R.id.device_sugar);
		// 提示
		insertTip = (TextView) rootView.findViewById(R.id.tv_sugar_insert);
		frontTip = (TextView) rootView.findViewById(R.id.tv_sugar_front);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible, so measuring is requested again and
		// the prompt is reset on every return.
		startMeasure();
		showTestStripPrompt();
		ActivityStatsHelper.start();
	}

	@Override
	public void onStop() {
		ActivityStatsHelper.stop();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		case R.id.actionbar_right:
			activity.showInput(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		Logger.d(TAG5, ">>>#handler-->what:" + msg.what + "--arg1:" + msg.arg1 + "---arg2:" + msg.arg2 + "--"
				+ (String) msg.obj);

		// 只记住蓝牙设备连接后，接受到的唯一设备id，这么判断可行？
		switch (msg.what) {
		// The first switch only records the device id and the second acts on the message, so a
		// what 1 message changes nothing else.
		case 1:
			deviceId = (String) msg.obj;
			break;
		}

		switch (msg.what) {
		case 512:
			switch (msg.arg1) {
			// 1007 and 1014 show the same dialog under different types, so one arriving right
			// after the other is not suppressed.
			case 1007:
				currentDialogType = 1007;
				showMeasureDialog(1, getString(R.string.bluetooth_connection_error),
						getString(R.string.sugar_bluetooth_disconnect), getString(R.string.reconnect),
						getString(R.string.action_exitmeasure), retryDialogListener);
				break;
			case 1014:
				currentDialogType = 1014;
				showMeasureDialog(1, getString(R.string.bluetooth_connection_error),
						getString(R.string.sugar_bluetooth_disconnect), getString(R.string.reconnect),
						getString(R.string.action_exitmeasure), retryDialogListener);
				break;
			default:
				break;
			}
			return;
		case 514:
			// Keeps the low four bits of arg1: 0x12 gives 2 and is handled, while 0x13 gives 3 and
			// is only logged.
			switch (msg.arg1 & 0xf) {
			case 2:
				handleMeasureState(msg);
				break;
			default:
				Logger.d(TAG5, ">>>设备类型出错");
				break;
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 监控状态信息
	 * 
	 * @param msg
	 */
	private void handleMeasureState(Message msg) {
		// Keeps bits 4 to 7 of arg2, giving a multiple of 16 from 0 to 240; for example, arg2 0x53
		// gives 80. The case labels are such multiples.
		int operation = msg.arg2 & 0xf0;
		String detail = (String) msg.obj;
		switch (operation) {
		case 32:
			showBloodSamplePrompt();
			break;
		case 80:
			Logger.e("bloodglucose", "dialog state: " + ((dialog == null) ? -1 : dialog.isShowing()));
			// An open dialog is dismissed and the repeat memory cleared before the reading is
			// handled, so a later abnormal state can show its dialog again.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				resetDialogType();
			}
			showMeasuringPrompt();
			Logger.e("bloodglucose", "detail: " + detail);
			// 测量完成
			if (detail.contains("mmol")) {
				// "8.1mmol/L" splits into "8.1" and "/L", so the result is "8.1". "8.1mmol" yields
				// one element because split drops trailing empty strings, and "mmol/L" gives an
				// empty first part; both take the else path.
				String[] split = detail.split("mmol");
				Logger.e("bloodglucose", "split detal: " + split + "," + ((split == null) ? 0 : split.length));
				if (split.length >= 2 && split[0].length() > 0) {// 得到的字符串是：
																	// "8.1mmol/L..."
					String result = split[0];
					submitResult(result, null);
				} else {
					// An empty result fails validateSugarValue, which shows the too-low alert, so
					// showResult is not reached.
					submitResult("", detail);
				}

			} else {
				submitResult("", detail);
			}

			break;
		// 血糖值过高
		case 96:
			// Types 96, 112 and 192 use a single-button dialog whose only action exits
			// measurement; the strip prompt is reset behind it.
			currentDialogType = 96;
			showMeasureDialog(0, getString(R.string.measure_abnormal),
					getString(R.string.sugar_measurements_height), getString(R.string.action_exitmeasure), null,
					exitDialogListener);
			showTestStripPrompt();
			break;
		// 血糖值过低
		case 112:
			currentDialogType = 112;
			showMeasureDialog(0, getString(R.string.measure_abnormal),
					getString(R.string.sugar_measurements_low), getString(R.string.action_exitmeasure), null,
					exitDialogListener);
			showTestStripPrompt();
			break;
		case 160:
			// Types 160 and 128 offer a restart: confirm resets the repeat memory and calls
			// startMeasure again.
			currentDialogType = 160;
			showMeasureDialog(1, getString(R.string.measure_abnormal),
					getString(R.string.sugar_collection_less), getString(R.string.alert_restart),
					getString(R.string.action_exitmeasure), restartDialogListener);
			showTestStripPrompt();
			break;
		case 128:
			currentDialogType = 128;
			showMeasureDialog(1, getString(R.string.measure_abnormal),
					getString(R.string.sugar_measurements_use), getString(R.string.alert_restart),
					getString(R.string.action_exitmeasure), restartDialogListener);
			showTestStripPrompt();
			break;

		case 192:
			currentDialogType = 192;
			showMeasureDialog(0, getString(R.string.measure_abnormal),
					getString(R.string.ear_low_battery), getString(R.string.public_submit), null,
					exitDialogListener);
			showTestStripPrompt();
			break;
		// Only restores the strip-insertion prompt, with no dialog and no type change.
		case 16:
			showTestStripPrompt();
			break;
		case 144:
			showTestStripPrompt();
			// currentDialogType must be set before showMeasureDialog, which compares it against
			// lastDialogType.
			currentDialogType = 144;
			Logger.e(TAG5, ">>>#BLOODGLUCOSE_TEST_STRIP_REMOVED--currentDialogType:" + currentDialogType
					+ "--lastDialogType:" + lastDialogType);
			showMeasureDialog(1, getString(R.string.measure_abnormal), getString(R.string.sugar_removed),
					getString(R.string.alert_restart), getString(R.string.action_exitmeasure), restartDialogListener);
			showTestStripPrompt();
			break;
		case 176:
		case 208:
		case 224:
		case 240:
			// The four codes share type 176, so moving from one to another does not show a second
			// dialog. The single button uses retryDialogListener and reconnects.
			currentDialogType = 176;
			showMeasureDialog(0, getString(R.string.measure_abnormal),
					getString(R.string.sugar_malfunction), getString(R.string.public_submit), null,
					retryDialogListener);
			showTestStripPrompt();
			break;
		default:
			break;
		}
	}

	/**
	 * Only a value in range proceeds: measuring is stopped and a power-off is sent to the device
	 * before the bundle goes to showResult.
	 */
	private void submitResult(String result, String detail) {
		if (validateSugarValue(result)) {
			activity.stopMeasure();
			MeasureServiceClient.getInstance().sendPowerOff(activity.getDevice());
			Bundle data = new Bundle();
			data.putString("blood_sugar", result);
			data.putString("device_id", deviceId);
			// 测量异常，返回信息 detial
			if (detail != null) {
				data.putString("validity", detail);
			}
			activity.showResult(data);
		}
	}

	/**
	 * Not cancelable, so only the button closes it, and that also finishes the activity. While one
	 * is showing, further calls are ignored.
	 */
	private void showAlertDialog(String title,String message,String buttonText){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		if(alertDialog==null || !alertDialog.isShowing()){
	      alertDialog=builder.setTitle(title)
	      .setMessage(message)
	      .setCancelable(false)
	      .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	            activity.finish();
	        }
	      })
	      .show();
		}
	}
	
	/**
	 * Accepts 0.6 to 33.8 inclusive. "8.1" passes; "0.5" and empty text show the too-low alert;
	 * "34" shows the too-high alert. "abc" throws NumberFormatException, which is caught and also
	 * shown as too low.
	 */
	private boolean validateSugarValue(String result) {
		boolean isRight = false;
		if(TextUtils.isEmpty(result)){
			showAlertDialog(getString(R.string.measure_abnormal), getString(R.string.sugar_value_too_low), getString(R.string.sugar_ok));
			return isRight;
		}
		try{
			Float sugar = Float.valueOf(result.trim());
			if(sugar < 0.6f){
				showAlertDialog(getString(R.string.measure_abnormal), getString(R.string.sugar_value_too_low), getString(R.string.sugar_ok));
			}else if(sugar > 33.8f){
				showAlertDialog(getString(R.string.measure_abnormal), getString(R.string.sugar_value_too_height), getString(R.string.sugar_ok));
			}else{
				isRight = true;
			}
		}catch(Exception e){
			showAlertDialog(getString(R.string.measure_abnormal), getString(R.string.sugar_value_too_low), getString(R.string.sugar_ok));
		}
		return isRight;
	}

	private void startMeasure() {
		// activity is null until onAttach; onStart and restartDialogListener both reach this
		// method.
		if (activity != null) {
			activity.startMeasure();
		}
	}

	/**
	 * 弹出测量提示框，与上一次相同类型的提示框不再重复弹出
	 * 
	 * @param type
	 * @param titleTip
	 * @param msgTip
	 * @param textPositive
	 * @param textNegative
	 */
	private void showMeasureDialog(int type, String titleTip, String msgTip, String textPositive, String textNegative,
			ConfirmDialogListener dialogListener) {
		// A dialog is shown only when its type differs from the last one and is not the reset
		// value. lastDialogType is updated even when the dialog is suppressed, so the same type
		// twice in a row shows once until resetDialogType runs.
		if (!activity.isFinishing()) {
			if (lastDialogType != currentDialogType && currentDialogType != -268435457) {
				dialog = new ConfirmDialog(activity, type, dialogListener, titleTip, msgTip, textPositive, textNegative)
						.create();
				dialog.show();
			} else {
				Logger.e(TAG5, ">>>lastDialogType:" + lastDialogType + "--currentDialogType:" + currentDialogType);
			}
			// Recorded even when the dialog is suppressed: 112 then 112 shows once, while 128 then
			// 160 shows both. While the activity is finishing, nothing changes.
			lastDialogType = currentDialogType;
		}
	}

	/**
	 * Called by every dialog listener except exitDialogListener's cancel, and when a reading
	 * arrives with a dialog open.
	 */
	private void resetDialogType() {
		lastDialogType = -268435457;
		currentDialogType = -268435457;
	}

	@Override
	public void onMeasureStart() {
		// Asks the host to quit measuring; the action bar's cancel button routes here through
		// onClick.
		activity.quitMeasure();
	}

	/**
	 * 还原状态
	 */
	private void showMeasuringPrompt() {
		// Shown once a reading arrives: plays the measuring animation and clears the insertion
		// tip.
		AnimationHelper.playAnimation(deviceImage, R.drawable.anim_guideview_pic_bloodsugar_bloodsugarmeasure);
		insertTip.setText("");
		frontTip.setText(R.string.bloodsugar_measure_in);
	}

	/**
	 * 显示试纸插入测量提示
	 */
	private void showTestStripPrompt() {
		// The default prompt, restored after every abnormal state and on each onStart.
		AnimationHelper.playAnimation(deviceImage, R.drawable.anim_guideview_pic_bloodsugar_dipstick_insertedandremove);
		insertTip.setText(R.string.blood_sugar_testpaper_hint);
		frontTip.setText(R.string.blood_sugar_testpaper_direction);

	}

	/**
	 * 唤起血样试纸
	 */
	private void showBloodSamplePrompt() {
		// Shown for operation 32 and asks for a blood sample; the front tip is cleared.
		AnimationHelper.playAnimation(deviceImage, R.drawable.anim_guideview_pic_bloodsugar_bloodcollectingsamples);
		insertTip.setText(R.string.blood_sugar_bloodSampling_hint);
		frontTip.setText("");
	}

}
