/*
 * Saves a blood-oxygen measurement into a BloodOxygenCache model owned by the current account.
 * saveRecord chooses the save path from the contact person's ids. Each path tags the record's
 * ownership fields, invalidates it and flushes it to the cache. Afterwards, saveRecord fires two
 * property changes and refreshes the module's cache controller for the current account, showing a
 * toast on completion in debug builds only.
 */
package com.sellarel.cloud.measure.bloodoxygen.controller;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class BloodOxygenSaveController extends BaseController {

	@Override
	protected Clearable createModel() {
		// The model is always a BloodOxygenCache, which is what the casts in the save methods rely
		// on.
		return createCache();
	}

	protected BloodOxygenCache createCache() {
		BloodOxygenCache c = new BloodOxygenCache();
		c.setAccountAttached(getAccount());
		return c;
	}

	public BloodOxygenSaveController() {
		// The account is read once, when the controller is constructed.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	public void saveRecord(ContactPerson contactPerson, BloodOxygen oxyData,
			OnCompleteListener listener) {
		// When there is no account or no contact person, the method returns without calling the
		// listener or firing any events.
		if (!hasAccount() || contactPerson == null) {
			return;
		}
		Account detached = getAccount();
		int createrID = detached.getId();
		if (contactPerson.getContactPersonID() != null) {
			// The integer ids are compared, so an account id of 7 and a contactPersonID of 7 take
			// the saveForSelf path.
			if (createrID == contactPerson.getContactPersonID()) {
				saveForSelf(detached, oxyData, listener);
			} else {
				saveForContactPersonAndScan(detached, contactPerson, oxyData,
						listener);
			}
		} else if (contactPerson.getId() != null) {
			saveForContactPerson(detached, contactPerson, oxyData, listener);
		}
		// Both property changes fire whichever branch ran.
		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_my_modules", null, null);
		PropertyCenter.getInstance().firePropertyChange(
				"property_cp_detail_refresh", null,
				contactPerson.getId());

		// 保存后上传数据
		Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
		// This gets the module for the current account, which may differ from the account captured
		// in the constructor.
		BloodOxygenModule module = (BloodOxygenModule) ModuleManager
				.getInstance().createModule(currentAccount,
						BloodOxygenModule.class.getCanonicalName(), true);
		BloodOxygenController controller = module
				.getCacheController();
		// The refresh starts after the flush, and its callback only shows a toast in debug builds.
		controller.refresh(null, null, new TaskCallback() {

			@Override
			public void onPostExecute(int id, TaskResult data) {
				if (AppConfig.DEBUG) {
					Toasts.showMessage(CloudApplication.getApplicationInstance()
							.getApplicationContext(),"上传成功");
				}
			}
		});
	}

	/**
	 * 保存血氧数据为指定联系人，为当前用户测试数据，DataCreaterId标记为当前用户ID
	 */
	private void saveForContactPersonAndScan(final Account detached,
			final ContactPerson contactPerson, final BloodOxygen oxyData,
			final OnCompleteListener listener) {
		// The listener receives 11616 before the record is written.
		if (listener != null)
			listener.onComplete(11616, null);

		oxyData.setBelongContactPerson(contactPerson);
		oxyData.setDataCreateID(detached.getId());
		// The test-created flag is true on both contact-person paths and false on the self path.
		oxyData.setTestCreateData(true);
		oxyData.setBelongAccount(detached);
		// The record is invalidated before being flushed into the cache.
		oxyData.invalidate();

		((BloodOxygenCache) getModel()).flush(oxyData);
		// Only this path scans the contact person after saving.
		GeguaDataController.getInstance().scanGaguePersons(contactPerson);

	}

	private void saveForContactPerson(Account detached,
			final ContactPerson contactPerson, final BloodOxygen oxyData,
			final OnCompleteListener listener) {
		if (listener != null)
			listener.onComplete(11616, null);

		oxyData.setBelongContactPerson(contactPerson);
		// Same tagging as the scan path, but without the scan that follows.
		oxyData.setDataCreateID(detached.getId());
		oxyData.setTestCreateData(true);
		oxyData.setBelongAccount(detached);
		oxyData.invalidate();

		((BloodOxygenCache) getModel()).flush(oxyData);
	}

	/**
	 * Public, so a direct call skips saveRecord's property changes and module refresh.
	 */
	public void saveForSelf(Account detached, BloodOxygen oxyData,
			OnCompleteListener listener) {
		// The listener receives 11615 before the save and 11611 after the flush and change
		// notification.
		if (listener != null)
			listener.onComplete(11615, null);

		oxyData.setBelongAccount(detached);
		oxyData.setDataCreateID(detached.getId());
		oxyData.setTestCreateData(false);
		// A state flag of 1 is set only on the self path.
		oxyData.setStateFlag(1);
		oxyData.invalidate();

		((BloodOxygenCache) getModel()).flush(oxyData);
		// Only the self path notifies this controller's observers.
		notifyChanged();

		if (listener != null)
			listener.onComplete(11611, null);
	}
}
