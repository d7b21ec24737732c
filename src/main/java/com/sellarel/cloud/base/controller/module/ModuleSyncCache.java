/*
 * A per-account store of long values keyed by device type code, built on BaseDataStore. setAccount
 * switches the account and reloads, which makes getStorageName resolve to a store named from the
 * package name and that account's id. With no account set, the current account is used, and with
 * neither an IllegalArgumentException is thrown. ModuleManager sets the account before creating an
 * account's modules.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.preference.BaseDataStore;

import java.util.HashMap;

public final class ModuleSyncCache extends BaseDataStore {

	private static ModuleSyncCache instance = null;
	private Account account = null;

	private ModuleSyncCache() {
	}

	public void setAccount(Account account) {
		this.account = account;
		this.reload();
	}

	public static ModuleSyncCache getInstance() {
		if (instance == null) {
			instance = new ModuleSyncCache();
		}

		return instance;
	}

	/**
	 * Reads the whole map, changes one key and saves the whole map back.
	 */
	public void storeModuleValue(MeasureDevice2 type, long value) {
		final HashMap<String, Object> values = getAllValues();
		values.put(type.getTypeCode(), value);
		saveValues(values);
	}

	public long getModuleValue(MeasureDevice2 type) {
		// A device with no stored value reads as 0.
		return getValue(type.getTypeCode(), Long.valueOf(0L)).longValue();
	}

	@Override
	protected String getStorageName() {
		StringBuilder builder = new StringBuilder();
		builder.append(getContext().getPackageName());
		builder.append("_data.synchronization.");
		// For example, package name p and account id 12 give "p_data.synchronization.12".
		if (account == null) {
			final Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
			if (currentAccount != null) {
				builder.append(currentAccount.getId());
			} else {
				throw new IllegalArgumentException("account is null");
			}
		} else {
			builder.append(account.getId());
		}
		return builder.toString();
	}

	@Override
	protected Context getContext() {
		return CloudApplication.getApplicationInstance().getApplicationContext();
	}

}
