package com.sellarel.mcloud.cache;

import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.data.cache.MultiValueCache;
import com.sellarel.framework.data.model.BaseModel;
import com.sellarel.mcloud.database.DatabaseManager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An account's rows kept in one list per key (a contact, a check type...). Lists change in
 * memory; flush writes changed rows to the database.
 */
public abstract class KeyedDatabaseCache<K, T extends BaseDatabaseObject> extends MultiValueCache<K, T> implements BaseModel<T> {

	/** The entity class of T, worked out from the subclass's type arguments. */
	protected final Class<T> parameterizedClazz;

	private Account accountAttached;

	@SuppressWarnings("unchecked")
	public KeyedDatabaseCache() {
		parameterizedClazz = (Class<T>) BaseCache.resolveTypeArgument(getClass(), KeyedDatabaseCache.class, 1);
	}

	/** Attaches the cache to an account; the lists of another account are dropped. */
	public void attachAccount(Account account) {
		if (accountAttached != null && !accountAttached.equals(account)) {
			clear();
		}
		this.accountAttached = account;
	}

	public Account getAccountAttached() {
		return accountAttached;
	}

	@Override
	public boolean isValid() {
		return accountAttached != null && accountAttached.getId() > 0;
	}

	/** The list kept for the key; an empty one is created when there is none. */
	public List<T> getList(K key) {
		return listFor(key);
	}

	@Override
	public int sizeOf(K key) {
		return listFor(key).size();
	}

	@SuppressWarnings("unchecked")
	private Dao<T, ?> getDao(T item) throws SQLException {
		Class<T> clazz = parameterizedClazz != null ? parameterizedClazz : (Class<T>) item.getClass();
		return DatabaseManager.getInstance().getDao(clazz);
	}

	/** Writes the item when it was changed since it was last written. */
	public void flush(T item) {
		if (item == null || !item.isInvalidate()) {
			return;
		}
		try {
			getDao(item).createOrUpdate(item);
			item.validate();
		} catch (SQLException e) {
			Logger.error(getClass().getSimpleName(), "flush failed: " + e.getMessage());
		}
	}

	public void flush(List<T> items) {
		for (T item : new ArrayList<T>(items)) {
			flush(item);
		}
	}

	/** Deletes the item's row; returns the number of rows deleted. */
	public int delete(T item) {
		if (item == null) {
			return 0;
		}
		try {
			return getDao(item).delete(item);
		} catch (SQLException e) {
			Logger.error(getClass().getSimpleName(), "delete failed: " + e.getMessage());
		}
		return 0;
	}
}
