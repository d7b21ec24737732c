package com.sellarel.cloud.measure.electrocardiogram;

import android.app.Activity;
import android.os.Message;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgRecordController;
import com.sellarel.cloud.measure.electrocardiogram.factory.EcgFragmentFactory;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * Base of the ECG pages. Besides the host's messages it takes the recorder controller's
 * ({@link EcgController}, which calls back every page registered with it): both arrive at
 * {@link #handleMeasureMessage(Message)} and are handed to {@link #handleMessage(Message)} and
 * {@link #handleMessage2(Message)}.
 */
public abstract class EcgBaseFragment extends MeasureBase {

	/** The recorder: monitoring, marks, queries. */
	protected EcgController measureController = EcgController.getInstance();
	/** The same recorder controller, for the device commands. */
	protected EcgController ecgController = measureController;
	/** The ECG records of the account (the module's cache controller). */
	protected EcgRecordController recordController;
	/** The ECG pages' proxy. */
	protected EcgFragmentFactory ecgProxy;
	protected final DeviceHelper deviceHelper = new DeviceHelper();
	protected final DeviceVerifier verifier = new DeviceVerifier();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MeasureModule<?> module = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.ECG);
		if (module != null) {
			recordController = (EcgRecordController) module.getCacheController();
			ecgProxy = (EcgFragmentFactory) module.getMeasureFragmentProxy();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// the recorder controller's messages reach the page while it is shown
		measureController.attachCallback(this);
	}

	@Override
	public void onStop() {
		measureController.detachCallback(this);
		super.onStop();
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		if (recordController != null) {
			recordController.handleDeviceMessage(msg);
		}
		handleMessage(msg);
		handleMessage2(msg);
	}

	/** A message of the recorder controller or the host. */
	public void handleMessage(Message msg) {
	}

	/** A message of the host (device list, link state) or the recorder controller. */
	public void handleMessage2(Message msg) {
	}

	@Override
	public void onMeasureStart() {
		exit();
	}

	/** Back to the page this one was opened from. */
	public void goBack() {
		Activity activity = getActivity();
		if (activity instanceof MeasureDataActivity) {
			((MeasureDataActivity) activity).goBack();
		} else if (activity instanceof MeasureActivity) {
			((MeasureActivity) activity).backToMeasure(null);
		}
	}

	/** Leaves the ECG screen. */
	public void exit() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * The recorder as the pages see it: its state (the controller's state code), whether its
	 * stored records are being read, and how far the reading of a record has got.
	 */
	public static class DeviceHelper {
		private int progress;

		public int getConnectState() {
			return EcgController.getInstance().getStateCode();
		}

		/** The recorder is connected: reads the list of its stored records. */
		public void onConnected() {
			EcgController.getInstance().fetchRecordList();
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public int getProgress() {
			return progress;
		}
	}

	/**
	 * The recorder's password: a person enters it once for a recorder (checked by the recorder
	 * controller against the recorder's own), and it is remembered for that person and recorder.
	 */
	public static class DeviceVerifier {
		private ContactPerson person;

		public void setPerson(ContactPerson person) {
			this.person = person;
		}

		private String key(String address) {
			Integer id = person == null ? null : person.getContactPersonID();
			return id + "|" + address;
		}

		public boolean isVerified(String address) {
			return address != null && RecordDataCache.getDeviceKey(key(address)) != null;
		}

		public boolean checkPassword(String address, String password) {
			return EcgController.getInstance().checkPassword(password);
		}

		public void savePassword(String address, String password) {
			RecordDataCache.saveDeviceKey(key(address), address);
		}
	}
}
