/*
 * Saves new blood sugar records and builds them from device readings, using a BloodSugarCache for
 * the current account as the controller's model. saveRecord picks a path from the contact person.
 * A contact ID equal to the account's own ID saves for the account, a different contact ID saves
 * for that contact, and a person with only a local ID saves as a contact record. Each path stamps
 * ownership fields, invalidates the record and flushes it to the cache. After the chosen path, or
 * none when both IDs are null, two property changes fire and the blood sugar module is synced.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarResultFragment;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.state.BloodSugarStateHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.RuleItem;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;
import com.sellarel.mcloud.util.MeasureUtil;

/**
 * Blood sugar module Controller
 *
 */
public class BloodSugarMeasureController extends BaseController {

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int tag) {
		return new BloodSugarResultFragment();
	}

	public BloodSugarMeasureController() {
		// The account is read once at construction. Later saves use it even if the current account
		// has since changed.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected BloodSugarCache createCache() {
		BloodSugarCache cache = new BloodSugarCache();
		// The cache is bound to the account current when the model is created.
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	/**
	 * 数据分发.
	 * 
	 * @param person
	 * @param data
	 * @param callback
	 */
	public void saveRecord(ContactPerson person, BloodSugar data,
			OnCompleteListener callback) {

		// A null person saves nothing and fires no property changes or sync.
		if (person == null)
			return;

		// getAccount() must not be null here, or getId() throws.
		Account account = getAccount();

		int selfUserAccountID = account.getId();

		// For example, with account ID 7: contact ID 7 saves for the account, and contact ID 9
		// saves for the contact. No contact ID but a local ID saves as a contact record. Both IDs
		// null saves nothing but still notifies and syncs.
		if (person.getContactPersonID() != null) {
			if (selfUserAccountID == person.getContactPersonID().intValue())
				saveForAccount(account, data, callback);
			else
				saveForContactPerson(account, person, data, callback);
		} else if (person.getId() != null) {
			saveAsContactRecord(account, person, data, callback);
		}

		PropertyCenter.getInstance().firePropertyChange(
				"property_cp_detail_refresh", null, person.getId());
		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_my_modules", null, data);

		// Every save path ends with this sync, including saveForAccount, which has already called
		// it.
		syncData();
	}

	/**
	 * Syncs the module's records. The module is looked up for the account current now, which may
	 * differ from getAccount() if the account changed after construction.
	 */
	private void syncData() {
		Account pickAccount = AccountProxy.getInstance().getCurrentAccount();

		// The third argument is true, and the result is cast to BloodSugarModule, so that
		// canonical name must yield that module type.
		BloodSugarModule module = (BloodSugarModule) ModuleManager
				.getInstance().createModule(pickAccount,
						BloodSugarModule.class.getCanonicalName(), true);
		BloodSugarCacheController bloodsugarCacheController = module
				.getCacheController();
		bloodsugarCacheController.refresh(null, null, null);
	}

	private void saveForContactPerson(Account account,
			ContactPerson contactPerson, BloodSugar data,
			OnCompleteListener callback) {

		// The callback hears 11616 before the record is stamped and flushed, not after.
		if (null != callback)
			callback.onComplete(11616, null);

		data.setBelongContactPerson(contactPerson);
		data.setDataCreateID(account.getId());
		data.setTestCreateData(true);
		data.setBelongAccount(account);
		// Ownership fields are set before invalidate and flush, so the flushed record carries the
		// contact, the creator and the test-created flag.
		data.invalidate();

		// flush
		BloodSugarCache localBloodSugarCache = (BloodSugarCache) getModel();
		localBloodSugarCache.flush(data);
		// Only this path rescans persons for the contact.
		GeguaDataController.getInstance().scanGaguePersons(contactPerson);

	}

	/**
	 * Repeats saveForContactPerson step by step except for the person rescan.
	 */
	private void saveAsContactRecord(Account account,
			ContactPerson contactPerson, BloodSugar data,
			OnCompleteListener callback) {
		if (null != callback)
			callback.onComplete(11616, null);

		data.setBelongContactPerson(contactPerson);
		data.setDataCreateID(account.getId());
		data.setTestCreateData(true);
		data.setBelongAccount(account);
		data.invalidate();

		// flush
		BloodSugarCache localBloodSugarCache = (BloodSugarCache) getModel();
		localBloodSugarCache.flush(data);
	}

	/**
	 * 为账号保存血糖数据
	 * 
	 * @param account
	 *            用户
	 * @param data
	 *            血糖测量数据
	 * @param callback
	 *            回调
	 */
	public void saveForAccount(Account account, final BloodSugar data,
			OnCompleteListener callback) {

		// The callback hears two codes: 11615 before the save and 11611 after the sync.
		if (null != callback)
			callback.onComplete(11615, null);

		data.setBelongAccount(account);
		data.setDataCreateID(account.getId());
		// The account's own records are not test-created and get no contact person.
		data.setTestCreateData(false);

		data.invalidate();
		// flush
		BloodSugarCache localBloodSugarCache = (BloodSugarCache) getModel();
		localBloodSugarCache.flush(data);

		syncData();
		if (null != callback)
			callback.onComplete(11611, null);
	}

	public BloodSugar createSugarRecord(String devicesName, String measureData,
			Long milliSeconds, boolean isSuger, int state) {

		// The meal category is set on the record only while a rule is matched. The raw state
		// replaces it afterwards.
		int typeCode = BloodSugarStateHelper.toMealCategery(state);

		BloodSugar history = new BloodSugar();
		// The measure UID is derived from the measurement time.
		String localMeasureUID = MeasureUtil.createMeasureUID(milliSeconds);
		// 数据
		if (BloodSugarModule.isNumString(measureData)) {
			if (isSuger) {
				Float sugar = Float.valueOf(measureData);
				history.setSugar(sugar);
			} else {
				Float sugarMb = Float.valueOf(measureData);
				history.setSugerMg(sugarMb);
			}
		}
		// 相关的其他字段
		// 提示信息或注释
		history.setReadme(null);
		history.setDivider(false);
		// 设备
		history.setSource(devicesName);
		history.setMeasureUID(localMeasureUID);
		// Java State
		history.setStateFlag(1);

		// Data State:
		history.setActionFlag(1001);

		// 测量事件类型,饭前,饭后等等
		history.setMeasureState(typeCode);

		// 测量事件结果的，血压类似 正常，偏高，偏低，
		RuleItem localNewRule = ((NewRuleCache) RuleStoreController
				.getInstance().getModel())
				.matchRule(
						history,
						AccountProxy.getInstance().getCurrentAccount(), null);
		// 防线性判别RuleItem为空错误
		if (localNewRule != null) {
			// A missing rule gives abnormal 0.
			history.setAbnormal(localNewRule.getState());
		} else {
			history.setAbnormal(0);
		}

		// Replaces the meal category set above with the raw state. The saved record therefore
		// holds state, while the rule was matched against typeCode.
		history.setMeasureState(state);

		// 测量点的位置
		history.setLocation(CloudLocationClient.getInstance().getLocation());

		return history;
	}

}
