/*
 * Drives the connection screen of an electrocardiogram measurement, walking the user through the
 * steps held in the static connectState: waiting for the recorder, placing the electrodes, wearing
 * the carrier, then handing off to the measure screen. Link and recorder events arrive from the
 * recorder controller through handleMessage2, which updates the device list dialog, the error
 * dialogs and the step. refreshMeasureState then redraws the page for the current step. Taps on
 * the main button advance the step; from the wearing step on, a tap copies the contact person into
 * the packet builder and shows an agreement dialog whose confirm button starts recording. Password
 * checks go through verifier before measuring, and the step is copied into the arguments bundle so
 * a re-created view resumes where it was.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.comp.detect.adapter.ShowDeviceAdapter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgPacketBuilder;
import com.sellarel.cloud.measure.electrocardiogram.widget.SampleDialog;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialog;

import java.util.Arrays;

/**
 * verifier, ecgController and ecgProxy are not declared here, so they are inherited from
 * EcgBaseFragment, and handleMessage2 overrides its message hook.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class ElectrocardiogramConnectFragment extends EcgBaseFragment implements View.OnClickListener {

	/**
	 * Singleton packet builder that holds the user's name, age, height, weight and pacemaker byte;
	 * syncPersonToController fills it and passes it to ecgProxy.
	 */
	private EcgPacketBuilder controller;
	/**
	 * Seven frames that guideHandler cycles through measureImage while step 0 waits for the
	 * recorder.
	 */
	private int[] ecgGuideImages = new int[] { R.drawable.ecg_guide1,
			R.drawable.ecg_guide2, R.drawable.ecg_guide3, R.drawable.ecg_guide4,
			R.drawable.ecg_guide5, R.drawable.ecg_guide6, R.drawable.ecg_guide7, };
	/**
	 * Three frames that onActivityCreated adds to connectFlipper; they flip every 500 ms until
	 * step 1 stops the flipper.
	 */
	private int[] connectionGuideImages = new int[] {
			R.drawable.guideview_connection_01,
			R.drawable.guideview_connection_02,
			R.drawable.guideview_connection_03 };


	/**
	 * Device picker dialog, built by createDeviceDialog. dismissDeviceList clears it only when it
	 * was showing, and a later showDeviceList then builds a fresh one.
	 */
	private Dialog deviceDialog = null;
	
	/**
	 * Set by showErrorDialog and cleared only by the reconnect dialog's confirm button. While it
	 * is set, the connect-error, disconnect and not-found paths open no new dialog.
	 */
	private boolean errorDialogShown;
	
	private ListView deviceListView = null;

	/**
	 * Backs the device list. dismissDeviceList does not clear it, so selectedAddress can still
	 * read the picked recorder afterwards.
	 */
	private ShowDeviceAdapter deviceAdapter;

	/**
	 * Snapshot of the host's device names, re-read on every refresh of the list.
	 */
	private String[] deviceNames = null;

	/**
	 * Holds whichever ConfirmDialog was built last (reconnect, unsupported or sensor error). Each
	 * builder overwrites it, and dismissErrorDialog closes only that one.
	 */
	private Dialog confirmDialog;

	/**
	 * Guards case 3 of refreshMeasureState so prepareMeasure and startMeasure run once per pass;
	 * only case 0 clears it.
	 */
	private boolean measureStarted = false;

	private LayoutInflater inflater;

	private View dialogView;

	/*
	 * 连接步骤：0 等待打开设备，1 贴电极片，2 佩戴载具，3 进入测量
	 */
	private static int connectState = 0;

	/**
	 * Prints to standard output with a fixed prefix, the same prefix onCreateView prints directly.
	 */
	private void logMessage(String msg) {
		System.out.println("<<>>#" + msg);
	}

	private int guideInterval = 3000;

	/**
	 * 导引自动启动
	 */
	private boolean guideRunning;

	/**
	 * 图片播放循环帧
	 */
	private int guideIndex;

	/**
	 * Current account, taken in onAttach. Its pacemaker flag seeds explanationCheck and is written
	 * back whenever the box changes.
	 */
	private Account account;

	/**
	 * The static step is reset to 0 on every attach; onCreateView may then overwrite it from the
	 * arguments bundle.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.activity = (MeasureActivity) activity;
		account = AccountProxy.getInstance().getCurrentAccount();
		connectState = 0;
	}

	/**
	 * Resets the shared static step to 0 so a later instance does not begin mid-flow, and drops
	 * the host reference.
	 */
	@Override
	public void onDetach() {
		this.activity = null;
		connectState = 0;
		super.onDetach();
	}

	/**
	 * 用于布局管理的根布局
	 */
	private View rootView;

	/**
	 * 用于显示计量过程中的视图跳转以及相关动画效果放置
	 */
	private ImageView measureImage;

	/**
	 * 测量步骤的提示文字
	 */
	private TextView measureText;

	private Button measureButton;

	/**
	 * 已安装心脏起搏器
	 */
	private CheckBox explanationCheck;

	private CheckBox shareCheck;

	private TextView settingsText;

	/**
	 * 显示设备的连接状态
	 */
	private ViewFlipper connectFlipper;

	private RelativeLayout rightActionLayout;

	private LinearLayout imageLayout;

	private TextView debugText;

	private TextView teachText;

	/**
	 * 电量
	 */
	private TextView lowPowerText;

	/**
	 * Host cast in onAttach. Its own connectState field, read by handleDeviceState,
	 * showDeviceDisconnected and showUserAgreement, is separate from this class's static step.
	 */
	private MeasureActivity activity;

	/**
	 * showPasswordDialog returns early while this dialog is showing, so repeated refreshes of
	 * steps 1 and 3 do not stack dialogs.
	 */
	private Dialog passwordDialog;

	/** Address of the recorder the host linked. */
	private String linkedAddress;

	/**
	 * Builds the custom action bar. The title is the contact person's display name, or empty when
	 * that is null. The left area routes to exit through onClick, and the right settings area gets
	 * a listener but starts hidden.
	 */
	@Override
	protected void refreshData() {

		ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams customActionBarLayoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		LayoutInflater inflator = LayoutInflater.from(getActivity());
		View actionBarLayout = inflator.inflate(
				R.layout.custom_actionbar_common, null);
		// icon
		ImageView actionTitleIcon = (ImageView) actionBarLayout
				.findViewById(R.id.actionbar_iv);

		TextView actionTitle = (TextView) actionBarLayout
				.findViewById(R.id.actionbar_title);

		String title = activity.getContactPerson().getDisplayName();
		actionTitle
				.setTextColor(getResources()
						.getColorStateList(
								R.color.selector_share_white_font));
		actionTitle.setText(title == null ? "" : title);

		// actionbar back button
		RelativeLayout actionCancelLayout = (RelativeLayout) actionBarLayout
				.findViewById(R.id.actionbar_left);
		actionCancelLayout.setOnClickListener(this);

		ImageView actionCancelImage = (ImageView) actionBarLayout
				.findViewById(R.id.actionbar_left_img);
		actionCancelImage.setImageResource(R.drawable.personalinformationview_ic_cancel);

		// actionbar right button
		ImageView actionRefreshImage = (ImageView) actionBarLayout
				.findViewById(R.id.actionbar_right_img);
		actionRefreshImage
				.setImageResource(R.drawable.setting_view_navibar_ic_setting_highlight);

		LinearLayout hidePopWindow = (LinearLayout) actionBarLayout
				.findViewById(R.id.ll_action_title);
		hidePopWindow.setOnClickListener(this);

		// actionbar right button layout
		rightActionLayout = (RelativeLayout) actionBarLayout
				.findViewById(R.id.actionbar_right);
		rightActionLayout.setVisibility(View.GONE);
		rightActionLayout.setOnClickListener(this);



		actionBar.setCustomView(actionBarLayout, customActionBarLayoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Zeroes the toolbar's content insets so the custom view spans the full width; the cast
		// assumes the custom view's parent is a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	/**
	 * Copies the step into the arguments bundle, which onCreateView reads back. It then stops the
	 * guide loop and detaches from the controller so later messages no longer reach this page.
	 */
	@Override
	public void onDestroyView() {

		Bundle bundle = getArguments();
		if (bundle != null) {
			bundle.putInt("connect_state", connectState);
		}
		if (measureImage != null) {
			guideHandler.removeCallbacks(null);
			// Dropping queued frames matters because guideHandler dereferences measureImage, which
			// is nulled two lines below.
			guideHandler.removeMessages(0);
			measureImage.clearAnimation();
			measureImage = null;
		}

		ecgController.detachCallback(this);
		super.onDestroyView();
	}

	/**
	 * The step is also written to outState, but onCreateView restores it from getArguments, not
	 * from savedInstanceState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("connect_state", connectState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Order matters here. Views are looked up before bindListeners, handleDeviceState and
	 * refreshMeasureState because all three touch them, and handleDeviceState can open an error
	 * dialog that itself calls refreshMeasureState.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		verifier.setPerson(activity.getContactPerson());

		controller = EcgPacketBuilder.getInstance();
		System.out.println("<<>>#" + "onCreateView");
		// the recorder controller's state changes reach this page
		ecgController.attachCallback(this);

		// getInt returns 0 when the key is absent, so a bundle without a saved step starts at step
		// 0.
		Bundle bundle = getArguments();
		if (bundle != null) {
			connectState = bundle
					.getInt("connect_state");
		}

		refreshData();

		rootView = inflater.inflate(R.layout.fragment_ecg_connect, container,
				false);

		measureText = (TextView) rootView.findViewById(R.id.text_measure);
		measureImage = (ImageView) rootView.findViewById(R.id.img_measure);
		measureButton = (Button) rootView.findViewById(R.id.btn_measure);
		shareCheck = (CheckBox) rootView.findViewById(R.id.check_share);
		settingsText = (TextView) rootView.findViewById(R.id.text_set);
		connectFlipper = (ViewFlipper) rootView.findViewById(R.id.pressure_connect_flag_iv);
		explanationCheck = (CheckBox) rootView.findViewById(R.id.text_explanationset);
		debugText = (TextView) rootView.findViewById(R.id.text_debug);
		imageLayout = (LinearLayout) rootView.findViewById(R.id.ll_conn_img);

		teachText = (TextView) rootView.findViewById(R.id.tv_teach);
		lowPowerText = (TextView) rootView.findViewById(R.id.tv_low_power);

		shareCheck.setVisibility(View.GONE);
		// The box is set before bindListeners attaches its change listener, so restoring the saved
		// flag does not trigger an account update.
		explanationCheck.setChecked(account.isPacemaker());

		bindListeners();
		setChannel();
		updateViewsVisibility(false);
		handleDeviceState();
		refreshMeasureState();
		setAgeGuide();

		return rootView;
	}

	/**
	 * Toggling the pacemaker box updates the account and mirrors the flag into
	 * controller.reserved2 as 1 or 0. It then sends the account through AccountNetworkTasks with
	 * no callback.
	 */
	private void bindListeners() {
		measureButton.setOnClickListener(this);
		settingsText.setOnClickListener(this);
		teachText.setOnClickListener(this);
		explanationCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						account.setPacemaker(isChecked);
						controller.reserved2 = account.isPacemaker()?(byte)1:(byte)0;
						AccountNetworkTasks.updateAccount(activity, account, null);
					}
				});
	}

	/**
	 * Copies the module's electrode type into the static lead mode and its channel type into the
	 * filter mode. The agreement dialog's confirm button later replaces both with values from
	 * saved preferences.
	 */
	private void setChannel() {
		// 测量导联
		int elecCode = ElectroCardioGramModule.getElectricPoleTeye();
		EcgController.setLeadMode(elecCode);
		int channel = ElectroCardioGramModule.getChannelType();
		EcgController.getInstance().setFilterMode(channel);
	}

	/**
	 * Guide choice is 1 for no person or ages 14 and up, 2 for ages 1 to 13, and 3 below 1; a null
	 * age falls back to 25. For example, age 0 gives 3, age 9 gives 2, and a null age gives 1.
	 */
	private void setAgeGuide() {
		int age = 25;
		ContactPerson person = activity.getContactPerson();
		if (person == null) {
			EcgController.getInstance().setGuideChoice(1);
		} else {
			age = person.getAge() != null ? person.getAge() : age;
			if (age < 1) {
				EcgController.getInstance()
						.setGuideChoice(3);
			} else if (age < 14) {
				EcgController.getInstance().setGuideChoice(
						2);
			} else {
				EcgController.getInstance().setGuideChoice(
						1);
			}
		}
	}

	/**
	 * Only the measuring branch enables the main button, and both branches hide the right action
	 * area.
	 */
	private void updateViewsVisibility(boolean inMeasuring) {
		if (inMeasuring) {
			rightActionLayout.setVisibility(View.GONE);
			explanationCheck.setVisibility(View.GONE);
			teachText.setVisibility(View.GONE);
			measureButton.setEnabled(true);
		} else {
			rightActionLayout.setVisibility(View.GONE);
			explanationCheck.setVisibility(View.VISIBLE);
			teachText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// View 配置三个ImageView
		for (int i = 0; i < connectionGuideImages.length; i++) {
			ImageView iv = createGuideImage(connectionGuideImages[i]);
			connectFlipper.addView(iv);
		}
		// 设置获取下一个View的间隔为500毫秒
		connectFlipper.setFlipInterval(500);
		// 开始切换View
		connectFlipper.startFlipping();
	}

	/**
	 * 创建导引图像
	 */
	private ImageView createGuideImage(int res) {
		ImageView iv = new ImageView(getActivity());
		iv.setBackgroundResource(res);
		return iv;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 根据状态码还原测量viewport
	 */
	private void refreshMeasureState() {

		// When the controller reports state code 4, step 0 is lifted to 1, so a page re-created in
		// that state skips the waiting screen. Higher steps are left as they are.
		if (EcgController.getInstance().getStateCode() == 4) {
			if (connectState < 1) {
				connectState = 1;
			}
		}

		switch (connectState) {
			case 0:
				measureStarted = false;
				guideRunning = true;
				// Clearing queued frames before sending a new one keeps a single guide loop
				// running even when case 0 is entered repeatedly.
				guideHandler.removeMessages(0);
				guideHandler.sendEmptyMessage(0);
				measureButton.setText("开始");
				updateViewsVisibility(false);
				imageLayout.setVisibility(View.VISIBLE);
				// The button stays disabled at step 0, so the tap path in onClick cannot leave it.
				// Only a 512 message or controller state code 4 moves the page on.
				measureButton.setEnabled(false);
				shareCheck.setVisibility(View.GONE);
				settingsText.setText("");
				explanationCheck.setVisibility(View.GONE);
				teachText.setVisibility(View.GONE);
				measureText.setText("(请打开设备开关)");
				rightActionLayout.setVisibility(View.GONE);
				//电源
				lowPowerText.setVisibility(View.GONE);
				break;
			case 1:
				dismissDeviceList();
				// 显示密码对话框
				String address = selectedAddress();
				// The password is asked for only when the address is unverified and
				// AppConfig.passwordEnabled is on. This step still renders while the dialog is
				// open.
				if (!verifier.isVerified(address)) {
					if (AppConfig.passwordEnabled) {
						showPasswordDialog(address);
					}
				}
				guideRunning = false;
				measureImage
						.setImageResource(R.drawable.ecg_location_description);
				measureText.setText("如图所示在身上贴好电极片");
				measureButton.setText("下一步");
				explanationCheck.setVisibility(View.VISIBLE);
				teachText.setVisibility(View.VISIBLE);
				measureButton.setEnabled(true);
				connectFlipper.stopFlipping();
				rightActionLayout.setVisibility(View.GONE);
				explanationCheck.setText("已安装了心脏起搏器");
				teachText.getPaint()
						.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);// 下划线
				imageLayout.setVisibility(View.GONE);
				// Only a battery reading from 1 to 89 shows the low-power hint. For example, 45
				// shows it, while 0 or 95 hides it.
				int batValue = EcgController.getInstance().getBattery();
				if ((batValue > 0)&&(batValue < 90)) {
					lowPowerText.setVisibility(View.VISIBLE);
				}
				else {
					lowPowerText.setVisibility(View.GONE);
				}
				break;

			case 2:
				dismissDeviceList();
				imageLayout.setVisibility(View.GONE);
				shareCheck.setVisibility(View.GONE);
				settingsText.setVisibility(View.GONE);
				teachText.setVisibility(View.GONE);
				guideRunning = false;
				measureImage.setImageResource(R.drawable.ecg_wear_start);
				explanationCheck.setVisibility(View.GONE);
				measureText.setText("如图佩戴载具,\n将对应电极扣在电极片上");
				rightActionLayout.setVisibility(View.GONE);
				measureButton.setEnabled(true);
				measureButton.setText("开始");
				lowPowerText.setVisibility(View.GONE);
				break;

			case 3:
				String addressDraw = selectedAddress();
				lowPowerText.setVisibility(View.GONE);
				// Unlike step 1, an unverified address stops this step. The break skips starting
				// the measure until a correct password re-runs refreshMeasureState, which then
				// reaches this check again as verified.
				if (!verifier.isVerified(addressDraw)) {
					if (AppConfig.passwordEnabled) {
						showPasswordDialog(addressDraw);
						break;
					}
				}
				if (!measureStarted) {
					measureStarted = true;
					ecgProxy.prepareMeasure(this);

					logMessage("toEcgMeasure");
					activity.startMeasure((Bundle) null);
				}

				break;

			default:
				break;
		}

	}

	/** The recorder picked in the list, else the one the host linked (it links a lone recorder itself). */
	private String selectedAddress() {
		String picked = deviceAdapter == null ? null : deviceAdapter.getSelectedDevice();
		return picked != null ? picked : linkedAddress;
	}

	/**
	 * A correct password is saved and the step is refreshed. A wrong one shows a toast, nulls the
	 * field so the isShowing guard will not block, and opens a fresh dialog, repeating until the
	 * user is correct or cancels. Cancel ends the measurement through onMeasureQuit.
	 */
	private void showPasswordDialog(final String address) {
		if (passwordDialog != null) {
			if (passwordDialog.isShowing()) {
				return;
			}
		}
		final EditText passwordInput = new EditText(activity);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		passwordDialog = new AlertDialog.Builder(activity)
				.setTitle("请输入设备密码:")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(passwordInput)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {

						final String password = passwordInput.getText()
								.toString();
						boolean b = verifier.checkPassword(address,
								password);
						if (b) {
							verifier.savePassword(address, password);
							dismissErrorDialog();
							refreshMeasureState();
						} else {
							Toast.makeText(activity, "请重新输入...",
									Toast.LENGTH_SHORT).show();
							// 循环显示
							passwordInput.setText("");
							passwordDialog = null;
							showPasswordDialog(address);
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						onMeasureQuit();
					}
				}).show();
	}

	/**
	 * While guideRunning is true, shows the next guide frame and re-posts itself after 800 ms.
	 * Setting the flag false ends the loop at the next message, since nothing is re-posted.
	 * guideIndex wraps modulo the seven frames, so index 6 is followed by 0.
	 */
	private Handler guideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (guideRunning) {
				measureImage.setImageResource(ecgGuideImages[guideIndex]);
				guideIndex = (guideIndex + 1) % ecgGuideImages.length;
				guideHandler.sendEmptyMessageDelayed(0, 800L);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The left button only closes the agreement. The right button closes it and, if the host is
	 * linked, starts recording on the recorder.
	 */
	private void showUserAgreement() {

		View dialogview = LayoutInflater.from(activity).inflate(
				R.layout.dialog_user_agreement, null);


		showSampleDialog(dialogview, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit, Gravity.CENTER);


		Button leftButton = (Button) dialogview.findViewById(R.id.left_btn);
		Button rightButton = (Button) dialogview.findViewById(R.id.right_btn);

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissSampleDialog(getActivity());
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissSampleDialog(getActivity());
				// This reads the host's link state, not the page step; 2 is the value
				// handleDeviceState treats as connected. In any other state the right button only
				// closes the dialog.
				if(activity.connectState==2){
                    CloudApplication application = CloudApplication.getApplicationInstance();
                    MeasureActivity activityTmp=activity;
                    SharedPreferences sp = application.getSharedPreferences("EcgMeasureConfigure", Context.MODE_PRIVATE);
                    int electrode = sp.getInt("tvElectrode", 0);
                    int aisle = sp.getInt("tvAisle", 0);
                    EcgController ec = EcgController.getInstance();
                    // The preferences store indices, and absent keys read as 0. An electrode value
                    // of 0 gives lead mode 3 and 1 gives 2, while an aisle value of 0 gives filter
                    // mode 1.
                    EcgController.setLeadMode(3 - electrode);
                    ec.setFilterMode(aisle + 1);
                    // A nonzero result opens the sensor error dialog. The page only reaches step 3
                    // when a 512 message with arg1 3 arrives, since a tap on the button advances
                    // it at most to 2.
                    int startMeasure = ec.startMeasure();
                    if(startMeasure!=0){
                        showSensorErrorDialog(startMeasure);
                    }
				}
			}
		});

	}

	/**
	 * Shared by showSampleDialog and dismissSampleDialog so the dismiss call can find the dialog
	 * fragment again.
	 */
	private final static String DIALOG_TAG = "dialog";

	/**
	 * Uses the platform android.app FragmentManager of the view's context, which must be a
	 * FragmentActivity, and shows the dialog with the given enter, exit and pop animations.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private SampleDialog showSampleDialog(View v, int enter, int exit,
										  int popEnter, int popExit, int gravity) {

		FragmentActivity activity = (FragmentActivity) v.getContext();
		 SampleDialog fragment =
				SampleDialog.newInstance(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog, gravity);
		 fragment.setView(v);
		 FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		 ft.setCustomAnimations(enter, exit, popEnter, popExit);
		fragment.show(ft, DIALOG_TAG);
		 return fragment;
	}

	/**
	 * Removes the tagged dialog fragment if there is one and commits with a back stack entry. A
	 * context that is not a FragmentActivity, or a commit the manager rejects, is only printed and
	 * swallowed.
	 */
	public static void dismissSampleDialog(Context activity) {
		try {

			FragmentTransaction ft = ( (FragmentActivity)activity).getFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			android.app.Fragment prev = ((Activity) activity).getFragmentManager()
					.findFragmentByTag(DIALOG_TAG);
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			ft.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts only before step 1 and re-inflates the list layout on every call. An existing dialog is
	 * refreshed and shown again; otherwise a new one is built from the host's device names.
	 */
	private void showDeviceList() {
		if (connectState < 1) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialogView = inflater.inflate(R.layout.dialog_list, null);
			deviceListView = (ListView) dialogView
					.findViewById(R.id.device_list);
			if (deviceDialog != null) {
				refreshDeviceList();
				deviceDialog.show();
			} else {
				deviceNames = activity.getDeviceNames().toArray(new String[0]);
				deviceDialog = createDeviceDialog(deviceNames);
			}
		}
	}

	/**
	 * Assumes createDeviceDialog has already built deviceAdapter and showDeviceList has set
	 * deviceListView. The adapter's list is replaced in place with the host's current names and
	 * then rebound.
	 */
	private void refreshDeviceList() {
		deviceNames = activity.getDeviceNames().toArray(new String[0]);
		deviceAdapter.devices.clear();
		deviceAdapter.devices.addAll(Arrays.asList(deviceNames));
		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();
		deviceListView.invalidate();
	}

	/**
	 * The reference is dropped only when the dialog was showing, so showDeviceList rebuilds it
	 * next time; deviceAdapter is kept.
	 */
	private void dismissDeviceList() {
		if (deviceDialog != null) {
			if (deviceDialog.isShowing()) {
				deviceDialog.dismiss();
				deviceDialog = null;
			}
		}
	}

	/**
	 * Needs dialogView and deviceListView already inflated by showDeviceList. Cancelling with back
	 * or a touch outside finishes the host activity. The adapter is given the dialog, and its
	 * selection is what selectedAddress returns.
	 */
	public Dialog createDeviceDialog(String[] devices) {
		deviceAdapter = new ShowDeviceAdapter(activity);
		deviceAdapter.setDefaultName("mCloud-E");
		deviceAdapter.devices.addAll(Arrays.asList(devices));
		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.use_device_select).setView(dialogView)
				.create();
		deviceAdapter.setDialog(dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Maps the host's link state to the matching toast or dialog: -1, 2, 3, 4, 5 and 6 each have a
	 * handler, and any other value does nothing.
	 */
	private void handleDeviceState() {
		int a = activity.connectState;
		switch (a) {
			case -1:
				showConnectError();
				break;
			case 2:
				showDeviceConnected();
				break;
			case 3:
				showDeviceFound();
				break;
			case 4:
				showDeviceDisconnected();
				break;
			case 5:
				showDeviceNotFound();
				break;
			case 6:
				showUnsupportedDialog();
				break;
		}
	}

	@SuppressLint("NewApi")
	private void showDeviceFound() {
		Toast.makeText(activity, "Device Found...", Toast.LENGTH_SHORT).show();
	}

	private void showDeviceConnected() {
		Toast.makeText(activity, "Device Connected...", Toast.LENGTH_SHORT)
				.show();
		dismissErrorDialog();
		dismissDeviceList();
	}

	private void showConnectError() {
		Toast.makeText(activity, "Device connect error...", Toast.LENGTH_SHORT)
				.show();
		if (!errorDialogShown) {
			showErrorDialog(getString(R.string.bluetooth_connection_failure),
					getString(R.string.bluetooth_connection_mistakes));
		}
	}

	private void showDeviceDisconnected() {
		Toast.makeText(activity, "Device disconnected...", Toast.LENGTH_SHORT)
				.show();
		// The dialog is skipped when the host's link state reads 0 or 3.
		if ((activity.connectState != 0) && (activity.connectState != 3)) {
			if (!errorDialogShown) {
				showErrorDialog(getString(R.string.bluetooth_connection_error),
						getString(R.string.bluetooth_disconnect));
			}
		}
	}

	private void showDeviceNotFound() {
		Toast.makeText(activity, "Device not found...", Toast.LENGTH_SHORT)
				.show();
		if (!errorDialogShown) {
			showErrorDialog(getString(R.string.not_find_device),
					getString(R.string.bluetooth_no_fond_device));
		}
	}

	/**
	 * Builds the dialog only when the field is empty and leaves showing it to the caller;
	 * showErrorDialog empties the field first so a new title and message take effect. Confirm
	 * clears the error flag, finishes the current measurement and reopens the device list if the
	 * fragment is still attached. Cancel finishes the host.
	 */
	private void showReconnectDialog(String title, String msg) {
		if (confirmDialog == null) {

			ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {

				@Override
				public void onConfirm() {
					confirmDialog.dismiss();
					errorDialogShown = false;
					onMeasureFinish();
					if (getActivity() != null) {
						showDeviceList();
					}
				}

				@Override
				public void onCancel() {
					confirmDialog.dismiss();
					activity.finish();
				}
			};
			confirmDialog = new ConfirmDialog(activity,
					1, confirmDialogListener, title,
					msg, getString(R.string.reconnect),
					getString(R.string.action_exitmeasure)).create();
		}

	}

	/**
	 * The flag is set before the activity check. With an inactive host, nothing is shown, yet
	 * later connect-error, disconnect and not-found events still skip their dialogs.
	 */
	private void showErrorDialog(String title, String msg) {
		errorDialogShown = true;
		if (activity == null || !activity.isActive) {
			return;
		}
		// Any dialog already held in the field is dismissed, and a new one is built with this
		// title and text.
		dismissErrorDialog();
		confirmDialog = null;
		showReconnectDialog(title, msg);
		confirmDialog.show();
		// Every shown error sends the page back to step 0 with the waiting guide running.
		connectState = 0;
		refreshMeasureState();
	}

	/**
	 * One-button dialog whose confirm finishes the host activity; cancel does nothing.
	 */
	private void showUnsupportedDialog() {
		ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				activity.finish();
			}

			@Override
			public void onCancel() {

			}
		};
		confirmDialog = new ConfirmDialog(activity,
				0, confirmDialogListener,
				getString(R.string.device_not_support),
				getString(R.string.device_not_support_details),
				getString(R.string.public_submit), null).create();
		confirmDialog.show();
	}

	/**
	 * 硬件返回错误
	 * */
	private void showSensorErrorDialog(int code) {
		ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				activity.finish();
			}

			@Override
			public void onCancel() {

			}
		};
		// startMeasure's code picks the message: 248 reports low battery, 249 too little SD card
		// space, and 252 asks the user to check the SD card. Any other code leaves the message
		// empty. Confirm finishes the host.
		String msg = "";
		switch (code) {
			case 248:
				msg = "电量不足";
				break;
			case 249:
				msg = "SD卡剩余空间不足";
				break;
			case 252:
				msg = "请检查SD卡";
				break;
			default:
				break;
		}
		confirmDialog = new ConfirmDialog(activity,
				0, confirmDialogListener,
				"监测失败",
				msg, getString(R.string.public_submit), null).create();
		confirmDialog.show();
	}

	/**
	 * Closes the last ConfirmDialog only if it is showing and keeps the reference, so
	 * showReconnectDialog would reuse it unless the field is nulled first.
	 */
	private void dismissErrorDialog() {
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
		}
	}

	/**
	 * Copies the contact person into the packet builder: age goes to commandType, and height and
	 * weight go to flagA and flagB as bytes, with "unknown" and zeros for missing data. byteValue
	 * truncates and keeps the low eight bits, so a height of 172.5 becomes 172 and is stored as
	 * -84. Non-numeric height or weight text makes parseFloat throw.
	 */
	private void syncPersonToController() {
		EcgPacketBuilder controller = this.controller;
		ContactPerson person = activity.getContactPerson();
		if (person == null) {
			controller.name = "unknown";
			controller.commandType = 0;
			controller.flagA = 0;
			controller.flagB = 0;
		} else {
			String name = person.getDisplayName();
			name = name == null ? "unknown" : name;
			int age = person.getAge() != null ? person.getAge() : 0;
			Float height = person.getHeight() != null ? Float.parseFloat(person
					.getHeight()) : 0.0f;
			Float weight = person.getWeight() != null ? Float.parseFloat(person
					.getWeight()) : 0.0f;
			controller.name = name;
			controller.commandType = (byte) age;
			controller.flagA = height.byteValue();
			controller.flagB = weight.byteValue();
		}

		ecgProxy.setUserInfo(controller);
	}

	/**
	 * The measure button moves step 0 to 1 and step 1 to 2. From step 2 on it stops advancing and
	 * instead syncs the person and shows the agreement.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.actionbar_right:
				// 右上角设置按钮
				activity.showFragment(this, new EcgSettingsFragment());
				break;
			case R.id.actionbar_left:
				exit();
				break;
			case R.id.btn_measure:
				if (connectState <= 1) {
					connectState++;
					refreshMeasureState();
				} else {
					syncPersonToController();
					showUserAgreement();
				}
				break;
			case R.id.tv_teach:
				ExplanationsetDialog explanationsetDialog = new ExplanationsetDialog(
						getActivity());
				explanationsetDialog.showDialog();
				break;
		}

	}

	/**
	 * Messages that arrive while the page is hidden or detached are dropped, not queued. 256, 257
	 * and 258 show, refresh and dismiss the device list, 512 carries link changes in arg1, and 514
	 * carries recorder data keyed by EcgController.lowWord of arg1.
	 */
	@Override
	public void handleMessage2(Message msg) {
		super.handleMessage2(msg);
		if (!isVisible() || isDetached()) {
			return;
		}
		logMessage(" what = " + msg.what + ",arg1 = " + msg.arg1 + ",arg2 = "
				+ msg.arg2 + ",obj = " + msg.obj);
		switch (msg.what) {
			// 设备列表
			case 256:
				showDeviceList();
				break;
			case 257:
				refreshDeviceList();
				break;
			case 258:
				dismissDeviceList();
				break;
			// 连接状态
			case 512:
				// The host linked the recorder: the recorder controller opens it (password, battery, records).
				// (after the host's listeners have had the message: opening adds a listener)
				if (msg.arg1 == 1012 && msg.obj instanceof String) {
					final String address = (String) msg.obj;
					linkedAddress = address;
					measureButton.post(new Runnable() {
						@Override
						public void run() {
							ecgController.openDevice(address);
						}
					});
				}
				// arg1 3 jumps straight to the measuring step and 4 back to the electrode step;
				// other values re-read activity.connectState instead of the message.
				switch (msg.arg1) {
					case 3:
						connectState = 3;
						refreshMeasureState();
						break;
					case 4:
						connectState = 1;
						refreshMeasureState();
						break;
					default:
						handleDeviceState();
						break;
				}
				break;
			// 设备返回的数据
			case 514:
				switch (EcgController.lowWord(msg.arg1)) {
					case -1:
						if (AppConfig.DEBUG) {
							// Unrecognised packets are shown raw, decoded with the platform
							// default charset, and only when AppConfig.DEBUG is set.
							byte[] data = (byte[]) msg.obj;
							String debug = new String(data);
							debugText.setText(debug);
						}
						break;
					case 40:
						// Codes 40, 41 and 42 report an SD card that needs formatting, a file
						// system error and an unresponsive recorder. Each opens the reconnect
						// dialog and returns the page to step 0.
						showErrorDialog("心电仪错误", "心电仪需要格式化SD卡，请长按10s心电仪按键进行格式化");
						break;
					case 41:
						showErrorDialog("心电仪错误", "心电仪文件系统错误，请尝试重启心电仪");
						break;
					case 42:
						showErrorDialog("心电仪错误", "心电仪无响应，请尝试重启心电仪");
						break;
					case 54:
						// Re-runs the step logic, which also rechecks the controller's state code
						// 4.
						refreshMeasureState();
						break;
				}
				break;
		}
	}

	/**
	 * Finishes the host activity; reached from the action bar's left button.
	 */
	@Override
	public void exit() {
		activity.finish();
	}

}
