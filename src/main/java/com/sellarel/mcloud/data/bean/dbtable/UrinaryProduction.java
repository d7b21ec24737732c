/*
 * Keeps one urine output amount in column value1 of the UrinaryProduction table under the tag
 * "up", and builds such records from a sync answer's JSON array. Each object of the array becomes
 * one record bound to the given account, with the shared fields filled by parseCommon.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A urine output record in ml.
 */
@DatabaseTable(tableName = "UrinaryProduction")
public class UrinaryProduction extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "up";

	@DatabaseField(columnName = "value1")
	private Integer urinaryProduction;

	public UrinaryProduction() {
		setTag(TAG);
	}

	public Integer getUrinaryProduction() {
		return urinaryProduction;
	}

	public void setUrinaryProduction(Integer urinaryProduction) {
		this.urinaryProduction = urinaryProduction;
	}

	/** The records of a sync answer (value1 the amount). */
	public static List<UrinaryProduction> createUrinaryProductionList(JSONArray array, Account account) {
		List<UrinaryProduction> list = new ArrayList<UrinaryProduction>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			// optJSONObject gives null for an entry that is not an object, so such entries are
			// skipped and the list can be shorter than the array.
			if (d == null) {
				continue;
			}
			UrinaryProduction production = new UrinaryProduction();
			production.setBelongAccount(account);
			parseCommon(d, production);
			// Without value1 the amount stays null; a value1 that is not a number reads as 0
			// through optInt.
			if (has(d, "value1")) {
				production.urinaryProduction = d.optInt("value1");
			}
			list.add(production);
		}
		return list;
	}
}
