package com.sellarel.mcloud.cache;

import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A keyed cache of rows with an id, found also by measure UID and by the server's record id.
 * While the user measures for a contact, the proxy person is that contact.
 */
public abstract class BaseKeyedDao<K, T extends BaseDatabaseObject> extends KeyedDatabaseCache<K, T> {

	private ContactPerson proxyPerson;

	public ContactPerson getProxyPerson() {
		return proxyPerson;
	}

	public void setProxyPerson(ContactPerson person) {
		this.proxyPerson = person;
	}

	/** The stored row with this measure UID, or null. */
	public T queryForMeasureUID(String measureUID) {
		return RowQueries.queryForMeasureUID(parameterizedClazz, measureUID);
	}

	/** The stored row with the measure UID of the given item, or null. */
	public T queryForMeasureUID(T item) {
		return item instanceof BaseMeasureData ? queryForMeasureUID(((BaseMeasureData) item).getMeasureUID()) : null;
	}

	/** The stored row with this server record id, or null. */
	public T queryForMeasureRID(String recordId) {
		return RowQueries.queryForMeasureRID(parameterizedClazz, recordId);
	}

	/** The item with this id in any of the lists, or null. */
	public T hitMemoryId(int id) {
		for (T item : allValues()) {
			if (item instanceof BaseIdDatabaseObject) {
				Integer itemId = ((BaseIdDatabaseObject<?>) item).getId();
				if (itemId != null && itemId == id) {
					return item;
				}
			}
		}
		return null;
	}
}
