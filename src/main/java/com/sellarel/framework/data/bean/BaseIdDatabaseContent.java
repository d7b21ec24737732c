package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A database object with an id that belongs to an account (column master_account_id).
 */
public abstract class BaseIdDatabaseContent<K> extends BaseIdDatabaseObject<K> {

	private static final long serialVersionUID = 1L;

	public static final String NAME_FIELD_ACCOUNT = "master_account_id";

	@DatabaseField(columnName = NAME_FIELD_ACCOUNT, foreign = true)
	private Account belongAccount;

	public Account getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(Account belongAccount) {
		this.belongAccount = belongAccount;
	}
}
