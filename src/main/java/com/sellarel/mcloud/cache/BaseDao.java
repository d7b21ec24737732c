package com.sellarel.mcloud.cache;

import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A cache of rows with an id. Measure rows are also found by their measure UID (column
 * measureUID) and by the server's record id (column recordID). A proxy person is set while the
 * user measures for a contact: the rows then belong to that person.
 */
public abstract class BaseDao<T extends BaseIdDatabaseObject> extends BaseCache<T> {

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

	/** The item of the in-memory list with this id, or null. */
	public T hitMemoryId(int id) {
		for (T item : snapshot()) {
			if (item.getId() != null && item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	/** Deletes the row with this id; returns the number of rows deleted. */
	public int delete(long id) {
		return RowQueries.deleteById(parameterizedClazz, id);
	}

	/** Deletes the rows with this measure UID; returns the number of rows deleted. */
	public int deleteForMeasureUID(String measureUID) {
		return RowQueries.deleteForMeasureUID(parameterizedClazz, measureUID);
	}
}
