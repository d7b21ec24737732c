package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A database object with the integer primary key "id": generated for a new row, or the server's
 * id when one is set before the row is written. K is the key of the list the object belongs to in
 * a keyed cache.
 */
public abstract class BaseIdDatabaseObject<K> extends BaseDatabaseObject {

	private static final long serialVersionUID = 1L;

	public static final String NAME_FIELD_ID = "id";

	@DatabaseField(columnName = NAME_FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The key under which a keyed cache keeps this object; null when it is not kept by key.
	 */
	public K obtainKey() {
		return null;
	}
}
