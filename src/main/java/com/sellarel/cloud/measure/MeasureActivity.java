/*
 * Hosts the measuring flow for one MeasureProxy. It swaps the proxy's connection, measuring, input
 * and result pages in measure_container and sits between those pages and MeasureServiceClient.
 * Service messages arrive in onMessage, update connectState, the list of found devices and the
 * audio timestamp, and are rewritten into page messages for currentPage; the last one is kept for
 * pages that are rebuilt. Pages drive the flow through the public methods, which send commands to
 * the service and change pages. The listener is added in onCreate and removed in onDestroy, which
 * also stops recording, stops a measure-mode device and dismisses the dialogs.
 */
package com.sellarel.cloud.measure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.comp.detect.MeasuredPersonFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.blefetalheart.FHAudioPlayer;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 测量界面：承载测量代理{@link MeasureProxy}给出的连接、测量、输入、结果页面，并在页面与测量服务之间转发设备消息。<br>
 * 页面对应：连接页 = {@link MeasureProxy#createListPage(Bundle)}，测量页 =
 * {@link MeasureProxy#createMonthlyDetailPage(Bundle)}，输入页 = {@link MeasureProxy#createStatPage(Bundle)}，结果页 =
 * {@link MeasureProxy#createRecentlyDetailPage(Bundle)}。
 */
public class MeasureActivity extends BaseActivity implements MeasureServiceClient.MessageListener {

	/** 测量代理的Intent参数 */
	public static final String KEY_PROXY = "proxy";

	/** 连接状态：搜索中 */
	public static final int STATE_SEARCHING = 0;
	/** 连接状态：已连接 */
	public static final int STATE_CONNECTED = 2;
	/** 连接状态：连接中 */
	public static final int STATE_CONNECTING = 3;
	/** 连接状态：连接失败 */
	public static final int STATE_FAILED = -1;
	/** 连接状态：连接断开 */
	public static final int STATE_LOST = 4;
	/** 连接状态：未找到设备 */
	public static final int STATE_NOT_FOUND = 5;
	/** 耳机口设备的连接状态：已连接 */
	public static final int STATE_AUDIO_CONNECTED = 4;

	/**
	 * 停止测量的确认回调。
	 */
	public interface StopCallback {
		void onStopConfirmed();
	}

	/**
	 * 设备连接状态：0 搜索中，3 连接中，2 已连接，-1 连接失败，4 连接断开，5 未找到设备。
	 */
	public int connectState = STATE_SEARCHING;

	/** 界面是否处于前台 */
	public boolean isActive;

	/** 保存等操作时的进度框 */
	public Dialog loadingDialog;

	/** 当前显示的提示框 */
	public Dialog dialog;

	/**
	 * Read from the Intent in onCreate; every page and device query goes through it, so the screen
	 * closes when it is missing.
	 */
	private MeasureProxy<?> proxy;

	/**
	 * The page that device messages are delivered to; set by showPage and the two-page
	 * showFragment, and read back from the container after recreation or a pop.
	 */
	private Fragment currentPage;

	/**
	 * A copy of the last page message, kept even when the page could not take it.
	 */
	private Message pendingMessage;

	/**
	 * Holds the "name|address" strings from found-device events without duplicates, and is cleared
	 * on each reconnect.
	 */
	private final List<String> deviceNames = new ArrayList<String>();

	private View openDeviceView;

	/** 测量页显示中，设备正在测量 */
	private boolean measuring;

	/** 音频设备最近一次送来数据的时刻（SystemClock.uptimeMillis） */
	private long lastAudioDataMillis;

	/** 录音中：设备的声波写入该文件（胎心仪） */
	private FHAudioPlayer recorder;
	private String recordPath;

	/**
	 * 按代理中保存的测量方式（测量或输入）打开测量界面。
	 */
	public static void start(Context context, MeasureProxy<?> proxy) {
		Intent intent = new Intent(context, MeasureActivity.class);
		intent.putExtra(KEY_PROXY, proxy);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开测量界面：measure为true时连接设备测量，false时手动输入。
	 */
	public static void start(Context context, MeasureProxy<?> proxy, boolean measure) {
		// The mode is written into the proxy before the proxy is serialized into the Intent, so
		// the new screen reads the mode from there.
		proxy.putValue("key_measuretype", measure ? "measure" : "input");
		start(context, proxy);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proxy = (MeasureProxy<?>) getIntent().getSerializableExtra(KEY_PROXY);
		if (proxy == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_measure);
		Toolbar toolbar = (Toolbar) findViewById(R.id.cloud_toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		openDeviceView = findViewById(R.id.measure_open_device);
		// Registered before any page is shown, so messages sent while the first page connects are
		// not missed.
		MeasureServiceClient.getInstance().addListener(this);
		// On first creation the proxy's first page is shown if it has one; otherwise
		// restartMeasure opens the connection page or the input page. After recreation the
		// fragment manager restores the page, and currentPage is only looked up again.
		if (savedInstanceState == null && !showFirstPage()) {
			restartMeasure(null);
		} else if (savedInstanceState != null) {
			currentPage = getSupportFragmentManager().findFragmentById(R.id.measure_container);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	protected void onDestroy() {
		// Recording stops first, while the listener and the page are still there to receive the
		// file path.
		stopRecord();
		MeasureServiceClient.getInstance().removeListener(this);
		// Only measure mode has a device session to stop, because input mode sends no commands.
		if (proxy != null && proxy.isMeasureMode()) {
			MeasureServiceClient.getInstance().sendStopMeasure(getDevice());
		}
		dismissDialogs();
		super.onDestroy();
	}

	private void dismissDialogs() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 测量服务的消息，转换为测量页面的消息后交给当前页面：<br>
	 * 链路状态（what 100，arg2为状态）：找到设备（12288，obj为"名称|地址"）记入设备列表，页面收到256（第一台）或257（更多）；
	 * 其他状态更新连接状态，页面收到512（arg1为状态，obj照旧），连接成功时先收到258关闭设备列表。<br>
	 * 测量数据（what 200，arg2为数据种类，obj为{status, detail}）：页面收到514（arg1种类，arg2状态，obj为detail）。
	 */
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 100:
			if (msg.arg2 == 12288) {
				// Example: the first "A|addr" gives a list of one and message 256, and a second
				// distinct name gives two and message 257; a repeat of either is not added again,
				// so the count stays the same.
				if (msg.obj != null && !deviceNames.contains(String.valueOf(msg.obj))) {
					deviceNames.add(String.valueOf(msg.obj));
				}
				deliver(Message.obtain(null, deviceNames.size() <= 1 ? 256 : 257, deviceNames));
			} else {
				updateConnectState(msg.arg2);
				// On 1012 the page first gets 258 and then the 512 state message, in that order.
				if (msg.arg2 == 1012) {
					deliver(Message.obtain(null, 258));
				}
				deliver(Message.obtain(null, 512, msg.arg2, 0, msg.obj));
			}
			break;
		case 200:
			// Any kind of reading from an audio-jack device, not only kind 1, updates the state
			// and the time that isPostureCorrect measures from.
			if (isAudioDevice()) {
				// An audio-jack device is connected once it reports: its id (kind 1), or at once its
				// readings for a device that sends no id (the fetal Doppler).
				connectState = STATE_AUDIO_CONNECTED;
				lastAudioDataMillis = SystemClock.uptimeMillis();
			}
			Object detail = msg.obj;
			int status = 0;
			// An object that is not a Map is passed on as the detail with status 0. Example: a Map
			// with status 1 and a short[] detail becomes page message 514 with arg1 set to the
			// data kind, arg2 set to 1 and the short[] as obj.
			if (msg.obj instanceof Map) {
				Object value = ((Map<?, ?>) msg.obj).get("status");
				status = value instanceof Number ? ((Number) value).intValue() : 0;
				detail = ((Map<?, ?>) msg.obj).get("detail");
			}
			// While recording, every short[] detail is also handed to the recorder, whatever its
			// data kind.
			if (recorder != null && detail instanceof short[]) {
				recorder.play((short[]) detail);
			}
			deliver(Message.obtain(null, 514, msg.arg2, status, detail));
			break;
		default:
			// Any other message reaches the page as a copy of the service's message.
			deliver(Message.obtain(msg));
			break;
		}
	}

	private void deliver(Message pageMessage) {
		// Stored as a separate copy so that getPendingMessage keeps its fields after the page
		// message has been handled.
		pendingMessage = Message.obtain(pageMessage);
		postMessage(pageMessage);
	}

	private void updateConnectState(int event) {
		// Codes not listed here leave connectState unchanged. Example: 1012 gives
		// STATE_AUDIO_CONNECTED for a headphone-jack device and STATE_CONNECTED for any other
		// device.
		switch (event) {
		case 1006:
			connectState = STATE_NOT_FOUND;
			break;
		case 1007:
		case 1008:
		case 1013:
			connectState = STATE_FAILED;
			break;
		case 1002:
			connectState = STATE_SEARCHING;
			break;
		case 1011:
			connectState = STATE_CONNECTING;
			break;
		case 1012:
			// an audio-jack device's id report (the glucose meter's) is its connection
			connectState = isAudioDevice() ? STATE_AUDIO_CONNECTED : STATE_CONNECTED;
			break;
		case 1014:
			connectState = STATE_LOST;
			break;
		default:
			break;
		}
	}

	/**
	 * 将设备消息交给当前的测量页面。
	 */
	public void postMessage(Message msg) {
		// A page that is not a MeasureBase, or is not currently added, gets nothing; the message
		// then survives only as pendingMessage.
		if (msg != null && currentPage instanceof MeasureBase && currentPage.isAdded()) {
			((MeasureBase) currentPage).handleMeasureMessage(msg);
		}
	}

	/**
	 * 最近收到的设备消息，页面重建时用于恢复状态；尚未收到时为null。
	 */
	public Message getPendingMessage() {
		return pendingMessage;
	}

	public MeasureProxy<?> getMeasureProxy() {
		return proxy;
	}

	/**
	 * 被测人：代理中指定的联系人，未指定时为当前账号本人。
	 */
	public ContactPerson getContactPerson() {
		// When the proxy has no contact, one is built from the logged-in account and stored back
		// into the proxy, so later calls return the same person; with no account it stays an empty
		// ContactPerson.
		ContactPerson person = proxy.getContactPerson();
		if (person == null) {
			Account account = getAccount();
			person = new ContactPerson();
			if (account != null) {
				person.setContactPersonID(account.getId());
				person.setBelongAccount(account);
				person.setNickname(account.getNickname());
				person.setHeadPortraits(account.getHeadPortRait());
			}
			proxy.updateContactPerson(person);
		}
		return person;
	}

	/**
	 * 当前登录的账号。
	 */
	public Account getAccount() {
		return AccountProxy.getInstance().getCurrentAccount();
	}

	/**
	 * 测量所用的设备。
	 */
	public CloudDevice getDevice() {
		return proxy.getDevice();
	}

	public MeasureModule<?> getModule() {
		return proxy.getModule();
	}

	/**
	 * 搜索到的设备名称列表。
	 */
	public List<String> getDeviceNames() {
		return deviceNames;
	}

	/**
	 * 提示打开设备的动画视图。
	 */
	public View getOpenDeviceView() {
		return openDeviceView;
	}

	/**
	 * 设置测量方式："measure"或"input"。
	 */
	public void setMeasureType(String measureType) {
		proxy.putValue("key_measuretype", measureType);
	}

	/**
	 * 测量方式下，代理的首页（{@link MeasureProxy#createTablePage(Bundle)}）不是连接页时先显示首页（如胎心、胎动的
	 * 孕期应用下载页，没有连接页的血透的录入页），同时连接设备；返回是否显示了首页。
	 */
	private boolean showFirstPage() {
		// Input mode never shows a first page.
		MeasureBase first = proxy.isMeasureMode() ? proxy.createTablePage(null) : null;
		if (first == null) {
			return false;
		}
		MeasureBase list = proxy.createListPage(null);
		// A first page of the same class as the connection page is the connection page itself, so
		// the normal restart path is used instead.
		if (list != null && list.getClass() == first.getClass()) {
			return false;
		}
		showPage(first);
		// A device whose tag is 0 is not connected, but the first page is still shown.
		if (getDevice() != null && getDevice().getDeviceTagIntValue() != 0) {
			connectDevice();
		}
		return true;
	}

	/**
	 * 从头开始：测量方式下连接设备，输入方式下打开输入页。
	 */
	public void restartMeasure(Bundle args) {
		if (proxy.isMeasureMode()) {
			reconnect(args);
		} else {
			showInput(args);
		}
	}

	/**
	 * 重新搜索并连接设备，显示连接页。
	 */
	public void reconnect(Bundle args) {
		connectState = STATE_SEARCHING;
		// Clearing the list makes the next found device report 256 again.
		deviceNames.clear();
		setMeasureType("measure");
		showPage(proxy.createListPage(args));
		MeasureServiceClient.getInstance().sendMeasureTag(getDevice(), ":");
	}

	/**
	 * 向设备发出开始测量的指令，显示测量页。
	 */
	public void startMeasure(Bundle args) {
		// Passing true marks the flow as measuring, so from now on the back key asks before
		// stopping.
		showPage(proxy.createMonthlyDetailPage(args), true);
		MeasureServiceClient.getInstance().sendStartMeasure(getDevice());
	}

	/**
	 * 只向设备发出开始测量的指令，页面不变（测量页自身开始测量时调用）。
	 */
	public void startMeasure() {
		MeasureServiceClient.getInstance().sendStartMeasure(getDevice());
	}

	/**
	 * 搜索并连接测量所用的设备，页面不变；已连接的设备保持其连接（新的搜索会断开它，丢下它在连接上送来的数据）。
	 */
	public void connectDevice() {
		if (connectState != STATE_CONNECTED) {
			MeasureServiceClient.getInstance().sendMeasureTag(getDevice(), ":");
		}
	}

	/**
	 * 连接设备列表中选定的一台：address为其地址，childType为其设备号，页面不变。
	 */
	public void connectDevice(String address, int childType) {
		MeasureServiceClient.getInstance().sendMeasureTagWithType(getDevice(), address, childType);
	}

	/**
	 * 测量前准备设备：耳机口设备未插入时为拔出状态（2，页面提示插入设备），其余未连接的设备重新请求连接。
	 */
	public void prepareMeasure() {
		// An unplugged audio device is only marked and gets no connection request; a device
		// already connected, or an audio device in its connected state, gets none either.
		if (isAudioDevice() && !isInserted()) {
			connectState = 2;
		} else if (connectState != STATE_CONNECTED && !(isAudioDevice() && connectState == STATE_AUDIO_CONNECTED)) {
			connectDevice();
		}
	}

	/**
	 * 胎心仪的探头位置是否合适：最近3秒内收到过设备的数据（胎心率与声波）。
	 */
	public boolean isPostureCorrect() {
		// Example: with data last received at uptime 10000 ms, the posture reads correct at 12500
		// (2500 < 3000) and not at 13000; a value of 0 means no data has arrived yet.
		return lastAudioDataMillis > 0 && SystemClock.uptimeMillis() - lastAudioDataMillis < 3000;
	}

	/**
	 * 开始录音：此后设备送来的声波（数据种类4）写入一个声音文件，直到{@link #stopRecord()}。
	 */
	public void startRecord() {
		// Only one recorder exists at a time, so a second call while recording does nothing.
		if (recorder == null) {
			recorder = new FHAudioPlayer();
			recorder.init();
			recordPath = recorder.record();
		}
	}

	/**
	 * 结束录音，并把声音文件的路径交给当前页面（消息514，数据种类6）。
	 */
	public void stopRecord() {
		if (recorder != null) {
			recorder.cancelRecord();
			recorder.uninit();
			recorder = null;
			// The path is delivered only if record returned one; both fields are cleared either
			// way, so the next startRecord creates a new recorder.
			if (recordPath != null) {
				deliver(Message.obtain(null, 514, 6, 0, recordPath));
			}
			recordPath = null;
		}
	}

	/**
	 * 耳机口是否插着设备（耳温计等音频设备）。
	 */
	public boolean isInserted() {
		return ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
	}

	/**
	 * 测量所用的设备是否经耳机口连接；这类设备的连接状态为1插入、2拔出、3连接中、4已连接、-1出错。
	 */
	private boolean isAudioDevice() {
		// Relies on getDevice being non-null, because the device tag is read directly.
		DeviceType type = BFactory.getDeviceEnum(getDevice().getDeviceTagIntValue());
		return type != null && BFactory.getChannelType(type) == BFactory.ChannelType.AUDIO;
	}

	/**
	 * 向设备发出停止测量的指令。
	 */
	public void stopMeasure() {
		// Cleared here so that a back press after stopping quits without asking.
		measuring = false;
		MeasureServiceClient.getInstance().sendStopMeasure(getDevice());
	}

	/**
	 * 打开手动输入页。
	 */
	public void showInput(Bundle args) {
		setMeasureType("input");
		showPage(proxy.createStatPage(args));
	}

	/**
	 * 打开结果页，args为测量结果。
	 */
	public void showResult(Bundle args) {
		// a device's reading is taken now; a typed one carries the time the user set
		if (args != null && !args.containsKey("measureTime")) {
			args.putLong("measureTime", System.currentTimeMillis());
		}
		// A null args is passed to the proxy as it is.
		showPage(proxy.createRecentlyDetailPage(args));
	}

	/**
	 * 测量阶段结束：停止设备测量，界面保留。
	 */
	public void finishMeasure() {
		stopMeasure();
	}

	/**
	 * 退出测量：停止设备并关闭界面。
	 */
	public void quitMeasure() {
		stopMeasure();
		finish();
	}

	/**
	 * 设备已连接。
	 */
	public void notifyDeviceConnected() {
		connectState = STATE_CONNECTED;
	}

	/**
	 * 设备连接已断开。
	 */
	public void notifyDeviceDisconnected() {
		connectState = STATE_LOST;
	}

	/**
	 * 重置连接状态为搜索中。
	 */
	public void resetMeasureState() {
		connectState = STATE_SEARCHING;
	}

	/**
	 * 选择被测人：在当前页面之上显示联系人列表，选定后回到测量（{@link #backToMeasure(Bundle)}）。
	 */
	public void switchUser() {
		// currentPage is not changed here; backToMeasure reads it back from the container after
		// the pop.
		getSupportFragmentManager().beginTransaction().replace(R.id.measure_container, new MeasuredPersonFragment())
				.addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * 离开被测人列表，回到原来的测量页面。
	 */
	public void backToMeasure(Bundle args) {
		// The immediate pop puts the previous page back in the container before the next line
		// runs, so findFragmentById returns that page rather than the list.
		getSupportFragmentManager().popBackStackImmediate();
		currentPage = getSupportFragmentManager().findFragmentById(R.id.measure_container);
	}

	/**
	 * 在测量界面中显示指定页面。
	 */
	public void showFragment(Fragment page) {
		showPage(page);
	}

	/**
	 * 在页面from之上显示page（如心电监测中的波形、事件、设置页），返回键或{@link #backToMeasure(Bundle)}回到from。
	 */
	public void showFragment(Fragment from, Fragment page) {
		if (page == null || isFinishing()) {
			return;
		}
		// Unlike showPage, this keeps the measuring flag, so a running measurement still asks
		// before stopping.
		currentPage = page;
		getSupportFragmentManager().beginTransaction().replace(R.id.measure_container, page).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	private void showPage(Fragment page) {
		showPage(page, false);
	}

	private void showPage(Fragment page, boolean measurePage) {
		if (page == null || isFinishing()) {
			return;
		}
		// Every page change clears the measuring flag unless the new page is the measuring page.
		measuring = measurePage;
		currentPage = page;
		// commitAllowingStateLoss lets page changes driven by device messages run even after
		// onSaveInstanceState.
		getSupportFragmentManager().beginTransaction().replace(R.id.measure_container, page)
				.commitAllowingStateLoss();
	}

	/**
	 * 显示进度框。
	 */
	public void showProgress() {
		// Created on first use and reused afterwards, so each later call only shows it again.
		if (loadingDialog == null) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.punlic_loading));
			progressDialog.setCancelable(false);
			loadingDialog = progressDialog;
		}
		loadingDialog.show();
	}

	/**
	 * 询问是否停止测量；确认后先回调，再退出测量。
	 */
	public void requestStop(final StopCallback callback) {
		// Each call builds a new dialog and keeps it in the dialog field, so onDestroy can dismiss
		// the latest one.
		dialog = new AlertDialog.Builder(this).setMessage(R.string.end_measurement)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The callback runs before quitMeasure sends the stop command and finishes
						// the screen.
						if (callback != null) {
							callback.onStopConfirmed();
						}
						quitMeasure();
					}
				}).setNegativeButton(R.string.cancel, null).create();
		dialog.show();
	}

	/**
	 * 返回键：测量进行中时询问是否停止，其他时候直接退出。
	 */
	public void handleBack() {
		if (measuring) {
			requestStop(null);
		} else {
			quitMeasure();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pages stacked by switchUser or by the two-page showFragment are left first; only
			// with an empty back stack does the back key stop or quit.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				backToMeasure(null);
			} else {
				handleBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
