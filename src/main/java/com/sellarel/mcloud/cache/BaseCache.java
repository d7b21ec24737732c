package com.sellarel.mcloud.cache;

import com.j256.ormlite.dao.Dao;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.data.cache.CacheList;
import com.sellarel.framework.data.model.BaseModel;
import com.sellarel.mcloud.database.DatabaseManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The in-memory list of an account's rows of one table. The list is changed in memory (add,
 * addOrUpdate, remove); flush and delete write to the database, and their async forms do so on
 * a background thread. Rows are read only while an account is attached (isValid).
 */
public abstract class BaseCache<T extends BaseDatabaseObject> extends CacheList<T> implements BaseModel<T> {

	private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

	/** The entity class of T, worked out from the subclass's type arguments. */
	protected final Class<T> parameterizedClazz;

	private Account accountAttached;

	@SuppressWarnings("unchecked")
	public BaseCache() {
		parameterizedClazz = (Class<T>) resolveTypeArgument(getClass(), BaseCache.class, 0);
	}

	public Account getAccountAttached() {
		return accountAttached;
	}

	public void setAccountAttached(Account account) {
		this.accountAttached = account;
	}

	/** Attached to an account the server knows. */
	@Override
	public boolean isValid() {
		return accountAttached != null && accountAttached.getId() > 0;
	}

	/** Replaces the item equal to the given one, or adds it at the end. */
	@Override
	public void addOrUpdate(T item) {
		int index = indexOf(item);
		if (index >= 0) {
			set(index, item);
		} else {
			add(item);
		}
	}

	/** The Dao of the entity class, or of the item's own class when a raw subclass leaves it open. */
	@SuppressWarnings("unchecked")
	protected Dao<T, ?> getDao(T item) throws SQLException {
		Class<T> clazz = parameterizedClazz != null ? parameterizedClazz : (Class<T>) item.getClass();
		return DatabaseManager.getInstance().getDao(clazz);
	}

	/** Writes the item when it was changed since it was last written (see invalidate()). */
	public void flush(T item) {
		if (item == null || !item.isInvalidate()) {
			return;
		}
		try {
			Dao<T, ?> dao = getDao(item);
			dao.createOrUpdate(item);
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

	/** Writes every changed item of the list. */
	public void flush() {
		flush(snapshot());
	}

	/** Deletes the item's row; returns the number of rows deleted. */
	@Override
	public int delete(T item) {
		if (item == null) {
			return 0;
		}
		try {
			Dao<T, ?> dao = getDao(item);
			return dao.delete(item);
		} catch (SQLException e) {
			Logger.error(getClass().getSimpleName(), "delete failed: " + e.getMessage());
		}
		return 0;
	}

	public void asyncFlush(final T item) {
		WRITER.execute(new Runnable() {
			@Override
			public void run() {
				flush(item);
			}
		});
	}

	public void asyncFlush(List<T> items) {
		final List<T> copy = new ArrayList<T>(items);
		WRITER.execute(new Runnable() {
			@Override
			public void run() {
				flush(copy);
			}
		});
	}

	public void asyncDelete(final T item) {
		WRITER.execute(new Runnable() {
			@Override
			public void run() {
				delete(item);
			}
		});
	}

	/**
	 * The class given for the type parameter number index of the generic class owner, followed
	 * from type through its superclasses; null when a subclass leaves it open.
	 */
	public static Class<?> resolveTypeArgument(Class<?> type, Class<?> owner, int index) {
		Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
		Class<?> current = type;
		while (current != null && current != owner) {
			Type superType = current.getGenericSuperclass();
			if (superType instanceof ParameterizedType) {
				ParameterizedType parameterized = (ParameterizedType) superType;
				Class<?> raw = (Class<?>) parameterized.getRawType();
				TypeVariable<?>[] variables = raw.getTypeParameters();
				Type[] arguments = parameterized.getActualTypeArguments();
				for (int i = 0; i < variables.length; i++) {
					Type argument = arguments[i];
					while (argument instanceof TypeVariable && bound.containsKey(argument)) {
						argument = bound.get(argument);
					}
					bound.put(variables[i], argument);
				}
				current = raw;
			} else {
				current = current.getSuperclass();
			}
		}
		if (current == null) {
			return null;
		}
		Type result = bound.get(owner.getTypeParameters()[index]);
		if (result instanceof ParameterizedType) {
			result = ((ParameterizedType) result).getRawType();
		}
		return result instanceof Class ? (Class<?>) result : null;
	}
}
