/*
 * Connects the measure activity to a Bluetooth weighing scale and shows progress, errors and a
 * device picker until the scale is ready. Connection changes reach it two ways. On return,
 * handleComeBack reads MeasureActivity.connectState. While live, handleMeasureMessage receives
 * codes 256–258 for the device list, 512 for status and 513 for the chosen device. A successful
 * connection loads the contact person's sex, height, age and athlete type into the BFData
 * singleton, then starts the measurement matching moduleType. errorShown stops repeat error
 * dialogs until a retry resets it, and errorDialog and deviceListDialog each hold at most one live
 * dialog.
 */
package com.sellarel.cloud.measure.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.base.util.CalendarUtils;
import com.sellarel.cloud.comp.detect.adapter.ShowDeviceAdapter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.ui.WeightMeasureFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.bodyfat.BFData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialog;

import java.util.Arrays;
import java.util.List;

public class WeightConnectFragment extends MeasureBase implements View.OnClickListener {

	private LinearLayout weightModuleLayout;
	private ImageView personImage;
	private TextView personalText;
	private TextView momBabyText;
	private ImageView searchDeviceImage;
	private TextView connHintText;
	private LinearLayout connLayout;
	private TextView tallText;
	private LinearLayout resetLayout;
	private MeasureActivity measureActivity;
	private ContactPerson contactPerson;

	private int deviceState = 0;

	// 是否已弹出错误提示
	private boolean errorShown = false;

	// 当前测量模式，1：个人，2：母婴秤
	private int moduleType = 1;

	/**
	 * Read once, when the fragment object is constructed; later account switches do not update it.
	 */
	private Account account = AccountProxy.getInstance().getCurrentAccount();

