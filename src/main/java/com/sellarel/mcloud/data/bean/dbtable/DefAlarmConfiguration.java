package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;

/**
 * Records that an account got the default alarm clocks of a configuration version: one row per
 * clock created.
 */
@DatabaseTable(tableName = "DefAlarmConfiguration")
public class DefAlarmConfiguration extends BaseIdDatabaseObject<String> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "foreign_account_id", foreign = true)
	private Account account;
	@DatabaseField(columnName = "version")
	private int version;
	@DatabaseField(columnName = "clockID")
	private Integer clockID;

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setClockID(Integer clockID) {
		this.clockID = clockID;
	}
}
