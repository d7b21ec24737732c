package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;

/**
 * An alarm clock of an account: its time ("HH:mm", and timemillis the same digits as a number
 * for ordering, 08:30 as 830), the week days it repeats on (bit 0 Sunday ... bit 6 Saturday),
 * its label and whether it is on.
 */
@DatabaseTable(tableName = "Clock")
public class Clock extends BaseIdDatabaseObject<String> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "accountID")
	private int accountID;
	@DatabaseField(columnName = "clockTime")
	private String clockTime;
	@DatabaseField(columnName = "timemillis")
	private int timemillis;
	@DatabaseField(columnName = "repetition")
	private int repetition;
	@DatabaseField(columnName = "label")
	private String label;
	@DatabaseField(columnName = "switchState")
	private boolean switchState;

	public void setAccountID(int accountID) {
		this.accountID = accountID;
	}

	public String getClockTime() {
		return clockTime;
	}

	public void setClockTime(String clockTime) {
		this.clockTime = clockTime;
	}

	public void setTimemillis(int timemillis) {
		this.timemillis = timemillis;
	}

	public int getRepetition() {
		return repetition;
	}

	public void setRepetition(int repetition) {
		this.repetition = repetition;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isSwitchState() {
		return switchState;
	}

	public void setSwitchState(boolean switchState) {
		this.switchState = switchState;
	}
}
