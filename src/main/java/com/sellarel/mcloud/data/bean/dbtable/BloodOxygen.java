/*
 * Stores one spot reading of saturation and pulse in the BloodOxygen table, as value1 and value2.
 * It also builds such readings from a sync answer's JSON array: each gets the account, then the
 * shared measure fields through parseCommon, then its own two values.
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
 * A spot blood oxygen reading: saturation (%) and pulse rate.
 */
@DatabaseTable(tableName = "BloodOxygen")
public class BloodOxygen extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "oxy";

	@DatabaseField(columnName = "value1")
	private Integer oxygen;
	@DatabaseField(columnName = "value2")
	private Integer rate;

	public BloodOxygen() {
		// Every instance carries the tag "oxy" that marks its kind, whether it is made here or by
		// the ORM.
		setTag(TAG);
	}

	/** Healthy unless graded otherwise: state 1 is the normal saturation. */
	@Override
	public boolean isHealthState() {
		// Any grade other than null or 1, such as 0 or 2, counts as unhealthy.
		return getAbnormal() == null || getAbnormal() == 1;
	}

	public Integer getOxygen() {
		return oxygen;
	}

	public void setOxygen(Integer oxygen) {
		this.oxygen = oxygen;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	/** The readings of a sync answer (value1 saturation, value2 pulse). */
	public static List<BloodOxygen> createBloodOxygenList(JSONArray array, Account account) {
		List<BloodOxygen> list = new ArrayList<BloodOxygen>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (d == null) {
				continue;
			}
			BloodOxygen oxygen = new BloodOxygen();
			oxygen.setBelongAccount(account);
			parseCommon(d, oxygen);
			if (has(d, "value1")) {
				// Without value1 the saturation stays null rather than 0.
				oxygen.oxygen = d.optInt("value1");
			}
			if (has(d, "value2")) {
				oxygen.rate = d.optInt("value2");
			}
			list.add(oxygen);
		}
		return list;
	}
}
