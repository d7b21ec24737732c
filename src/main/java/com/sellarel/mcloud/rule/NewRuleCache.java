package com.sellarel.mcloud.rule;

import com.j256.ormlite.dao.Dao;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.data.bean.dbtable.RuleItem;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;

/**
 * The grading rules the measure screens ask (the model of {@link RuleStoreController}): a
 * measurement's state from the stored rules of its kind (the Rule table). A kind without stored
 * rules gets its default rules written once, where there are defaults for it.
 */
public class NewRuleCache extends RuleMatcher {

	/**
	 * Default rules: kind, state, min1, max1 and, for blood pressure, min2, max2 (a bound of 0
	 * leaves that side open). The first matching rule of a kind gives the state. Body temperature
	 * in °C: 1 low, 2 normal, 3 fever, 4 high fever. Blood pressure in mmHg, systolic (1) and
	 * diastolic (2), a minimum on both sides meaning either: 7 severe, 6 moderate, 5 mild
	 * hypertension, 4 normal high, 1 low (systolic under 90 or diastolic under 60), 2 ideal, 3 normal.
	 * Oxygen saturation in %: 3 hypoxemia, 2 lowered saturation, 1 normal.
	 */
	private static final Object[][] DEFAULT_RULES = {
			{"et", 1, 0f, 35.9f},
			{"et", 2, 36.0f, 37.2f},
			{"et", 3, 37.3f, 38.5f},
			{"et", 4, 38.6f, 0f},
			{"bp", 7, 180f, 0f, 110f, 0f},
			{"bp", 6, 160f, 0f, 100f, 0f},
			{"bp", 5, 140f, 0f, 90f, 0f},
			{"bp", 4, 130f, 0f, 85f, 0f},
			{"bp", 1, 0f, 89.9f, 0f, 300f},
			{"bp", 1, 0f, 300f, 0f, 59.9f},
			{"bp", 2, 0f, 119.9f, 0f, 79.9f},
			{"bp", 3, 0f, 129.9f, 0f, 84.9f},
			{"oxy", 3, 0f, 89f},
			{"oxy", 2, 90f, 94f},
			{"oxy", 1, 95f, 0f},
	};

	/**
	 * The state of a measurement by the rules of its kind; state 0 when no rule matches.
	 */
	public RuleItem matchRule(BaseMeasureData data, Account account, ContactPerson person) {
		ensureDefaults(data.getMeasureName());
		Rule rule = matchRule(data);
		return new RuleItem(rule == null ? 0 : rule.getState());
	}

	/**
	 * The address of the image of a state of a kind of measurement; the stored rules carry no
	 * images, so there is none.
	 */
	public String findImageUrl(String type, int state) {
		return null;
	}

	/**
	 * Writes the default rules of a kind that has no stored rules.
	 */
	static void ensureDefaults(String type) {
		if (type == null || !Rule.queryByType(type).isEmpty()) {
			return;
		}
		try {
			Dao<Rule, Integer> dao = DatabaseManager.getInstance().getDao(Rule.class);
			for (Object[] row : DEFAULT_RULES) {
				if (type.equals(row[0])) {
					Rule rule = new Rule();
					rule.setType(type);
					rule.setState((Integer) row[1]);
					rule.setMin1((Float) row[2]);
					rule.setMax1((Float) row[3]);
					if (row.length > 4) {
						rule.setMin2((Float) row[4]);
						rule.setMax2((Float) row[5]);
					}
					dao.create(rule);
				}
			}
		} catch (SQLException e) {
			Logger.error("NewRuleCache", "ensureDefaults: " + e.getMessage());
		}
	}
}
