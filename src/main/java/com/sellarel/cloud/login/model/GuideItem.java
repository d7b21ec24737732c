/*
 * Decides whether one guide page should still be shown, from counts kept through BpmResultConfig.
 * loadCounts reads the stored shown count and remaining count. needsShow answers from them.
 * markShown uses up one showing and writes both counts back.
 */
package com.sellarel.cloud.login.model;

import android.content.Context;

import com.sellarel.cloud.base.bpmresult.BpmResultConfig;

import java.util.ArrayList;
import java.util.List;

public class GuideItem {

	private final String key;

	/**
	 * 每个版本由旧版本进入时的用户展示次数初始值
	 */
	private final int baseValue = 0;

	/**
	 * 每个版本展示一次叠加
	 */
	private final int stepValue = 1;

	/**
	 * 每个版本第一次由旧版本迁入时，无论是新用户还是老用户进入，都会尝试显示的最低次数
	 */
	private int maxCount = 1;

	/**
	 * 当前版本的已展示次数
	 */
	private int shownCount = 0;

	/**
	 * 还未处理完成的可展示次数
	 */
	private int remaining = 1;

	private List<Integer> values = new ArrayList<Integer>();

	public GuideItem(String key, int maxCount) {
		this.key = key;
		this.maxCount = maxCount;
	}

	public void loadCounts(Context context) {
		// baseValue (0) and stepValue (1) are the arguments handed to the BpmResultConfig getters.
		shownCount = BpmResultConfig.getInstance().getVersion(baseValue);
		remaining = BpmResultConfig.getInstance().getVersionCompat(
				stepValue);

		// If the page has been shown fewer times than maxCount, one showing is forced whatever was
		// stored. For example, maxCount 1 with stored count 0 gives remaining 1.
		if (maxCount > shownCount) {
			remaining = stepValue;
		}

	}

	public boolean needsShow() {

		if (maxCount > shownCount || remaining >= stepValue) {
			return true;
		}

		return false;
	}

	public void markShown(Context context) {
		// Takes one showing away and floors it at 0. Setting shownCount to maxCount makes the
		// first test in needsShow false, so only a remaining count of 1 or more keeps the page
		// showing.
		remaining -= stepValue;

		if (remaining > 0) {

		} else {
			remaining = 0;
		}

		shownCount = maxCount;

		saveCounts(context);
	}

	public void addValue(int value) {
		values.add(value);
	}

	private void saveCounts(Context context) {
		BpmResultConfig.getInstance().setVersion(shownCount);
		BpmResultConfig.getInstance().setShowCounts(remaining);
	}
}
