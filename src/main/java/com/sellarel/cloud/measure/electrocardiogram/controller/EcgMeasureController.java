/*
 * Drives one ECG measurement screen: it picks the record to show, opens the matching record on the
 * device, loads that record's segments and folds incoming device messages into the shared
 * RecordDataCache. attachCallback must run before initRecord and the device methods because it
 * sets cache and deviceController, which they use directly. detachCallback undoes this by dropping
 * pending handler messages, closing the device and resetting the cache. On the latest-record path,
 * loadLatestRecord fetches the newest record from the server, then loads its segments and posts
 * message 291, so the handler repeats the fetch while cache is still set.
 */
package com.sellarel.cloud.measure.electrocardiogram.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.SubmitRecordTask;
import com.sellarel.cloud.measure.electrocardiogram.EcgResultFragment;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordCache;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgCodec;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.HeartRate;
import com.sellarel.mcloud.data.bean.java.MachineState;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcgMeasureController extends BaseController {

	/**
	 * Segments of the shown record as last parsed by loadSegments; null until then and again after
	 * detachCallback.
	 */
	private List<EcgSegment> segments;
	private Record record;
	/**
	 * Account whose records are shown: set from the current account in initRecord, replaced by the
	 * saved contact id when restoring the latest record, and compared in isAccountChanged.
	 */
	private int accountId;
	/**
	 * These listeners are stored only on the latest-record path, so that the handler's repeated
	 * fetch can report through the same callbacks.
	 */
	private OnCompleteListener measureCallback;
	private OnCompleteListener segmentCallback;

	@Override
	protected Clearable createModel() {
		return createRecordCache();
	}

	@Override
	protected Fragment createFragment(int fragmentId) {
		// The base result is discarded, so every fragment id yields a new EcgResultFragment.
		super.createFragment(fragmentId);
		return new EcgResultFragment();
	}

	/**
	 * 创建一个测量记录数据缓存。
	 * 
	 * @return 测量记录缓存
	 */
	protected RecordCache createRecordCache() {
		RecordCache recordCache = new RecordCache();
		// The cache is bound to whichever account is current when the model is created.
		recordCache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return recordCache;
	}

	private RecordDataCache cache = null;
	private EcgController deviceController = null;

	public void attachCallback(MeasureBase callback) {
		cache = RecordDataCache.getInstance();
		deviceController = EcgController.getInstance();
		deviceController.attachCallback(callback);
	}

	public void detachCallback(MeasureBase callback) {
		// Dropping queued messages first stops a pending 291 refresh from refetching after
		// teardown.
		handler.removeCallbacksAndMessages(null);
		if (segments != null) {
			segments.clear();
			segments = null;
		}
		record = null;

		deviceController.cancelScheduledDetail(-1);
		deviceController.closeDevice();
		deviceController.detachCallback(callback);
		deviceController = null;

		// Nulling cache last also makes late fetch and handler callbacks return early, since both
		// check cache for null.
		cache.reset();
		cache = null;
	}

	/**
	 * Returns false when there is nothing to show. There are three paths: the latest record for a
	 * saved contact, loaded asynchronously and reported through measureCallback; a saved measure
	 * UID read from the model; or the cache's current record.
	 */
	public boolean initRecord(Bundle savedInstanceState, OnCompleteListener measureCallback, OnCompleteListener segmentCallback) {
		accountId = AccountProxy.getInstance().getCurrentAccount().getId();

		if (savedInstanceState != null && savedInstanceState.containsKey("measureUID")) {
			if (TextUtils.equals(savedInstanceState.getString("measureUID"), "lastest_measureuid")) {
				// getInt returns 0 when the key is absent, so a missing contact id ends the
				// restore with false, just as a zero id does.
				accountId = savedInstanceState.getInt(TemporaryData.CONTACT_PERSON_ID);
				if (accountId == 0) {
					return false;
				} else {
					this.measureCallback = measureCallback;
					this.segmentCallback = segmentCallback;
					loadLatestRecord(accountId, measureCallback);
				}
			} else {
				String measureUid = savedInstanceState.getString("measureUID");
				// Restoring by UID reads the record from the model, makes it the cache's open
				// record and reconnects to the device named after that UID.
				this.record = readRecord(measureUid);
				cache.cacheRecord(record);
				cache.openRecord(measureUid);
				syncDeviceName();
			}
		} else {
			this.record = cache.getCurrentRecord();
			if (record == null) {
				return false;
			}
			// Only a positive deviceRecordId is opened on the device.
			if (record.deviceRecordId > 0) {
				deviceController.openRecord(record.deviceRecordId);
			}
		}
		return true;
	}

	public boolean isAccountChanged(){
		int aid = AccountProxy.getInstance().getCurrentAccount().getId();
		return accountId != aid;
	}
	public Record getRecord() {
		return record;
	}

	public void reloadRecord() {
		if (record != null) {
			// deviceRecordId is set from device messages rather than read from the model, so it is
			// saved here and put back after the reread.
			short deviceRecordId = record.deviceRecordId;
			record = readRecord(this.record.getMeasureUID());
			record.deviceRecordId = deviceRecordId;
		}
	}

	public Record readRecord(String measureUid) {
		RecordCache recordCache = (RecordCache) getModel();
		return recordCache.read(measureUid);
	}

	public void syncDeviceName() {
		if (this.record == null) {
			return;
		}
		String measureUid = record.getMeasureUID();
		// measureUid must have at least 14 characters, or substring throws; the device name is the
		// fixed prefix plus the UID from index 14 on.
		String deviceName = "mCloud-E-" + measureUid.substring(14);
		deviceController.openDevice(deviceName);
	}

	public int getDeviceState() {
		return deviceController.getStateCode();
	}

	public void setDeviceMode(int mode) {
		deviceController.queryDetail(57, mode);
	}

	/**
	 * Unless the controller was detached meanwhile, the fetched record is cached, made current and
	 * reported, and then its segments are loaded.
	 */
	private void loadLatestRecord(final int accountId, final OnCompleteListener listener) {
		fetchRecord(accountId, new OnCompleteListener() {

			@Override
			public void onComplete(int action, Object result) {
				if (cache == null) {
					return;
				}
				// A missing or non-Record result is reported as action 10005 with null.
				if (result == null || !(result instanceof Record)) {
					listener.onComplete(10005, null);
					return;
				}
				Record record = (Record) result;
				cache.cacheRecord(record);
				cache.updateRecord(record.getMeasureUID());
				cache.loadRecordData(record);
				// The field takes the cache's copy of the record, while the listener below
				// receives the fetched instance.
				EcgMeasureController.this.record = cache.getRecord(record.getMeasureUID());

				listener.onComplete(0, record);
				// segmentCallback is set on both paths that call loadLatestRecord: initRecord's
				// latest-record branch and the 291 handler.
				loadSegments(record, segmentCallback);

				// reload the latest record again after 3 minutes
				handler.sendEmptyMessageDelayed(291, 3 * 1000 * 60);
			}

		});
	}

	/**
	 * Reports the first record of "down", or null if there is none. On a JSONException the
	 * listener also gets null.
	 */
	public static void fetchRecord(int accountId, final OnCompleteListener listener) {
		SubmitRecordTask task = new SubmitRecordTask(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
				"ecg", null, null, null, 1, null, "desc", accountId);
		task.setCallback(new TaskCallback() {
			@Override
			public void onPostExecute(int actionId, TaskResult result) {
				super.onPostExecute(actionId, result);
				// Without a listener the task still runs, but its result is ignored. Every branch
				// reports action 0, so callers tell success only by a non-null Record.
				if (listener != null) {
					JsonTaskResult taskResult = (JsonTaskResult) result;
					JSONObject object;
					try {
						object = taskResult.getJsonObject();
						if (object != null && object.has("down")) {
							// Records are built for the current account, not for the accountId
							// passed in.
							List<Record> records = Record.createRecordList(object.getJSONArray("down"),
									AccountProxy.getInstance().getCurrentAccount());
							if (records != null && records.size() > 0) {
								listener.onComplete(0, records.get(0));
							} else {
								listener.onComplete(0, null);
							}
						} else {
							listener.onComplete(0, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onComplete(0, null);
					}
				}
			}
		});
		task.execute();
	}

	public List<EcgSegment> getSegments() {
		return segments;
	}

	/**
	 * Downloads segments through the ECG module's cache controller. On success it replaces
	 * segments, refills the shared cache map keyed by segment id and hands that map to the
	 * listener.
	 */
	public void loadSegments(final Record record, final OnCompleteListener listener) {

		((EcgRecordController) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.ECG).getCacheController())
				.downloadSegment(record.getMeasureUID(), record.getRecordID(), null, new TaskCallback() {
					@Override
					public void onPostExecute(int actionId, com.sellarel.framework.task.TaskResult result) {
						// Only action 0 is handled; other actions and parse errors leave segments
						// and the listener untouched.
						switch (actionId) {
						case 0:
							JsonTaskResult dlresult = (JsonTaskResult) result;
							if (dlresult != null) {
								try {
									JSONArray array = dlresult.getJsonObject().getJSONArray("root");
									Account account = new Account();
									// Segments are tagged with a bare Account that carries only
									// the controller's accountId.
									account.setId(accountId);
									segments = EcgSegment.createEcgSegment(array, account);

									// 更新Cache中的同名成员。
									cache.segments.clear();
									// Each segment gets the record's UID; a later segment with the
									// same id replaces an earlier one in the map.
									for (EcgSegment item : segments) {
										item.setMeasureUID(record.getMeasureUID());
										cache.segments.put(item.getSegmentId(), item);
									}
									listener.onComplete(0, cache.segments);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;

						}
					};

				});
	}

	/**
	 * 接受到设备数据,在handler中发送的事件.
	 */
	public void dispatchDeviceMessage(Message msg) {

		int high, low;
		// arg1 packs two words: the low word selects the operation, and for 56 and 57 the high
		// word is compared with the current record's deviceRecordId.
		int oper = msg.arg1;
		low = EcgController.lowWord(oper);
		high = EcgController.highWord(oper);
		switch (msg.what) {
		case 514:

			switch (EcgController.lowWord(msg.arg1)) {

			// In 514 messages, the low word decides how obj is merged into the cache.
			case 15:
				if (msg.obj instanceof Record[]) {
					cache.mergeRecords((Record[]) (msg.obj));
				}
				break;
			case 1024:

				MachineState state = (MachineState) (msg.obj);
				// The device start time is converted to seconds so it can be compared with
				// getMeasureTime. A match means the device's current record is the cached one, so
				// its index is stored.
				long recordNewStartAt = EcgCodec.toDate(state.startTime).getTime() / 1000;
				Record current = cache.getCurrentRecord();
				if (current != null && recordNewStartAt == current.getMeasureTime() ) {
					// 更新Record.deviceRecordId
					current.deviceRecordId = (short) state.currentRecord;
				}
				break;
			case 56:
				// Events and heart rates are kept only when they belong to the device record open
				// in the cache; data for any other record is dropped.
				if (msg.obj != null && cache.getCurrentRecord() != null && cache.getCurrentRecord().deviceRecordId == high) {
					Event[] event = ((Event[]) msg.obj);
					cache.addEvents(event, true);
				}
				break;
			case 57:
				if (msg.obj != null && cache.getCurrentRecord() != null && cache.getCurrentRecord().deviceRecordId == high) {
					HeartRate[] hr = (HeartRate[]) msg.obj;
					cache.addHeartRates(hr);
				}
				break;
			}
			break;
		case 515:
			switch (low) {
			case 1282:
				Record current = cache.getCurrentRecord();
				if (current != null) {
					cache.updateRecord(current.getMeasureUID());
				}
				break;
			// 1280 acts only once the device state code is 4. A clean record that already has a
			// heart-rate thumbnail is opened directly; otherwise only its abstract is queried.
			case 1280:
				// This also replaces the record field with the cache's current record.
				record = cache.getCurrentRecord();
				if (record != null && record.deviceRecordId > 0 && deviceController.getStateCode() == 4) {
					if (!record.isDirty() && record.heartRateThumbnail != null) {
						deviceController.openRecord(record.deviceRecordId);
					} else {
						deviceController.queryAbstract(record.deviceRecordId);
					}
				}
				break;

			}
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that creates the controller. Its only message, 291, reruns
	 * loadLatestRecord with the stored account and callback.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (cache == null) {
				return;
			}
			switch (msg.what) {
			case 291:
				loadLatestRecord(accountId, measureCallback);
				break;
			}
		}
	};
}
