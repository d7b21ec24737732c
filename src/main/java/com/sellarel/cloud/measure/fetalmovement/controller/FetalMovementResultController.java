/*
 * Handles a finished fetal movement measurement by saving the result under the right owner or
 * deleting the earlier stored copy, working through a FetalMovementCache bound to the current
 * account. saveRecord picks one of three save paths from the contact person. Each path invalidates
 * the item, flushes it through the cache and notifies observers, and afterwards the module's sync
 * controller is refreshed. deleteItem flags the stored record, flushes it, removes its attachment
 * rows and fires property events for the use log and module views.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.uselog.AccountAttached;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementModule;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementResultFragment2;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

/**
 * 胎动测量结果
 */
public class FetalMovementResultController extends BaseController {

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int tag) {
		Fragment f = null;
		switch (tag) {
		case 4100:
			f = new FetalMovementResultFragment2();
			break;

		default:
			f = super.createFragment(tag);
			break;
		}
		return f;
	}

	public FetalMovementResultController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected FetalMovementCache createCache() {
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	public void deleteItem(FetalMovement item) {
		if (item == null) {
			Logger.warn("espresso", ">>>不正常的情况，在结果页肯定会有从测量页面传过来的对象");
			return;
		}
		Logger.debug("espresso", ">>>deleteItem： " + item.getId());
		// The stored copy is looked up by measure UID instead of using the passed object, so the
		// delete flags are set on the record the cache returns and then flushes.
		FetalMovement oldItem = ((FetalMovementCache) getModel()).queryForMeasureUID(item.getMeasureUID());
		if (oldItem != null) {
			oldItem.setStateFlag(1);
			oldItem.setActionFlag(1201);
			oldItem.invalidate();

			// 删除对象
			((FetalMovementCache) getModel()).flush(oldItem);
			// The use log event carries the passed item's id, while the attachment deletion below
			// uses the stored record's id.
			PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event", item.getId().intValue(), 8);

			AccountAttached attachedController = new AccountAttached();
			// The selection combines the current account's id, the stored record's id and the same
			// type code 8 used in the event above.
			String condition = AccountAttached.buildSelection(AccountProxy.getInstance().getCurrentAccount().getId(), oldItem.getId().intValue(), 8);
			attachedController.delete(condition);

			PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);

			Logger.debug("espresso", ">>>#胎动重测，删除原先数据");

		} else {
			Logger.warn("espresso", ">>>#胎动重测，未找到原先数据");
		}
	}

	public void saveRecord(final ContactPerson person, final FetalMovement item, final OnCompleteListener userCallback) {

		if (person != null) {
			final Account account = getAccount();
			final int accountId = account.getId();

			// A contact person ID equal to the account id means the user's own record, and any
			// other ID means a linked person. No ID but a local id means an unlinked person. For
			// example, with account 42, contact person ID 42 takes uploadSelfRecord and ID 57
			// takes saveWithContactPerson.
			if (person.getContactPersonID() != null) {// 被关联人关联服务记录
				if (accountId == person.getContactPersonID().intValue()) {// 本人记录
					uploadSelfRecord(account, item, userCallback);
				} else {// 他人记录
					saveWithContactPerson(account, person, item, userCallback);
				}
			} else {
				// With neither a contact person ID nor an id nothing is saved, yet the event and
				// refresh below still run.
				if (person.getId() != null) {// 未关联记录
					saveUnlinkedRecord(account, person, item, userCallback);
				}
			}

			PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
			// createModule is called with true, and the module's cache controller is then
			// refreshed with null arguments.
			FetalMovementModule feModule = (FetalMovementModule) ModuleManager.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(), FetalMovementModule.class.getCanonicalName(), true);
			FetalMovementSyncController cacheController = feModule.getCacheController();
			cacheController.refresh(null, null, null);
		}
	}

	private void saveWithContactPerson(Account account, ContactPerson person, final FetalMovement item, final OnCompleteListener userCallback) {

		if (userCallback != null) {
			userCallback.onComplete(11616, null);
		}

		item.setBelongContactPerson(person);
		item.setDataCreateID(account.getId());
		item.setTestCreateData(true);
		item.setBelongAccount(account);
		item.invalidate();
		FetalMovementCache cache = (FetalMovementCache) getModel();
		cache.flush(item);

		// 执行观察者模式
		notifyChanged();

		// Only this path rescans linked persons; saveUnlinkedRecord otherwise does the same steps.
		GeguaDataController.getInstance().scanGaguePersons();
	}

	private void saveUnlinkedRecord(Account account, ContactPerson person, final FetalMovement item, final OnCompleteListener userCallback) {
		if (userCallback != null) {
			userCallback.onComplete(11616, null);
		}

		item.setBelongContactPerson(person);
		item.setDataCreateID(account.getId());
		item.setTestCreateData(true);
		item.setBelongAccount(account);
		item.invalidate();
		FetalMovementCache cache = (FetalMovementCache) getModel();
		cache.flush(item);

		// 执行观察者模式
		notifyChanged();
	}

	private void uploadSelfRecord(Account account, final FetalMovement item, final OnCompleteListener userCallback) {

		Logger.debug("espresso", ">>>#uploadSelfRecord" + item.getId() + ",flag:" + item.getActionFlag() + "," + item.getStateFlag());

		// The callback hears 11615 before the flush and 11611 after notifyChanged, so the two
		// codes bracket the save.
		if (userCallback != null) {
			userCallback.onComplete(11615, null);
		}
		// Unlike the other paths, the owner and creator fields are left as they are, and only
		// action flag 1001 is set.
		item.setActionFlag(1001);
		item.invalidate();
		FetalMovementCache cache = (FetalMovementCache) getModel();
		cache.flush(item);

		notifyChanged();

		if (userCallback != null) {
			userCallback.onComplete(11611, null);
		}
	}

}
