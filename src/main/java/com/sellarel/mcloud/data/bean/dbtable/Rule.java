package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A grading rule of one kind of measurement: a value within [min1, max1] (and for blood pressure
 * the second value within [min2, max2]) gets the rule's state. A bound of 0 leaves that side open.
 */
@DatabaseTable(tableName = "Rule")
public class Rule extends BaseIdDatabaseObject<String> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "type")
	private String type;
	@DatabaseField(columnName = "state")
	private int state;
	@DatabaseField(columnName = "min1")
	private Float min1 = 0f;
	@DatabaseField(columnName = "max1")
	private Float max1 = 0f;
	@DatabaseField(columnName = "min2")
	private Float min2 = 0f;
	@DatabaseField(columnName = "max2")
	private Float max2 = 0f;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Float getMin1() {
		return min1;
	}

	public void setMin1(Float min1) {
		this.min1 = min1;
	}

	public Float getMax1() {
		return max1;
	}

	public void setMax1(Float max1) {
		this.max1 = max1;
	}

	public Float getMin2() {
		return min2;
	}

	public void setMin2(Float min2) {
		this.min2 = min2;
	}

	public Float getMax2() {
		return max2;
	}

	public void setMax2(Float max2) {
		this.max2 = max2;
	}

	@Override
	public String obtainKey() {
		return type;
	}

	/** The stored rules of a kind of measurement ("bp", "bs"...), in the order they were stored. */
	public static List<Rule> queryByType(String type) {
		List<Rule> rules = new ArrayList<Rule>();
		if (type == null) {
			return rules;
		}
		try {
			List<Rule> stored = DatabaseManager.getInstance().<com.j256.ormlite.dao.Dao<Rule, Integer>, Rule>getDao(Rule.class)
					.queryBuilder().orderBy(NAME_FIELD_ID, true).where().eq("type", type).query();
			rules.addAll(stored);
		} catch (SQLException e) {
			Logger.error("Rule", "queryByType: " + e.getMessage());
		}
		return rules;
	}
}
