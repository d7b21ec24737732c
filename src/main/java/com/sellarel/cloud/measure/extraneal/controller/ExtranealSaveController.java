/*
 * Builds and saves dialysis measurement records, routing each one to the account owner or to a
 * contact person, then notifies the app. buildRecord creates a record stamped with state flag 1,
 * action flag 1001, the current account and the current location. saveRecord picks a save path
 * from the member's IDs, fires property changes and an ExtranealChangedEvent, and refreshes the
 * module's history controller. Every save path binds the record to an account and flushes it to
 * the account-bound ExtranealCache.
 */
package com.sellarel.cloud.measure.extraneal.controller;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.extraneal.ExtranealModule;
import com.sellarel.cloud.measure.extraneal.bean.ExtranealChangedEvent;
import com.sellarel.cloud.measure.extraneal.cache.ExtranealCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 保存透析测量数据的Controller.
 */
public class ExtranealSaveController extends BaseController
{

	@Override
	protected Clearable createModel()
	{
		return createCache();
	}

	protected ExtranealCache createCache()
	{
		ExtranealCache model = new ExtranealCache();
		model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return model;
	}

	/**
	 * MeasureUtil turns measureId into the measure UID, and the extraneal argument becomes the
	 * store time. The location is captured here, at build time, not when the record is saved.
	 */
	public Extraneal buildRecord(Long measureId, String inTime, int extranealType, int inject, double extraneal, int drain)
	{
		Extraneal record = new Extraneal();
		record.setMeasureUID(MeasureUtil.createMeasureUID(measureId));
		record.setStoreTime(extraneal);
		record.setInTime(inTime);
		record.setExtranealType(extranealType);

		record.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		record.setInject(inject);
		record.setDrainage(drain);
		record.setStateFlag(1);
		record.setActionFlag(1001);
		record.setLocation(CloudLocationClient.getInstance().getLocation());
		record.invalidate();
		return record;
	}

	/**
	 * 保存透析测量数据
	 * 
	 * @param member
	 * @param record
	 * @param listener
	 */
	public void saveRecord(ContactPerson member, Extraneal record, OnCompleteListener listener)
	{
		// Without an account or a member nothing is saved and no listener, property change or
		// event fires.
		if (!hasAccount() || member == null)
			return;

		Account owner = getAccount();
		int accountID = owner.getId();
		// A contact person ID equal to the account ID (e.g. both 42) saves the record as the
		// account's own data. A different contact person ID saves it for that person. With no
		// contact person ID but a non-null id, it saves for a local contact. If both IDs are null
		// nothing is saved, yet the notifications below still fire.
		if (member.getContactPersonID() != null)
		{
			if (accountID == member.getContactPersonID().intValue())
			{
				saveForAccount(owner, record, listener);
			}
			else
			{
				saveForOtherPerson(owner, member, record, listener);
			}
		}
		else if (member.getId() != null)
		{
			saveForContactPerson(owner, member, record, listener);
		}

		// 通知主模块
		PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, member.getId());
		PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);

		EventBus.getDefault().post(new ExtranealChangedEvent());

		// 通知数据上传
		Account account = AccountProxy.getInstance().getCurrentAccount();
		ExtranealModule module = (ExtranealModule) ModuleManager.getInstance().createModule(account, ExtranealModule.class.getCanonicalName(), true);
		ExtranealHistoryController historyController = module.getCacheController();
		// The callback shows a toast only when AppConfig.DEBUG is set, and it does so whatever the
		// task result.
		historyController.refresh(null, null, new TaskCallback()
		{

			@Override
			public void onPostExecute(int taskId, TaskResult result)
			{
				if (AppConfig.DEBUG)
				{
					Toasts.showMessage(CloudApplication.getApplicationInstance().getApplicationContext(), "测量数据上传成功!");
				}
			}
		});

	}

	/**
	 * Reports 11616 before the record is bound and flushed, then calls scanGaguePersons for this
	 * member. Unlike saveForAccount, it does not call notifyChanged.
	 */
	private void saveForOtherPerson(Account account, ContactPerson member, Extraneal record, OnCompleteListener listener)
	{
		if (null != listener)
			listener.onComplete(11616, null);

		record.setBelongContactPerson(member);
		record.setDataCreateID(account.getId());
		record.setTestCreateData(true);
		record.setBelongAccount(account);
		record.invalidate();
		((ExtranealCache) getModel()).flush(record);
		GeguaDataController.getInstance().scanGaguePersons(member);
	}

	/**
	 * Same as saveForOtherPerson except that it does not call scanGaguePersons.
	 */
	private void saveForContactPerson(Account account, ContactPerson member, Extraneal record, OnCompleteListener listener)
	{
		if (null != listener)
			listener.onComplete(11616, null);

		record.setBelongContactPerson(member);
		record.setDataCreateID(account.getId());
		record.setTestCreateData(true);
		record.setBelongAccount(account);
		record.invalidate();
		((ExtranealCache) getModel()).flush(record);
	}

	/**
	 * Reports 11615 before saving and 11611 after the flush and notifyChanged, so a listener gets
	 * two callbacks. setTestCreateData(false) marks the record as the account's own data.
	 */
	public void saveForAccount(Account account, Extraneal record, OnCompleteListener listener)
	{

		if (null != listener)
			listener.onComplete(11615, null);

		record.setBelongAccount(account);
		record.setDataCreateID(account.getId());
		record.setTestCreateData(false);
		record.setBelongAccount(account);
		record.invalidate();
		((ExtranealCache) getModel()).flush(record);

		notifyChanged();

		if (null != listener)
			listener.onComplete(11611, null);
	}
}
