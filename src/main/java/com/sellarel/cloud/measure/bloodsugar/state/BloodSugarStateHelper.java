/*
 * Maps a blood-sugar value and a meal code to a state number from 1 to 7 and a suggestion string
 * resource, returned in a new map under the keys state and suggestion. getStateSuggestions reduces
 * the meal code to category 1 or 2 with toMealCategery, then calls md when hasDiabetes is true and
 * mf otherwise. Both return the same shape but use different thresholds and text resources.
 */
package com.sellarel.cloud.measure.bloodsugar.state;

import com.sellarel.mcloud.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据血糖值与餐状态给出状态及建议
 *
 * @deprecated 不再使用。
 */
@Deprecated
public class BloodSugarStateHelper {

	/**
	 * 无糖尿病时的判定
	 */
	private static Map<String, Integer> mf(double value, int categery) {
		Map<String, Integer> map = new HashMap<String, Integer>();

		// Branches are tested top down, so each threshold caps its band; mf never yields state 1.
		// Example: 7.0 in category 1 is above 6.1 and below 16.7, giving state 5.
		if (value <= 2.8) {
			map.put("state", 2);
			map.put("suggestion", R.string.no_diabetes_low_sugar);

		} else if (value < 3.9) {
			map.put("state", 3);
			map.put("suggestion", R.string.no_diabetes_light_low_sugar);

		} else if (categery == 1 && value <= 6.1) {
			map.put("state", 4);
			map.put("suggestion", R.string.no_diabetes_normal_sugar);
		} else if (categery == 2 && value <= 7.7) {
			map.put("state", 4);
			map.put("suggestion", R.string.no_diabetes_normal_sugar);
		} else if (value < 16.7) {
			map.put("state", 5);
			map.put("suggestion", R.string.no_diabetes_light_high_sugar);
		} else if (value < 33.3) {
			map.put("state", 6);
			map.put("suggestion", R.string.no_diabetes_over_high_sugar);
		} else {
			map.put("state", 7);
			map.put("suggestion", R.string.no_diabetes_polar_high_sugar);
		}
		return map;
	}

	/**
	 * 有糖尿病时的判定
	 */
	private static Map<String, Integer> md(double value, int categery) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		// The boundaries differ from mf. Here 2.8 and 3.9 are both state 2, while mf gives 3.9 in
		// category 1 the normal state 4. A value of 7.0 in category 1 is state 4 here.
		if (value < 2.8) {
			map.put("state", 1);
			map.put("suggestion", R.string.have_diabetes_polar_low_sugar);
		} else if (value <= 3.9) {
			map.put("state", 2);
			map.put("suggestion", R.string.have_diabetes_low_sugar);
		} else if (value < 4.4) {
			map.put("state", 3);
			map.put("suggestion", R.string.have_diabetes_flat_low_sugar);
		} else if (categery == 1 && value <= 7.0) {
			map.put("state", 4);
			map.put("suggestion", R.string.have_diabetes_normal_sugar);
		} else if (categery == 2 && value <= 10) {
			map.put("state", 4);
			map.put("suggestion", R.string.have_diabetes_normal_sugar);
		} else if (value < 16.7) {
			map.put("state", 5);
			map.put("suggestion", R.string.have_diabetes_light_high_sugar);
		} else if (value < 33.3) {
			map.put("state", 6);
			map.put("suggestion", R.string.have_diabetes_over_high_sugar);
		} else {
			map.put("state", 7);
			map.put("suggestion", R.string.have_diabetes_polar_high_sugar);
		}
		return map;
	}

	/**
	 * 将餐状态归类：2、4、6、7（餐后）归为 2；其余（空腹与餐前）归为 1。
	 */
	public static int toMealCategery(int meal) {
		// Any meal code outside the four listed cases, including unknown ones, stays in category
		// 1.
		int c = 1;

		switch (meal) {
		case 6:
		case 4:
		case 2:
		case 7:
			c = 2;
			break;
		}

		return c;
	}

	public static Map<String, Integer> getStateSuggestions(double value, int measureState, boolean hasDiabetes) {
		int categery = toMealCategery(measureState);

		if (hasDiabetes) {
			return md(value, categery);

		} else {
			return mf(value, categery);
		}
	}
}