	private String tag = WeightConnectFragment.class.getName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host that is not a MeasureActivity throws ClassCastException here; contactPerson
		// must be set before initViews and setupBalanceData read it.
		measureActivity = (MeasureActivity) activity;
		contactPerson = measureActivity.getMeasureProxy().getContactPerson();
	}

	private View rootView = null;
	private Dialog deviceListDialog = null;
	private ShowDeviceAdapter deviceAdapter;
	private Dialog errorDialog = null;
	ListView deviceListView;
	LayoutInflater inflater;
	private View deviceListContainer = null;
	private String[] deviceNames = null;

	/**
	 * Rebuilds the custom action bar on each call: the title is the contact's display name, the
	 * left button finishes the activity through onMeasureStart, and the right one opens manual
	 * input (see onClick).
	 */
	@Override
	protected void refreshData() {
		ActionBar actionBar = measureActivity.getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		View actionbarView = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_actionbar_common, null);
		LinearLayout titleIcon = (LinearLayout) actionbarView
				.findViewById(R.id.ll_action_title);
		TextView titleName = (TextView) actionbarView
				.findViewById(R.id.actionbar_title);
		titleName.setTextColor(getResources().getColorStateList(
				R.color.selector_share_white_font));
		titleName.setText(measureActivity.getContactPerson().getDisplayName());
		ImageView option = (ImageView) actionbarView
				.findViewById(R.id.actionbar_iv);
		if (measureActivity.getMeasureProxy().getValue("key_is_self_enter", true)) {
		}
		RelativeLayout left = (RelativeLayout) actionbarView
				.findViewById(R.id.actionbar_left);
		left.setOnClickListener(this);
		ImageView leftImg = (ImageView) actionbarView
				.findViewById(R.id.actionbar_left_img);
		leftImg.setImageResource(R.drawable.personalinformationview_ic_cancel);

		TextView leftText = (TextView) actionbarView
				.findViewById(R.id.actionbar_right_text);
		leftText.setText(getResources().getString(R.string.input_title));

		RelativeLayout right = (RelativeLayout) actionbarView
				.findViewById(R.id.actionbar_right);
		right.setOnClickListener(this);
		actionBar.setCustomView(actionbarView, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// Clears the Toolbar content insets so the custom view spans the full width; the cast
		// assumes the custom view's parent is a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_weight_connect,
				container, false);
		// onActivityCreated then runs handleComeBack, which calls connectDevice once or twice
		// more, so first creation requests a connection two or three times.
		measureActivity.connectDevice();
		refreshData();
		initViews();
		// Order matters: initViews looks views up in rootView, and bindListeners uses the
		// fields it sets.
		bindListeners();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Clearing the picker here means the next showDeviceList builds a new dialog rather than
		// reusing one tied to the old view.
		dismissDeviceList();
		super.onDestroyView();
	}

	/**
	 * Disables the tab of the mode not in use; unlockModeTabs enables both again after a failure
	 * or disconnect.
	 */
	private void lockModeTabs() {
		// moduleType 1 is personal mode, so the mom-and-baby tab is greyed out and the personal
		// tab stays usable.
		if (moduleType == 1) {
			momBabyText.setEnabled(false);
			personalText.setEnabled(true);
		} else {
			personalText.setEnabled(false);
			momBabyText.setEnabled(true);
		}
	}

	/**
	 * Called from every failure, disconnect and no-device path and from the reconnect button, so
	 * either mode can be picked before the next attempt.
	 */
	private void unlockModeTabs() {
		// 每次状态改变的时候，都将人员切换使能打开
		momBabyText.setEnabled(true);
		personalText.setEnabled(true);
	}

	private void initViews() {
		weightModuleLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_weight_moudle);
		personImage = (ImageView) rootView.findViewById(R.id.iv_person);
		personalText = (TextView) rootView.findViewById(R.id.tv_personal);
		momBabyText = (TextView) rootView.findViewById(R.id.tv_mom_baby);
		searchDeviceImage = (ImageView) rootView
				.findViewById(R.id.iv_search_device);
		connHintText = (TextView) rootView.findViewById(R.id.tv_conn_hint);
		connLayout = (LinearLayout) rootView.findViewById(R.id.ll_conn);
		tallText = (TextView) rootView.findViewById(R.id.tv_tall);

		resetLayout = (LinearLayout) rootView.findViewById(R.id.ll_reset);

		// intValue truncates, so a height of 172.8 shows as "172".
		Float height = Float.valueOf(contactPerson.getHeight());

		rootView.findViewById(R.id.iv_user_guide_picture).setOnClickListener(
				this);
		rootView.findViewById(R.id.iv_user_guide_video).setOnClickListener(this);

		tallText.setText("" + height.intValue());
		// A true gender shows the male picture; anything else shows the generic personal picture.
		personImage
				.setImageResource(contactPerson.getGender() ? R.drawable.weight_test_pic_man
						: R.drawable.ic_weight_personal);

	}

	private void bindListeners() {
		personalText.setOnClickListener(this);
		momBabyText.setOnClickListener(this);
		resetLayout.setOnClickListener(this);

	}

	/**
	 * Started by message 513 when the user picks a device from the list.
	 */
	private void playSearchAnimation() {

		AnimationHelper.playAnimation(searchDeviceImage, R.anim.ble_conn);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs each time the view is rebuilt, including on return from another fragment, so the
		// screen catches up with a connection state that changed while it was away.
		handleComeBack();
	}

	/**
	 * 处理Fragment的返回
	 */
	private void handleComeBack() {
		measureActivity.connectDevice();
		Log.w(getClass().getSimpleName(), "comeBackDealWith$bluetooth_state\u00a3\u00ba"
				+ measureActivity.connectState + "|" + measureActivity.hashCode());

		// States -1, 4 and 5 are the failure, disconnect and no-device states. They trigger a new
		// attempt instead of an error dialog, and errorShown is cleared so the next failure can
		// show one.
		if (measureActivity.connectState == 0) {
			measureActivity.connectDevice();
		} else if (measureActivity.connectState == -1
				|| measureActivity.connectState == 4
				|| measureActivity.connectState == 5) {
			measureActivity.connectDevice();
			this.errorShown = false;
		} else {
			// Because 0, -1, 4 and 5 are handled above, only states 2, 3 and 6 take effect in
			// dispatchBluetoothState from this call.
			dispatchBluetoothState();
		}
	}

	/**
	 * Its only caller is handleComeBack, so it replays the activity's stored state into the UI
	 * instead of reacting to a live message.
	 */
	private void dispatchBluetoothState() {
		switch (measureActivity.connectState) {
		case -1:// 连接失败
			showConnectFailure();
			break;
		case 2:// 连接上设备
			setupBalanceData();
			break;
		case 3:
			showBleConnecting();
			break;
		case 4:// 蓝牙断开连接
			showDisconnected();
			break;
		case 5:// 没有检测到设备
			showNoDevice();
			break;
		case 6:// 不支持的设备
			showUnsupportedDevice();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showBleConnecting() {

		// Only the hint text changes; the mode tabs and connLayout keep their current state.
		connHintText.setText(R.string.weight_conn_ble);
	}

	/**
	 * 获取年龄
	 * 
	 * @return
	 */
	private int calculateAge() {
		// Calendar years are subtracted, less one when this year's birthday has not yet come.
		return (int) DateUtils.calculateAge(CalendarUtils.toCalendar(contactPerson.getBirthday()).getTime());
	}

	/**
	 * 根据条件去设置布局
	 */
	private void setupBalanceData() {
		// Locks the mode that was active when the scale connected, so it cannot change while the
		// measurement starts.
		lockModeTabs();

		searchDeviceImage.setImageResource(R.drawable.guideview_connection_01);
		connLayout.setVisibility(View.INVISIBLE);

		// 依次读取体重相关的设置信息，并且进行设置
		Boolean get = contactPerson.getGender();
		// A null or false gender maps to 0 and true maps to 1.
		int sex = (get == null || !get) ? 0 : 1;
		BFData.getInstance().setGroup(1);
		// 设定性别
		BFData.getInstance().setSex(sex);

		Float height = Float.valueOf(contactPerson.getHeight());

		int age = calculateAge();

		BFData.getInstance().setHeight(height.intValue());
		BFData.getInstance().setAge(age);
		// Shifts the stored athlete type down by one, so a stored 1 is sent as 0.
		BFData.getInstance().setPhysicalQuality(
				contactPerson.getAthleteType() - 1);

		// Every BFData setter above must run before navigation, because the measurement reads
		// these values from the singleton.
		navigateToMeasure();
	}

	/**
	 * 母婴秤进入体重测量页面，个人秤带上测量模式开始测量
	 */
	private void navigateToMeasure() {
		// Mom-and-baby mode (2) shows WeightMeasureFragment directly; personal mode passes its
		// type to startMeasure under the key "moudle".
		if (this.moduleType == 2) {
			WeightMeasureFragment f = new WeightMeasureFragment();
			measureActivity.showFragment(f);
		} else {
			Bundle b = new Bundle();
			b.putInt("moudle", moduleType);
			measureActivity.startMeasure(b);
		}
	}

	private void showConnectFailure() {
		unlockModeTabs();

		connHintText.setText(R.string.weight_sticker_on_balance);
		// The dialog appears once; later failures only update the hint until errorShown is cleared
		// by handleComeBack or the reconnect button.
		if (!errorShown) {
			showError(getString(R.string.bluetooth_connection_failure),
					getString(R.string.bluetooth_connection_mistakes));
		}
	}

	private void showDisconnected() {
		connHintText.setText(R.string.weight_sticker_on_balance);
		unlockModeTabs();

		// No dialog is shown while the activity reports state 0 or 3. For example, a 1007 message
		// arriving during state 3 updates only the hint and the tabs.
		if (measureActivity.connectState != 0
				&& measureActivity.connectState != 3
				&& !errorShown) {
			showError(getString(R.string.bluetooth_connection_error),
					getString(R.string.bluetooth_disconnect));
		}
	}

	private void showNoDevice() {
		// Unlike the other failure paths, this one leaves the hint text unchanged.
		unlockModeTabs();
		if (!errorShown) {
			showError(getString(R.string.not_find_device),
					getString(R.string.bluetooth_no_fond_device));
		}
	}

	private void showUnsupportedDevice() {
		ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				// Confirming closes the dialog and ends the whole measurement activity.
				errorDialog.dismiss();
				onMeasureStart();
			}

			@Override
			public void onCancel() {

			}
		};
		// This path does not read or set errorShown, so it shows a dialog every time it runs.
		errorDialog = new ConfirmDialog(measureActivity,
				0, listener,
				getString(R.string.device_not_support),
				getString(R.string.device_not_support_details),
				getString(R.string.public_submit), null).create();
		errorDialog.show();
	}

	/**
	 * Builds the dialog only; showError shows it. showError drops a kept one first, so each error
	 * shows its own title and message.
	 */
	private void showErrorDialog(String errorTitle, String errorMessage) {
		if (errorDialog == null) {
			ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onConfirm() {
					// Reconnect resets the screen to its pre-connection state (no picker,
					// connLayout visible, tabs unlocked) before asking the activity to connect
					// again.
					dismissDeviceList();
					errorDialog.dismiss();
					deviceState = 0;
					errorShown = false;
					onMeasureFinish();
					dismissDeviceList();
					connLayout.setVisibility(View.VISIBLE);
					unlockModeTabs();
					measureActivity.connectDevice();
				}

				@Override
				public void onCancel() {
					// Choosing exit closes the dialog and finishes the activity through
					// onMeasureStart.
					errorDialog.dismiss();
					onMeasureStart();
				}
			};
			errorDialog = new ConfirmDialog(measureActivity,
					1, listener, errorTitle,
					errorMessage, getString(R.string.reconnect),
					getString(R.string.action_exitmeasure)).create();
		}
	}

	private void showError(String errorTitle, String errorMessage) {
		// Set before the activity check, so an error raised while the activity is inactive still
		// blocks later dialogs until errorShown is reset.
		errorShown = true;
		if (measureActivity == null || !measureActivity.isActive) {
			return;
		}
		// Dropping the kept dialog makes showErrorDialog build a new one with this call's title
		// and message.
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		showErrorDialog(errorTitle, errorMessage);
		errorDialog.show();
	}

	/**
	 * 显示设备列表
	 */
	private void showDeviceList() {
		Log.v(tag, "showDeviceList");

		// dismissDeviceList nulls deviceListDialog, so the check below always succeeds and a new,
		// empty dialog is built; refreshDeviceList then fills and shows it.
		dismissDeviceList();
		deviceNames = measureActivity.getDeviceNames().toArray(new String[0]);
		if (deviceListDialog == null) {
			deviceListDialog = createDeviceDialog((String[]) null);
		}

		if (deviceListDialog != null) {
			refreshDeviceList();
		}
	}

	/**
	 * Builds a picker whose list is backed by the ShowDeviceAdapter kept in deviceAdapter, with
	 * "mCloud-W" as the adapter's default name.
	 */
	public Dialog createDeviceDialog(String[] deviceNames) {
		inflater = (LayoutInflater) measureActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceListContainer = inflater.inflate(R.layout.dialog_list, null);
		deviceListView = (ListView) deviceListContainer
				.findViewById(R.id.device_list);

		deviceAdapter = new ShowDeviceAdapter(measureActivity);
		deviceAdapter.setDefaultName("mCloud-W");

		// Every caller in this file passes null, so this loop does not run here; the list is
		// filled later by refreshDeviceList.
		int length = (deviceNames == null ? 0 : deviceNames.length);
		if (deviceNames != null && length != 0) {

			List<String> list = Arrays.asList(deviceNames);
			int size = list == null ? 0 : list.size();
			for (int i = 0; i < size; i++) {
				if (!TextUtils.isEmpty((CharSequence) list.get(i))
						&& !TextUtils.equals(":", this.deviceNames[i].trim())) {
					deviceAdapter.devices.add(list.get(i));
				}
			}
		}
		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();
		AlertDialog alertDialog = new AlertDialog.Builder(measureActivity)
				.setTitle(R.string.use_device_select)
				.setView(deviceListContainer).create();
		deviceAdapter.setDialog(alertDialog);

		// Tapping outside cancels the picker, and cancelling finishes the whole measurement
		// activity.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				measureActivity.finish();
			}
		});
		return alertDialog;
	}

	/**
	 * 刷新设备列表
	 */
	private void refreshDeviceList() {
		deviceNames = measureActivity.getDeviceNames().toArray(new String[0]);
		// Rebuilds the dialog if it is gone, for example when a 257 refresh follows a 258 dismiss.
		if (deviceAdapter == null || deviceListDialog == null) {
			deviceListDialog = createDeviceDialog((String[]) null);
		}
		deviceAdapter.devices.clear();
		int length = (deviceNames == null ? 0 : deviceNames.length);
		// Empty names and names that trim to a lone ":" are dropped: ["W1", "", " : "] leaves only
		// "W1".
		for (int i = 0; i < length; i++) {
			if (!TextUtils.isEmpty((CharSequence) deviceNames[i])
					&& !TextUtils.equals(":", deviceNames[i].trim())) {
				deviceAdapter.devices.add(deviceNames[i]);
			}
		}
		deviceAdapter.notifyDataSetChanged();
		deviceListView.invalidate();
		// The picker is shown only when at least one usable name is left.
		if (deviceAdapter != null && deviceAdapter.devices != null
				&& !deviceAdapter.devices.isEmpty()) {
			// show is reached unless the fragment is detached and the dialog is already visible.
			if (!isDetached() || !deviceListDialog.isShowing()) {
				deviceListDialog.show();
			}
		}
	}

	/**
	 * 隐藏
	 */
	private void dismissDeviceList() {
		// If dismiss throws, the exception is only printed and deviceListDialog keeps its old
		// value.
		try {
			if (deviceListDialog != null) {
				deviceListDialog.dismiss();
				deviceListDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		case R.id.actionbar_right:
			// Before opening manual input, the flag key_measure_entry_to_result_detail is set to
			// false and the "conn" extra is passed.
			Bundle bundle = new Bundle();
			bundle.putString("conn", "conn");
			measureActivity.getMeasureProxy().putValue("key_measure_entry_to_result_detail", false);
			measureActivity.showInput(bundle);
			break;
		case R.id.iv_user_guide_video:
			measureActivity.getMeasureProxy().showVideoGuide(getActivity());
			break;
		case R.id.iv_user_guide_picture:
			measureActivity.getMeasureProxy().openPictureGuide(getActivity());
			break;
		case R.id.tv_personal:
			// 点击个人
			selectPersonal();
			break;
		case R.id.tv_mom_baby:
			// 点击母婴秤
			selectMomBaby();
			break;
		case R.id.ll_reset:
			// 点击基本信息
			Bundle b = new Bundle();
			b.putString(WeightConnectFragment.class.getName(),
					WeightConnectFragment.class.getName());
			MeasureBase f = new WeightInfoFragment();
			f.setArguments(b);
			measureActivity.showFragment(f);
			break;
		}
	}

	/**
	 * 选择个人，显示个人界面
	 */
	private void selectPersonal() {
		// Mode selection changes only moduleType and the visuals; moduleType is read when a
		// connection succeeds, in navigateToMeasure.
		moduleType = 1;
		weightModuleLayout.setBackgroundResource(R.drawable.ic_weight_moudle_personal);
		personalText.setTextColor(Color.WHITE);
		momBabyText.setTextColor(Color.parseColor("#767676"));
		personImage
				.setImageResource(contactPerson.getGender() ? R.drawable.weight_test_pic_man
						: R.drawable.ic_weight_personal);
		connHintText.setText(R.string.weight_sticker_on_balance);
	}

	/**
	 * 选择母婴秤，显示母婴秤界面
	 */
	private void selectMomBaby() {
		// Mom-and-baby mode always shows the mom picture, whatever the contact's gender.
		moduleType = 2;
		weightModuleLayout.setBackgroundResource(R.drawable.ic_weight_moudle_mombaby);
		momBabyText.setTextColor(Color.WHITE);
		personalText.setTextColor(Color.parseColor("#767676"));
		personImage.setImageResource(R.drawable.ic_weight_mom);
		connHintText.setText("\u00c7\u00eb\u00c2\u00e8\u00c2\u00e8\u00d5\u00be\u00c9\u00cf\u00cc\u00e5\u00d6\u00ac\u00b3\u00d3");
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		// Every message is printed to standard output before it is dispatched.
		System.out.println("<<>># what = " + msg.what + ",arg1 = " + msg.arg1
				+ ",arg2 = " + msg.arg2 + ",obj = " + msg.obj);
		switch (msg.what) {
		// 显示设备列表
		case 256:
			showDeviceList();
			break;
		// 刷新设备列表
		case 257:
			refreshDeviceList();
			break;
		// 隐藏设备列表
		case 258:
			dismissDeviceList();
			break;
		// 蓝牙连接状态，状态码在arg1中
		case 512:
			// Unknown status codes are ignored. Code 1002 only reveals connLayout, and 1012 runs
			// setupBalanceData, which hides connLayout again.
			switch (msg.arg1) {
			case 1002:
				this.connLayout.setVisibility(View.VISIBLE);
				break;
			case 1006:
				this.connLayout.setVisibility(View.VISIBLE);
				showNoDevice();
				break;
			case 1007:
			case 1014:
				this.connLayout.setVisibility(View.VISIBLE);
				showDisconnected();
				break;
			case 1012:
				setupBalanceData();
				break;
			case 1013:
				this.connLayout.setVisibility(View.VISIBLE);
				showConnectFailure();
				break;
			default:
				break;
			}
			break;

		// 连接选中的设备，obj格式为"设备名|地址"
		case 513:
			playSearchAnimation();
			String obj = (String) msg.obj;

			// The string is split at the first "|": "W1|AA:BB" gives name "W1" and address
			// "AA:BB", while "a|b|c" gives address "b|c".
			if (obj != null && obj.contains("|")) {
				String deviceName = obj.substring(0, obj.indexOf("|"));
				String address = obj.substring(obj.indexOf("|") + 1);
				// The connection type comes from the activity's device tag enum together with the
				// chosen device name.
				int type = BFactory.getChildType(BFactory
						.getDeviceEnum(measureActivity.getDevice()
								.getDeviceTagIntValue()), deviceName);
				measureActivity.connectDevice(address, type);
			}
			// Runs even when obj is null or has no "|", so the hint then reads connecting although
			// no connection was requested.
			showBleConnecting();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMeasureStart() {
		// Shared exit path for the cancel button, the unsupported-device confirm and the error
		// dialog's exit choice.
		this.measureActivity.finish();
	}

}
